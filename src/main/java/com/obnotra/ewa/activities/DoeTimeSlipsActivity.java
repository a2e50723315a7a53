/*
 * Builds a week of time-entry rows from the intent extras and posts them as one timeslip. onCreate
 * reads the extras and the minute step. initViews wires the toolbar, labels and submit button.
 * buildDays fills weekDates, hourSpinners and minuteSpinners in the same index order, which
 * getDayMinutes, showEnteredMinutes and submitTimeSlip all rely on. Every spinner change
 * recomputes the total through showTotal. Submit checks for a non-zero total and a network, then
 * sends the request with Retrofit's enqueue and hands a 200 reply to handleSubmitResponse.
 */
package com.obnotra.ewa.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DOE timeslip entry for one child and one week ending, opened from DoeWeekEndFragment. Each of the
 * seven days of the week ending gets an hours and a minutes choice; the minutes go in steps of the
 * "time" extra (60 / (entries of BindActivityMinutesList - 1)). Submit sends the week to
 * DoeEnterTimeSlip/SubmitDOEEnterTimeSlip.
 *
 * Extras: name ("First Last (DoeChildId)"), date (the week ending as shown in the list), id
 * (ChildId), orderId, doeId (DoeChildId), fName, lName, time (minute step as text) and data (the
 * child-list reply as JSON text).
 *
 * Request: {CandidateId, DivisionId, ChildId, DoeChildId, OrderId, FirstName, LastName,
 * WeekendDate, TotalMinutes:int, Times:[{Day:1..7, Date:"MM/dd/yyyy", Minutes:int}]}.
 * Reply: {Status, Message}; Status "Success" shows Message and closes the screen when it is
 * dismissed, any other Status shows Message.
 */
public class DoeTimeSlipsActivity extends AppCompatActivity {

    public Context context;
    public DialogHelper helper;
    public PreferenceStore session;
    public Toolbar toolbar;
    public TextView childNameView, weekEndView, totalView, messageView;
    public LinearLayout daysLayout;
    public Button submitButton;

    public String childName, weekEnd, childId, orderId, doeChildId, firstName, lastName, data;
    /**
     * Minute step of the minutes spinner; stays 15 when the "time" extra is missing or not a
     * number.
     */
    public int minuteStep = 15;

    /**
     * The seven dates of the week ending, Monday (index 0) to the week ending itself (index 6).
     */
    public List<Date> weekDates = new ArrayList<>();
    /**
     * Index i of hourSpinners and minuteSpinners is the row for weekDates index i.
     */
    public List<Spinner> hourSpinners = new ArrayList<>();
    public List<Spinner> minuteSpinners = new ArrayList<>();

