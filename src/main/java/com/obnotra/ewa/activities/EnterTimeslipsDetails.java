/*
 * An Android screen for entering one week of work times against an order and sending them to a
 * server. It loads the week's days, limits, forms and expense documents through ApiService, and
 * turns them into two index-aligned row lists, dayEntries and activityEntries. Row adapters and
 * pickers report back through onJobAction, which picks the picker mode or clears values and
 * recomputes totals. Submitting runs in a fixed order: local checks, a summary dialog, a first
 * request that checks for conflicts, and then a second request that carries every day, activity
 * and document value; each server reply chooses the next status dialog. Two TimePickerDialog
 * subclasses use reflection so the minute wheel steps by minuteInterval, and an AsyncTask
 * Base64-encodes a picked file into a new expense document.
 */
package com.obnotra.ewa.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.address.ExpenseAdapter;
import app.address.ScheduleAdapter;
import app.address.TimeslipAdapter2;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Document;
import app.payroll.model.EmployeeDetails;
import app.payroll.model.Invoice;
import app.timeclock.history.ETimeClockFragment;
import app.util.DialogHelper;
import app.util.FileUtils;
import app.util.NetworkUtils;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.util.listener.ResultListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.obnotra.ewa.R;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own JobActionListener and ResultListener for the row adapters, and as the
 * OnTimeSetListener for both interval picker dialogs. Almost every field below is shared state
 * that several callbacks and network replies read and write on the main thread. The order in which
 * those callbacks run therefore decides what gets submitted.
 */
public class EnterTimeslipsDetails extends AppCompatActivity implements JobActionListener,TimePickerDialog.OnTimeSetListener,ResultListener,View.OnClickListener {

    /**
     * Set again in onCreate to the same activity. Dialogs, adapters and inflaters built in this
     * class all take their Context from this field.
     */
    Context context = this;
    DialogHelper helper;
    Toolbar toolbar;
    TextView clientNameView,orderView,totalHoursView,activityTotalHoursView,timeslipsForView,weekendView;
    EditText notesEditText;
    Button submitButton,resetButton,uploadReceiptButton,schoolRnInfoButton,editDetailsButton;
    TextView dateView,activityDateView;
    /**
     * Holds one row per entry in the server's WeekDays array; loadScheduleDetails labels index 0
     * with "Mon" through index 6 with "Sun". The submit and reset code reads indices 0 to 6
     * directly, so these methods need at least seven rows to be present.
     */
    List<EmployeeDetails> dayEntries =new ArrayList<>();
    /**
     * Kept index-aligned with dayEntries: both lists are cleared and filled in the same loop, so
     * index i refers to the same date in each. The per-day activity keys sent on submit depend on
     * that alignment.
     */
    List<Invoice> activityEntries =new ArrayList<>();
    RecyclerView timeSlipsRecycler,activityRecycler;
    TimeslipAdapter2 timeSlipAdapter;
    ScheduleAdapter activityAdapter;
    /**
     * These formats use the default locale, and day labels built with them are compared elsewhere.
     */
    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat dayLabelFormat =new SimpleDateFormat("EEE, MMM dd");
    /**
     * Produces the "MM/dd/yyyy" string stored as each row's current date. showConfirmDialog parses
     * that string back with this same format, so changing the pattern here means changing it there
     * too.
     */
    DateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    String orderId,weekendDate,division,clientName,poCertifier,hoursLeft,calendarYtdPay,fiscalYtdPay;
    /**
     * Read from the load response as an int and sent back unchanged in the final submission.
     */
    Integer candDayHourLimit;
    PreferenceStore preferences;
    IntervalTimePickerDialog intervalTimePickerDialog;
    LegacyIntervalTimePickerDialog legacyTimePickerDialog;
    RadioButton confirmRadio;
    /**
     * selectedIndex records the row whose picker is open; the picker callback writes back to this
     * index. lunchInterval defaults to 1 until the load response replaces it, and it is passed to
     * every TimeslipAdapter2 built here.
     */
    Integer selectedIndex,lunchInterval = 1;
    /**
     * These hold server flags as strings. warningConfirmed becomes "true" once the user accepts a
     * server warning, and every later request sends it as IsWarningConfirmed.
     */
    String DohNurse,warningConfirmed,holidayExists,wageRateFormSigned,hcCodeFormSigned;
    /**
     * taxiOk starts as "0", so the receipt upload controls stay hidden until a load response sets
     * it to "1". The other fields stay null until loadScheduleDetails fills them, and the first
     * adapter built in setupViews receives those nulls.
     */
    String taxiOk = "0",expenseDocUploadForm,dohNurseForm,nycLawEmployee,clientsNotApplicableForDoh;
    /**
     * This is the minute step for both interval time pickers. It is 15 by default;
     * loadScheduleDetails sets it to 60 divided by one less than the length of
     * BindActivityMinutesList.
     */
    private int minuteInterval = 15;

    /**
     * Filled from the conflict-check reply and by loadScheduleDetails, then read when
     * submitTimeSlipsWithDocsRequest builds its payload. If a field is never set before the final
     * request, it is sent as null.
     */
    String uplIds,activityTimeModel,waiverType,candidateEmail,clientId,conflictTimeSlip,timeId,maxPay;
    LinearLayout timeSlotsLayout,schoolRnLayout,mainLayout;
    /**
     * These hold the most recent file picked: onActivityResult sets the name and extension, and
     * the encode task's onPostExecute reads them and stores the Base64 data.
     */
    private String selectedFileData,selectedFileName,selectedFileExtension;
    /**
     * Passed to startActivityForResult and matched again in onActivityResult to pick out the file
     * picker's result.
     */
    private int fileRequestCode = 1;
    private Uri selectedFileUri;
    /**
     * Lists the expense documents shown in uploadRecycler. Documents from the server carry an id;
     * documents picked on this screen have none. Only the documents without an id go into the
     * final request.
     */
    List<Document> expenseDocs = new ArrayList<>();
    private ExpenseAdapter uploadAdapter;
    RecyclerView uploadRecycler; //---Uploaded expense receipts
    Fragment currentFragment = null;
    FragmentManager fragmentManager;
    FrameLayout frameLayout;

    TextView startTimeView,endTimeView,lunchTotalView,lunchView;
    TextView activityStartTimeView,activityEndTimeView,activityTotalView,activityLunchView;
    TextView infoMessageView;
    /**
     * Holds the action code of the picker that is open. showTimePicker, onTimeSet and
     * showHoursPicker's OK button read this value to decide which field gets the chosen value. It
     * starts empty, and an empty value makes those methods do nothing.
     */
    String pendingAction="";

