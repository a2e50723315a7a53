/*
 * Edits one day of a timesheet and sends it to the server. The launching intent supplies the
 * stored punch times as full "MM/dd/yyyy hh:mm a" strings; initViews trims each to "hh:mm a" in
 * its own field and shows the working date in logdate. Tapping a time field sets pickerTarget and
 * opens a picker seeded from that field or from the current time, and onTimeSet writes the chosen
 * time back into the field that pickerTarget names. saveDay joins logdate's text with each field,
 * adds an address lookup run on an io thread, and posts the JSON; processResponse then closes the
 * screen, asks to confirm a warning (which resubmits with "true"), or shows an error. The two
 * nested picker dialogs step the minute spinner by timePickerMinuteInterval, which initViews reads
 * from preferences, so initViews must run before any picker is built.
 */
package com.obnotra.ewa.etimeclock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.util.listener.ResultListener;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import java.util.concurrent.Callable;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ETimeClockEditDayActivity extends AppCompatActivity implements JobActionListener, TimePickerDialog.OnTimeSetListener, ResultListener, View.OnClickListener {
    /**
     * Selects the field that onTimeSet fills: 1 login, 2 first lunch out, 3 first lunch return, 4
     * logout, 5 second lunch out, 6 second lunch return. onClick sets it just before each picker
     * opens, so a picker always writes to the last field tapped.
     */
    int pickerTarget = 1;
    private Toolbar toolbar;
    /**
     * Reassigned in initViews and again in saveDay, where it supplies the moment stamped into
     * CurrentDate.
     */
    Calendar c;
    DialogHelper utils;
    PreferenceStore preferenceStore;
    String workingDate;
    /**
     * The next six hold the intent's raw "MM/dd/yyyy hh:mm a" strings. They are read only to
     * prefill the fields; saveDay sends the field text, not these values.
     */
    String loginStart;
    String lunchOut;
    String lunchOut2;
    String lunchReturn;
    String lunchReturn2;
    String logoutFinish;
    /**
     * Time_id and order_id go into the save payload exactly as received; order_id is also shown in
     * the header.
     */
    String Time_id;
    String order_id;
    String isETCcheck;
    /**
     * Filled by saveDay on each save with the device time in timestampformat's pattern.
     */
    String currentDate;
    String isFromEditTimesheet;
    /**
     * Each keeps the most recent dialog of its kind; every tap builds a new dialog and replaces
     * the reference.
     */
    MinuteStepTimePickerDialog modernTimeDialog;
    LegacyTimePickerDialog legacyTimeDialog;
    TextView logdate, orderid;
    /**
     * The text of these fields is the data saveDay sends; times are always written in "hh:mm a"
     * form so onClick can parse them back.
     */
    EditText etime_new_login_start, etime_new_lunch_out, etime_new_lunch_out2, etime_new_lunch_return, etime_new_lunch_return2, etime_new_logout_finish, etime_new_comments;
    com.google.android.material.textfield.TextInputLayout inputlogin, inputlunchout, inputlunchout2, inputlunchreturn, inputlunchreturn2, inputlogout;
    Button insertDay;
    ApiService apiService;
    /**
     * warningType holds the WarningType from a server warning until the user answers it. It is
     * cleared on a fresh save and on No, and kept on Yes, so the server learns which warning was
     * confirmed.
     */
    String Comments, warningType = "";

    /**
     * Uses the default locale, unlike the English-locale parsers below, so the AM/PM marker in
     * CurrentDate follows the device language.
     */
    DateFormat timestampformat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * Subscription disposables
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // minute interval for time picker
    private int timePickerMinuteInterval = 1;

    public ETimeClockEditDayActivity() {
        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        new SimpleDateFormat("MM/dd/yyyy");
    }

    /**
     * The layout must be set before initViews, because initViews finds every view by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etimeclock_edit_day);

        initViews();

    }

    @Override
    protected void onDestroy() {
        // Disposing pending subscriptions stops a save that is still running from calling
        // processResponse and opening dialogs on a destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    /**
     * preferenceStore is created in initViews during onCreate, so it is ready by the time the menu
     * is built; the action_name item shows the stored user name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem item = menu.findItem(R.id.action_name);
        item.setTitle(preferenceStore.getName());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // After a handled item starts its activity or closes this one, control still falls through
        // to the superclass call below.
        switch (id) {
            case R.id.action_message:
                Intent newintent = new Intent(ETimeClockEditDayActivity.this, MessageNewActivity.class);
                startActivity(newintent);
                break;
            case R.id.action_profile:
                Intent changePasswordIntent = new Intent(ETimeClockEditDayActivity.this, ChangePasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            case R.id.action_privacy:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.staffing.example/MobileApi/Forms/PrivacyPolicy.pdf"));
                startActivity(browserIntent);
                break;
            case R.id.action_logout:
                startActivity(new Intent(ETimeClockEditDayActivity.this, LoginActivity.class));
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the login screen does not return to this one.
                finishAffinity();
                break;
            case android.R.id.home:
                finish();
                break;
        }


        // Handled items also reach the superclass, and the return value is whatever it reports.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Order matters: preferences and the minute interval come first, then theme colours, intent
     * extras and the API client, then view lookups, label hints, and finally the fields are filled
     * from the extras.
     */
    @SuppressLint("WrongConstant")
    public void initViews() {

        utils = new DialogHelper(this);
        preferenceStore = PreferenceStore.getInstance(ETimeClockEditDayActivity.this);
        timePickerMinuteInterval = preferenceStore.getTimeInterval();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.parseColor(preferenceStore.getThemeColor()));
        c = Calendar.getInstance(Locale.ENGLISH);

        //Android Status bar color changed as a theme
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.parseColor(preferenceStore.getThemeColor()));
        }
        // The up arrow is handled by the android.R.id.home case, which finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        intent.getStringExtra("EnterNewDay");
        workingDate = intent.getStringExtra("workingDateString");

        loginStart = intent.getStringExtra("loginStart");
        lunchOut = intent.getStringExtra("lunchOut");
        lunchOut2 = intent.getStringExtra("lunchOut2");
        lunchReturn = intent.getStringExtra("lunchReturn");
        lunchReturn2 = intent.getStringExtra("lunchReturn2");
        logoutFinish = intent.getStringExtra("logoutFinish");
        Time_id = intent.getStringExtra("Time_id");
        order_id = intent.getStringExtra("order_id");
        isETCcheck = intent.getStringExtra("isETCcheck");
        Comments = intent.getStringExtra("Comments");
        isFromEditTimesheet = intent.getStringExtra("isfromedittimesheet");

        // The Retrofit service is created once per screen and reused by every saveDay call.
        apiService = ApiClient.getRetrofit(ETimeClockEditDayActivity.this).create(ApiService.class);

        Calendar c = Calendar.getInstance();
        timestampformat.format(c.getTime());


        etime_new_login_start = (EditText) findViewById(R.id.etime_new_login_start);
        etime_new_lunch_out = (EditText) findViewById(R.id.etime_new_lunch_out);
        etime_new_lunch_out2 = (EditText) findViewById(R.id.etime_new_lunch_out2);
        etime_new_lunch_return = (EditText) findViewById(R.id.etime_new_lunch_return);
        etime_new_lunch_return2 = (EditText) findViewById(R.id.etime_new_lunch_return2);
        etime_new_logout_finish = (EditText) findViewById(R.id.etime_new_logout_finish);
        etime_new_comments = (EditText) findViewById(R.id.etime_new_comments);
        inputlogin = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlogin);
        inputlunchout = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlunchout);
        inputlunchout2 = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlunchout2);
        inputlunchreturn = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlunchreturn);
        inputlunchreturn2 = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlunchreturn2);
        inputlogout = (com.google.android.material.textfield.TextInputLayout) findViewById(R.id.inputlogout);


        // Field labels come from preferences, so their wording is configured elsewhere and not in
        // the layout.
        etime_new_login_start.setHint(preferenceStore.getLogin());
        inputlogin.setHint(preferenceStore.getLogin());
        etime_new_logout_finish.setHint(preferenceStore.getLogout());
        inputlogout.setHint(preferenceStore.getLogout());

        // A flag value of exactly 1 shows the second break pair and uses the numbered break
        // labels; any other value hides that pair and uses the unnumbered labels for the first
        // pair.
        if (preferenceStore.getIsMultiLunch() == 1) {
            inputlunchout2.setVisibility(View.VISIBLE);
            inputlunchreturn2.setVisibility(View.VISIBLE);

            etime_new_lunch_return2.setHint(preferenceStore.getBreakReturn2());
            inputlunchreturn2.setHint(preferenceStore.getBreakReturn2());
            etime_new_lunch_out2.setHint(preferenceStore.getBreakout2());
            inputlunchout2.setHint(preferenceStore.getBreakout2());
            etime_new_lunch_return.setHint(preferenceStore.getBreakReturn1());
            inputlunchreturn.setHint(preferenceStore.getBreakReturn1());
            etime_new_lunch_out.setHint(preferenceStore.getBreakout1());
            inputlunchout.setHint(preferenceStore.getBreakout1());

        } else {
            // Hidden fields keep their text, and saveDay still reads them, so a second break
            // passed in by the intent is sent even when the pair is hidden.
            inputlunchout2.setVisibility(View.GONE);
            inputlunchreturn2.setVisibility(View.GONE);

            etime_new_lunch_return.setHint(preferenceStore.getBreakReturn());
            inputlunchreturn.setHint(preferenceStore.getBreakReturn());
            etime_new_lunch_out.setHint(preferenceStore.getBreakout());
            inputlunchout.setHint(preferenceStore.getBreakout());
        }

        logdate = (TextView) findViewById(R.id.logdate);
        orderid = (TextView) findViewById(R.id.orderid);
        insertDay = (Button) findViewById(R.id.insertDay);

        orderid.setText("Order# " + order_id);

        etime_new_login_start.setOnClickListener(this);
        etime_new_lunch_out.setOnClickListener(this);
        etime_new_lunch_out2.setOnClickListener(this);
        etime_new_lunch_return.setOnClickListener(this);
        etime_new_lunch_return2.setOnClickListener(this);
        etime_new_logout_finish.setOnClickListener(this);
        insertDay.setOnClickListener(this);


        insertDay.setBackgroundColor(Color.parseColor(preferenceStore.getThemeColor()));


        // English locale so the AM/PM marker parses the same on every device; the same pattern is
        // used again when a picker is opened.
        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);



        // Each stored timestamp is cut down to its time part; for example "MM/dd/yyyy 08:30 AM"
        // becomes "08:30 AM". utils.isEmpty decides whether an extra is present at all.
        if (!utils.isEmpty(this.loginStart)) {

            Date date1 = null;
            try {
                date1 = input.parse(loginStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat input2 = new SimpleDateFormat("MM/dd/yyyy");
            String inputDateStr2 = input2.format(date1);

            // Only the time is displayed, because the date comes from logdate and saveDay adds it
            // back.
            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_login_start.setText(outputDateStr1);
        }

        // logdate's text is the date that saveDay puts in front of every time and that onClick
        // uses when it re-parses a field, so it has to match the "MM/dd/yyyy" part of the parser's
        // pattern.
        if (!utils.isEmpty(this.workingDate)) {
            logdate.setText(this.workingDate);
        }

        // The same trimming is repeated for the remaining five time extras, each into its own
        // field.
        if (!utils.isEmpty(this.lunchOut)) {

            Date date1 = null;
            try {
                date1 = input.parse(lunchOut);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_lunch_out.setText(outputDateStr1);
        }

        if (!utils.isEmpty(this.lunchOut2)) {

            Date date1 = null;
            try {
                date1 = input.parse(lunchOut2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_lunch_out2.setText(outputDateStr1);
        }

        if (!utils.isEmpty(this.lunchReturn)) {

            Date date1 = null;
            try {
                date1 = input.parse(lunchReturn);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_lunch_return.setText(outputDateStr1);
        }

        if (!utils.isEmpty(this.lunchReturn2)) {

            Date date1 = null;
            try {
                date1 = input.parse(lunchReturn2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_lunch_return2.setText(outputDateStr1);
        }
        if (!utils.isEmpty(this.logoutFinish)) {

            Date date1 = null;
            try {
                date1 = input.parse(logoutFinish);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat output1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String outputDateStr1 = output1.format(date1);

            etime_new_logout_finish.setText(outputDateStr1);
        }

        // The literal text "null" is treated as having no comment, so it is never shown in the
        // comment box.
        if (!utils.isEmpty(Comments) && !Comments.equals("null")) {
            etime_new_comments.setText(Comments);
        }

         // Set last, after the action bar was installed earlier in this method.
         getSupportActionBar().setTitle("Edit Day");

    }


    /**
     * Shows the success message. Its only button closes both the dialog and this activity, and
     * because it cannot be cancelled, that button is the only way out.
     */
    public Dialog showAlertDialog(String message) {


        final Dialog alertDialog = new Dialog(this);
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            alertDialog.setContentView(R.layout.custom_alert);
            // inti ui

            alertDialog.getWindow().setLayout(utils.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // yes no
            LinearLayout llq1_btn_yes_no = (LinearLayout) alertDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout llq1_btn_ok = (LinearLayout) alertDialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_message = (TextView) alertDialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_yes = (TextView) alertDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_no = (TextView) alertDialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_ok = (TextView) alertDialog.findViewById(R.id.txt_CustomAlert_OK);

            txt_message.setText(message);

            // The shared custom_alert layout has both button rows; this dialog shows only the
            // single OK row.
            llq1_btn_yes_no.setVisibility(View.GONE);
            llq1_btn_ok.setVisibility(View.VISIBLE);

            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });

            // Neither Back nor an outside tap dismisses it, so the user must press OK.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e)

        {
            e.printStackTrace();
        }
        return alertDialog;

    }

    /**
     * Branches on MessageStatus: 1 shows the closing success dialog; 0 with WarningMessage equal
     * to the text "true" stores WarningType and asks for confirmation; any other 0 or any other
     * status shows Status in a plain alert. A parse or read failure is only printed, and the
     * loading indicator has already been dismissed.
     */
    private void processResponse(ResponseBody responseBody) {


        try {
            // string() reads the whole body, so the response can only be parsed once here.
            JSONObject jsonObject = new JSONObject(responseBody.string());

            if (jsonObject.getInt("MessageStatus") == 1) {

                showAlertDialog(jsonObject.getString("Status"));

            } else if (jsonObject.getInt("MessageStatus") == 0) {

                if (jsonObject.getString("WarningMessage").equals("true")) {
                    warningType = jsonObject.getString("WarningType");
                    showConfirmDialog(jsonObject.getString("Status"));
                } else {
                    utils.showCustomAlertStyle1(jsonObject.getString("Status"));
                }

            } else {
                utils.showCustomAlertStyle1(jsonObject.getString("Status"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the user to confirm a server warning. Yes resends the same day with IsWarningConfirmed
     * "true" and the stored warningType; No clears warningType and leaves the screen open for
     * edits.
     */
    public Dialog showConfirmDialog(String message) {

        final Dialog confimationYesNo = new Dialog(ETimeClockEditDayActivity.this);
        try {
            confimationYesNo.requestWindowFeature(Window.FEATURE_NO_TITLE);

            confimationYesNo.setContentView(R.layout.custom_alert);
            // inti ui

            confimationYesNo.getWindow().setLayout(utils.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            confimationYesNo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // yes no
            LinearLayout llq1_btn_yes_no = (LinearLayout) confimationYesNo.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout llq1_btn_ok = (LinearLayout) confimationYesNo.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_message = (TextView) confimationYesNo.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_yes = (TextView) confimationYesNo.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_no = (TextView) confimationYesNo.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_ok = (TextView) confimationYesNo.findViewById(R.id.txt_CustomAlert_OK);

            txt_message.setText(message);

            // The same layout as showAlertDialog, but with the Yes/No row shown instead of OK.
            llq1_btn_yes_no.setVisibility(View.VISIBLE);
            llq1_btn_ok.setVisibility(View.GONE);

            txt_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confimationYesNo.dismiss();
                    // The dialog is dismissed before resubmitting, so the next server answer can
                    // open its own dialog.
                    saveDay("true");
                }
            });

            txt_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing here keeps a declined warning type from going out with the next
                    // normal save.
                    warningType = "";
                    confimationYesNo.dismiss();

                }
            });

            confimationYesNo.setCancelable(false);
            confimationYesNo.setCanceledOnTouchOutside(false);
            confimationYesNo.show();
        } catch (Exception e)

        {
            e.printStackTrace();
        }
        return confimationYesNo;

    }

    /**
     * Builds the payload on the main thread from the current text of the fields, shows the loading
     * indicator, then posts it. IsWarningConfirmed is "false" from the save button and "true" from
     * the confirmation dialog. Each non-empty time is sent as logdate plus the field, e.g.
     * "MM/dd/yyyy 01:05 PM"; an empty field is sent as "".
     */
    public void saveDay(String IsWarningConfirmed) {

        utils.showLoading();

        final JSONObject jsonObject_newday = new JSONObject();

        // A fresh calendar gives the moment of this save, not the moment the screen opened.
        c = Calendar.getInstance(Locale.ENGLISH);

        currentDate = timestampformat.format(c.getTime());

        try {

            jsonObject_newday.put("CandidateId", preferenceStore.getUserId());
            jsonObject_newday.put("Time_id", Time_id);
            jsonObject_newday.put("order_id", order_id);
            // NoLunchTaken and IsFromLunchPopup are always "0" from this screen.
            jsonObject_newday.put("NoLunchTaken", "0");
            jsonObject_newday.put("CurrentDate", currentDate);
            jsonObject_newday.put("WarningType", warningType);
            jsonObject_newday.put("IsWarningConfirmed", IsWarningConfirmed);
            // The key is sent with this spelling and carries the intent's isfromedittimesheet
            // extra unchanged.
            jsonObject_newday.put("IsFromEditTimsheet", isFromEditTimesheet);
            // An exact empty-string check, so a field holding only spaces is still sent with the
            // date in front.
            if (etime_new_login_start.getText().toString().equals("")) {
                jsonObject_newday.put("log_in", "");
            } else {
                jsonObject_newday.put("log_in", logdate.getText().toString() + " " + etime_new_login_start.getText().toString());
            }

            if (etime_new_logout_finish.getText().toString().equals("")) {
                jsonObject_newday.put("log_out", "");
            } else {
                jsonObject_newday.put("log_out", logdate.getText().toString() + " " + etime_new_logout_finish.getText().toString());
            }

            if (etime_new_lunch_return.getText().toString().equals("")) {
                jsonObject_newday.put("lunch_in", "");
            } else {
                jsonObject_newday.put("lunch_in", logdate.getText().toString() + " " + etime_new_lunch_return.getText().toString());
            }
            if (etime_new_lunch_out.getText().toString().equals("")) {
                jsonObject_newday.put("lunch_out", "");
            } else {
                jsonObject_newday.put("lunch_out", logdate.getText().toString() + " " + etime_new_lunch_out.getText().toString());
            }
            if (etime_new_lunch_return2.getText().toString().equals("")) {
                jsonObject_newday.put("lunch_in2", "");
            } else {
                jsonObject_newday.put("lunch_in2", logdate.getText().toString() + " " + etime_new_lunch_return2.getText().toString());
            }
            if (etime_new_lunch_out2.getText().toString().equals("")) {
                jsonObject_newday.put("lunch_out2", "");
            } else {
                jsonObject_newday.put("lunch_out2", logdate.getText().toString() + " " + etime_new_lunch_out2.getText().toString());
            }

            jsonObject_newday.put("Comments", etime_new_comments.getText().toString());
            // Coordinates come from preferences as stored strings; the same values drive the
            // address lookup below.
            jsonObject_newday.put("latitude", preferenceStore.getLatitude());
            jsonObject_newday.put("longitude", preferenceStore.getLongitude());
            jsonObject_newday.put("isETCcheck", isETCcheck);
            jsonObject_newday.put("IsFromLunchPopup", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The address lookup and the request are built when subscribed, on the io thread, since
        // the geocoder may block on the network.
        Observable<ResponseBody> call = Observable.defer(new Callable<ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> call() throws Exception {
                String address = "";
                // The lookup runs only when a latitude is stored. Any failure, or a result with no
                // address, leaves Address as "".
                if (!preferenceStore.getLatitude().equals("")) {

                    Geocoder geocoder = new Geocoder(ETimeClockEditDayActivity.this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one result; its first address line becomes the Address
                        // value.
                        addresses = geocoder.getFromLocation(Double.parseDouble(preferenceStore.getLatitude()), Double.parseDouble(preferenceStore.getLongitude()), 1);
                        try {
                            // Indexing an empty or null result throws, and the inner catch keeps
                            // the empty address and lets the request go on.
                            address = addresses.get(0).getAddressLine(0);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Address is the one key added off the main thread, after every other key has
                // already been put.
                jsonObject_newday.put("Address", address);

                // The payload is sent as a JSON request body, with the stored token passed as
                // UpdateDay's first argument.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject_newday.toString());

                return apiService.UpdateDay(preferenceStore.getToken(), requestBody);
            }
        });

        // Both callbacks dismiss the loading indicator first. Only a received body is processed;
        // on an error a failure alert is shown.
        disposables.add((Disposable) call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ResponseBody>() {

            @Override
            public void onNext(ResponseBody value) {

                utils.dismissLoading();
                processResponse(value);

            }

            @Override
            public void onError(Throwable e) {
                utils.dismissLoading();
                utils.showCustomAlertStyle1("Unable to save the day. Please try again.");
            }

            // Nothing to do on completion; onNext has already handled the single response.
            @Override
            public void onComplete() {
            }
        }));
    }


    /**
     * Every time field follows the same steps: record pickerTarget, then open a picker at the
     * field's own time, or at the current time when the field is empty. The save button starts a
     * new, unconfirmed save.
     */
    @Override
    public void onClick(View v) {

        TimePickerDialog dialog = null;
        int hour = 0;
        int minute = 0;
        switch (v.getId()) {
            case R.id.etime_new_login_start:


                // 1 tells onTimeSet to write the result into the login field.
                pickerTarget = 1;
                // An empty field opens the picker at the current hour and minute; the dialog's
                // constructor turns the minute into a step index.
                if (utils.isEmpty(etime_new_login_start.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();
                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);


                    // From API 21 the minute-step dialog is used, and the legacy spinner dialog
                    // below that. The last argument false gives a 12-hour display.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {
                    // A filled field is parsed together with logdate so the full pattern matches;
                    // for example "MM/dd/yyyy 02:30 PM" gives "HH" 14 and "mm" 30, so the picker
                    // opens at 14:30.
                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_login_start.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);


                        // "HH" gives the 24-hour hour that the picker constructors expect, not the
                        // 12-hour value shown in the field.
                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);


                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {
                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;
            case R.id.etime_new_lunch_out:


                // 2 routes the result to the first lunch out field; otherwise the steps match the
                // login case.
                pickerTarget = 2;
                if (utils.isEmpty(etime_new_lunch_out.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();


                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {

                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_lunch_out.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);

                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);

                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {

                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;
            case R.id.etime_new_lunch_out2:


                // 5 routes the result to the second lunch out field. Target numbers do not follow
                // screen order, so they must stay in step with the checks in onTimeSet.
                pickerTarget = 5;
                if (utils.isEmpty(etime_new_lunch_out2.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();


                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {

                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_lunch_out2.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);

                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);

                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {

                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;
            case R.id.etime_new_lunch_return:


                // 3 routes the result to the first lunch return field.
                pickerTarget = 3;
                if (utils.isEmpty(etime_new_lunch_return.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();


                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {

                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_lunch_return.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);

                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);

                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {

                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;
            case R.id.etime_new_lunch_return2:


                // 6 routes the result to the second lunch return field.
                pickerTarget = 6;
                if (utils.isEmpty(etime_new_lunch_return2.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();


                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {

                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_lunch_return2.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);

                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);

                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {

                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;
            case R.id.etime_new_logout_finish:


                // 4 routes the result to the logout field.
                pickerTarget = 4;
                if (utils.isEmpty(etime_new_logout_finish.getText().toString())) {
                    Calendar mcurrentTime = Calendar.getInstance();


                    hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    minute = mcurrentTime.get(Calendar.MINUTE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = modernTimeDialog;
                        dialog.setTitle("");


                    } else {
                        legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour, minute, false);
                        dialog = legacyTimeDialog;
                        dialog.setTitle("");
                    }
                    dialog.show();
                } else {

                    try {
                        SimpleDateFormat input = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = input.parse(logdate.getText().toString() + " " + etime_new_logout_finish.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm");
                        String strDateMinute = dateFormat.format(date1);

                        SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH");
                        String strDateHour = dateFormatHour.format(date1);

                        int minute123 = Integer.parseInt(strDateMinute);
                        int hour123 = Integer.parseInt(strDateHour);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            modernTimeDialog = new MinuteStepTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = modernTimeDialog;
                            dialog.setTitle("");


                        } else {

                            legacyTimeDialog = new LegacyTimePickerDialog(ETimeClockEditDayActivity.this, this, hour123, minute123, false);
                            dialog = legacyTimeDialog;
                            dialog.setTitle("");
                        }
                        dialog.show();

                    } catch (Exception e) {
                        // the picker is not shown when the stored time can't be read
                    }
                }
                break;

            // warningType is cleared so a new save is not taken as a confirmation of an earlier
            // warning, and it is sent as unconfirmed.
            case R.id.insertDay:

                warningType = "";
                saveDay("false");

                break;




        }
    }

    /**
     * This interface callback does nothing on this screen.
     */
    @Override
    public void onJobAction(int position, String notes) {
    }

    /**
     * This interface callback does nothing on this screen.
     */
    @Override
    public void onResult(int code, String result) {
    }


    /**
     * Turns the picker's 24-hour result into the "hh:mm a" text that onClick and saveDay expect,
     * then writes it to the field chosen by pickerTarget. Examples: 0:07 becomes "12:07 AM", 12:30
     * becomes "12:30 PM", 13:05 becomes "01:05 PM".
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
        String am_pm = "";
        if (hourOfDay < 12) {
            Log.e("selectedHour", hourOfDay + "");
            am_pm = " AM";
            // Midnight is hour 0 and is shown as 12 with AM.
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        } else {
            Log.e("selectedHourPM", hourOfDay + "");
            am_pm = " PM";
            // Noon stays 12 with PM; hours 13 to 23 drop by 12.
            if (hourOfDay != 12) {
                hourOfDay = hourOfDay - 12;
            }
        }
        // Only targets 1 to 6 are handled; any other value leaves every field unchanged.
        if (pickerTarget == 1)
            etime_new_login_start.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        else if (pickerTarget == 2)
            etime_new_lunch_out.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        else if (pickerTarget == 3)
            etime_new_lunch_return.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        else if (pickerTarget == 5)
            etime_new_lunch_out2.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        else if (pickerTarget == 6)
            etime_new_lunch_return2.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        else if (pickerTarget == 4) {
            etime_new_logout_finish.setText(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minutes) + am_pm);
        }

    }

    /**
     * Pads single digits with a leading zero so hours and minutes are always two characters: 7
     * becomes "07", 45 stays "45".
     */
    public String formatTwoDigits(int value) {
        String output;
        if (value <= 9) {
            output = "0" + String.valueOf(value);
        } else {
            output = String.valueOf(value);
        }
        return output;
    }

    /**
     * Spinner-style picker for devices below API 21. The super constructor gets a null listener,
     * so only this class's onClick reports a time, and that time already has the minute scaled
     * back up by the interval.
     */
    private class LegacyTimePickerDialog extends TimePickerDialog {

        private final OnTimeSetListener mExternalListener;
        private TimePicker mPicker;

        protected LegacyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            // The picker works in step indices, not minutes. With an interval of 15, a minute of
            // 40 becomes index 2 (40 / 15), which the spinner shows as "30".
            super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute / timePickerMinuteInterval, is24HourView);
            mExternalListener = callBack;
        }

        /**
         * Once the window is attached, finds the platform's internal time picker and minute
         * spinner by resource id and limits the spinner to one entry per step. If any lookup
         * fails, the error is printed and the spinner keeps its normal 0 to 59 range.
         */
        @SuppressLint("NewApi")
        @Override
        public void onAttachedToWindow() {

            super.onAttachedToWindow();
            try {
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                mPicker = (TimePicker) findViewById(timePickerField.getInt(null));
                Field field = classForid.getField("minute");

                NumberPicker mMinuteSpinner = (NumberPicker) mPicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                // The highest index is 60 / interval minus 1; an interval of 5 gives indices 0 to
                // 11.
                mMinuteSpinner.setMaxValue((60 / timePickerMinuteInterval) - 1);
                List<String> displayedValues = new ArrayList<String>();
                // Labels line up with the indices: an interval of 5 gives "00", "05" and so on up
                // to "55", so the spinner shows real minutes while holding indices.
                for (int i = 0; i < 60; i += timePickerMinuteInterval) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the default button handling. Positive turns the spinner index back into minutes
         * before calling the listener; for example index 3 with an interval of 15 reports minute
         * 45.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == TimePickerDialog.BUTTON_NEGATIVE) {
                cancel();
            } else if (which == TimePickerDialog.BUTTON_POSITIVE) {
                if (mExternalListener != null) {

                    // getHour and getMinute exist from API 23; older versions use the deprecated
                    // getters, which return the same values.
                    int hour = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? mPicker.getHour() : mPicker.getCurrentHour();
                    int minute = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? mPicker.getMinute() : mPicker.getCurrentMinute());

                    mExternalListener.onTimeSet(mPicker, hour, minute * timePickerMinuteInterval);
                }
            }
        }

        /**
         * Takes real minutes and stores the matching index, like the constructor, so callers never
         * pass indices.
         */
        @Override
        public void updateTime(int hour, int minute) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPicker.setHour(hour);
                mPicker.setMinute(minute / timePickerMinuteInterval);
            } else {
                mPicker.setCurrentHour(hour);
                mPicker.setCurrentMinute(minute / timePickerMinuteInterval);
            }
        }

    }


    /**
     * Minute-step picker for API 21 and later. It forces the spinner look when the theme asks for
     * the clock face, so the minute steps can be applied, and reports the chosen minutes scaled
     * back up by the interval.
     */
    private class MinuteStepTimePickerDialog extends TimePickerDialog {

        private final OnTimeSetListener mExternalListener;
        private TimePicker mPicker;

        protected MinuteStepTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            // The super constructor receives the step index; setupPicker must run after it,
            // because the dialog's own picker field is set only once the super constructor has
            // run.
            super(context, callBack, hourOfDay, minute / timePickerMinuteInterval, is24HourView);
            mExternalListener = callBack;
            setupPicker(context, hourOfDay, minute, is24HourView);
        }

        /**
         * Returns the declared field with the expected name, or else the first declared field of
         * the wanted type, made accessible either way; it returns null if neither exists. Only
         * fields declared on objectClass itself are searched, not inherited ones.
         */
        private Field findField(Class objectClass, Class fieldClass, String expectedName) {
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // fall back to the first field of the wanted type
            }

            for (Field field : objectClass.getDeclaredFields()) {
                if (field.getType() == fieldClass) {
                    field.setAccessible(true);
                    return field;
                }
            }
            return null;
        }

        /**
         * Same spinner setup as the legacy dialog's onAttachedToWindow, applied to the picker that
         * setupPicker found. Any failure, including a picker that was never found, is caught and
         * printed.
         */
        private void applyMinuteStep() {
            try {
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field field = classForid.getField("minute");
                NumberPicker mMinuteSpinner = (NumberPicker) mPicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue((60 / timePickerMinuteInterval) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += timePickerMinuteInterval) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the themed timePickerMode through internal styleable fields. When it is 1, the
         * picker's delegate is replaced so the picker uses spinners before the minute step is
         * applied. Any reflection failure still attempts the minute step on whatever picker was
         * found.
         */
        private void setupPicker(Context context, int hourOfDay, int minute, boolean is24HourView) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {


                    // Takes the picker that TimePickerDialog built for itself, so the rest of this
                    // setup changes the picker the dialog actually shows.
                    Field pickerField = findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");

                    mPicker = (TimePicker) pickerField.get(this);

                    Class<?> classForid = Class.forName("com.android.internal.R$styleable");

                    Field timePickerStyleableField = classForid.getField("TimePicker");

                    int[] timePickerStyleable = (int[]) timePickerStyleableField.get(null);

                    final TypedArray a = context.obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);

                    Field timePickerModeStyleableField = classForid.getField("TimePicker_timePickerMode");

                    int timePickerModeStyleable = timePickerModeStyleableField.getInt(null);

                    // 1 is also used when the attribute is absent, so a theme without a mode goes
                    // down the swap path.
                    final int mode = a.getInt(timePickerModeStyleable, 1);

                    // The mode has already been read, so the attribute array is released before
                    // the reflection below.
                    a.recycle();

                    // mode 1 is the clock style; swap in the spinner delegate so the minute step applies
                    if (mode == 1) {
                        Field delegateField = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                        Object delegate = delegateField.get(mPicker);
                        // On API 21 exactly, the replacement class looked up is the clock
                        // delegate; on other versions it is the spinner delegate.
                        Class<?> spinnerDelegateClass = Class.forName(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.LOLLIPOP ? "android.widget.TimePickerSpinnerDelegate" : "android.widget.TimePickerClockDelegate");

                        // The replacement is skipped when the current delegate is already of that
                        // class, so the existing views and state are kept.
                        if (delegate.getClass() != spinnerDelegateClass) {
                            // The old delegate and its child views are removed so the picker holds
                            // only what the new delegate adds.
                            delegateField.set(mPicker, null);
                            mPicker.removeAllViews();

                            Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                            spinnerDelegateConstructor.setAccessible(true);

                            // The new delegate has no attribute set and uses the default time
                            // picker style, so hour mode, time and listener are set again below.
                            Object spinnerDelegate = spinnerDelegateConstructor.newInstance(mPicker, context, null, android.R.attr.timePickerStyle, 0);
                            delegateField.set(mPicker, spinnerDelegate);
                            mPicker.setIs24HourView(is24HourView);
                            mPicker.setCurrentHour(hourOfDay);
                            // The minute is stored as a step index, matching the super
                            // constructor.
                            mPicker.setCurrentMinute(minute / timePickerMinuteInterval);
                            // The dialog itself listens for time changes, as it would for the
                            // picker it built.
                            mPicker.setOnTimeChangedListener(this);
                        }
                        // The step is applied after any swap, so it reaches the spinner that is
                        // actually shown.
                        applyMinuteStep();


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    applyMinuteStep();
                }
            } else {
                applyMinuteStep();
            }
        }

        /**
         * The platform handling runs first. The scaled onTimeSet call after it writes the field
         * last, so the scaled minute is the value that stays in the field.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            if (which == TimePickerDialog.BUTTON_NEGATIVE) {
                cancel();
            } else if (which == TimePickerDialog.BUTTON_POSITIVE) {
                // If setupPicker could not find the picker, nothing more is reported.
                if (mExternalListener != null && mPicker != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Clearing focus commits a value still being typed into a spinner before
                        // it is read.
                        mPicker.clearFocus();
                        mExternalListener.onTimeSet(mPicker, mPicker.getHour(), mPicker.getMinute() * timePickerMinuteInterval);
                    } else {
                        mPicker.clearFocus();
                        mExternalListener.onTimeSet(mPicker, mPicker.getCurrentHour(), mPicker.getCurrentMinute() * timePickerMinuteInterval);
                    }
                }
            }
        }

        @Override
        protected void onStop() {
            // intentionally skips the default onStop behaviour
        }
    }
}
