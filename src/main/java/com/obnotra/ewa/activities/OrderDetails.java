/*
 * Shows the details of one shift order for the signed-in candidate and offers directions to its
 * location. initViews reads orderId, date and start and end times from the launching intent.
 * loadOrderDetails then posts them through an RxJava Observable, and showOrderDetails fills the
 * views from the returned ShiftDetails. Alongside this, a GoogleApiClient is built in initViews,
 * connected in onStart and disconnected in onStop; once connected it streams fused location fixes
 * into latitude and longitude. Tapping the direction link asks for fine location, then openMaps
 * reverse-geocodes those coordinates and opens a maps URL from there to the order's address, while
 * the pay-rate and schedule links open their own targets.
 */
package com.obnotra.ewa.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import app.network.ApiService;
import c.f.a.c.d.shifts.ShiftDetails;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.obnotra.ewa.R;

import io.reactivex.Observable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class OrderDetails extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public SwipeRefreshLayout swipeRefresh;
    public PreferenceStore prefs;
    public DialogHelper dialogHelper;
    public TextView orderClientNameView, categoryView, jobTitleView, reportView;
    public TextView startTimeView, descriptionView, clientDescriptionView, locationView;
    public TextView addressView, payRateView, dateRangeView, directionView;
    public TextView messageView, uniformView, scheduleView;
    public LinearLayout timesLayout;
    public LinearLayout uniformLayout;
    public ApiService apiService;
    /**
     * Start and end dates are expected to begin with a ten-character yyyy-MM-dd prefix;
     * isoDateFormat parses that prefix and displayDateFormat prints it as MM/dd/yyyy.
     */
    public DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Filled from intent extras in initViews and sent unchanged in the request body; orderId is
     * also passed on to the schedule screen.
     */
    public String orderId, orderDate, startTime, endTime;
    public Toolbar toolbar;
    /**
     * Holds the details request so onDestroy can dispose it, and a late response then does not
     * update views of a finished activity.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public GoogleApiClient locationClient;
    public LocationRequest locationRequest;
    public Location lastLocation;
    /**
     * The normal and the fastest update interval are both 2000 ms, so fixes are requested about
     * every two seconds.
     */
    public long intervalMillis = 2 * 1000, fastestIntervalMillis = 2 * 1000;
    /**
     * Last known coordinates, written only by onLocationChanged. They stay 0.0 until the first
     * fix, and openMaps geocodes whatever values are here at tap time.
     */
    public Double latitude =0.0,longitude=0.0;
    public String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    public String sourceUrl;
    /**
     * Order address, city, state and zip joined with plus signs in showOrderDetails; openMaps uses
     * it as the route's destination.
     */
    public String destination;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        dialogHelper = new DialogHelper(this);
        prefs = PreferenceStore.getInstance(this);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // The action_name item carries the stored user name as its title and has no case in
        // onOptionsItemSelected.
        MenuItem menuItem = menu.findItem(R.id.action_name);
        menuItem.setTitle(prefs.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_profile:
                intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.action_message:
                intent = new Intent(this, MessageNewActivity.class);
                startActivity(intent);
                break;
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/api/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;
            case R.id.action_logout:
                // Logout opens the login screen, and finishAffinity closes this activity and those
                // below it with the same affinity.
                startActivity(new Intent(this, LoginActivity.class));
                finishAffinity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadOrderDetails() {
        // The spinner is shown first; onNext and onError both hide it.
        swipeRefresh.setRefreshing(true);
        JSONObject object = new JSONObject();
        try {
            object.put("CandId", prefs.getUserId());
            object.put("OrderId", orderId);
            object.put("Date", orderDate);
            object.put("StartTime", startTime);
            object.put("EndTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        // The call runs on the io scheduler and its result is observed on the main thread, so
        // onNext can write to views; prefs.getToken() is passed alongside the JSON body.
        Observable<ShiftDetails> observable = apiService.getOrderDetails(prefs.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableObserver<ShiftDetails> observer = new DisposableObserver<ShiftDetails>() {
            @Override
            public void onNext(ShiftDetails shiftDetails) {
                swipeRefresh.setRefreshing(false);
                showOrderDetails(shiftDetails);
            }

            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(OrderDetails.this, "Unable to load details", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeWith(observer);
        // Adding the subscribed observer to disposables is what lets onDestroy cancel it.
        // onComplete does nothing because onNext already handles each result.
        disposables.add(observer);
    }

    public final void showOrderDetails(ShiftDetails shiftDetails) {
        // Every step shares one try block, so an exception in any field, such as a null
        // IsHoursVary value, stops the remaining fields from being filled and is only logged. When
        // an optional text field is null its view keeps the layout default, except the message
        // view, which is hidden.
        try {
            categoryView.setText(shiftDetails.getCategory());
            orderClientNameView.setText(shiftDetails.getCompanyName());
            if (shiftDetails.getJobTitle() != null)
                jobTitleView.setText(shiftDetails.getJobTitle());
            if (shiftDetails.getReportTo() != null)
                reportView.setText(shiftDetails.getReportTo());
            if (shiftDetails.getMessage() != null)
                messageView.setText(shiftDetails.getMessage());
            else
                messageView.setVisibility(View.GONE);
            if (shiftDetails.getPayRate() != null) {
                // Only this exact sentence turns the pay rate into a link. The view is underlined
                // and colored, the getSpRates value goes into its tag, and onClick opens it.
                if (shiftDetails.getPayRate().equals("Click on this link to view the Current Pay Rate Schedule")) {
                    payRateView.setPaintFlags(payRateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    payRateView.setTag(shiftDetails.getSpRates());
                    payRateView.setText(shiftDetails.getPayRate());
                    payRateView.setTextColor(Color.parseColor("#337ab7"));
                    payRateView.setOnClickListener(this);
                } else {
                    payRateView.setText(shiftDetails.getPayRate());
                }
            }
            // Both dates must be non-null. A ParseException is caught here so the rest of the
            // method still runs, but a date shorter than ten characters makes substring throw into
            // the outer catch.
            if (shiftDetails.getStartDate() != null && shiftDetails.getEndDate() != null) {
                try {
                    dateRangeView.setText(displayDateFormat.format(isoDateFormat.parse(shiftDetails.getStartDate().substring(0, 10)))
                            + " to " + displayDateFormat.format(isoDateFormat.parse(shiftDetails.getEndDate().substring(0, 10))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (shiftDetails.getStartTime() != null && shiftDetails.getEndTime() != null)
                startTimeView.setText(shiftDetails.getStartTime() + " to " + shiftDetails.getEndTime());
            if (shiftDetails.getJobDescription() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    descriptionView.setText(Html.fromHtml(shiftDetails.getJobDescription().replace("</br>", "<br />"), Html.FROM_HTML_MODE_COMPACT));
                else
                    descriptionView.setText(Html.fromHtml(shiftDetails.getJobDescription().replace("</br>", "<br />")));
            }
            if (shiftDetails.getClientDescription() != null)
                clientDescriptionView.setText(shiftDetails.getClientDescription());
            if (shiftDetails.getAddress() != null)
                locationView.setText(shiftDetails.getAddress());
            // Shown when any of city, state or zip is set; a missing part is joined in as the text
            // null, so a null zip gives City,State,null.
            if (shiftDetails.getCity() != null || shiftDetails.getState() != null || shiftDetails.getZip() != null) {
                addressView.setText(shiftDetails.getCity() + ","
                        + shiftDetails.getState() + ","
                        + shiftDetails.getZip());
            }
            // Either direction label gets the same link styling and listener. The tag keeps the
            // direction URL that is opened when location permission is refused, and destination
            // feeds openMaps when permission is granted.
            if (shiftDetails.getDirection() != null && !shiftDetails.getDirection().equals("")) {
                if (shiftDetails.getDirection().equals("Go There")) {

                    directionView.setVisibility(View.VISIBLE);
                    directionView.setPaintFlags(payRateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    directionView.setText(shiftDetails.getDirection());
                    directionView.setTextColor(Color.parseColor("#337ab7"));
                    directionView.setTag(shiftDetails.getDirectionUrl());
                    destination = shiftDetails.getAddress()+"+"+shiftDetails.getCity()+"+"+shiftDetails.getState()+"+"+shiftDetails.getZip();
                    directionView.setOnClickListener(this);
                } else {
                    directionView.setVisibility(View.VISIBLE);
                    directionView.setPaintFlags(payRateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    directionView.setText(shiftDetails.getDirection());
                    directionView.setTextColor(Color.parseColor("#337ab7"));
                    directionView.setTag(shiftDetails.getDirectionUrl());
                    destination = shiftDetails.getAddress()+"+"+shiftDetails.getCity()+"+"+shiftDetails.getState()+"+"+shiftDetails.getZip();
                    directionView.setOnClickListener(this);
                }
            }
            // IsHoursVary is compared as the string true. Varying hours hide the per-day rows and
            // show the schedule text as a link to the schedule screen. Fixed hours build one row
            // per schedule entry and may show the uniform section, which only this branch handles.
            if (shiftDetails.getIsHoursVary().equals("true")) {
                timesLayout.setVisibility(View.GONE);
                scheduleView.setPaintFlags(scheduleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                scheduleView.setTag(shiftDetails.getCandOrderSchedule());
                scheduleView.setText(shiftDetails.getCandOrderSchedule());
                scheduleView.setTextColor(Color.parseColor("#337ab7"));
                scheduleView.setOnClickListener(this);
            } else {
                scheduleView.setVisibility(View.GONE);
                if (shiftDetails.getCandScheduleList() != null) {
                    List<String> timesList = shiftDetails.getCandScheduleList();
                    // Rows are cleared first so a second call does not duplicate them.
                    timesLayout.removeAllViews();
                    for (int i = 0; i < timesList.size(); i++) {
                        View v = LayoutInflater.from(this).inflate(R.layout.view_times1, null);
                        // Each entry loses its tags and newlines and is then split on day. For
                        // example, a bold-tagged Monday followed by 8:00 AM - 4:00 PM becomes
                        // Monday 8:00 AM - 4:00 PM and splits into Mon and the time text, so the
                        // row shows Monday and that time. An entry that starts with day leaves
                        // both views empty but the row is still added; an entry without day has no
                        // array[1], which throws into the outer catch.
                        String str = timesList.get(i).replaceAll("\\<.*?\\>", "");
                        str = str.replaceAll("\n", "");
                        String[] array = str.split("day");
                        TextView dayView = v.findViewById(R.id.day);
                        TextView timeView = v.findViewById(R.id.time);
                        if (!array[0].equals("")) {
                            dayView.setText(array[0] + "day");
                            timeView.setText(array[1]);
                        }
                        timesLayout.addView(v);
                    }
                }
                // Uniform text is rendered as HTML only when IsDivUniform is 1; otherwise
                // uniformLayout keeps its layout default visibility.
                if (shiftDetails.getIsDivUniform() == 1) {
                    uniformLayout.setVisibility(View.VISIBLE);
                    uniformView.setText(Html.fromHtml(shiftDetails.getUniform()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));

        // apiService must exist before loadOrderDetails runs below, and the intent extras are read
        // first because they form the request body.
        apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderDate = intent.getStringExtra("date");
        startTime = intent.getStringExtra("sTime");
        endTime = intent.getStringExtra("eTime");
        orderClientNameView = (TextView) findViewById(R.id.order_client_name);
        categoryView = (TextView) findViewById(R.id.client_name);
        jobTitleView = (TextView) findViewById(R.id.order_job_title);
        reportView = (TextView) findViewById(R.id.order_report);
        payRateView = (TextView) findViewById(R.id.order_pay_rate);
        dateRangeView = (TextView) findViewById(R.id.order_date_range);
        startTimeView = (TextView) findViewById(R.id.order_start_time);
        descriptionView = (TextView) findViewById(R.id.order_des);
        clientDescriptionView = (TextView) findViewById(R.id.order_client_des);
        locationView = (TextView) findViewById(R.id.order_loc);
        addressView = (TextView) findViewById(R.id.order_address);
        directionView = (TextView) findViewById(R.id.order_direction);
        messageView = (TextView) findViewById(R.id.msg);
        scheduleView = (TextView) findViewById(R.id.order_schedule);
        uniformView = (TextView) findViewById(R.id.order_uniform);
        timesLayout = (LinearLayout) findViewById(R.id.layout1);
        uniformLayout = (LinearLayout) findViewById(R.id.layout_uniform);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        // Pulling to refresh only hides the spinner; it does not reload the details.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
        if (dialogHelper.hasActiveNetwork()) {
            loadOrderDetails();
        } else {
            dialogHelper.showNoInternetDialog();
        }

        // The location client is only built here; onStart, which the framework calls after
        // onCreate, connects it.
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
        apiClientBuilder.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);
        apiClientBuilder.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this);
        apiClientBuilder.addApi((Api) LocationServices.API);
        locationClient = apiClientBuilder.build();

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);


    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the stored coordinates, and nothing reads them except openMaps.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * Each call builds a fresh high-accuracy request with the two-second intervals. Updates are
     * registered with this activity as listener only when fine or coarse location is granted.
     */
    public void startLocationUpdates() {
        // Create the location request

        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(intervalMillis)
                .setFastestInterval(fastestIntervalMillis);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
    }

    @Override
    public void onConnected(Bundle savedInstanceState) {
        // With neither location permission granted the method returns before any update request,
        // so no fixes arrive during this connection.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startLocationUpdates();
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
        // When no last location is cached, startLocationUpdates runs a second time and a toast
        // reports that no location was found.
        if (lastLocation == null) {
            startLocationUpdates();
        }
        if (lastLocation == null) {
            Toast.makeText(this, "Location not Detected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionSuspended(int flag) {
        // A suspended connection is reconnected straight away, and onConnected then registers for
        // updates again.
        locationClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(locationClient != null){
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting in onStop stops fixes while the activity is not visible; onStart
        // reconnects.
        if (locationClient.isConnected()) {
            locationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the pending details request before super.onDestroy keeps its callbacks from
        // touching views after destruction.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        String msg = "Connection failed. Error: " + result.getErrorMessage();

    }

    @Override public void onRequestPermissionsResult(final int requestCode,
                                                     final String[] permissions,
                                                     final int[] grantResults) {

        // Code 100 is the one requestLocationPermission uses. A grant stores 1 through
        // prefs.setLocation and opens maps from the current location. A refusal opens the URL in
        // the direction view's tag instead, so directions still open without location.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prefs.setLocation("1");

                try {
                    openMaps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = null;
                if(directionView.getText().toString().equals("Go There"))
                {
                    intent = new Intent(Intent.ACTION_VIEW);
                }
                else{
                    intent = new Intent(Intent.ACTION_VIEW);
                }
                intent.setData(Uri.parse(directionView.getTag().toString()));
                startActivity(intent);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 101, maps open only if fine location has been granted by the time the
        // result arrives; otherwise nothing happens.
        if (requestCode == 101) {
            if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                openMaps();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the pay-rate, direction and schedule views register this activity as click
        // listener, all of them in showOrderDetails.
        switch (v.getId()) {
            case R.id.order_direction:
                requestLocationPermission();
                break;
            case R.id.order_pay_rate:
                try {
                    if (payRateView.getText().toString().equals("Click on this link to view the Current Pay Rate Schedule")) {
                        // The tag URL is trimmed and each run of whitespace becomes %20, so a b  c
                        // becomes a%20b%20c. Any failure, such as a null tag, is caught and only
                        // logged.
                        String url = payRateView.getTag().toString().trim().replaceAll("\\s+", "%20");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.order_schedule:
                // Opens the schedule screen for this order with type 1.
                Intent intent = new Intent(this, OrderVaryDetailsActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }

    }

    public final void requestLocationPermission() {
        // Both rationale branches make the same request with code 100, whose result arrives in
        // onRequestPermissionsResult; if the permission is already held, maps open at once.
        if (ContextCompat.checkSelfPermission(this, locationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, locationPermissions, 100);
            } else {
                ActivityCompat.requestPermissions(this, locationPermissions, 100);
            }
        } else {
            openMaps();
        }
    }

    /**
     * Builds a maps URL whose source is the first geocoded address line for the current
     * coordinates and whose destination is the order address.
     */
    public final void openMaps() {
        String currentLocationName = "";
        Geocoder geocoder;
        List<Address> addresses = null;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {
            // If the geocoder fails or returns no result, get(0) throws, the catch logs it and the
            // source name stays empty, so saddr is sent empty.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            String address = addresses.get(0).getAddressLine(0);
            currentLocationName = address;
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String zip = addresses.get(0).getPostalCode();
            String country = addresses.get(0).getCountryName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sourceUrl = "http://maps.google.com/?saddr=" + currentLocationName ;
        // Built locally so repeated taps do not prefix the destination again
        String destinationParam = "&daddr="+ destination;
        Intent intent;
        // Both labels open the same combined URL.
        if(directionView.getText().toString().equals("Go There"))
        {
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sourceUrl+destinationParam));
        }
        else{
            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(sourceUrl+destinationParam));
        }
        startActivity(intent);


    }

}