    /**
     * Adds the minutes of every day row that has a total time and shows the sum as whole hours, a
     * dot, and two digits of hundredths of an hour. For example, 150 minutes is shown as "2.50"
     * and 75 minutes as "1.25". Any exception is printed, and the view keeps its previous text.
     */
    private void updateTotalHours(){

        try {
            // A row is counted only if getTotalTime is not null, but the value added comes from
            // getTotalMinutes.
            int totalMinutes =0;

            for (int i=0;i<dayEntries.size();i++){
                if(dayEntries.get(i).getTotalTime()!=null) {
                    Integer minutes = Integer.valueOf(dayEntries.get(i).getTotalMinutes());
                    totalMinutes = minutes + totalMinutes;
                }
            }

            // Converts the sum to fractional hours, for example 150 / 60.0 = 2.5. Its sign picks
            // the branch below; zero uses the first branch.
            Double totaltime = totalMinutes/60.0;
            double d = totaltime;

            if(totaltime>=0) {
                String timeslip = ""+totaltime;
                // Values below 10 get a leading zero so the first two characters are always the
                // whole-hour digits. For example, 2.5 becomes "02.5" and 10.5 stays "10.5".
                if(totaltime < 10)
                    timeslip = "0"+d;
                // The first two characters give the whole hours. "00" gives 0; otherwise, for
                // example, "02" gives 2 * 60 = 120 minutes.
                String splittedItemDup = timeslip.substring(0,2);
                int iValue = 0;
                if (splittedItemDup.equals("00")) {
                    System.out.println(iValue + "");
                } else {
                    iValue = new Integer(timeslip.substring(0,2)) * 60;
                    System.out.println(iValue + "");
                }

                // Converts those whole-hour minutes back to hours: 120 minutes gives 2.
                long hours_mins = TimeUnit.MINUTES.toHours(iValue);
                long hours_mins1 =0;
                // The remainder is the total minus the whole hours in minutes, taken as a positive
                // value. For example, 150 - 120 = 30, and a total of 0 gives 0.
                if (totalMinutes > 0) {
                    hours_mins1 = new Integer((("" + totalMinutes)))
                            - TimeUnit.HOURS.toMinutes(hours_mins);
                } else {
                    hours_mins1 = new Integer((("" + totalMinutes).replace("-", "")))
                            - TimeUnit.HOURS.toMinutes(hours_mins);
                }

                // Joins hours and hundredths. For 150 minutes: hours 2 and formatHundredths(30) =
                // "50" give "2.50"; a zero total gives "0.00".
                totalHoursView.setText("" + hours_mins + "."
                        + formatHundredths(hours_mins1));

            } else if(totaltime<0) {
                // For a negative total the minus sign is removed before the same two-digit steps.
                // For example, -90 minutes gives 1.5, then "01.5", 1 hour, and a remainder of 90 -
                // 60 = 30.
                Double minustatime4 = Double.valueOf(("" + totaltime).replace("-", ""));
                String timeslip = ""+minustatime4;
                d = minustatime4;
                if(minustatime4 < 10)
                    timeslip = "0"+d;
                String splittedItemDup = timeslip.substring(0,2);
                int iValue = 0;
                if (splittedItemDup.equals("00")) {
                    iValue = 0;

                } else {
                    iValue = new Integer(timeslip.substring(0,2)) * 60;

                }
                long hours_mins = TimeUnit.MINUTES.toHours(iValue);
                long hours_mins1 =0;
                if (totalMinutes > 0) {
                    hours_mins1 = new Integer((("" + totalMinutes)))
                            - TimeUnit.HOURS.toMinutes(hours_mins);
                } else {
                    hours_mins1 = new Integer((("" + totalMinutes).replace("-", "")))
                            - TimeUnit.HOURS.toMinutes(hours_mins);
                }

                // The minus sign is put back on the output, so -90 minutes is shown as "-1.50".
                totalHoursView.setText("-" + hours_mins + "."
                        + formatHundredths(hours_mins1));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same hours-and-hundredths steps as updateTotalHours, but for the activity rows.
     * Every activity row is added with no null filter, so any exception while reading a row leaves
     * activityTotalHoursView unchanged. For example, 45 minutes gives "0.75".
     */
    private void updateActivityTotalHours(){

        int iValue = 0, totalMinutes =0;

        try {
            for (int i=0;i<activityEntries.size();i++){
                Integer minutes = Integer.valueOf(activityEntries.get(i).getTotalActivityMinutes());
                totalMinutes = minutes + totalMinutes;
            }

            Double totaltime = totalMinutes/60.0;
            double d = totaltime;
            String timeslip = ""+totaltime;
            if(totaltime < 10)
                timeslip = "0"+d;
            String splittedItemDup = timeslip.substring(0,2);
            if (splittedItemDup.equals("00")) {
                iValue = 0;
            } else {
                iValue = new Integer(timeslip.substring(0,2)) * 60;
            }

            long hours_mins = TimeUnit.MINUTES.toHours(iValue);
            long hours_mins1 =0;
            if (totalMinutes > 0) {
                hours_mins1 = new Integer((("" + totalMinutes)))
                        - TimeUnit.HOURS.toMinutes(hours_mins);
            } else {
                hours_mins1 = new Integer((("" + totalMinutes).replace("-", "")))
                        - TimeUnit.HOURS.toMinutes(hours_mins);
            }

            // For example, 45 minutes gives 0.75, then "00.75", so iValue is 0 and hours is 0; the
            // remainder of 45 becomes "75", giving "0.75".
            activityTotalHoursView.setText("" + hours_mins + "."+ formatHundredths(hours_mins1));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a Cancel/Ok dialog with the server's message. Ok copies start, end and break times
     * from each order in the array onto the day row whose label matches the order date. Cancel
     * changes nothing. The dialog is returned so the caller can hold it, but it is already
     * showing.
     */
    public Dialog showEtcOrderDialog(String Message, JSONArray array, final JobActionListener actionListener) {

        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // The dialog is 100 pixels narrower than the screen width reported by DialogHelper,
            // and as tall as its content needs.
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));

            LinearLayout yesNoLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_OK);

            final TextView msgTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_Message);
            TextView yesTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_Yes);
            TextView noTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_No);
            TextView okTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_OK);

            msgTextView.setText(Message);
            noTextView.setText("Cancel");
            yesTextView.setText("Ok");

            yesNoLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);

            noTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            yesTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Each order is handled in its own try block. An order that throws, for
                    // example one whose date cannot be parsed or whose index has no day row, is
                    // skipped while the rest are still applied.
                    for (int i=0; i<array.length();i++){
                        try {

                            JSONObject jsonObject = array.getJSONObject(i);

                            // This string and orderDateLog are built but never printed. Still,
                            // dayEntries.get(i) here throws when i is past the last day row, and
                            // that throw is what skips the order.
                            String dayLog = "onClick_DBG0: "+ dayEntries.get(i).getDayLabel();
                            String orderDateLog = "onClick_DBG2: "+ dayEntries.get(i).getDayLabel()+"----"+ dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0,10)));

                            for (int j = 0; j < dayEntries.size(); j++){

                                // OrderDate is cut to its "yyyy-MM-dd" prefix and formatted as
                                // "EEE, MMM dd", the same format loadScheduleDetails uses for each
                                // day label. The match therefore depends on both using the same
                                // locale and pattern. Every row that matches takes the order's
                                // StartTime, EndTime and BreakTime.
                                if(dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0,10))).contains(dayEntries.get(j).getDayLabel())) {
                                    String matchLog = "onClick_DBG3: " + dayEntries.get(j).getDayLabel() + "----" + dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0, 10)));
                                    dayEntries.get(j).setStartTime(jsonObject.getString("StartTime"));
                                    dayEntries.get(j).setEndTime(jsonObject.getString("EndTime"));
                                    dayEntries.get(j).setLunchTime(jsonObject.getString("BreakTime"));
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // A new adapter is built instead of calling notify. It gets the passed-in
                    // listener and the current taxi, form and lunch settings, so the rows show the
                    // copied times.
                    timeSlipAdapter = new TimeslipAdapter2(context, dayEntries,actionListener, taxiOk,expenseDocUploadForm,dohNurseForm, activityEntries,lunchInterval);
                    timeSlipsRecycler.setAdapter(timeSlipAdapter);

                    dialog.dismiss();
                }
            });

            // The dialog cannot be closed by back press or an outside touch, so the user must pick
            // Ok or Cancel.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
        catch (Exception e){
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Converts 0 to 59 leftover minutes into two digits of hundredths of an hour by dividing by
     * 0.6 and rounding. For example, 30 gives 50, 45 gives 75, 5 gives 8.33, rounded to 8 and
     * padded to "08", and 0 gives "00".
     */
    public String formatHundredths(long l) {

        double calc = l / 0.6;

        // Rounding to an int leaves no ".0" in the string, so the replace call has no effect. The
        // string is then used to check for one digit.
        String splittedValue = String.valueOf((int) Math.round(calc)).replace(".0", "");

        // Results of 0 to 9 get a leading zero so the output always has at least two digits; 10
        // and above are kept as they are.
        if (Integer.valueOf(splittedValue) <= 9) {
            splittedValue = "0" + splittedValue;
        }
        else{
            splittedValue = String.valueOf((int) Math.round(calc));
        }

        return splittedValue;
    }

    /**
     * Adapter results use the same code-and-string form as job actions, so they are passed
     * straight to onJobAction.
     */
    @Override
    public void onResult(int code, String result) {
        onJobAction(code, result);
    }

    /**
     * Sends each row event by its action code; value is the row index in dayEntries or
     * activityEntries. Picker actions save the index and the code in selectedIndex and
     * pendingAction before opening a picker, because the picker's callback reads both later. "3"
     * and "14" recompute the totals. All other known codes clear a value and fall through to
     * refresh the activity list.
     */
    @Override
    public void onJobAction(int value, String action) {

        // "1" opens the picker for the start time and "2" the picker for the end time; onTimeSet
        // reads pendingAction to know which field to set.
        if(action.equals("1") || action.equals("2")) {
            selectedIndex = value;
            pendingAction = action;
            showTimePicker();
            return;
        } else if (action.equals("3")){
            updateTotalHours();
        } else if (action.equals("4")){ //---Delete start time
            // Clearing a start time also clears the day's total time and total minutes. It clears
            // the activity row's ActivityTimeTen at the same index too, so both adapters are
            // refreshed.
            dayEntries.get(value).setStartTime(null);
            dayEntries.get(value).setTotalTime(null);
            dayEntries.get(value).setTotalMinutes(null);
            activityEntries.get(value).setActivityTimeTen(null);
            timeSlipAdapter.notifyDataSetChanged();
        } else if (action.equals("5")){ //---Delete end time
            dayEntries.get(value).setEndTime(null);
            dayEntries.get(value).setTotalTime(null);
            dayEntries.get(value).setTotalMinutes(null);
            activityEntries.get(value).setActivityTimeTen(null);
            timeSlipAdapter.notifyDataSetChanged();
        } else if(action.equals("10") || action.equals("11") || action.equals("12") || action.equals("13")) { //---Update activity hours
            selectedIndex = value;
            pendingAction = action;
            showHoursPicker();
            return;
        } else if(action.equals("14")) {
            updateActivityTotalHours();
            return;
        } else if(action.equals("15")) { //Delete activity Time 5
            activityEntries.get(value).setActivityTimeFive(null);
        } else if(action.equals("16")) { //Delete activity Time 6
            activityEntries.get(value).setActivityTimeSix(null);
        } else if(action.equals("17")) { //Delete activity Time 10
            activityEntries.get(value).setActivityTimeTen(null);
        } else if(action.equals("18")) { //Delete activity Time 12
            activityEntries.get(value).setActivityTimeTwelve(null);
        } else {
            return;
        }
        // Reached by codes 3, 4, 5 and 15 to 18, so every clear action also redraws the activity
        // rows.
        activityAdapter.notifyDataSetChanged();

    }

    //--------------------------for displaying alert message
    private void showStatusDialog(String message, final String dialogType) {

        // dialogType selects the look and the buttons. "1" is red with OK, "2" green with OK, "3"
        // Yes/No for a reset, "4" red Submit/Cancel for a holiday resend, "5" red Submit/Cancel
        // after a server warning. "6" is red Yes/No with no action on Yes, and "8" is the success
        // panel that closes this screen. Any other value shows a plain OK.
        final Dialog dialog = new Dialog(context);

        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));

            LinearLayout yesNoLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_OK);
            LinearLayout successLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_Sucess);

            final TextView msgTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_Message);
            TextView okTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_OK);
            TextView yesTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_Yes);
            TextView noTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_No);
            final TextView successTextView = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_success);
            TextView btn_Yes_CustomAlert_Cancel = (TextView) dialog
                    .findViewById(R.id.txt_CustomAlert_Cancel);

            // Only the text color depends on the type here; which buttons show is set after the
            // message is placed. Types "3" and any unlisted value keep the layout's default color.
            if (dialogType.equals("2") || dialogType.equals("8")) {
                int color = Color.parseColor("#5cb85c");
                msgTextView.setTextColor(color);
            } else if (dialogType.equals("1")) {
                int color = Color.parseColor("#d9534f");
                msgTextView.setTextColor(color);
            } else if (dialogType.equals("4")) {
                int color = Color.parseColor("#d9534f");
                msgTextView.setTextColor(color);
            } else if (dialogType.equals("5")) {
                int color = Color.parseColor("#d9534f");
                msgTextView.setTextColor(color);
            } else if (dialogType.equals("6")) {
                int color = Color.parseColor("#d9534f");
                msgTextView.setTextColor(color);
            }

            msgTextView.setText(message);

            // "3" and "6" show Yes/No; "4" and "5" show the same two buttons labeled
            // Submit/Cancel; "8" shows only the success panel; every other type shows the single
            // OK button.
            if (dialogType.equals("3") || dialogType.equals("6")) {
                yesTextView.setText("Yes");
                noTextView.setText("No");
                yesNoLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.GONE);
            } else if (dialogType.equals("4") || dialogType.equals("5")) {
                yesTextView.setText("Submit");
                noTextView.setText("Cancel");
                yesNoLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.GONE);
            } else if (dialogType.equals("8")) {
                yesNoLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
            } else {
                yesNoLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.VISIBLE);
            }

            // The dialog is dismissed before the action runs. This lets a type "4" or "5" request
            // show its own loading indicator and its next status dialog.
            yesTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    if (dialogType.equals("3")) {

                        // The reset covers day indices 0 to 6 and clears start, end, lunch, taxi
                        // fare, totals and extra time. The activity rows, expense documents and
                        // activity total are not changed.
                        for (int i=0; i<7;i++) {
                            dayEntries.get(i).setStartTime(null);
                            dayEntries.get(i).setEndTime(null);
                            dayEntries.get(i).setLunchTime(null);
                            dayEntries.get(i).setTaxiFare(null);
                            dayEntries.get(i).setTotalTime(null);
                            dayEntries.get(i).setTotalMinutes(null);
                            dayEntries.get(i).setExtraTime(null);
                        }

                        timeSlipAdapter.notifyDataSetChanged();
                        notesEditText.setText("");
                        // The total view is set directly instead of calling updateTotalHours; this
                        // gives the same "0.00" that an empty week would produce.
                        totalHoursView.setText("0.00");
                        Toast.makeText(context,
                                "Schedule has been reset for this " + weekendDate
                                        + " weekend",
                                Toast.LENGTH_SHORT).show();
                    } else if (dialogType.equals("6")) {


                    } else if (dialogType.equals("4")) {

                        submitHolidayTimeSlipsRequest();

                    } else if (dialogType.equals("5")) {
                        // Accepting a server warning marks the week as confirmed before resending.
                        // The next final request therefore carries IsWarningConfirmed "true".
                        warningConfirmed = "true";

                        submitTimeSlipsWithDocsRequest();
                    }
                }
            });

            noTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                }
            });

            okTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // This Cancel button returns to HomeActivity, and finishAffinity closes this screen
            // and every activity below it in the task.
            btn_Yes_CustomAlert_Cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    Intent i = new Intent(EnterTimeslipsDetails.this, HomeActivity.class);

                    startActivity(i);
                    finishAffinity();
                }
            });

            // Tapping the success panel closes only this activity, which returns the user to the
            // previous screen.
            successTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    finish();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //---------------------End for displaying alert message

    private void handleConflictCheck(JSONObject object) {

        // Handles the reply to the first, non-holiday submit. A conflict with a warning offers a
        // holiday resend (type "4"); a conflict without a warning shows the error in red (type
        // "1"). No conflict saves the server's ids and flags and goes on to the final request. A
        // missing key throws, and nothing follows.
        try {
            Integer ConfictTimeSlip = object.getInt("ConfictTimeSlip");
            Integer WarningStatus = object.getInt("WarningStatus");

            // Both flags are read as ints. WarningStatus matters only when ConfictTimeSlip is 1;
            // otherwise the final submit runs.
            if (ConfictTimeSlip == 1 && WarningStatus == 1) {
                // The "12:00:00 AM" text is removed from the server's error message before it is
                // shown.
                String message = object.getString("ErrorMessage").replace("12:00:00 AM","");
                showStatusDialog(message, "4");
            } else if (ConfictTimeSlip == 1 && WarningStatus != 1) {
                String message = object.getString("ErrorMessage");
                showStatusDialog(message, "1");
            } else {

                // These values are sent with the final request. Every field is stored before the
                // call below, because submitTimeSlipsWithDocsRequest reads them from the fields
                // rather than from this reply.
                conflictTimeSlip = "0";
                timeId = String.valueOf(object.getInt("TimeId"));
                clientId = String.valueOf(object.getInt("ClientId"));
                maxPay = String.valueOf(object.getInt("MaxPay"));
                wageRateFormSigned = String.valueOf(object.getInt("WageRateFormSigned"));
                holidayExists = String.valueOf(object.getInt("HolidayExists"));
                hcCodeFormSigned = String.valueOf(object.getInt("HcCodeFormSigned"));
                // Only this handler copies IsWarningConfirmed and WaiverType_30K_Order from the
                // reply; the holiday handler keeps whatever values are already stored.
                warningConfirmed = object.getString("IsWarningConfirmed");
                waiverType = object.getString("WaiverType_30K_Order");

                submitTimeSlipsWithDocsRequest();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the toolbar title and swaps the fragment into frame_layout, using the fragment's class
     * name as its tag. It returns false only if the transaction throws. The title is set before
     * the try block, so it changes even if the swap fails.
     */
    public boolean replaceFragment(FragmentManager manager, Fragment fragment, String fragmentname) {

        getSupportActionBar().setTitle(fragmentname);

        try {

            String backStateName = fragment.getClass().getName();
            System.out.println("Fragment Tag Name : " + backStateName);
            // With flags 0, popBackStack removes back-stack entries down to the one with this
            // name. The transaction below is not added to the back stack.
            manager.popBackStack(backStateName, 0);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frame_layout, fragment,backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Handles the reply to the holiday resend. The branches are the same as in
     * handleConflictCheck, so another conflict with a warning offers the holiday dialog again. On
     * success it stores the same ids and flags, except IsWarningConfirmed and
     * WaiverType_30K_Order, and then sends the final request.
     */
    private void handleConflictFreeResponse(JSONObject object) {

        try {
            Integer ConfictTimeSlip = object.getInt("ConfictTimeSlip");
            Integer WarningStatus = object.getInt("WarningStatus");

            if (ConfictTimeSlip == 1 && WarningStatus == 1) {
                String message = object.getString("ErrorMessage").replace("12:00:00 AM","");
                showStatusDialog(message, "4");
            } else if (ConfictTimeSlip == 1 && WarningStatus != 1) {
                String message = object.getString("ErrorMessage");
                showStatusDialog(message, "1");
            } else {

                conflictTimeSlip = "0";
                timeId = String.valueOf(object.getInt("TimeId"));
                clientId = String.valueOf(object.getInt("ClientId"));
                maxPay = String.valueOf(object.getInt("MaxPay"));
                wageRateFormSigned = String.valueOf(object.getInt("WageRateFormSigned"));
                holidayExists = String.valueOf(object.getInt("HolidayExists"));
                hcCodeFormSigned = String.valueOf(object.getInt("HcCodeFormSigned"));

                submitTimeSlipsWithDocsRequest();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the final request's reply. A Status of "true" clears the documents and day rows,
     * starts a reload, and shows the confirmation number in the success panel. A warningmessage of
     * "true" offers a confirmed resend (type "5"). Any other reply shows the error message.
     */
    private void handleSubmitStatus(JSONObject object) {

        try {
            String status = object.getString("Status");
            String warningMessage = object.getString("warningmessage");
            // Both Status and warningmessage are read before the check, so a reply missing either
            // key throws and no dialog is shown.
            if (status.equals("true")) {
                timeSlotsLayout.removeAllViews();
                expenseDocs.clear();
                uploadAdapter.notifyDataSetChanged();
                dayEntries.clear();
                // The reload is asynchronous: the notify call below runs while dayEntries is still
                // empty, and loadScheduleDetails refills the lists and builds new adapters when
                // the reply arrives.
                loadTimeSlipsRequest();
                timeSlipAdapter.notifyDataSetChanged();
                String mssage2 = "Time Slip(s) Entered Successfully Your confirmation number is "+ object.getString("ConfirmationNo");
                showStatusDialog(mssage2, "8");

            } else if (warningMessage.equals("true")){
                String mssage2 = object.getString("ErrorMessage").replace("12:00:00 AM","");
                showStatusDialog(mssage2, "5");

            } else {
                String mssage2 = object.getString("ErrorMessage");
                showStatusDialog(mssage2, "1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the info bottom sheet; it is attached to schoolRnInfoButton, which is shown only when
     * the form flag is "true".
     */
    private View.OnClickListener dohDialogListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SchoolRnInfoDialogFragment bottomSheetDialogFragment = new SchoolRnInfoDialogFragment();
            bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    };

    //--------------------SchoolRn info
    @SuppressLint("ValidFragment")
    public static class SchoolRnInfoDialogFragment extends BottomSheetDialogFragment {

        /**
         * Inflates schoolrn_form as the sheet's whole content. No arguments or data are passed, so
         * the sheet shows only what the layout contains.
         */
        @SuppressLint("RestrictedApi")
        @Override
        public void setupDialog(Dialog dialog, int style) {
            super.setupDialog(dialog, style);

            View contentView = View.inflate(getContext(), R.layout.schoolrn_form, null);
            dialog.setContentView(contentView);
        }
    }

    /**
     * Applies the load response. It stores the scalar flags and limits, rebuilds both row lists
     * from WeekDays, and fills expenseDocs. It then rebuilds the adapters and may apply or offer
     * the ETC order times. One try block covers everything, so the first missing key or parse
     * error stops all later steps, with the fields and lists left as they were at that point.
     */
    private void loadScheduleDetails(JSONObject object) {

        try {
            // The key is spelled "lunchIntervel" in the response; it is read as an int and passed
            // to every TimeslipAdapter2.
            lunchInterval = object.getInt("lunchIntervel");
            poCertifier = object.getString("POCertifier");
            hoursLeft = object.getString("HoursLeft");
            calendarYtdPay = object.getString("CalendarTotalYtdPay");
            fiscalYtdPay = object.getString("FiscalTotalYtdPay");
            candDayHourLimit = object.getInt("CandDayHrLimit");
            taxiOk = String.valueOf(object.getInt("TaxiOk"));
            uplIds = String.valueOf(object.getString("UplIds"));
            maxPay = String.valueOf(object.getInt("MaxPay"));
            wageRateFormSigned = String.valueOf(object.getInt("WageRateFormSigned"));
            holidayExists = String.valueOf(object.getInt("HolidayExists"));
            hcCodeFormSigned = String.valueOf(object.getInt("HcCodeFormSigned"));
            expenseDocUploadForm = object.getString("ExpenseDocUploadForm");
            dohNurseForm = object.getString("DohNurseForm"); //---SchoolRn Breakup form
            nycLawEmployee = object.getString("NycLawEmployee"); //---SchoolRn
            clientsNotApplicableForDoh = object.getString("ClientsNotApplicableForDoh"); //---SchoolRn
            candidateEmail = object.getString("CandEmail"); //---SchoolRn
            DohNurse = object.getString("DohNurse"); //---SchoolRn
            activityTimeModel = object.getString("activitytimemodel");
            waiverType = object.getString("WaiverType_30K_Order");

            // InfoMessage is shown only when the key is present and not JSON null; otherwise the
            // view is hidden.
            if(!object.isNull("InfoMessage")){
                infoMessageView.setVisibility(View.VISIBLE);
                infoMessageView.setText(object.getString("InfoMessage"));
            }else {
                infoMessageView.setVisibility(View.GONE);
            }

            // The form section is shown only for "true", and nothing here hides it again, so a
            // reload with another value leaves it visible.
            if (dohNurseForm.equals("true")) {
                schoolRnLayout.setVisibility(View.VISIBLE);
                schoolRnInfoButton.setVisibility(View.VISIBLE);

            }

            JSONArray weekDaysArray = object.getJSONArray("WeekDays");
            // Both lists are cleared together so the loop below keeps them index-aligned.
            dayEntries.clear();
            activityEntries.clear();

            Integer x = 0;

            // Sets the minute step from the list length minus one. For example, a list of five
            // entries gives 60 / 4 = 15, and a list of seven gives 60 / 6 = 10. With no list, the
            // current step is kept.
            if(!object.isNull("BindActivityMinutesList")) {
                JSONArray activityMinutesArray = object.getJSONArray("BindActivityMinutesList");
                x = activityMinutesArray.length() - 1;
                minuteInterval = 60 / x;
            }

            for (int i = 0; i < weekDaysArray.length(); i++)
            {
                EmployeeDetails entryDetails =new EmployeeDetails();
                Invoice activityEntryDetails = new Invoice();

                // Index 0 to 6 picks the weekday key "Mon" to "Sun". Rows past the seventh get no
                // weekday value, but they still get labels and dates below.
                switch (i) {
                    case 0:
                        entryDetails.setWeekDay(object.getString("Mon"));
                        String Mon = object.getString("Mon");
                        activityEntryDetails.setWeekDay(Mon);
                        break;

                    case 1:
                        entryDetails.setWeekDay(object.getString("Tue"));
                        String Tue = object.getString("Tue");
                        activityEntryDetails.setWeekDay(Tue);
                        break;

                    case 2:
                        entryDetails.setWeekDay(object.getString("Wed"));
                        String Wed = object.getString("Wed");
                        activityEntryDetails.setWeekDay(Wed);
                        break;

                    case 3:
                        entryDetails.setWeekDay(object.getString("Thu"));
                        String Thu = object.getString("Thu");
                        activityEntryDetails.setWeekDay(Thu);
                        break;

                    case 4:
                        entryDetails.setWeekDay(object.getString("Fri"));
                        String Fri = object.getString("Fri");
                        activityEntryDetails.setWeekDay(Fri);
                        break;

                    case 5:
                        entryDetails.setWeekDay(object.getString("Sat"));
                        String Sat = object.getString("Sat");
                        activityEntryDetails.setWeekDay(Sat);
                        break;

                    case 6:
                        entryDetails.setWeekDay(object.getString("Sun"));
                        String Sun = object.getString("Sun");
                        activityEntryDetails.setWeekDay(Sun);
                        break;
                }

                // Each WeekDays value is cut to its "yyyy-MM-dd" prefix and stored twice: as the
                // "EEE, MMM dd" label used to match ETC orders, and as the "MM/dd/yyyy" date sent
                // on submit.
                entryDetails.setDayLabel(dayLabelFormat.format(isoDateFormat.
                        parse(weekDaysArray.get(i).toString().substring(0,10))));
                entryDetails.setCurrentDate(usDateFormat.format(isoDateFormat.
                        parse(weekDaysArray.get(i).toString().substring(0,10))));

                activityEntryDetails.setDayLabel(dayLabelFormat.format(isoDateFormat.
                        parse(weekDaysArray.get(i).toString().substring(0,10))));
                activityEntryDetails.setCurrentDate(usDateFormat.format(isoDateFormat.
                        parse(weekDaysArray.get(i).toString().substring(0,10))));

                activityEntries.add(activityEntryDetails);
                dayEntries.add(entryDetails);

            }

            // Server documents replace the whole list. Each gets its server Id, so the final
            // request later leaves it out. The adapter is notified once per document.
            if (!object.isNull("objCandidateExpenseDocUploadList")) {

                JSONArray anArray = object.getJSONArray("objCandidateExpenseDocUploadList");
                expenseDocs.clear();

                for (int i=0; i < anArray.length(); i++) {

                    JSONObject anObject = anArray.getJSONObject(i);

                    Document document = new Document();

                    document.setDocumentId(anObject.getInt("Id"));
                    document.setDocFile(anObject.getString("DocFile"));
                    document.setFileName(anObject.getString("FileName"));
                    document.setDocExtension(anObject.getString("DocExtension"));
                    document.setDocDescription(anObject.getString("DocDescription"));
                    // FromServer 1 marks documents that came with the week; files picked on this
                    // screen get 0.
                    document.setFromServer(1);
                    expenseDocs.add(document);
                    uploadAdapter.notifyDataSetChanged();
                }
            }

            // Only a TaxiOk of 1 shows the receipt upload button and the document list; every
            // other value hides both.
            if (taxiOk.equals("1")) {
                uploadReceiptButton.setVisibility(View.VISIBLE);
                uploadRecycler.setVisibility(View.VISIBLE);
            } else {
                uploadReceiptButton.setVisibility(View.GONE);
                uploadRecycler.setVisibility(View.GONE);
            }

            // New adapters are needed because taxiOk, the form flags and lunchInterval are
            // constructor arguments, so the adapters built in setupViews still hold their first
            // values.
            timeSlipAdapter = new TimeslipAdapter2(context, dayEntries, this,
                    taxiOk, expenseDocUploadForm, dohNurseForm, activityEntries,lunchInterval);
            timeSlipsRecycler.setAdapter(timeSlipAdapter);

            activityAdapter = new ScheduleAdapter(context, activityEntries, this);
            activityRecycler.setAdapter(activityAdapter);

            // ETC orders are handled only when both the list and IsDohCandidate are present and
            // not null.
            if (!object.isNull("lstEtcOrderDetailsList") && !object.isNull("IsDohCandidate")) {

                // "0" asks the user first through showEtcOrderDialog; any other value applies the
                // order times directly, with no dialog.
                if(object.getString("IsDohCandidate").equals("0")){

                    JSONArray anArray = object.getJSONArray("lstEtcOrderDetailsList");
                    showEtcOrderDialog(object.getString("ETCMessage"), anArray, this);

                } else {

                    JSONArray anArray = object.getJSONArray("lstEtcOrderDetailsList");
                    // The edit-details button is changed only when the list has orders; with an
                    // empty list it keeps its current visibility.
                    if (!(anArray.length() == 0)){

                        if (object.getString("isEditDetails").equals("1")) {
                            editDetailsButton.setVisibility(View.VISIBLE);
                        } else {
                            editDetailsButton.setVisibility(View.GONE);
                        }

                    }

                    // Uses the same matching as the Ok button in showEtcOrderDialog: each order's
                    // date label is compared with every day label, and a failing order is skipped.
                    for (int i=0; i<anArray.length();i++){
                        try {

                            JSONObject jsonObject = anArray.getJSONObject(i);

                            String dayLog = "onClick_DBG0: "+ dayEntries.get(i).getDayLabel();
                            String orderDateLog = "onClick_DBG2: "+ dayEntries.get(i).getDayLabel()+"----"+ dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0,10)));

                            for (int j = 0; j < dayEntries.size(); j++){
                                if(dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0,10))).contains(dayEntries.get(j).getDayLabel())) {
                                    String matchLog = "onClick_DBG3: " + dayEntries.get(j).getDayLabel() + "----" + dayLabelFormat.format(isoDateFormat.parse((jsonObject.getString("OrderDate")).substring(0, 10)));
                                    dayEntries.get(j).setStartTime(jsonObject.getString("StartTime"));
                                    dayEntries.get(j).setEndTime(jsonObject.getString("EndTime"));
                                    dayEntries.get(j).setLunchTime(jsonObject.getString("BreakTime"));
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    timeSlipAdapter = new TimeslipAdapter2(context, dayEntries, this, taxiOk, expenseDocUploadForm, dohNurseForm, activityEntries,lunchInterval);
                    timeSlipsRecycler.setAdapter(timeSlipAdapter);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pads 0 to 9 to two digits so onTimeSet builds "hh:mm" strings that showTimePicker can read
     * back by position. For example, 7 gives "07" and 12 gives "12".
     */
    public String formatTwoDigits(int i) {

        if (i <=9) {
            return "0" + String.valueOf(i);
        }

        return String.valueOf(i);

    }
    /**
     * Handles only a successful result for fileRequestCode that has a URI. The path, extension and
     * name are resolved here, and the file itself is read and encoded off the main thread by
     * ExpenseFileEncodeTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getData() != null) {
                    selectedFileUri = data.getData();
                    try {
                        String filePath = FileUtils.getFilePath(EnterTimeslipsDetails.this, selectedFileUri);
                        selectedFileExtension = FileUtils.getExtension(filePath);
                        selectedFileName = FileUtils.getFileName(EnterTimeslipsDetails.this, selectedFileUri);
                        ExpenseFileEncodeTask encodeTask = new ExpenseFileEncodeTask();
                        encodeTask.execute(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Required by View.OnClickListener; every button in this screen is given its own listener, so
     * this method does nothing.
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * helper and preferences must be created before setupViews, because it reads the theme color,
     * starts the load request and may show the no-network dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_timeslips_details);

        context = EnterTimeslipsDetails.this;
        helper = new DialogHelper(context);
        preferences = PreferenceStore.getInstance(context);

        setupViews();
    }

    /**
     * Inflates the shared home menu and sets the action_name item's title to the stored user name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_name).setTitle(preferences.getName());
        return true;
    }

    /**
     * The home arrow closes this screen, and logout opens the login screen and closes the whole
     * task with finishAffinity. The privacy item opens a PDF with ACTION_VIEW. Every case falls
     * through to the super call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.action_profile:
                intent = new Intent(context, ChangePasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.action_message:
                intent = new Intent(context, MessageNewActivity.class);
                startActivity(intent);
                break;

            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/Api/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;

            case R.id.action_logout:
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
                finishAffinity();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The file picker opens only for request code 127 with the first permission granted. When the
     * user refused and chose not to be asked again, a snackbar with a Settings action appears; a
     * refusal that can still be asked again does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 127) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePickerIntent();

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // The snackbar is made with length 0 and then given a 5000 ms duration. Its text
                // is allowed five lines so the two-sentence message fits, and its Settings action
                // opens this app's details page in system settings.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        "You have previously declined this permission.\n" +
                                "You must approve this permission in \"Permissions\" in the app settings on your device.", 0);
                snackbar.setAction("Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EnterTimeslipsDetails.this.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + "com.obnotra.ewa")));
                    }
                });
                snackbar.setActionTextColor(Color.RED);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                snackbar.setDuration(5000);
                snackbar.show();
            }
        }
    }

    /**
     * Receives the 24-hour time from either interval dialog, whose minute has already been
     * multiplied by the step. It stores the time as "hh:mmAM" or "hh:mmPM" on the start or end
     * field of the selected day. For example, 13:45 gives "01:45PM", 0:15 gives "12:15AM", and
     * 12:00 gives "12:00PM".
     */
    @Override
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

        int hour = selectedHour;
        int minutes = selectedMinute;
        String timeSet = "PM";

        // Hours 0 to 11 are AM, with 0 shown as 12. Hours 12 to 23 are PM, with 13 to 23 reduced
        // by 12 and 12 left as it is.
        if (hour < 12) {
            Log.e("selectedHour",""+hour);
            timeSet = "AM";
            if (hour == 0) {
                hour = 12;
            }
        } else {
            Log.e("selectedHourPM",""+hour);
            if (hour != 12) {
                hour -= 12;
            }
        }

        // The string has no space before the AM/PM marker. showTimePicker relies on this exact
        // layout when it reads the time back, taking characters 0 to 1, 3 to 4 and 5 onwards.
        if (pendingAction.equals("1")) {
            dayEntries.get(selectedIndex).setStartTime
                    (formatTwoDigits(hour) + ":" + formatTwoDigits(minutes) + timeSet );
            Log.e("11111111",timeSet);
        } else if (pendingAction.equals("2")) {
            dayEntries.get(selectedIndex).setEndTime
                    (formatTwoDigits(hour) + ":" + formatTwoDigits(minutes) + timeSet );
            Log.e("222222",timeSet);
        } else {
            return;
        }
        // Any other pendingAction returns above, so the list refresh and total are updated only
        // after a start or end time is stored.
        timeSlipAdapter.notifyDataSetChanged();
        updateTotalHours();

    }

    /**
     * Sends the first, non-holiday submit, which carries only per-day times and the week's flags.
     * A 200 reply goes to handleConflictCheck; any other status or a network failure shows the
     * retry alert. JSON errors while building the body are printed, and whatever was built is
     * still sent.
     */
    private void submitTimeSlipsRequest() {

        helper.showLoading();

        JSONObject params = new JSONObject();

        try {
            params.put("CandidateId", preferences.getUserId());
            params.put("WeekendDate", weekendDate);
            params.put("Division", division);
            // HolidayWorkStatus 0 marks this as the normal submit; submitHolidayTimeSlipsRequest
            // sends the same shape with 1.
            params.put("HolidayWorkStatus", 0);
            params.put("MaxPay", maxPay);
            // holidayExists and hcCodeFormSigned are parsed to ints here, so both must already
            // hold numeric strings from the load or conflict reply.
            params.put("HolidayExists",Integer.valueOf(holidayExists));
            params.put("HcCodeFormSigned",Integer.valueOf(hcCodeFormSigned));
            params.put("IsWarningConfirmed", warningConfirmed);
            params.put("WaiverType_30K_Order", waiverType);

            JSONArray timeArray = new JSONArray();

            // Days are numbered from 1 in list order. Null fields are sent as empty strings, and
            // TaxiTime is always empty in this request.
            for (int i = 0; i < dayEntries.size(); i++) {
                JSONObject entryObject = new JSONObject();
                entryObject.put("Day", i + 1);
                if (dayEntries.get(i).getStartTime() != null) {
                    entryObject.put("StartTime", dayEntries.get(i).getStartTime());
                } else {
                    entryObject.put("StartTime", "");
                }

                if (dayEntries.get(i).getEndTime() != null) {
                    entryObject.put("EndTime", dayEntries.get(i).getEndTime());
                } else {
                    entryObject.put("EndTime", "");
                }

                if (dayEntries.get(i).getLunchTime() != null) {
                    entryObject.put("LunchTime", dayEntries.get(i).getLunchTime());
                } else {
                    entryObject.put("LunchTime", "");
                }

                if (dayEntries.get(i).getTotalTime() != null) {
                    // The total's colon becomes a dot, for example "08:30" is sent as "08.30".
                    entryObject.put("TotalTime", dayEntries.get(i).getTotalTime().replace(":", "."));
                } else {
                    entryObject.put("TotalTime", "");
                }

                entryObject.put("TaxiTime", "");
                entryObject.put("CurrentDate", dayEntries.get(i).getCurrentDate());

                timeArray.put(entryObject);
            }
            timeArray.toString();
            params.put("Times", timeArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), params.toString());

        // The stored token is passed with the request on every call. The loading indicator is
        // dismissed first thing in both callbacks, so no reply path leaves it showing.
        Call<ResponseBody> call = apiService.submitTimeSlip(preferences.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {

                helper.dismissLoading();

                try {
                    // Only status 200 is parsed. A reply that cannot be parsed throws, and the
                    // error is printed with no alert.
                    if (response.code()==200)   {
                        JSONObject object=new JSONObject(response.body().string());

                        handleConflictCheck(object);
                    } else {
                        helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {

                t.getMessage();
                helper.dismissLoading();
                helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");

            }
        });
    }

    /**
     * Resends the week with HolidayWorkStatus 1 after the user accepts the holiday warning (dialog
     * type "4"). It sends no WaiverType_30K_Order, and a 200 reply goes to
     * handleConflictFreeResponse instead of handleConflictCheck.
     */
    private void submitHolidayTimeSlipsRequest() {

        helper.showLoading();

        JSONObject params = new JSONObject();

        try {
            params.put("CandidateId", preferences.getUserId());
            params.put("WeekendDate", weekendDate);
            params.put("Division", division);
            params.put("HolidayWorkStatus", 1);
            params.put("MaxPay", maxPay);
            params.put("HolidayExists",Integer.valueOf(holidayExists));
            params.put("HcCodeFormSigned",Integer.valueOf(hcCodeFormSigned));
            params.put("IsWarningConfirmed", warningConfirmed);

            JSONArray timeArray = new JSONArray();

            for (int i = 0; i < dayEntries.size(); i++) {
                JSONObject entryObject = new JSONObject();
                entryObject.put("Day", i + 1);
                if (dayEntries.get(i).getStartTime() != null) {
                    entryObject.put("StartTime", dayEntries.get(i).getStartTime());
                } else {
                    entryObject.put("StartTime", "");
                }

                if (dayEntries.get(i).getEndTime() != null) {
                    entryObject.put("EndTime", dayEntries.get(i).getEndTime());
                } else {
                    entryObject.put("EndTime", "");
                }

                if (dayEntries.get(i).getLunchTime() != null) {
                    entryObject.put("LunchTime", dayEntries.get(i).getLunchTime());
                } else {
                    entryObject.put("LunchTime", "");
                }

                if (dayEntries.get(i).getTotalTime() != null) {
                    entryObject.put("TotalTime", dayEntries.get(i).getTotalTime().replace(":", "."));
                } else {
                    entryObject.put("TotalTime", "");
                }

                entryObject.put("TaxiTime", "");
                entryObject.put("CurrentDate", dayEntries.get(i).getCurrentDate());

                timeArray.put(entryObject);
            }
            timeArray.toString();
            params.put("Times", timeArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), params.toString());

        // Uses the same submitTimeSlip endpoint as the first submit; the server tells the two
        // apart only by HolidayWorkStatus.
        Call<ResponseBody> call = apiService.submitTimeSlip(preferences.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {

                helper.dismissLoading();

                try {
                    if (response.code()==200)   {
                        JSONObject object=new JSONObject(response.body().string());

                        handleConflictFreeResponse(object);
                    } else {
                        helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {

                t.getMessage();
                helper.dismissLoading();
                helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");

            }
        });
    }


    /**
     * Runs the local checks that come before any network call. At least one of the first seven
     * days must have total minutes, the agreement radio must be checked, and every day with both
     * start and end must have a positive total. Only then, and with a network, is the summary
     * dialog shown.
     */
    private void submitTimeSlipsWithDocs() {

        if (dayEntries.size() > 0) {
            // Reads day indices 0 to 6 directly. The check fails only when all seven have null
            // total minutes, so one day with a value is enough.
            if ((dayEntries.get(0).getTotalMinutes() == null)
                    && (dayEntries.get(1).getTotalMinutes() == null)
                    && (dayEntries.get(2).getTotalMinutes() == null)
                    && (dayEntries.get(3).getTotalMinutes() == null)
                    && (dayEntries.get(4).getTotalMinutes() == null)
                    && (dayEntries.get(5).getTotalMinutes() == null)
                    && (dayEntries.get(6).getTotalMinutes() == null)) {

                String mssage2 = "Time Slip Total hour should not be zero.";
                showStatusDialog(mssage2, "1");
            } else {
                // Without the agreement radio checked, the red message below is shown and nothing
                // is sent.
                if (confirmRadio.isChecked()) {
                    int valid = 1;
                    for (int i = 0; i < dayEntries.size(); i++) {
                        if (valid == 1) {
                            // Days missing either the start or the end are not checked here and
                            // pass.
                            if (dayEntries.get(i).getStartTime() != null && dayEntries.get(i).getEndTime() != null) {

                                // A total of 0 or below fails; for example, a day whose end equals
                                // its start gives 0 minutes and the message for that day.
                                if (Integer.valueOf(dayEntries.get(i).getTotalMinutes()) > 0) {
                                    valid = 1;
                                } else {
                                    String mssage2, dayName = null;
                                    switch (i) {
                                        case 0:
                                            dayName = "Monday";
                                            break;
                                        case 1:
                                            dayName = "Tuesday";
                                            break;
                                        case 2:
                                            dayName = "Wednesday";
                                            break;
                                        case 3:
                                            dayName = "Thursday";
                                            break;
                                        case 4:
                                            dayName = "Friday";
                                            break;
                                        case 5:
                                            dayName = "Saturday";
                                            break;
                                        case 6:
                                            dayName = "Sunday";
                                            break;
                                        // Indices past 6 have no day name and are skipped, so they
                                        // can never fail the check.
                                        default:
                                            continue;
                                    }

                                    mssage2 = "Please make sure " + dayName + " total hours should not be zero or less than zero.";
                                    showStatusDialog(mssage2, "1");

                                    // Once one day fails, valid stays 0. Later days are not
                                    // checked and only the first failing day is reported.
                                    valid = 0;
                                }
                            }
                        }

                    }

                    // Even with valid data, nothing is sent without an active network; the
                    // no-internet dialog appears instead.
                    if (valid == 1) {
                        if (helper.hasActiveNetwork()) {
                            showConfirmDialog();
                        } else {
                            helper.showNoInternetDialog();
                        }
                    }

                } else {

                    String message = "If you do not agree to the statement below, you can't submit your hours through this system. Contact your personal representative to discuss this further.";
                    showStatusDialog(message, "1");
                }

            }
        }
    }

    private void showConfirmDialog() {

        // Summary before sending. The total is copied from totalHoursView. Each day shows "dd
        // EEE", formatted from the day's "MM/dd/yyyy" date. Yes sends the conflict check, not the
        // final submission.
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_conform);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 80,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            LinearLayout yesNoLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = (LinearLayout) dialog
                    .findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView okTextView = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView yesTextView = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView noTextView = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);

            TextView text = (TextView) dialog.findViewById(R.id.text);
            TextView total = (TextView) dialog.findViewById(R.id.total);
            LinearLayout popupLayout = (LinearLayout) dialog.findViewById(R.id.popup_layout);

            text.setTextColor(Color.parseColor(preferences.getThemeColor()));
            total.setTextColor(Color.parseColor(preferences.getThemeColor()));

            // The summary total is copied as text from totalHoursView, so it shows whatever
            // updateTotalHours last wrote.
            total.setText(totalHoursView.getText().toString());

            for (int i = 0; i < dayEntries.size(); i++) {
                EmployeeDetails entryDetails = dayEntries.get(i);
                View view = LayoutInflater.from(context).inflate(R.layout.view_popup, null);

                TextView day = (TextView) view.findViewById(R.id.ava_day);
                TextView tol = (TextView) view.findViewById(R.id.ava_tol);
                // A currentDate that cannot be parsed as "MM/dd/yyyy" throws, and the outer catch
                // stops the dialog from showing.
                Date date = usDateFormat.parse(entryDetails.getCurrentDate());
                day.setText(new SimpleDateFormat("dd EEE").format(date));
                day.setBackgroundColor(Color.parseColor(preferences.getThemeColor()));
                tol.setText(entryDetails.getTotalTime());
                popupLayout.addView(view);
            }

            yesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // Yes starts the first submit only. The conflict handlers send the final
                    // request after the server's reply.
                    submitTimeSlipsRequest();
                }
            });

            noTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });


            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a small hours and quarter-hours picker for the activity field chosen by pendingAction
     * ("10" to "13"). OK writes the value as "hh:mm" on activityEntries[selectedIndex], and Cancel
     * only closes the dialog. The activity total is not recomputed here.
     */
    public void showHoursPicker() {

        final Dialog pickerDialog = new Dialog(context);
        pickerDialog.setContentView(R.layout.numberpicker);

        TextView okTextView = (TextView) pickerDialog.findViewById(R.id.ok);
        TextView cancelTextView = (TextView) pickerDialog.findViewById(R.id.cancel);

        final NumberPicker hoursPicker = (NumberPicker) pickerDialog.findViewById(R.id.hours);
        // Hours run from 0 to 12 and do not wrap around.
        hoursPicker.setMaxValue(12);
        hoursPicker.setMinValue(0);
        hoursPicker.setWrapSelectorWheel(false);
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });

        final NumberPicker minutesPicker = (NumberPicker) pickerDialog.findViewById(R.id.mins);
        // The minute wheel holds indices 0 to 3 shown as "00", "15", "30" and "45"; getValue
        // returns the index, which the OK button turns back into minutes.
        minutesPicker.setMaxValue(3);
        minutesPicker.setMinValue(0);
        minutesPicker.setDisplayedValues(new String[]{"00", "15", "30", "45"});
        minutesPicker.setWrapSelectorWheel(false);
        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //---hours are shown with two digits, minutes in quarter-hour steps
                String hoursText;
                // For example, hours 3 with minute index 2 gives "03" and ":30", so the stored
                // value is "03:30"; 12 hours gives "12:00".
                if (hoursPicker.getValue() > 9) {
                    hoursText = "" + hoursPicker.getValue();
                } else {
                    hoursText = "0" + hoursPicker.getValue();
                }

                String minutesText;
                if (minutesPicker.getValue() == 0) {
                    minutesText = ":00";
                } else if (minutesPicker.getValue() == 1) {
                    minutesText = ":15";
                } else if (minutesPicker.getValue() == 2) {
                    minutesText = ":30";
                } else {
                    minutesText = ":45";
                }

                String activityTime = hoursText + minutesText;

                // A pendingAction outside "10" to "13" stores nothing, but the list is still
                // refreshed and the dialog closed.
                switch (pendingAction) {
                    case "10":
                        activityEntries.get(selectedIndex).setActivityTimeFive(activityTime);
                        break;
                    case "11":
                        activityEntries.get(selectedIndex).setActivityTimeSix(activityTime);
                        break;
                    case "12":
                        activityEntries.get(selectedIndex).setActivityTimeTen(activityTime);
                        break;
                    case "13":
                        activityEntries.get(selectedIndex).setActivityTimeTwelve(activityTime);
                        break;
                }

                activityAdapter.notifyDataSetChanged();
                pickerDialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
            }
        });

        pickerDialog.show();
    }

    public void showTimePicker() {

        TimePickerDialog timePickerDialog;

        // An existing value is parsed back from "hh:mmAM". The hour is taken modulo 12 and PM adds
        // 12 to get a 24-hour hour for the picker, so "12:30PM" gives 12 and "12:05AM" gives 0.
        // If parsing fails, the error is caught and no picker opens. With no stored value, the
        // picker starts at the current time.
        if (pendingAction.equals("1")) {
            if (dayEntries.get(selectedIndex).getStartTime() != null) {
                try {
                    String startTime = dayEntries.get(selectedIndex).getStartTime();
                    boolean isPm = startTime.substring(5).equals("PM");
                    int hour = Integer.valueOf(startTime.substring(0, 2)) % 12;
                    if (isPm) {
                        hour += 12;
                    }
                    int minute = Integer.valueOf(startTime.substring(3, 5));

                    // Android 5.0 and later use the reflection-based IntervalTimePickerDialog, and
                    // older versions use LegacyIntervalTimePickerDialog. Both call back to
                    // onTimeSet through this activity, and neither shows the clock in 24-hour
                    // mode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intervalTimePickerDialog = new IntervalTimePickerDialog(context, this, hour, minute, false);
                        intervalTimePickerDialog.setTitle("");
                        timePickerDialog = intervalTimePickerDialog;
                    } else {
                        legacyTimePickerDialog = new LegacyIntervalTimePickerDialog(context, this, hour, minute, false);
                        legacyTimePickerDialog.setTitle("");
                        timePickerDialog = legacyTimePickerDialog;
                    }
                    timePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } else if (pendingAction.equals("2")) {
            if (dayEntries.get(selectedIndex).getEndTime() != null) {
                try {
                    String endTime = dayEntries.get(selectedIndex).getEndTime();
                    // Parsed the same way as the start time. A parse failure here is caught with
                    // nothing printed, and no picker opens.
                    boolean isPm = endTime.substring(5).equals("PM");
                    int hour = Integer.valueOf(endTime.substring(0, 2)) % 12;
                    if (isPm) {
                        hour += 12;
                    }
                    int minute = Integer.valueOf(endTime.substring(3, 5));

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        legacyTimePickerDialog = new LegacyIntervalTimePickerDialog(context, this, hour, minute, false);
                        legacyTimePickerDialog.setTitle("");
                        timePickerDialog = legacyTimePickerDialog;
                    } else {
                        intervalTimePickerDialog = new IntervalTimePickerDialog(context, this, hour, minute, false);
                        intervalTimePickerDialog.setTitle("");
                        timePickerDialog = intervalTimePickerDialog;
                    }
                    timePickerDialog.show();
                } catch (Exception e) {
                }
                return;
            }
        } else {
            return;
        }

        // Reached only when the chosen field is still empty. The picker opens at the device's
        // current hour and minute, and the dialog constructors round the minute down to the step.
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            legacyTimePickerDialog = new LegacyIntervalTimePickerDialog(context, this, currentHour, currentMinute, false);
            legacyTimePickerDialog.setTitle("");
            timePickerDialog = legacyTimePickerDialog;
        } else {
            intervalTimePickerDialog = new IntervalTimePickerDialog(context, this, currentHour, currentMinute, false);
            intervalTimePickerDialog.setTitle("");
            timePickerDialog = intervalTimePickerDialog;
        }
        timePickerDialog.show();
    }

    /**
     * Asks the server for the week's data, using the order, week-ending date and division from the
     * intent. A 200 reply goes to loadScheduleDetails; any other status or a failure only hides
     * the loading indicator.
     */
    private void loadTimeSlipsRequest() {

        JSONObject params = new JSONObject();

        try {
            params.put("CandidateId", preferences.getUserId());
            // Division is sent as an int here, though other requests send it as the raw string.
            params.put("Division", Integer.valueOf(division));
            params.put("WeekendDate", weekendDate);
            params.put("OrderId", orderId);
            params.put("DivisionId", preferences.getDivisionId());
            String etcStatusLog = "getWeeEndDate:44 "+preferences.getEtimeClockStatus();
            // EtcChecked is added only when the stored status is "1"; otherwise the key is left
            // out.
            if (preferences.getEtimeClockStatus().equals("1")){
                params.put("EtcChecked", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        helper.showLoading();

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), params.toString());

        Call<ResponseBody> call = apiService.enterTimeSlip(
                preferences.getToken(), requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {

                helper.dismissLoading();

                try {
                    // Non-200 replies are ignored with no message, so the screen keeps its empty
                    // rows.
                    if (response.code()==200)   {
                        JSONObject object=new JSONObject(response.body().string());

                        loadScheduleDetails(object);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {

                t.getMessage();
                helper.dismissLoading();
            }
        });
    }

    /**
     * Sends the final submission to insertPendingTimeSlip, with every per-day value under
     * day-named keys and the same values again in the Times array. It also carries the stored ids
     * and flags and the new expense documents. Index 0 of each list is sent as Monday and index 6
     * as Sunday. A 200 reply goes to handleSubmitStatus.
     */
    private void submitTimeSlipsWithDocsRequest() {

        helper.showLoading();

        JSONObject params = new JSONObject();

        try {
            params.put("CandidateId", preferences.getUserId());
            // ClientId, ConfictTimeSlip and TimeId come from the conflict-check reply; before that
            // reply they are null and are sent as null.
            params.put("ClientId", clientId);
            params.put("OrderId", orderId);
            params.put("Division", division);
            params.put("CompanyName", clientName);
            params.put("ConfictTimeSlip", conflictTimeSlip);
            params.put("TimeId", timeId);
            params.put("IsChecked", "true");
            params.put("CalendarTotalYtdPay", calendarYtdPay);
            params.put("FiscalTotalYtdPay", fiscalYtdPay);
            params.put("HoursLeft", hoursLeft);
            params.put("POCertifier", poCertifier);
            params.put("CandDayHrLimit", candDayHourLimit);
            // The three form flags are parsed to ints, so each must already hold a numeric string.
            params.put("WageRateFormSigned",Integer.valueOf(wageRateFormSigned));
            params.put("HolidayExists",Integer.valueOf(holidayExists));
            params.put("HcCodeFormSigned",Integer.valueOf(hcCodeFormSigned));
            params.put("IsWarningConfirmed", warningConfirmed);

            params.put("TaxiOk",Integer.valueOf(taxiOk));
            params.put("UplIds",uplIds);

            params.put("NycLawEmployee",nycLawEmployee);
            params.put("ClientsNotApplicableForDoh",clientsNotApplicableForDoh);
            params.put("CandEmail",candidateEmail);
            params.put("DohNurse",DohNurse);

            params.put("activitytimemodel",activityTimeModel);
            params.put("WaiverType_30K_Order",waiverType);

            // coverage_type is 0 when the form flag is exactly "true" and 1 for every other value.
            if (dohNurseForm.equals("true")) {
                params.put("coverage_type",0);
            } else {
                params.put("coverage_type",1);
            }

            if (notesEditText.getText().toString() != null) {
                params.put("Notes", notesEditText.getText().toString());
            } else {
                params.put("Notes", "");
            }
            params.put("LegalDivision", "0");
            params.put("MaxPay", maxPay);
            // Both totals are sent as the text in their views, for example "2.50", not recomputed
            // from the rows.
            params.put("TimeSlipTotal", totalHoursView.getText().toString());
            params.put("TotalActivityTimeSlip", activityTotalHoursView.getText().toString());

            params.put("activitytimemodel","0");

            params.put("WeekendDate", weekendDate);

            // Each activity slot is sent with its colon changed to a dot, so "03:30" is sent as
            // "03.30"; an empty slot is sent as "".
            if (activityEntries.get(0).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveMonday", activityEntries.get(0).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveMonday", "");
            }

            if (activityEntries.get(1).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveTuesday", activityEntries.get(1).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveTuesday", "");
            }

            if (activityEntries.get(2).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveWednesday", activityEntries.get(2).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveWednesday", "");
            }

            if (activityEntries.get(3).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveThursday", activityEntries.get(3).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveThursday", "");
            }

            if (activityEntries.get(4).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveFriday", activityEntries.get(4).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveFriday", "");
            }

            if (activityEntries.get(5).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveSaturday", activityEntries.get(5).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveSaturday", "");
            }

            if (activityEntries.get(6).getActivityTimeFive() != null) {
                params.put("ActivityTimeFiveSunday", activityEntries.get(6).getActivityTimeFive().replace(":", "."));
            } else {
                params.put("ActivityTimeFiveSunday", "");
            }

            if (activityEntries.get(0).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixMonday", activityEntries.get(0).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixMonday", "");
            }

            if (activityEntries.get(1).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixTuesday", activityEntries.get(1).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixTuesday", "");
            }

            if (activityEntries.get(2).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixWednesday", activityEntries.get(2).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixWednesday", "");
            }

            if (activityEntries.get(3).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixThursday", activityEntries.get(3).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixThursday", "");
            }

            if (activityEntries.get(4).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixFriday", activityEntries.get(4).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixFriday", "");
            }

            if (activityEntries.get(5).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixSaturday", activityEntries.get(5).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixSaturday", "");
            }

            if (activityEntries.get(6).getActivityTimeSix() != null) {
                params.put("ActivityTimeSixSunday", activityEntries.get(6).getActivityTimeSix().replace(":", "."));
            } else {
                params.put("ActivityTimeSixSunday", "");
            }

            if (activityEntries.get(0).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenMonday", activityEntries.get(0).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenMonday", "");
            }

            if (activityEntries.get(1).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenTuesday", activityEntries.get(1).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenTuesday", "");
            }

            if (activityEntries.get(2).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenWednesday", activityEntries.get(2).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenWednesday", "");
            }

            if (activityEntries.get(3).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenThursday", activityEntries.get(3).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenThursday", "");
            }

            if (activityEntries.get(4).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenFriday", activityEntries.get(4).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenFriday", "");
            }

            if (activityEntries.get(5).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenSaturday", activityEntries.get(5).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenSaturday", "");
            }

            if (activityEntries.get(6).getActivityTimeTen() != null) {
                params.put("ActivityTimeTenSunday", activityEntries.get(6).getActivityTimeTen().replace(":", "."));
            } else {
                params.put("ActivityTimeTenSunday", "");
            }

            if (activityEntries.get(0).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveMonday", activityEntries.get(0).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveMonday", "");
            }

            if (activityEntries.get(1).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveTuesday", activityEntries.get(1).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveTuesday", "");
            }

            if (activityEntries.get(2).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveWednesday", activityEntries.get(2).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveWednesday", "");
            }

            if (activityEntries.get(3).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveThursday", activityEntries.get(3).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveThursday", "");
            }

            if (activityEntries.get(4).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveFriday", activityEntries.get(4).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveFriday", "");
            }

            if (activityEntries.get(5).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveSaturday", activityEntries.get(5).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveSaturday", "");
            }

            if (activityEntries.get(6).getActivityTimeTwelve() != null) {
                params.put("ActivityTimeTwelveSunday", activityEntries.get(6).getActivityTimeTwelve().replace(":", "."));
            } else {
                params.put("ActivityTimeTwelveSunday", "");
            }

            // Per-day activity totals follow three rules: null is sent as "", "00.00" leaves the
            // key out, and any other value is sent unchanged.
            if (activityEntries.get(0).getTotalActivityTime() != null) {
                if(!activityEntries.get(0).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeMonday", activityEntries.get(0).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeMonday", "");
            }

            if (activityEntries.get(1).getTotalActivityTime() != null) {
                if(!activityEntries.get(1).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeTuesday", activityEntries.get(1).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeTuesday", "");
            }

            if (activityEntries.get(2).getTotalActivityTime() != null) {
                if(!activityEntries.get(2).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeWednesday", activityEntries.get(2).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeWednesday", "");
            }

            if (activityEntries.get(3).getTotalActivityTime() != null) {
                if(!activityEntries.get(3).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeThursday", activityEntries.get(3).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeThursday", "");
            }

            if (activityEntries.get(4).getTotalActivityTime() != null) {
                if(!activityEntries.get(4).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeFriday", activityEntries.get(4).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeFriday", "");
            }

            if (activityEntries.get(5).getTotalActivityTime() != null) {
                if(!activityEntries.get(5).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeSaturday", activityEntries.get(5).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeSaturday", "");
            }

            if (activityEntries.get(6).getTotalActivityTime() != null) {
                if(!activityEntries.get(6).getTotalActivityTime().equals("00.00")) {
                    params.put("TotalActivityTimeSunday", activityEntries.get(6).getTotalActivityTime());
                }
            } else {
                params.put("TotalActivityTimeSunday", "");
            }

            // Lunch times and taxi fares are sent as stored, with no colon change, unlike the
            // totals and activity slots.
            if (dayEntries.get(0).getLunchTime() != null) {
                params.put("LunchTimeMonday", dayEntries.get(0).getLunchTime());
            } else {
                params.put("LunchTimeMonday", "");
            }

            if (dayEntries.get(1).getLunchTime() != null) {
                params.put("LunchTimeTuesday", dayEntries.get(1).getLunchTime());
            } else {
                params.put("LunchTimeTuesday", "");
            }

            if (dayEntries.get(2).getLunchTime() != null) {
                params.put("LunchTimeWednesday", dayEntries.get(2).getLunchTime());
            } else {
                params.put("LunchTimeWednesday", "");
            }

            if (dayEntries.get(3).getLunchTime() != null) {
                params.put("LunchTimeThursday", dayEntries.get(3).getLunchTime());
            } else {
                params.put("LunchTimeThursday", "");
            }

            if (dayEntries.get(4).getLunchTime() != null) {
                params.put("LunchTimeFriday", dayEntries.get(4).getLunchTime());
            } else {
                params.put("LunchTimeFriday", "");
            }

            if (dayEntries.get(5).getLunchTime() != null) {
                params.put("LunchTimeSaturday", dayEntries.get(5).getLunchTime());
            } else {
                params.put("LunchTimeSaturday", "");
            }

            if (dayEntries.get(6).getLunchTime() != null) {
                params.put("LunchTimeSunday", dayEntries.get(6).getLunchTime());
            } else {
                params.put("LunchTimeSunday", "");
            }

            if (dayEntries.get(0).getTaxiFare() != null) {
                params.put("TaxiFareMonday", dayEntries.get(0).getTaxiFare());
            } else {
                params.put("TaxiFareMonday", "");
            }

            if (dayEntries.get(1).getTaxiFare() != null) {
                params.put("TaxiFareTuesday", dayEntries.get(1).getTaxiFare());
            } else {
                params.put("TaxiFareTuesday", "");
            }

            if (dayEntries.get(2).getTaxiFare() != null) {
                params.put("TaxiFareWednesday", dayEntries.get(2).getTaxiFare());
            } else {
                params.put("TaxiFareWednesday", "");
            }

            if (dayEntries.get(3).getTaxiFare() != null) {
                params.put("TaxiFareThursday", dayEntries.get(3).getTaxiFare());
            } else {
                params.put("TaxiFareThursday", "");
            }

            if (dayEntries.get(4).getTaxiFare() != null) {
                params.put("TaxiFareFriday", dayEntries.get(4).getTaxiFare());
            } else {
                params.put("TaxiFareFriday", "");
            }

            if (dayEntries.get(5).getTaxiFare() != null) {
                params.put("TaxiFareSaturday", dayEntries.get(5).getTaxiFare());
            } else {
                params.put("TaxiFareSaturday", "");
            }

            if (dayEntries.get(6).getTaxiFare() != null) {
                params.put("TaxiFareSunday", dayEntries.get(6).getTaxiFare());
            } else {
                params.put("TaxiFareSunday", "");
            }

            // Day totals get the same colon-to-dot change as in the first submit.
            if (dayEntries.get(0).getTotalTime() != null) {
                params.put("TotalTimeMonday", dayEntries.get(0).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeMonday", "");
            }

            if (dayEntries.get(1).getTotalTime() != null) {
                params.put("TotalTimeTuesday", dayEntries.get(1).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeTuesday", "");
            }

            if (dayEntries.get(2).getTotalTime() != null) {
                params.put("TotalTimeWednesday", dayEntries.get(2).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeWednesday", "");
            }

            if (dayEntries.get(3).getTotalTime() != null) {
                params.put("TotalTimeThursday", dayEntries.get(3).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeThursday", "");
            }

            if (dayEntries.get(4).getTotalTime() != null) {
                params.put("TotalTimeFriday", dayEntries.get(4).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeFriday", "");
            }

            if (dayEntries.get(5).getTotalTime() != null) {
                params.put("TotalTimeSaturday", dayEntries.get(5).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeSaturday", "");
            }

            if (dayEntries.get(6).getTotalTime() != null) {
                params.put("TotalTimeSunday", dayEntries.get(6).getTotalTime().replace(":", "."));
            } else {
                params.put("TotalTimeSunday", "");
            }

            // The Times array repeats the per-day values. Unlike the first submit, TaxiTime here
            // carries the day's taxi fare with its colons changed to dots.
            JSONArray timeArray = new JSONArray();

            for (int i = 0; i < dayEntries.size(); i++) {
                JSONObject entryObject = new JSONObject();
                entryObject.put("Day", i + 1);
                if (dayEntries.get(i).getStartTime() != null) {
                    entryObject.put("StartTime", dayEntries.get(i).getStartTime());
                } else {
                    entryObject.put("StartTime", "");
                }

                if (dayEntries.get(i).getEndTime() != null) {
                    entryObject.put("EndTime", dayEntries.get(i).getEndTime());
                } else {
                    entryObject.put("EndTime", "");
                }

                if (dayEntries.get(i).getLunchTime() != null) {
                    entryObject.put("LunchTime", dayEntries.get(i).getLunchTime());
                } else {
                    entryObject.put("LunchTime", "");
                }

                if (dayEntries.get(i).getTotalTime() != null) {
                    entryObject.put("TotalTime", dayEntries.get(i).getTotalTime().replace(":", "."));
                } else {
                    entryObject.put("TotalTime", "");
                }

                if (dayEntries.get(i).getTaxiFare() != null) {
                    entryObject.put("TaxiTime", dayEntries.get(i).getTaxiFare().replace(":", "."));
                } else {
                    entryObject.put("TaxiTime", "");
                }
                entryObject.put("CurrentDate", dayEntries.get(i).getCurrentDate());

                timeArray.put(entryObject);
            }

            // Only documents with no id are added, which means the ones picked on this screen;
            // server documents, which were given an Id at load, are left out.
            JSONArray docArray = new JSONArray();

            for (int i = 0; i < expenseDocs.size(); i++) {
                JSONObject docObject = new JSONObject();
                docObject.put("DocFile",expenseDocs.get(i).getDocFile());
                docObject.put("FileName",expenseDocs.get(i).getFileName());
                docObject.put("DocExtension", expenseDocs.get(i).getDocExtension());
                docObject.put("DocDescription", expenseDocs.get(i).getDocDescription());
                if (expenseDocs.get(i).getDocumentId() == null) {
                    docArray.put(docObject);
                }
            }

            params.put("listCandidateExpenseDocUpload", docArray);

            timeArray.toString();
            params.put("Source", "Android");
            params.put("Times", timeArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json"), params.toString());

        // The loading indicator is dismissed first in both callbacks. A failure or a non-200 reply
        // shows the same retry alert as the other submits.
        Call<ResponseBody> call = apiService.insertPendingTimeSlip(preferences.getToken(), requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call,
                                   @NonNull Response<ResponseBody> response) {

                helper.dismissLoading();

                try {
                    if (response.code()==200)   {
                        JSONObject object=new JSONObject(response.body().string());

                        handleSubmitStatus(object);
                    } else {
                        helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call,
                                  @NonNull Throwable t) {

                t.getMessage();
                helper.dismissLoading();
                helper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
            }
        });
    }

    /**
     * Opens the system picker for one document limited to the four listed MIME types; the result
     * comes back in onActivityResult under fileRequestCode.
     */
    private void openFilePickerIntent() {

        String[] mimeTypes =
                {"application/msword", //---------doc
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document", //---------docx
                        "text/plain", //-----------txt
                        "application/pdf", //------pdf
                };

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } else {
            // Before Android 4.4 the types are joined with "|" into one type string, and the last
            // separator is cut off.
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));
        }
        startActivityForResult(intent, fileRequestCode);
    }

    /**
     * Binds every view, applies the stored theme color, builds the three adapters on the
     * still-empty lists, and wires the buttons. It then reads the order, week-ending date, client
     * name and division from the intent and starts the load if a network is active. It must run
     * after helper and preferences exist.
     */
    private void setupViews() {

        // The status bar color is set only on Android 5.0 and later, where the window supports
        // drawing the system bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(preferences.getThemeColor()));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(Color.parseColor(preferences.getThemeColor()));
        getSupportActionBar().setTitle("Enter Timeslips");

        dateView = (TextView)findViewById(R.id.date);
        frameLayout = (FrameLayout)findViewById(R.id.frame_layout);

        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        lunchTotalView = (TextView)findViewById(R.id.total);
        lunchView = (TextView) findViewById(R.id.lunch);
        mainLayout = (LinearLayout)findViewById(R.id.mainbg);

        activityDateView = (TextView) findViewById(R.id.date1);
        activityStartTimeView = (TextView) findViewById(R.id.starttime1);
        activityEndTimeView = (TextView) findViewById(R.id.endtime1);
        activityTotalView = (TextView)findViewById(R.id.total1);
        activityLunchView = (TextView)findViewById(R.id.lunch1);

        infoMessageView = (TextView)findViewById(R.id.info_message);

        dateView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        startTimeView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        endTimeView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        lunchTotalView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        lunchView.setTextColor(Color.parseColor(preferences.getThemeColor()));

        activityDateView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        activityStartTimeView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        activityEndTimeView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        activityTotalView.setTextColor(Color.parseColor(preferences.getThemeColor()));
        activityLunchView.setTextColor(Color.parseColor(preferences.getThemeColor()));

        timeSlotsLayout = (LinearLayout) findViewById(R.id.layout1);
        schoolRnLayout = (LinearLayout) findViewById(R.id.schoolrn_layout); //---SchoolRn breakup

        timeSlipsRecycler = findViewById(R.id.ava_time_slots);
        timeSlipsRecycler.setItemAnimator(new DefaultItemAnimator());
        timeSlipsRecycler.setLayoutManager(new LinearLayoutManager(context));

        // These adapters start on empty lists with taxiOk "0" and null form flags;
        // loadScheduleDetails replaces them once the server data arrives.
        timeSlipAdapter = new TimeslipAdapter2(context, dayEntries, this,
                taxiOk, expenseDocUploadForm, dohNurseForm, activityEntries, lunchInterval);

        timeSlipsRecycler.setAdapter(timeSlipAdapter);
        timeSlipsRecycler.setNestedScrollingEnabled(false);

        activityRecycler = findViewById(R.id.ava_time_slots1);
        activityRecycler.setItemAnimator(new DefaultItemAnimator());
        activityRecycler.setLayoutManager(new LinearLayoutManager(context));

        activityAdapter = new ScheduleAdapter(context, activityEntries, this);
        activityRecycler.setAdapter(activityAdapter);
        activityRecycler.setNestedScrollingEnabled(false);

        uploadRecycler = (RecyclerView) findViewById(R.id.upload_recycler);
        uploadRecycler.setItemAnimator(new DefaultItemAnimator());
        uploadRecycler.setLayoutManager(new LinearLayoutManager(context));

        // The upload adapter is built once and kept; later changes to expenseDocs reach it only
        // through notifyDataSetChanged.
        uploadAdapter = new ExpenseAdapter(context, expenseDocs);
        uploadRecycler.setAdapter(uploadAdapter);
        uploadRecycler.setNestedScrollingEnabled(false);

        clientNameView = (TextView)findViewById(R.id.time_client_name);
        orderView = (TextView)findViewById(R.id.time_order);
        totalHoursView = (TextView)findViewById(R.id.time_slips_hours);
        activityTotalHoursView = (TextView)findViewById(R.id.time_slips_hours1);
        timeslipsForView = (TextView) findViewById(R.id.time_timeslips_for);
        weekendView = (TextView)findViewById(R.id.time_weekend);
        notesEditText = (EditText)findViewById(R.id.times_notes);
        confirmRadio = (RadioButton)findViewById(R.id.time_radio);
        submitButton = (Button)findViewById(R.id.time_submit);
        resetButton = (Button)findViewById(R.id.time_reset);
        uploadReceiptButton = (Button)findViewById(R.id.upload_receipt);
        schoolRnInfoButton = (Button)findViewById(R.id.schoolrn_info);
        editDetailsButton = (Button)findViewById(R.id.editdetails);


        schoolRnInfoButton.setOnClickListener(dohDialogListener);

        editDetailsButton.setBackgroundColor(Color.parseColor(preferences.getThemeColor()));
        // Swaps the timesheet for the ETimeClockFragment history in frame_layout, storing its
        // title in preferences first.
        editDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                preferences.setEtime("eTimeClock History");
                fragmentManager = getSupportFragmentManager();
                currentFragment = new ETimeClockFragment();
                replaceFragment(fragmentManager, currentFragment, "eTimeClock History");
            }
        });

        // The picker opens only when a network is available; otherwise the tap does nothing.
        uploadReceiptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(context)) {
                    openFilePickerIntent();
                }
            }
        });

        // Submitting always starts with the local checks in submitTimeSlipsWithDocs, never with a
        // direct request.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View wiew) {
                submitTimeSlipsWithDocs();
            }
        });

        timeSlipsRecycler.setNestedScrollingEnabled(false);
        activityRecycler.setNestedScrollingEnabled(false);

        // These intent extras must be set by the launching screen; loadTimeSlipsRequest and every
        // submit read orderId, weekendDate and division from these fields.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order");
        weekendDate = intent.getStringExtra("date");
        clientName = intent.getStringExtra("name");
        division = intent.getStringExtra("division");

        orderView.setText(orderId);
        clientNameView.setText(clientName);
        timeslipsForView.setText(preferences.getName());
        totalHoursView.setText("0.00");
        activityTotalHoursView.setText("0.00");

        // The reset is confirmed through dialog type "3", whose Yes clears the first seven day
        // rows.
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String mssage = "Would you like to reset Entered Timeslips for the following week: " + weekendDate;
                showStatusDialog(mssage, "3");
            }
        });

        weekendView.setText(weekendDate);

        // Without a network the screen keeps its empty rows and "0.00" totals, and no load is
        // retried.
        if (helper.hasActiveNetwork()) {
            loadTimeSlipsRequest();
        } else {
            helper.showNoInternetDialog();
        }
    }

    // Time picker whose minute spinner steps by minuteInterval; forces the spinner layout through reflection
    public class IntervalTimePickerDialog extends TimePickerDialog {

        /**
         * Set by fixSpinner through reflection; it stays null if that lookup fails, and then the
         * positive click does not report a time.
         */
        public TimePicker timePicker;
        /**
         * A separate copy of the listener, so onClick can report the minute multiplied by the
         * step.
         */
        public final TimePickerDialog.OnTimeSetListener timeSetListener;

        public IntervalTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener,
                                        int hourOfDay, int minute, boolean is24HourView) {
            // The minute is passed as a wheel index. For example, minute 37 with a step of 15
            // gives index 2, which the wheel shows as "30".
            super(context, listener, hourOfDay, minute / EnterTimeslipsDetails.this.minuteInterval, is24HourView);
            timeSetListener = listener;
            fixSpinner(context, hourOfDay, minute, is24HourView);
        }

        // Looks the field up by name, else takes the first declared field of the given type
        private Field findField(Class<?> objectClass, Class<?> fieldClass, String expectedName) {
            // Returns the accessible field named expectedName when it exists. Otherwise it returns
            // the first declared field of fieldClass, or null when there is none.
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                for (Field searchField : objectClass.getDeclaredFields()) {
                    if (searchField.getType() == fieldClass) {
                        searchField.setAccessible(true);
                        return searchField;
                    }
                }
                return null;
            }
        }

        /**
         * On Android 5.0 and later, reads the style's timePickerMode attribute. When it reads 1,
         * which is also the default used here, the code makes sure the picker's delegate is the
         * chosen spinner class and then sets the minute step. Any reflection error is printed, and
         * the method falls through to the plain setupMinutePicker call.
         */
        private void fixSpinner(Context context, int hourOfDay, int minute, boolean is24HourView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // Reads TimePickerDialog's private mTimePicker, or its first TimePicker field,
                    // so the wheels inside can be changed.
                    timePicker = (TimePicker) findField(TimePickerDialog.class, TimePicker.class, "mTimePicker").get(this);
                    Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
                    TypedArray attributes = context.obtainStyledAttributes(null,
                            (int[]) styleableClass.getField("TimePicker").get(null),
                            android.R.attr.timePickerStyle, 0);
                    int mode = attributes.getInt(styleableClass.getField("TimePicker_timePickerMode").getInt(null), 1);
                    attributes.recycle();
                    if (mode == 1) {
                        Field delegateField = findField(TimePicker.class,
                                Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                        Object delegate = delegateField.get(timePicker);
                        // On API 21 exactly, the class loaded is TimePickerClockDelegate; on every
                        // other version at or above it, TimePickerSpinnerDelegate.
                        Class<?> spinnerDelegateClass = Class.forName(Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP
                                ? "android.widget.TimePickerSpinnerDelegate" : "android.widget.TimePickerClockDelegate");
                        // When the picker has another delegate, the code replaces it: it clears
                        // the delegate and the child views, builds the chosen delegate on this
                        // picker, and then sets the 24-hour mode, the time and this dialog as
                        // listener again.
                        if (delegate.getClass() != spinnerDelegateClass) {
                            delegateField.set(timePicker, null);
                            timePicker.removeAllViews();
                            Constructor<?> spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class,
                                    Context.class, AttributeSet.class, int.class, int.class);
                            spinnerDelegateConstructor.setAccessible(true);
                            Object spinnerDelegate = spinnerDelegateConstructor.newInstance(timePicker, context, null,
                                    android.R.attr.timePickerStyle, 0);
                            delegateField.set(timePicker, spinnerDelegate);
                            timePicker.setIs24HourView(is24HourView);
                            timePicker.setCurrentHour(hourOfDay);
                            timePicker.setCurrentMinute(minute);
                            timePicker.setOnTimeChangedListener(this);
                        }
                        // Runs whether or not the delegate was replaced, as long as the mode
                        // attribute read 1.
                        setupMinutePicker(timePicker);
                    }
                    // Returns here so a successful pass does not run setupMinutePicker a second
                    // time.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setupMinutePicker(timePicker);
        }

        /**
         * Finds the system "minute" NumberPicker and limits it to one index per step. For example,
         * a step of 15 gives indices 0 to 3 shown as "00", "15", "30" and "45"; a step of 10 gives
         * 0 to 5 shown as "00" to "50". Errors are caught and not printed.
         */
        private void setupMinutePicker(TimePicker picker) {
            try {
                NumberPicker minutePicker = (NumberPicker) picker.findViewById(Resources.getSystem()
                        .getIdentifier("minute", "id", "android"));
                minutePicker.setMinValue(0);
                minutePicker.setMaxValue(60 / minuteInterval - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += minuteInterval) {
                    displayedValues.add(String.format("%02d", i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
            }
        }

        /**
         * On the positive button, reads the hour and the minute index and reports the minute
         * multiplied by the step to the listener. For example, index 3 with a step of 15 reports
         * 45. Android 6.0 and later use getHour/getMinute, and older versions use the current-hour
         * and current-minute getters.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                cancel();
            } else if (which == DialogInterface.BUTTON_POSITIVE && timeSetListener != null && timePicker != null) {
                timePicker.clearFocus();
                int hour;
                int minute;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                timeSetListener.onTimeSet(timePicker, hour, minute * minuteInterval);
            }
        }

        /**
         * Left empty, so the base Dialog onStop is not called when this dialog stops.
         */
        @Override
        public void onStop() {
        }
    }

    // Time picker for older devices whose minute spinner steps by minuteInterval
    public class LegacyIntervalTimePickerDialog extends TimePickerDialog {

        /**
         * Found by internal id in onAttachedToWindow; the positive click and updateTime both use
         * it.
         */
        public TimePicker timePicker;
        public final TimePickerDialog.OnTimeSetListener timeSetListener;

        public LegacyIntervalTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener,
                                              int hourOfDay, int minute, boolean is24HourView) {
            // The base dialog gets no listener, so only this class's onClick reports a time, after
            // multiplying the minute by the step. The minute is passed as a wheel index, as in
            // IntervalTimePickerDialog.
            super(context, 3, null, hourOfDay, minute / EnterTimeslipsDetails.this.minuteInterval, is24HourView);
            timeSetListener = listener;
            String intervalText = "" + minuteInterval;
        }

        /**
         * Finds the internal timePicker and minute views only after the dialog is attached, when
         * its content views exist. It then limits the minute wheel to one index per step with
         * two-digit labels.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> idClass = Class.forName("com.android.internal.R$id");
                timePicker = (TimePicker) findViewById(idClass.getField("timePicker").getInt(null));
                Field minuteField = idClass.getField("minute");
                NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minuteField.getInt(null));
                minutePicker.setMinValue(0);
                minutePicker.setMaxValue(60 / minuteInterval - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += minuteInterval) {
                    displayedValues.add(String.format("%02d", i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the hour and the minute index multiplied by the step. For example, hour 14 with
         * index 1 and a step of 15 reports 14:15, which onTimeSet stores as "02:15PM".
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                cancel();
            } else if (which == DialogInterface.BUTTON_POSITIVE && timeSetListener != null) {
                int hour;
                int minute;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hour = timePicker.getHour();
                    minute = timePicker.getMinute();
                } else {
                    hour = timePicker.getCurrentHour();
                    minute = timePicker.getCurrentMinute();
                }
                timeSetListener.onTimeSet(timePicker, hour, minute * minuteInterval);
            }
        }

        /**
         * Sets the time without calling the base version, converting minutes to a wheel index. For
         * example, 45 minutes with a step of 15 selects index 3.
         */
        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minuteOfHour / minuteInterval);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minuteOfHour / minuteInterval);
            }
        }
    }

    /**
     * Reads the picked file off the main thread and Base64-encodes it. onPostExecute then adds it
     * to expenseDocs as a new document with no id, which the final request will include.
     */
    public class ExpenseFileEncodeTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {

            File file = new File(strings[0]);
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file.getAbsolutePath());
                // The file is copied in 10 KB chunks through a Base64OutputStream into memory, so
                // the whole encoded file is held as one string.
                byte[] buffer = new byte[10240];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output64.write(buffer, 0, bytesRead);
                }
                // Closing the Base64 stream writes the last encoded block and its padding; reading
                // output before this would give incomplete data.
                output64.close();

                return output.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A missing or unreadable file returns an empty string, and onPostExecute still adds a
            // document with that empty data.
            return "";
        }

        @Override
        public void onPostExecute(String data) {
            // Runs on the main thread, where it reads the name and extension onActivityResult
            // stored. The file name is also used as the description.
            selectedFileData = data;
            Document expense = new Document();
            expense.setFileName(selectedFileName);
            expense.setDocDescription(selectedFileName);
            expense.setDocExtension(selectedFileExtension);
            expense.setDocFile(selectedFileData);
            // FromServer 0 and no document id mark this as a file picked on this screen, so
            // submitTimeSlipsWithDocsRequest includes it in listCandidateExpenseDocUpload.
            expense.setFromServer(0);
            expenseDocs.add(expense);
            uploadAdapter.notifyDataSetChanged();
        }
    }

}