    /**
     * dateFormat both parses the week ending and formats each day's Date in the request;
     * serverFormat is only the parse fallback.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    public DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat dayFormat = new SimpleDateFormat("EEE, MMM dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doe_timeslips);

        context = this;
        helper = new DialogHelper(this);
        session = PreferenceStore.getInstance(this);

        Intent intent = getIntent();
        childName = intent.getStringExtra("name");
        weekEnd = intent.getStringExtra("date");
        childId = intent.getStringExtra("id");
        orderId = intent.getStringExtra("orderId");
        doeChildId = intent.getStringExtra("doeId");
        firstName = intent.getStringExtra("fName");
        lastName = intent.getStringExtra("lName");
        data = intent.getStringExtra("data");
        try {
            // Integer.valueOf throws on null as well as on non-numeric text, so both keep the
            // default.
            minuteStep = Integer.valueOf(intent.getStringExtra("time"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    public final void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("DOE Timeslips");
        try {
            // A theme color that Color.parseColor cannot read leaves the toolbar's default color.
            toolbar.setBackgroundColor(Color.parseColor(session.getThemeColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        childNameView = (TextView) findViewById(R.id.doe_child_name);
        weekEndView = (TextView) findViewById(R.id.time_weekend);
        totalView = (TextView) findViewById(R.id.time_slips_hours);
        messageView = (TextView) findViewById(R.id.msg);
        daysLayout = (LinearLayout) findViewById(R.id.add_layout);
        submitButton = (Button) findViewById(R.id.time_submit);

        childNameView.setText(childName);
        weekEndView.setText("Week Ending " + weekEnd);

        buildDays();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zero-total check comes first, so an empty week is refused even when offline.
                if (getTotalMinutes() <= 0) {
                    helper.showCustomAlertStyle1("Time Slip Total hour should not be zero.");
                } else if (helper.hasActiveNetwork()) {
                    submitTimeSlip();
                } else {
                    helper.showNoInternetDialog();
                }
            }
        });
    }

    /**
     * One row per day of the week ending: the day label, an hours spinner (0-12) and a minutes
     * spinner in steps of minuteStep.
     */
    public final void buildDays() {
        // All three lists and the layout are reset so a second call does not append a second week.
        weekDates.clear();
        hourSpinners.clear();
        minuteSpinners.clear();
        daysLayout.removeAllViews();

        Date end = parseWeekEnd(weekEnd);
        if (end == null) {
            messageView.setText("Invalid week ending " + weekEnd);
            messageView.setVisibility(View.VISIBLE);
            // With no readable week ending no rows exist, so submit is disabled rather than
            // sending an empty week.
            submitButton.setEnabled(false);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        // Going back six days from the week ending makes the first row the day six days earlier
        // and the last row the week ending itself.
        calendar.add(Calendar.DAY_OF_MONTH, -6);

        List<String> hours = new ArrayList<>();
        // Hour items are "0" to "12", so a spinner position equals its hour value.
        for (int h = 0; h <= 12; h++) {
            hours.add("" + h);
        }
        List<String> minutes = new ArrayList<>();
        // A step of zero or less would never end the loop, so 15 is used then. Step 15 gives "00",
        // "15", "30", "45"; step 20 gives "00", "20", "40".
        int step = minuteStep > 0 ? minuteStep : 15;
        for (int m = 0; m < 60; m += step) {
            // Single digits are padded so the item reads as minutes; Integer.valueOf in
            // getDayMinutes still reads "05" as 5.
            minutes.add(m < 10 ? "0" + m : "" + m);
        }

        // One listener serves all fourteen spinners: any change recomputes the whole week total.
        AdapterView.OnItemSelectedListener totalListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                showTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };

        for (int i = 0; i < 7; i++) {
            Date day = calendar.getTime();
            weekDates.add(day);

            View row = LayoutInflater.from(context).inflate(R.layout.view_doe_day, daysLayout, false);
            TextView dayView = row.findViewById(R.id.ava_day);
            Spinner hourSpinner = row.findViewById(R.id.doe_hours);
            Spinner minuteSpinner = row.findViewById(R.id.doe_mins);

            dayView.setText(dayFormat.format(day));

            ArrayAdapter<String> hourAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, hours);
            hourSpinner.setAdapter(hourAdapter);
            ArrayAdapter<String> minuteAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, minutes);
            minuteSpinner.setAdapter(minuteAdapter);

            hourSpinner.setOnItemSelectedListener(totalListener);
            minuteSpinner.setOnItemSelectedListener(totalListener);

