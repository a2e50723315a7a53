/*
 * Shows one time sheet report and fills the screen from the server's reply. The id and status come
 * from the starting intent and are posted to the report endpoint. The JSON reply fills a header
 * (client, employee, dates, totals) and adds one inflated row per day. onCreate binds the helpers,
 * then initViews reads the extras, binds and themes every view, and only at its end starts
 * loadDetails, because showDetails writes into those views. loadDetails runs the request
 * asynchronously and hands a 200 reply to showDetails; any other reply or a failure just closes
 * the loading dialog.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import app.network.ApiClient;
import app.network.ApiService;

import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlipsDetails extends AppCompatActivity {


    public DialogHelper connectionHelper;
    public PreferenceStore session;
    public Context context;
    public Toolbar toolbar;
    public TextView titleView;
    /**
     * Header values and table headings, all bound in initViews; the value views must be bound
     * before showDetails runs, since it writes into them.
     */
    public TextView clientNameView,employeeNameView,weekEndingView,reportedToView,enteredDateView,approvedByView,approvedDateView,totalHoursView,startTimeLabel,endTimeLabel,lunchLabel,totalTextLabel,totalLabel,dateLabel,noDataView;
    public LinearLayout rowsLayout;
    /**
     * Read from the intent extras "id" and "status"; both go into the request body, and a status
     * of "A" picks the approved title and fills the approved-by fields.
     */
    public String timeId,timeStatus;
    /**
     * Reassigned for every row in showDetails, so after rendering they refer only to the last
     * row's views.
     */
    public TextView dayView, startView,endView,hoursView,lunchView;

    /**
     * Parses only the leading yyyy-MM-dd part of server dates; callers cut the value to 10
     * characters first.
     */
    public DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The formatted string is 19 characters, MM/dd/yyyy hh:mm a; callers keep only the first 10,
     * because a date parsed without a time would otherwise show 12:00 AM.
     */
    public DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeslips_details);

        connectionHelper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);
        context = this;

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the action_name item to show the signed-in user's name from the session.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem item = menu.findItem(R.id.action_name);
        item.setTitle(session.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        Intent intent;
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_message:
                intent = new Intent(TimeSlipsDetails.this, MessageNewActivity.class);
                startActivity(intent);
                break;
            // finishAffinity closes this activity and those below it with the same affinity, so
            // Back cannot return from the login screen to these screens.
            case R.id.action_logout:
                intent = new Intent(TimeSlipsDetails.this, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case R.id.action_profile:
                intent = new Intent(TimeSlipsDetails.this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            // Opens the privacy policy document in whatever app handles the link.
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/PortalAPI/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
        }

        // Every case, handled or not, still passes the item to the superclass and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a JSON body of TimeId and ApiStatus and posts it with the session token; the loading
     * dialog shown here is closed in both callback branches.
     */
    public final void loadDetails(){
        connectionHelper.showLoading();

        JSONObject data = new JSONObject();
        try {
            data.put("TimeId",timeId);
            data.put("ApiStatus",timeStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), data.toString());
        Call<ResponseBody> call = apiService.viewTimeSlipReport(session.getToken(),body);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                connectionHelper.dismissLoading();
                // Only a 200 reply is parsed; any other code leaves the screen at its layout
                // defaults with no message, and a body that is not a JSON object is caught and
                // printed.
                if (response.code() == 200){
                    try {
                        JSONObject object = new JSONObject(response.body().string());
                        showDetails(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                connectionHelper.dismissLoading();
            }
        });
    }

    /**
     * getString returns the text "null" for a JSON null, so those fields are skipped and keep the
     * layout's text. An absent key throws JSONException, and the outer catch then skips everything
     * after it, including the rows.
     */
    public final void showDetails(JSONObject jsonObject){
        try {
            if (!jsonObject.getString("ClientName").equals("null")){
                clientNameView.setText(jsonObject.getString("ClientName"));
            }
            if (!jsonObject.getString("EmployeeName").equals("null")){
                employeeNameView.setText(jsonObject.getString("EmployeeName"));
            }
            if (!jsonObject.getString("RepotedTo").equals("null")){
                reportedToView.setText(jsonObject.getString("RepotedTo"));
            }
            if (!jsonObject.getString("TotalHour").equals("null")){
                totalHoursView.setText(jsonObject.getString("TotalHour"));
            }
            // A ParseException only abandons the date and approval fields, and execution resumes
            // at the daily rows. A value shorter than 10 characters throws from substring instead,
            // which is not a ParseException, so it ends at the outer catch.
            try {
                // "01/01/0001" marks an empty date from the server
                if (!outputFormat.format(inputFormat.parse(jsonObject.getString("WeekEnding").substring(0,10))).substring(0,10).equals("01/01/0001")){
                    // Parses and formats the same value again for display, keeping the MM/dd/yyyy
                    // date and dropping the time part.
                    weekEndingView.setText(outputFormat.format(inputFormat.parse(jsonObject.getString("WeekEnding").substring(0,10))).substring(0,10));
                }
                // EnteredDate is compared without reformatting, so the check matches only if the
                // server already sends it as MM/dd/yyyy; the full string, time included, is shown.
                if (!jsonObject.getString("EnteredDate").substring(0,10).equals("01/01/0001")){
                    enteredDateView.setText(jsonObject.getString("EnteredDate"));
                }
                // Approval details are filled only for approved reports; for any other status
                // those views keep their layout text.
                if (timeStatus.equals("A")) {
                    if (!jsonObject.getString("ApprovedBy").equals("null")) {
                        approvedByView.setText(jsonObject.getString("ApprovedBy"));
                    }
                    // ApprovedDate is compared by its date part against the empty-date value,
                    // whatever time part follows.
                    if (!jsonObject.getString("ApprovedDate").startsWith("01/01/0001")) {
                        approvedDateView.setText(jsonObject.getString("ApprovedDate"));
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }




            // getJSONArray throws if WeekTimeReport is absent or not an array, and then neither
            // the rows nor the no-data message is switched.
            JSONArray slip = jsonObject.getJSONArray("WeekTimeReport");

            // An empty week hides the table and shows the no-data view instead.
            if (slip.length() > 0){
                rowsLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                rowsLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }

            // Rows are appended without clearing rowsLayout first, so each call to showDetails
            // adds a full set of rows.
            for (int i= 0; i < slip.length(); i++) {
                // Inflated with no parent, so the row root's layout attributes are dropped and
                // addView supplies default LinearLayout parameters.
                View view = LayoutInflater.from(context).inflate(R.layout.view_time_slips, null);


                dayView = view.findViewById(R.id.ava_day);
                startView = view.findViewById(R.id.ava_start);
                endView = view.findViewById(R.id.ava_end);
                hoursView = view.findViewById(R.id.ava_tol);
                lunchView = view.findViewById(R.id.ava_lunch);

                // Each element is rebuilt from its string form; an element that is not an object
                // throws and stops the remaining rows.
                JSONObject object = new JSONObject(slip.get(i).toString());
                // Only the leading yyyy-MM-dd part of Date is parsed; any time part is ignored.
                Date date = inputFormat.parse(object.getString("Date").substring(0, 10));

                // day of month above the short weekday name
                dayView.setText(new SimpleDateFormat("dd\nEEE").format(date));
                // Each day cell takes the session theme color as its background.
                dayView.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                startView.setText(object.getString("StartTime"));
                endView.setText(object.getString("EndTime"));
                lunchView.setText(object.getString("Lunch"));
                hoursView.setText(object.getString("Hours"));

                rowsLayout.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run after onCreate sets session and connectionHelper, since it reads the theme and the
     * network state. The "status" extra must be present, or the equals call below throws.
     */
    public final void initViews(){
        // The status bar color can only be set from API 21; older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(session.getThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));

        Intent intent = getIntent();
        timeId = intent.getStringExtra("id");
        timeStatus = intent.getStringExtra("status");

        titleView = findViewById(R.id.title);
        if(timeStatus.equals("A")){
            titleView.setText("Approved Time Sheet Report");
        } else {
            titleView.setText("Pending Time Sheet Report");
        }

        clientNameView = findViewById(R.id.time_client_name);
        employeeNameView = findViewById(R.id.time_employee_name);
        weekEndingView = findViewById(R.id.time_week_End);
        reportedToView = findViewById(R.id.time_reported_to);
        enteredDateView = findViewById(R.id.time_entered_date);
        approvedByView =  findViewById(R.id.time_approved_by);
        approvedDateView = findViewById(R.id.time_approved_date);
        totalHoursView = findViewById(R.id.time_slips_hours);
        noDataView = findViewById(R.id.no_data);

        dateLabel = findViewById(R.id.date);
        startTimeLabel = findViewById(R.id.start_time);
        endTimeLabel = findViewById(R.id.end_time);
        lunchLabel = findViewById(R.id.lunch);
        totalLabel = findViewById(R.id.total);
        totalTextLabel = findViewById(R.id.total_text);

        rowsLayout = findViewById(R.id.add_layout);

        // Column headings and the total hours value take the session theme color.
        dateLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        startTimeLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        endTimeLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        totalLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        totalTextLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        lunchLabel.setTextColor(Color.parseColor(session.getThemeColor()));
        totalHoursView.setTextColor(Color.parseColor(session.getThemeColor()));

        // Without a network the request is never sent, and the header and rows stay at their
        // layout defaults.
        if (connectionHelper.hasActiveNetwork()) {
            loadDetails();
        } else {
            connectionHelper.showNoInternetDialog();
        }
    }

}
