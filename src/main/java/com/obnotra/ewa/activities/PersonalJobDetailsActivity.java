/*
 * Shows the details of one job order, identified by the orderId and detail extras the caller puts
 * on the intent. initViews styles the bars, binds the views and, when a network is available,
 * calls fetchJobDetails. Its asynchronous response goes to bindJobDetails, which fills the text
 * views and turns pay rate, schedule and directions into tappable links when the data allows.
 * onClick then opens those links in a viewer, or opens OrderVaryDetailsActivity for a varying
 * schedule. The swipe layout serves only as a loading indicator for the single request.
 */
package com.obnotra.ewa.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import app.network.ApiService;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalJobDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    public DialogHelper appHelper;
    public PreferenceStore userPrefs;
    public Toolbar toolbar;
    /**
     * Both come from intent extras and are sent unchanged in the details request; either is null
     * if the caller omitted it.
     */
    public String orderId, detailStatus;
    public SwipeRefreshLayout swipeRefresh;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
    public TextView clientNameView, jobTitleView, reportToView, payRateView, descriptionView, companyDescription;
    public TextView dateRangeView, addressView, cityStateZipView, directionView, statusMessageView, scheduleView, uniformView;
    public LinearLayout scheduleContainer, uniformContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjb_details);
        appHelper = new DialogHelper(this);
        userPrefs = PreferenceStore.getInstance(this);
        initViews();
    }

    public final void initViews() {

        /*Set status bar color according to the selected theme color*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws on a malformed theme string, and initViews has no catch, so
            // the exception propagates out of onCreate.
            window.setStatusBarColor(Color.parseColor(userPrefs.getThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Details");
        // The up arrow arrives as android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(userPrefs.getThemeColor()));

        /*Fetch orderid and detailstatus from previous activity */
        Intent intent = getIntent();
        // Read before any request is made, because fetchJobDetails sends these values.
        orderId = intent.getStringExtra("orderId");
        detailStatus = intent.getStringExtra("detail");

        /*initialize the each views of the layout*/
        clientNameView = (TextView) findViewById(R.id.order_client_name);
        jobTitleView = (TextView) findViewById(R.id.order_job_title);
        reportToView = (TextView) findViewById(R.id.order_report);
        payRateView = (TextView) findViewById(R.id.order_pay_rate);
        dateRangeView = (TextView) findViewById(R.id.order_date_range);
        TextView startTimeView = (TextView) findViewById(R.id.order_start_time);
        descriptionView = (TextView) findViewById(R.id.order_des);
        companyDescription = (TextView) findViewById(R.id.order_client_des);
        addressView = (TextView) findViewById(R.id.order_loc);
        cityStateZipView = (TextView) findViewById(R.id.order_address);
        directionView = (TextView) findViewById(R.id.order_direction);
        statusMessageView = (TextView) findViewById(R.id.msg);
        scheduleView = (TextView) findViewById(R.id.order_schedule);
        uniformView = (TextView) findViewById(R.id.order_uniform);
        scheduleContainer = (LinearLayout) findViewById(R.id.layout1);
        uniformContainer = (LinearLayout) findViewById(R.id.linear_uniform);

        /*Swipe refresh only stops the refreshing indicator*/
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        /*Request for job details to API*/
        if (appHelper.hasActiveNetwork()) {
            // Without a network the request is skipped entirely and the views keep their layout
            // defaults.
            fetchJobDetails();
        } else {
            appHelper.showNoInternetDialog();
        }

    }

    /*This method is parse json object to layout according to the field*/
    public final void bindJobDetails(JSONObject jsonObject) {
        // All fields are read in order inside one try block. A missing key or type mismatch stops
        // binding at that point, and every later view keeps its layout default.
        try {

            clientNameView.setText(jsonObject.getString("CompanyName"));
            companyDescription.setText(jsonObject.getString("CompanyDescription"));
            jobTitleView.setText(jsonObject.getString("JobTitle"));

            // org.json returns the text "null" for a JSON null, so that string marks an absent
            // schedule path. When a path is present, the pay rate is underlined, coloured as a
            // link and tagged with the path for onClick.
            if (!jsonObject.getString("PayRateSchedulePDFPath").equals("null")) {
                payRateView.setPaintFlags(payRateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                payRateView.setTag(jsonObject.getString("PayRateSchedulePDFPath"));
                payRateView.setText(jsonObject.getString("PayRate"));
                payRateView.setTextColor(Color.parseColor("#337ab7"));
                payRateView.setOnClickListener(this);
            } else {
                payRateView.setText(jsonObject.getString("PayRate"));
            }

            dateRangeView.setText(jsonObject.getString("DateRange"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Breaks written as </br> are rewritten to <br /> before HTML parsing. API 24 and
                // above use compact mode; older levels use the single-argument form.
                descriptionView.setText(Html.fromHtml(jsonObject.getString("JobDescription").replace("</br>", "<br />"), Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionView.setText(Html.fromHtml(jsonObject.getString("JobDescription").replace("</br>", "<br />")));
            }

            addressView.setText(jsonObject.getString("Address"));
            // Joined with bare commas: City "Reno", State "NV" and Zip "89501" give
            // "Reno,NV,89501".
            cityStateZipView.setText(jsonObject.getString("City") + "," + jsonObject.getString("State") + "," + jsonObject.getString("Zip"));
            reportToView.setText(jsonObject.getString("ReportTo"));

            // Compared as text, so either a JSON boolean true or the string "true" matches. When
            // hours vary, the per-day list is hidden and the schedule text becomes a link to the
            // varying-schedule screen.
            if (jsonObject.getString("IsHoursVary").equals("true")) {
                scheduleContainer.setVisibility(View.GONE);
                scheduleView.setPaintFlags(scheduleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                scheduleView.setTag(jsonObject.getString("CandOrderSchedule"));
                scheduleView.setText(jsonObject.getString("CandOrderSchedule"));
                scheduleView.setTextColor(Color.parseColor("#337ab7"));

                scheduleView.setOnClickListener(this);
            } else {


                // For fixed hours, the single schedule line is hidden and one row is built per
                // list entry. A JSON null list leaves the container as it is.
                scheduleView.setVisibility(View.GONE);
                if (!jsonObject.isNull("CandScheduleList")) {
                    JSONArray candiArray = jsonObject.getJSONArray("CandScheduleList");

                    // Cleared first so that rebinding does not append duplicate rows.
                    scheduleContainer.removeAllViews();

                    for (int i = 0; i < candiArray.length(); i++) {
                        try {

                            View v = LayoutInflater.from(PersonalJobDetailsActivity.this).inflate(R.layout.view_times1, null);

                            // Tags and newlines are stripped, then the text is split on "day".
                            // "<b>Monday</b>9 AM - 5 PM" becomes "Monday9 AM - 5 PM", then "Mon"
                            // and "9 AM - 5 PM", shown as "Monday" and "9 AM - 5 PM". An entry
                            // with no "day" throws on sc[1], and the catch skips only that row.
                            String st = candiArray.getString(i).replaceAll("\\<.*?\\>", "");
                            st = st.replaceAll("\n", "");
                            String[] sc = st.split("day");
                            TextView dayView = v.findViewById(R.id.day);
                            TextView timeView = v.findViewById(R.id.time);

                            dayView.setText(sc[0] + "day");
                            timeView.setText(sc[1]);


                            scheduleContainer.addView(v);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Directions show only when the text is non-blank. The link is wired only when
            // DirectionUrl is present and non-empty, so onClick finds a tag set.
            if (jsonObject.getString("Direction") != null && !jsonObject.getString("Direction").trim().equals("") && jsonObject.getString("Direction").trim().length() > 0) {
                directionView.setVisibility(View.VISIBLE);
                directionView.setText(jsonObject.getString("Direction"));
                directionView.setTextColor(Color.parseColor("#337ab7"));

                if (!jsonObject.isNull("DirectionUrl") && jsonObject.getString("DirectionUrl").length() > 0) {
                    directionView.setTag(jsonObject.getString("DirectionUrl"));
                    directionView.setOnClickListener(this);
                }
            }

            statusMessageView.setText(jsonObject.getString("DetailStatusMessage"));

            // An Isdivuniform of 0 hides the uniform section; any other value shows the uniform
            // HTML.
            if (jsonObject.getInt("Isdivuniform") == 0) {
                uniformContainer.setVisibility(View.GONE);
            } else {
                uniformContainer.setVisibility(View.VISIBLE);
                uniformView.setText(Html.fromHtml(jsonObject.getString("uniform")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.order_direction:
                // An empty tag means there is no URL, so nothing opens.
                if (directionView.getTag().toString().equals("")) {
                    break;
                } else {

                    intent = new Intent(Intent.ACTION_VIEW);
                    String url = directionView.getTag().toString();
                    intent.setData(Uri.parse(url));
                }

                startActivity(intent);
                break;

            case R.id.order_pay_rate:
                // Opens only when the pay rate text is exactly this phrase. Any other text leaves
                // the tap without effect, even if a path was tagged.
                if(payRateView.getText().toString().equals("Click on this link to view the Current Pay Rate Schedule")){
                    intent = new Intent(Intent.ACTION_VIEW);
                    // The path is trimmed, then each run of whitespace becomes one %20: "Pay Rate
                    // A.pdf" becomes "Pay%20Rate%20A.pdf".
                    String url = payRateView.getTag().toString().trim().replaceAll("\\s+","%20");
                    intent.setData(Uri.parse(url));
                }else{
                    break;
                }

                startActivity(intent);
                break;

            case R.id.order_schedule:
                // Passes the order id and type "2" to the varying-schedule screen.
                intent = new Intent(PersonalJobDetailsActivity.this, OrderVaryDetailsActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
        }


    }

    public final void fetchJobDetails() {
        // Shows the refresh spinner; both callbacks turn it off.
        swipeRefresh.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandId", userPrefs.getUserId());
            jsonObject.put("OrderId", orderId);
            // CandId, OrderId and DetailsStatus form the body. A put failure is only logged, and
            // the request is still sent.
            jsonObject.put("DetailsStatus", detailStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*Invoke get Job details API*/
        ApiService apiService = ApiClient.getRetrofit(PersonalJobDetailsActivity.this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The stored token goes as its own argument alongside the JSON body.
        Call<ResponseBody> apiCall = apiService.getPersonalJobDetails(userPrefs.getToken(), body);

        apiCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                swipeRefresh.setRefreshing(false);
                try {
                    // Non-200 responses and unparsable bodies are dropped without any message, and
                    // the views keep their defaults.
                    if (response.code() == 200) {
                        /*Convert api response to json object and bind it to the layout*/
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        bindJobDetails(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Failure only stops the spinner; nothing is shown to the user.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // The first menu item shows the stored user name.
        menu.findItem(R.id.action_name).setTitle(userPrefs.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_message:
                intent = new Intent(PersonalJobDetailsActivity.this, MessageNewActivity.class);
                startActivity(intent);
                break;

            case R.id.action_profile:
                intent = new Intent(PersonalJobDetailsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://apps.portal.example/EwaApi/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;

            case R.id.action_logout:
                // Starts the login screen and finishes every activity in the task; stored
                // preferences are left as they are here.
                startActivity(new Intent(PersonalJobDetailsActivity.this, LoginActivity.class));
                finishAffinity();
                break;
        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
}