            hourSpinners.add(hourSpinner);
            minuteSpinners.add(minuteSpinner);
            daysLayout.addView(row);

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Earlier minutes are applied only after every row exists. showTotal runs directly so the
        // label is filled without waiting for selection callbacks.
        showEnteredMinutes();
        showTotal();
    }

    /**
     * The child's row of the child-list reply (the "data" extra) carries the minutes entered before
     * for this week, Times [{Day, Minutes}]; each day's spinners start at them.
     */
    public final void showEnteredMinutes() {
        try {
            JSONArray children = new JSONObject(data).getJSONArray("ChildList");
            for (int i = 0; i < children.length(); i++) {
                JSONArray times = children.getJSONObject(i).optJSONArray("Times");
                // The ChildId test in the loop condition skips other children's Times; a missing
                // ChildId, or a Times item without its fields, throws and the catch ends the whole
                // restore.
                for (int j = 0; children.getJSONObject(i).getString("ChildId").equals(childId) && times != null && j < times.length(); j++) {
                    // Day 1..7 maps to row index 0..6; a Day outside that range throws and stops
                    // the restore at that point.
                    int day = times.getJSONObject(j).getInt("Day") - 1;
                    int minutes = times.getJSONObject(j).getInt("Minutes");
                    // 135 stored minutes select hour 2 and, with step 15, minute position 15 / 15
                    // = 1, i.e. "15"; a remainder that is not a multiple of the step is rounded
                    // down to the step below.
                    hourSpinners.get(day).setSelection(minutes / 60);
                    minuteSpinners.get(day).setSelection((minutes % 60) / (minuteStep > 0 ? minuteStep : 15));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The week ending is passed on as the list showed it: MM/dd/yyyy, or yyyy-MM-dd.
     */
    public final Date parseWeekEnd(String value) {
        if (value == null) {
            return null;
        }
        try {
            // A text in the other format fails the first pattern and is tried against yyyy-MM-dd;
            // null comes back only when both fail.
            return dateFormat.parse(value);
        } catch (ParseException e) {
            try {
                return serverFormat.parse(value);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    public final int getDayMinutes(int index) {
        // Reads the selected texts back as numbers, e.g. "3" and "45" give 225 minutes.
        int hours = Integer.valueOf(hourSpinners.get(index).getSelectedItem().toString());
        int minutes = Integer.valueOf(minuteSpinners.get(index).getSelectedItem().toString());
        return hours * 60 + minutes;
    }

    public final int getTotalMinutes() {
        int total = 0;
        for (int i = 0; i < hourSpinners.size(); i++) {
            total += getDayMinutes(i);
        }
        return total;
    }

    /**
     * Shows the week total as "h.hh", e.g. 4 h 15 min gives "4.25".
     */
    public final void showTotal() {
        int total = getTotalMinutes();
        // The minutes part is scaled to hundredths: 90 minutes give 1 and 30 / .60 = 50, so
        // "1.50"; 50 minutes give 83.33, rounded to "0.83".
        totalView.setText(String.format("%d.%02d", total / 60, Math.round((total % 60) / .60)));
    }

    public final void submitTimeSlip() {
        JSONObject params = new JSONObject();
        try {
            params.put("CandidateId", session.getUserId());
            params.put("DivisionId", session.getDivisionId());
            params.put("ChildId", childId);
            params.put("DoeChildId", doeChildId);
            params.put("OrderId", orderId);
            params.put("FirstName", firstName);
            params.put("LastName", lastName);
            // WeekendDate is sent as the extra's text unchanged, while each day's Date is
            // reformatted to MM/dd/yyyy.
            params.put("WeekendDate", weekEnd);
            params.put("TotalMinutes", getTotalMinutes());

            JSONArray times = new JSONArray();
            // Days are numbered 1 to 7 in row order, matching how showEnteredMinutes reads Day
            // back.
            for (int i = 0; i < weekDates.size(); i++) {
                JSONObject day = new JSONObject();
                day.put("Day", i + 1);
                day.put("Date", dateFormat.format(weekDates.get(i)));
                day.put("Minutes", getDayMinutes(i));
                times.put(day);
            }
            params.put("Times", times);
        } catch (JSONException e) {
            // A JSONException is only logged; the request still goes out with the fields put so
            // far.
            e.printStackTrace();
        }

        helper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
        Call<ResponseBody> call = apiService.submitDoeTimeSlip(session.getToken(), body);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                helper.dismissLoading();
                try {
                    // Only HTTP 200 is parsed; any other code gets the generic alert, and a body
                    // that is not JSON or lacks Status is only logged.
                    if (response.code() == 200) {
                        JSONObject object = new JSONObject(response.body().string());
                        handleSubmitResponse(object);
                    } else {
                        helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                helper.dismissLoading();
                helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
            }
        });
    }

    public final void handleSubmitResponse(JSONObject object) throws JSONException {
        // Status is compared ignoring case, so "success" also counts.
        if (object.getString("Status").equalsIgnoreCase("Success")) {
            android.app.Dialog dialog = helper.showCustomAlertStyle1(object.getString("Message"));
            // The screen closes only once the success message is dismissed; if no dialog comes
            // back, the screen stays open.
            if (dialog != null) {
                dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface d) {
                        finish();
                    }
                });
            }
        } else {
            helper.showCustomAlertStyle1(object.getString("Message"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the screen without sending anything.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
