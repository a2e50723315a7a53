/*
 * Lets the signed-in user enter one week of hours for an order. It loads the week from the server,
 * edits each day's start, end and two break times plus four activity durations, attaches expense
 * files as Base64, and submits the result. onCreate builds the views, then loadWeekTimeslips and
 * loadWeekData fill days and activityTimes, two lists indexed by day that the adapters share.
 * Adapter callbacks reach onJobAction with a row and an action code, and selectedIndex and
 * pendingAction carry these to the picker callbacks. Submitting runs validateSubmit,
 * showConfirmDialog, submitTimeslipsRequest, handleSaveResponse, submitActivityRequest and
 * handleSubmitResponse in turn; the warning dialogs resend through submitHolidayRequest or
 * submitActivityRequest.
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
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import app.address.MultidayTimeslipAdapter;
import app.address.ScheduleAdapter;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterTimeslipsMultibreak extends AppCompatActivity implements JobActionListener,
       TimePickerDialog.OnTimeSetListener, ResultListener, OnClickListener {
    /**
     * Set here to the activity and set again in onCreate. The dialogs, adapters, Toasts and
     * inflaters in this class are built with it.
     */
    public Context context = EnterTimeslipsMultibreak.this;
    /**
     * Bound in initViews. totalHoursText and activityTotalText hold the week totals written by
     * updateTotalHours and updateActivityTotal. submitActivityRequest sends their displayed text
     * as TimeSlipTotal and TotalActivityTimeSlip.
     */
    public TextView dateText, startTimeText, endTimeText, totalText, lunchText, timeslipsForText, totalHoursText, activityTotalText, clientNameText,
    orderText,weekendText,infoMessageText;
    /**
     * Agreement radio button. validateSubmit refuses to go on while it is unchecked.
     */
    public RadioButton timeRadio;
    public EditText notesEdit;
    /**
     * timeslipsLayout is emptied after a successful submit. editLayout is hidden when the
     * eTimeClock history fragment is shown in frameLayout.
     */
    public LinearLayout timeslipsLayout,editLayout;
    public FragmentManager fragmentManager;
    public FrameLayout frameLayout;
    public Button resetButton,submitButton,schoolInfoButton,editDetailsButton,uploadReceiptButton;
    public RecyclerView activityRecycler,slotsRecycler,uploadRecycler;
    /**
     * Holds the fragment last placed in frameLayout by the edit details button.
     */
    public Fragment fragment = null;
    /**
     * Holds one entry per WeekDays item and is rebuilt by loadWeekData. Entry i here and entry i
     * of activityTimes describe the same day. The slot adapter gets this same list object, so
     * edits show after notifyDataSetChanged. Several methods read indexes 0 to 6 directly as
     * Monday to Sunday, so they need at least seven entries.
     */
    public List<EmployeeDetails> days = new ArrayList<>();
    /**
     * Per-day activity rows, parallel to days and shared with the schedule adapter. The number
     * picker writes ActivityTimeFive, Six, Ten and Twelve into these rows, and the submit request
     * sends them per weekday.
     */
    public List<Invoice> activityTimes = new ArrayList<>();
    /**
     * Expense documents shown by the upload adapter. Entries loaded from the server get their Id
     * as DocumentId and FromServer 1; files picked on the device get FromServer 0.
     * submitActivityRequest sends only entries whose DocumentId is null.
     */
    public List<Document> expenseDocs = new ArrayList<>();
    /**
     * selectedIndex is the row that onJobAction stores before a picker opens; both picker
     * callbacks write to that row. lunchInterval and candDayHrLimit are filled from the week
     * reply.
     */
    public  Integer selectedIndex,lunchInterval= 1,candDayHrLimit;
    /**
     * ymdFormat parses the WeekDays dates. The other three format them for day labels, full day
     * names and the MM/dd/yyyy dates sent as CurrentDate. All use the default locale, so day and
     * month names follow the device language.
     */
    public  DateFormat ymdFormat = new SimpleDateFormat("yyyy-MM-dd"),
            dayDateFormat = new SimpleDateFormat("EEE, MMM dd"), dayNameFormat = new SimpleDateFormat("EEEE"),
            usDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Server values kept as strings between the week load and submission. Numeric ones such as
     * maxPay and holidayExists are stored with +"" and turned back into numbers with
     * Integer.valueOf when sent. taxiOk starts as "0", and that is the value the first slot
     * adapter receives.
     */
    public String orderId, weekendDate, companyName, holidayExists,waiverType30KOrder,
            hcCodeFormSigned, division, clientId, maxPay, poCertifier, wageRateFormSigned,fileName, fileContent, fileExtension,
            calendarTotalYtdPay, fiscalTotalYtdPay,nycLawEmployee,hoursLeft,
            candEmail,dohNurse,timeId, conflictTimeSlip,clientsNotApplicableForDoh, isWarningConfirmed,activityTimeModel,
            breakStart1,breakEnd1,breakStart2,breakEnd2,taxiOk="0",uplIds,dohNurseForm,expenseDocUploadForm;
    /**
     * Shows the loading and alert dialogs and reports network state and screen width for the
     * dialogs here.
     */
    public  DialogHelper progressHelper;
    /**
     * Source of the stored user data read here: user id, token, name, theme colour, division id
     * and eTimeClock status.
     */
    public PreferenceStore prefsHelper;
    /**
     * Uri of the last file chosen in the document picker.
     */
    public Uri fileUri;
    public   MultidayTimeslipAdapter slotAdapter;
    public   ScheduleAdapter activityAdapter;
    public   ExpenseAdapter uploadAdapter;
    public Toolbar toolbar;
    /**
     * Action code of the picker that is open: "1", "2" and "6" to "9" for time fields, "10" to
     * "13" for activity times. onTimeSet ignores any other value, and the number picker's switch
     * writes nothing for it.
     */
    public String pendingAction ="";
    /**
     * Minute step of both time pickers: 15 unless loadWeekData derives another from
     * BindActivityMinutesList. The dialogs show the minute as an index, minute / minuteStep, and
     * turn it back with index * minuteStep. With a step of 15, a minute of 37 opens at index 2 and
     * comes back as 30.
     */
    public  int minuteStep = 15;
    /**
     * Request code for the document picker, matched in onActivityResult. It differs from the 127
     * handled in onRequestPermissionsResult.
     */
    public int  requestCode = 1;
    /**
     * Picker shown on Lollipop and later; legacyTimePickerDialog is used below Lollipop. Each call
     * of showTimePicker replaces the stored dialog.
     */
    public CustomTimePickerDialog timePickerDialog;
    public LegacyTimePickerDialog legacyTimePickerDialog;

    /**
     * progressHelper and prefsHelper are created before initViews, because initViews reads the
     * theme colour and the network state through them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_timeslips_multibreak);
        context = this;
        progressHelper = new DialogHelper(context);
        prefsHelper = PreferenceStore.getInstance(context);
        initViews();
    }

    /**
     * Handles the toolbar and overflow items, then returns the base class result for every item,
     * including those handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to the caller.
            case android.R.id.home:
                finish();
                break;
            // Logout starts the login screen, and finishAffinity closes the activities of this
            // task below it, so back does not return here.
            case R.id.action_logout:
                intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                finishAffinity();
                break;
            case R.id.action_profile:
                intent = new Intent(context, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.action_message:
                intent = new Intent(context, MessageNewActivity.class);
                startActivity(intent);
                break;
            // Opens the privacy policy PDF in whichever app handles ACTION_VIEW for that address.
            case R.id.action_privacy:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://apps.staffing.example/WorkApi/Forms/PrivacyPolicy.pdf"));
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the shared home menu and uses the action_name item to show the stored user name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_name).setTitle(prefsHelper.getName());

        return true;
    }

    /**
     * Binds the views, sets up the three lists, wires the buttons, reads the intent extras and
     * then asks for the week's data. The adapters built here start with empty lists. loadWeekData
     * replaces the slot and schedule adapters once data arrives.
     */
    public final void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar background in the theme colour
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException when the stored theme colour is not
            // a colour string. The same colour is parsed for the toolbar, the labels and the edit
            // button below.
            window.setStatusBarColor(Color.parseColor(prefsHelper.getThemeColor()));
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above is what makes getSupportActionBar return this toolbar, so it
        // must come first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(prefsHelper.getThemeColor()));
        getSupportActionBar().setTitle("Enter Timeslips");
        frameLayout = (FrameLayout) findViewById(R.id.frame_layout);
        dateText = (TextView) findViewById(R.id.date1);
        startTimeText = (TextView) findViewById(R.id.starttime1);
        endTimeText = (TextView) findViewById(R.id.endtime1);
        totalText = (TextView) findViewById(R.id.total1);
        lunchText = (TextView) findViewById(R.id.lunch1);
        infoMessageText = (TextView) findViewById(R.id.info_message);

        dateText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
        startTimeText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
        endTimeText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
        totalText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
        lunchText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));

        // layout1 is the view group that handleSubmitResponse empties after a successful submit.
        timeslipsLayout = (LinearLayout) findViewById(R.id.layout1);
        editLayout = (LinearLayout) findViewById(R.id.mainbg);
        LinearLayout schoolLayout = (LinearLayout) findViewById(R.id.schoolrn_layout);
        slotsRecycler = (RecyclerView) findViewById(R.id.ava_time_slots);
        RecyclerView.LayoutManager slotsLayoutManager = new LinearLayoutManager(EnterTimeslipsMultibreak.this);
        slotsRecycler.setItemAnimator(new DefaultItemAnimator());
        slotsRecycler.setLayoutManager(new LinearLayoutManager(EnterTimeslipsMultibreak.this));
        // setHasFixedSize tells the recycler that item changes do not change its own size. Nested
        // scrolling is turned off, so the recycler does not take part in nested scrolling with its
        // parent.
        slotsRecycler.setHasFixedSize(true);
        slotsRecycler.setNestedScrollingEnabled(false);
        slotsRecycler.setFocusable(false);

        // Replaces the layout manager set above with a horizontal one, so the day cards scroll
        // sideways.
        slotsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Gets days and activityTimes by reference, plus the field values as they stand now:
        // taxiOk is "0" and the break fields are still unset, because the intent extras are read
        // further down. loadWeekData builds a new adapter with the server values.
        slotAdapter = new MultidayTimeslipAdapter(context, days, this,taxiOk,expenseDocUploadForm,dohNurseForm,activityTimes,lunchInterval,
                breakStart1,breakEnd1,breakStart2,breakEnd2);
        slotsRecycler.setAdapter(slotAdapter);


        activityRecycler = (RecyclerView) findViewById(R.id.ava_time_slots1);
        activityRecycler.setItemAnimator(new DefaultItemAnimator());
        activityRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The schedule rows are the activityTimes entries. The adapter gets this activity as its
        // JobActionListener.
        activityAdapter = new ScheduleAdapter(context, activityTimes, this);
        activityRecycler.setAdapter(activityAdapter);
        activityRecycler.setNestedScrollingEnabled(false);

        uploadRecycler = (RecyclerView) findViewById(R.id.upload_recycler);
        uploadRecycler.setItemAnimator(new DefaultItemAnimator());
        uploadRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Shows expenseDocs. FileEncodeTask and loadWeekData add to that list and call
        // notifyDataSetChanged.
        uploadAdapter = new ExpenseAdapter(context, expenseDocs);
        uploadRecycler.setAdapter(uploadAdapter);
        uploadRecycler.setNestedScrollingEnabled(false);

        clientNameText = (TextView) findViewById(R.id.time_client_name);
        orderText = (TextView) findViewById(R.id.time_order);
        totalHoursText = (TextView) findViewById(R.id.time_slips_hours);
        activityTotalText = (TextView) findViewById(R.id.time_slips_hours1);
        timeslipsForText = (TextView) findViewById(R.id.time_timeslips_for);
        weekendText = (TextView) findViewById(R.id.time_weekend);
        notesEdit = (EditText) findViewById(R.id.times_notes);
        timeRadio = (RadioButton) findViewById(R.id.time_radio);
        submitButton = (Button) findViewById(R.id.time_submit);
        resetButton = (Button) findViewById(R.id.time_reset);
        uploadReceiptButton = (Button) findViewById(R.id.upload_receipt);
        schoolInfoButton = (Button) findViewById(R.id.schoolrn_info);
        editDetailsButton = (Button) findViewById(R.id.editdetails);
        // Shows the school RN form as a bottom sheet. getTag of a fragment that is not yet added
        // is null, so the sheet is shown with no tag.
        schoolInfoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchoolRnFormDialog bottomSheetDialogFragment = new SchoolRnFormDialog();
                bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
            }
        });
        editDetailsButton.setBackgroundColor(Color.parseColor(prefsHelper.getThemeColor()));
        // Swaps the timeslip form for the eTimeClock history. editLayout is hidden, frameLayout is
        // shown, the title is stored in preferences and showFragment places the fragment.
        editDetailsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                editLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                prefsHelper.setEtime("eTimeClock History");
                fragmentManager = getSupportFragmentManager();
                fragment = new ETimeClockFragment();

                showFragment(fragmentManager, fragment, "eTimeClock History");
            }
        });
        // Opens the picker only while connected. Offline, the tap does nothing and shows no
        // message.
        uploadReceiptButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(context)) {
                    openFilePicker();
                }
            }
        });
        // Submission starts with the local checks in validateSubmit, which leads to the
        // confirmation dialog.
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                validateSubmit();

            }
        });
        slotsRecycler.setNestedScrollingEnabled(false);
        activityRecycler.setNestedScrollingEnabled(false);
        // The break extras read here are overwritten by the values in the week reply. division
        // must be an integer string, because loadWeekTimeslips parses it with Integer.valueOf.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order");
        weekendDate = intent.getStringExtra("date");
        companyName = intent.getStringExtra("name");
        division = intent.getStringExtra("division");
        breakStart1 = intent.getStringExtra("BreakStart1");
        breakEnd1 = intent.getStringExtra("BreakEnd1");
        breakStart2 = intent.getStringExtra("BreakStart2");
        breakEnd2 = intent.getStringExtra("BreakEnd2");

        orderText.setText(orderId);
        clientNameText.setText(companyName);
        timeslipsForText.setText(prefsHelper.getName());
        totalHoursText.setText("0.00");
        activityTotalText.setText("0.00");
        // Reset asks first. Status "3" makes the Yes button clear the times of the seven days.
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
             showMessageDialog("Would you like to reset Entered Timeslips for the following week: " + weekendDate, "3");
            }
        });
        weekendText.setText(weekendDate);
        // Without a network the no-internet dialog is shown and days stays empty. Submit then does
        // nothing, because validateSubmit checks days.size() first.
        if (progressHelper.hasActiveNetwork()) {
            loadWeekTimeslips();
        } else {
            progressHelper.showNoInternetDialog();
        }
    }

    // Open a file from the Documents section
    public final void openFilePicker() {

        // Word, plain text and PDF are the only document types offered.
        String[] mimeTypes =    {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
                "text/plain",
                "application/pdf"};

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
         // From KitKat on, ACTION_OPEN_DOCUMENT takes the wildcard type together with
         // EXTRA_MIME_TYPES, which narrows the choice to the list, and it allows a single file.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        }else{

                // Older releases get one type string joined with "|", then the trailing "|" is
                // cut. For types a and b the loop builds "a|b|" and substring keeps "a|b".
                String mimeTypesStr = "";
                for (String mimeType : mimeTypes) {
                    mimeTypesStr += mimeType + "|";
                }
                intent.setType(mimeTypesStr.substring(0,mimeTypesStr.length() - 1));

        }
        // The result comes back to onActivityResult under requestCode.
        startActivityForResult(intent, requestCode);

    }

    /**
     * Handles only the document picker's request code with RESULT_OK. A cancelled pick or a result
     * without data adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {


            if (resultData != null && resultData.getData() != null) {
                fileUri = resultData.getData();
                try {
                    // Resolves the Uri to a local file path. Any failure here or in the name
                    // lookups is printed, and no document is added.
                    String localPath = FileUtils.getFilePath(context, fileUri);
                    // fileName and fileExtension must be set before the task starts,
                    // because onPostExecute reads them when it builds the Document.
                    fileExtension = FileUtils.getExtension(localPath);
                    fileName = FileUtils.getFileName(context, fileUri);
                 // The Base64 encoding runs on a background thread, and onPostExecute adds the
                 // document on the main thread.
                 FileEncodeTask fileEncodeTask = new FileEncodeTask();
                    fileEncodeTask.execute(localPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Pads one-digit values with a leading zero: 5 becomes "05" and 12 stays "12". onTimeSet
     * passes hours from 1 to 12 and minutes below 60.
     */
    public String twoDigits(int n) {
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }

    /** Reads the picked file and encodes its content as Base64. */
    public class FileEncodeTask extends AsyncTask<String, String, String> {
        /**
         * Reads the file named by the first argument and returns its Base64 text. If opening or
         * reading fails it returns an empty string, since buf is filled only after the encoder is
         * closed. onPostExecute still adds a document for an empty result.
         */
        @Override
        public String doInBackground(String... filePath) {
            StringBuilder buf = new StringBuilder();
            File file = new File(filePath[0]);
            InputStream ins = null;
            try {
                ins = new FileInputStream(file.getAbsolutePath());

                // Reads in 10 KB chunks, and each chunk goes through the Base64 encoder as it is
                // read, so the raw file is never held whole.
                int bufferSize = 1024 * 10;
                byte[] buffer = new byte[bufferSize];
                ByteArrayOutputStream osOutputStream = new ByteArrayOutputStream();
                // Base64.DEFAULT pads the output and inserts a line break every 76 encoded
                // characters.
                Base64OutputStream b64 = new Base64OutputStream(osOutputStream, Base64.DEFAULT);
                // readTotal holds the count returned by each read, not a running total. A return
                // of -1 at end of file ends the loop.
                int readTotal;
                while ((readTotal = ins.read(buffer)) != -1) {
                    b64.write(buffer, 0, readTotal);
                }
                // Closing the encoder writes the last partial group and its padding. Reading
                // osOutputStream before this point would lose the tail.
                b64.close();
                // toString decodes with the platform charset, which leaves the ASCII Base64
                // characters unchanged.
                buf.append(osOutputStream.toString());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The input stream is closed in every case; a failed close is only printed.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return buf.toString();
        }

        @Override
        public void onPostExecute(String result) {

            // fileName and fileExtension are the values set in onActivityResult before the task
            // started.
            fileContent = result;
            // The picked file's name is used as both FileName and DocDescription.
            Document document = new Document();
            document.setFileName(fileName);
            document.setDocDescription(fileName);
            document.setDocExtension(fileExtension);
            document.setDocFile(fileContent);
            // FromServer 0 marks a file picked on this device; documents from the server get 1.
            document.setFromServer(0);
            // Added to the shared list, so the upload list shows it and submitActivityRequest will
            // send it.
            expenseDocs.add(document);
            uploadAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Opens a clock picker for the day at selectedIndex. pendingAction picks the field, matching
     * the keys the submit methods send: "1" StartTime, "2" EndTime, "6" BreakStart1, "7" BreakEnd1,
     * "8" BreakStart2 and "9" BreakEnd2. A set field seeds the picker; an empty one starts at the
     * current time.
     */
    public void showTimePicker(){
        // Start time: a stored value opens the picker at that time, and a null one opens it at the
        // current time.
        if (pendingAction.equals("1")) {

            // Stored values have the form hh:mmAM or hh:mmPM, as built by onTimeSet. substring(5)
            // is the AM/PM mark, characters 0 to 2 are the hour and 3 to 5 the minute.
            if (days.get(selectedIndex).getStartTime()!= null) {
                try {
                    // For "06:45PM" the hour is 6 + 12 = 18 and the minute 45. The dialog then
                    // divides the minute by minuteStep to get the spinner position. The hour is
                    // taken modulo 12 first, so "12:30PM" gives 12 and "12:05AM" gives 0.
                    if (days.get(selectedIndex).getStartTime().substring(5).equals("PM")) {
                        // Lollipop and later use CustomTimePickerDialog and older releases
                        // LegacyTimePickerDialog. Both take the plain minute and divide it by
                        // minuteStep themselves.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this,
                                    12+Integer.valueOf(days.get(selectedIndex).getStartTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getStartTime().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getStartTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getStartTime().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // AM branch: "09:15AM" gives hour 9 and minute 15, and "12:40AM" gives
                            // 12 % 12 = 0, which is midnight.
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getStartTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getStartTime().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getStartTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getStartTime().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Unset field: the picker opens at the current time rounded down to the step. At
                // 10:37 with a step of 15 it opens at 10:30.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }

            }


        } else    if (pendingAction.equals("6")) {
            if (days.get(selectedIndex).getBreakStart1()!= null) {
                try {
                    if (days.get(selectedIndex).getBreakStart1().substring(5).equals("PM")) {
                        if (android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart1().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }

            }
        } else if (pendingAction.equals("7")) {
            if (days.get(selectedIndex).getBreakEnd1()!= null) {
                try {
                    if (days.get(selectedIndex).getBreakEnd1().substring(5).equals("PM")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd1().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }

            }

        } else if (pendingAction.equals("8")) {
            if (days.get(selectedIndex).getBreakStart2()!= null) {
                try {
                    if (days.get(selectedIndex).getBreakStart2().substring(5).equals("PM")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakStart2().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }

            }


        } else if (pendingAction.equals("9")) {
            if (days.get(selectedIndex).getBreakEnd2()!= null) {
                try {
                    if (days.get(selectedIndex).getBreakEnd2().substring(5).equals("PM")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getBreakEnd2().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }
            }
        }else if (pendingAction.equals("2")) {
            if (days.get(selectedIndex).getEndTime()!= null) {
                try {
                    if (days.get(selectedIndex).getEndTime().substring(5).equals("PM")) {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, 12+Integer.valueOf(days.get(selectedIndex).getEndTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getEndTime().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {
                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, 12+Integer.valueOf(days.get(selectedIndex).getEndTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getEndTime().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            timePickerDialog = new CustomTimePickerDialog(context, this, Integer.valueOf(days.get(selectedIndex).getEndTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getEndTime().substring(3, 5)), false);
                            timePickerDialog.setTitle("");
                            timePickerDialog.show();
                        } else {

                            legacyTimePickerDialog = new LegacyTimePickerDialog(
                                    context, this, Integer.valueOf(days.get(selectedIndex).getEndTime().substring(0, 2)) % 12,
                                    Integer.valueOf(days.get(selectedIndex).getEndTime().substring(3, 5)), false);
                            legacyTimePickerDialog.setTitle("");
                            legacyTimePickerDialog.show();
                        }
                    }
                } catch (Exception ex) {
                    // an unparsable end time leaves the picker closed
                    return;
                }
            } else {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timePickerDialog = new CustomTimePickerDialog(context, this, hour, minute,
                            false);
                    timePickerDialog.setTitle("");
                    timePickerDialog.show();
                } else {
                    legacyTimePickerDialog = new LegacyTimePickerDialog(
                            context, this, hour, minute,
                            false);
                    legacyTimePickerDialog.setTitle("");
                    legacyTimePickerDialog.show();
                }

            }
        }

    }
    /**
     * Receives the chosen hour in 24-hour form and a minute already multiplied back by minuteStep.
     * It stores hh:mm plus AM or PM in the field named by pendingAction on row selectedIndex. Hour
     * 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 drop 12, so 18:45 is stored as "06:45PM" and
     * 0:15 as "12:15AM".
     */
    @Override
    public void onTimeSet(android.widget.TimePicker timePicker, int selectedHour, int selectedMinute) {
        String a = "PM";
        if (selectedHour < 12) {
            Log.e("selectedHour", "" + selectedHour);
            a = "AM";
            if(selectedHour == 0)
                selectedHour = 12;
        } else {
            Log.e("selectedHourPM", "" + selectedHour);
            if(selectedHour != 12)
            selectedHour = selectedHour - 12;
        }
        if (pendingAction.equals("1")) {
            days.get(selectedIndex).setStartTime(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("11111111", a);
        } else if (pendingAction.equals("6")) {
            days.get(selectedIndex).setBreakStart1(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("3333333", a);
        } else if (pendingAction.equals("7")) {
            days.get(selectedIndex).setBreakEnd1(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("444444444", a);
        } else if (pendingAction.equals("8")) {
            days.get(selectedIndex).setBreakStart2(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("99999", a);
        } else if (pendingAction.equals("9")) {
            days.get(selectedIndex).setBreakEnd2(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("99999", a);
        }else if (pendingAction.equals("2")) {
            days.get(selectedIndex).setEndTime(twoDigits(selectedHour) + ":" + twoDigits(selectedMinute) + a);
            Log.e("222222", a);
        }else{
            return;
        }
        // Redraws the day cards and recomputes the week total from the rows' TotalMinutes.
        slotAdapter.notifyDataSetChanged();
        updateTotalHours();
    }
    /**
     * Forwards a ResultListener callback as a job action, with the code as the row position and
     * the result as the action code.
     */
    @Override
    public void onResult(int code, String result) {
        onJobAction(code, result);
    }

    /**
     * Dispatches a row action by code. Time fields open the clock picker, and "10" to "13" open
     * the duration picker. "4", "5" and "41" to "44" clear a day field, "15" to "18" clear
     * activity time Five, Six, Ten or Twelve, and "3" and "14" recompute the two totals. Codes
     * that open a picker, and "14", return early; an unknown code returns without any refresh.
     */
    @Override
    public void onJobAction(int position, String actionIcon) {
        // The row and code are stored before the picker opens, because onTimeSet reads them back
        // when the user confirms.
        if(actionIcon.equals("1")||actionIcon.equals("6")||actionIcon.equals("7")||actionIcon.equals("8")||actionIcon.equals("9")||
                actionIcon.equals("2")) {
            selectedIndex = position;
            pendingAction = actionIcon;
            showTimePicker();
            return;
        }else if(actionIcon.equals("3")){
            updateTotalHours();
        }else if(actionIcon.equals("4")){
            // Clearing a start time also clears the day total (TotalTime), the day minutes
            // (TotalMinutes) and that day's activity time 10, so no total is left over from the
            // removed time.
            days.get(position).setStartTime(null);
            days.get(position).setTotalTime(null);
            days.get(position).setTotalMinutes(null);
            activityTimes.get(position).setActivityTimeTen(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("41")) {
            days.get(position).setBreakStart1(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("42")){
            days.get(position).setBreakEnd1(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("43")){
            days.get(position).setBreakStart2(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("44")){
            days.get(position).setBreakEnd2(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("5")){
            days.get(position).setEndTime(null);
            days.get(position).setTotalTime(null);
            days.get(position).setTotalMinutes(null);
            activityTimes.get(position).setActivityTimeTen(null);
            slotAdapter.notifyDataSetChanged();
        }else if(actionIcon.equals("10")){
            selectedIndex = position;
            pendingAction = actionIcon;
            showNumberPicker();
            return;
        }else if(actionIcon.equals("11")){
            selectedIndex = position;
            pendingAction = actionIcon;
            showNumberPicker();
            return;
        }else if(actionIcon.equals("12")){
            selectedIndex = position;
            pendingAction = actionIcon;
            showNumberPicker();
            return;
        }else if(actionIcon.equals("13")){
            selectedIndex = position;
            pendingAction = actionIcon;
            showNumberPicker();
            return;
        }else if(actionIcon.equals("14")){
            updateActivityTotal();
            return;
        }else if(actionIcon.equals("15")){
            activityTimes.get(position).setActivityTimeFive(null);
        }else if(actionIcon.equals("16")){
            activityTimes.get(position).setActivityTimeSix(null);
        }else if(actionIcon.equals("17")){
            activityTimes.get(position).setActivityTimeTen(null);
        }else if(actionIcon.equals("18")){
            activityTimes.get(position).setActivityTimeTwelve(null);
        }else{
            return;
        }
        // Every branch that does not return ends here, including the day-field branches. The
        // activity list is refreshed after those too, which shows the cleared activity time 10 for
        // "4" and "5".
        activityAdapter.notifyDataSetChanged();
    }

    /**
     * No view id is matched, so every click routed here is ignored. The buttons use their own
     * listeners set in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }


    }

    /**
     * Shows the custom alert with colour and buttons chosen by status. "1", "4", "5" and "6" are
     * red, and "2" and "8" are green. "3" and "6" show Yes and No, "4" and "5" show Submit and
     * Cancel, "8" shows the success layout, and any other status shows only OK. Yes acts only for
     * "3" (reset), "4" (submitHolidayRequest) and "5" (confirm the warning and resend); for "6" it
     * just closes the dialog.
     */
    public final void showMessageDialog(String message,String status) {
        final Dialog mDialog = new Dialog(context);
        LinearLayout ynLayout,okLayout,successLayout;
        TextView messageText, okText, yesText, noText,sText,cancelText;
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.custom_alert);
            // The width is the screen width less 100 pixels, and the height wraps the content. The
            // transparent drawable replaces the default dialog window background.
            mDialog.getWindow().setLayout((progressHelper.getScreenWidth()-100), ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ynLayout = (LinearLayout) mDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            okLayout = (LinearLayout) mDialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            successLayout = (LinearLayout) mDialog.findViewById(R.id.linearLayout_CustomAlert_Sucess);
            messageText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_Message);

            okText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_OK);
            yesText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_Yes);
            noText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_No);
            sText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_success);

            cancelText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_Cancel);

            if (status.equals("2")||status.equals("8")) {
                messageText.setTextColor(Color.parseColor("#5cb85c"));
            }else if (status.equals("1")) {
                messageText.setTextColor(Color.parseColor("#d9534f"));
            }else if (status.equals("4")) {
                messageText.setTextColor(Color.parseColor("#d9534f"));
            }else if (status.equals("5")) {
                messageText.setTextColor(Color.parseColor("#d9534f"));
            }else if (status.equals("6")) {
                messageText.setTextColor(Color.parseColor("#d9534f"));
            }
            messageText.setText(message);
            if(status.equals("3")||  status.equals("6") ){
                yesText.setText("Yes");
                noText.setText("No");
                ynLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.GONE);

            }else if(status.equals("4")||  status.equals("5") ){
                yesText.setText("Submit");
                noText.setText("Cancel");
                ynLayout.setVisibility(View.VISIBLE);
                okLayout.setVisibility(View.GONE);
            }else if(status.equals("8") ){
                ynLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
            }else{
                ynLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.VISIBLE);
            }
            yesText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (status.equals("3")) {
                        // Clears every time, lunch, taxi, total and extra field on indexes 0 to 6,
                        // so days must hold at least seven entries.
                        for (int i = 0; i < 7; i++) {
                            days.get(i).setStartTime(null);
                            days.get(i).setBreakStart1(null);
                            days.get(i).setBreakEnd1(null);
                            days.get(i).setBreakStart2(null);
                            days.get(i).setBreakEnd2(null);
                            days.get(i).setEndTime(null);
                            days.get(i).setLunchTime(null);
                            days.get(i).setTaxiFare(null);
                            days.get(i).setTotalTime(null);
                            days.get(i).setTotalMinutes(null);
                            days.get(i).setExtraTime(null);
                        }
                        slotAdapter.notifyDataSetChanged();
                        // Only the notes and the week hours text are reset. Activity times and
                        // their total stay as they were.
                        notesEdit.setText("");
                        totalHoursText.setText("0.00");
                        Toast.makeText(context,"Schedule has been reset for this " + weekendDate  + " weekend" , Toast.LENGTH_SHORT).show();
                    }  else if (status.equals("6")) {


                    } else if (status.equals("4")) {
                        submitHolidayRequest();
                    } else if (status.equals("5")) {
                        // Marks the server warning as accepted. submitActivityRequest sends this
                        // value as IsWarningConfirmed.
                        isWarningConfirmed = "true";
                        submitActivityRequest();
                    }


                }
            });
            noText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            okText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // The cancel text goes back to HomeActivity and closes this task's activities, so back
            // does not return here.
            cancelText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {


                    mDialog.dismiss();
                    Intent intent = new Intent(EnterTimeslipsMultibreak.this, HomeActivity.class);
                    startActivity(intent);
                    finishAffinity();

                }
            });
            // The success button closes this screen.
            sText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    finish();

                }
            });
            // Neither back nor a tap outside closes the dialog; only its buttons do.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
    /**
     * Resends the weekly times after the user accepts a conflict warning (status "4"). It differs
     * from submitTimeslipsRequest in three ways: HolidayWorkStatus is 1, WaiverType_30K_Order is
     * not sent, and the reply goes to handleEditResponse.
     */
    public final void submitHolidayRequest(){
        progressHelper.showLoading();
        JSONObject mainObj = new JSONObject();
        try {

            mainObj.put("CandidateId", prefsHelper.getUserId());
            mainObj.put("WeekendDate", weekendDate);
            mainObj.put("Division", division);
            mainObj.put("HolidayWorkStatus", 1);
            mainObj.put("MaxPay", maxPay);
            // Integer.valueOf needs holidayExists and hcCodeFormSigned to hold integer strings, as
            // set by loadWeekData or by the save reply.
            mainObj.put("HolidayExists", Integer.valueOf(holidayExists));
            mainObj.put("HcCodeFormSigned", Integer.valueOf(hcCodeFormSigned));
            mainObj.put("IsWarningConfirmed", isWarningConfirmed);
            JSONArray array = new JSONArray();
            JSONObject job;
            // One object is built per day, with Day set to the list index plus one, so index 0 is
            // sent as Day 1.
            for (int i = 0; i < days.size(); i++) {
                job = new JSONObject();
                job.put("Day", i + 1);
                if (days.get(i).getStartTime() != null) {
                    job.put("StartTime", days.get(i).getStartTime());
                } else {
                    job.put("StartTime", "");
                }
                if (days.get(i).getEndTime() != null) {
                    job.put("EndTime", days.get(i).getEndTime());
                } else {
                    job.put("EndTime", "");
                }
                if (days.get(i).getBreakStart1() != null) {
                    job.put("BreakStart1", days.get(i).getBreakStart1());
                } else {
                    job.put("BreakStart1", "");
                }
                if (days.get(i).getBreakEnd1() != null) {
                    job.put("BreakEnd1", days.get(i).getBreakEnd1());
                } else {
                    job.put("BreakEnd1", "");
                }
                if (days.get(i).getBreakStart2() != null) {
                    job.put("BreakStart2", days.get(i).getBreakStart2());
                } else {
                    job.put("BreakStart2", "");
                }
                if (days.get(i).getBreakEnd2() != null) {
                    job.put("BreakEnd2", days.get(i).getBreakEnd2());
                } else {
                    job.put("BreakEnd2", "");
                }
                if (days.get(i).getLunchTime() != null) {
                    job.put("LunchTime", days.get(i).getLunchTime());
                } else {
                    job.put("LunchTime", "");
                }
                if (days.get(i).getTotalTime() != null) {
                    // The total time is sent with a dot in place of the colon: "07:30" becomes
                    // "07.30".
                    job.put("TotalTime", days.get(i).getTotalTime().replace(":",  "."));
                } else {
                    job.put("TotalTime", "");
                }
                // TaxiTime is always empty in this request.
                job.put("TaxiTime", "");
                job.put("CurrentDate", days.get(i).getCurrentDate());
                array.put(job);

            }

            String arrayStr = array.toString();
            mainObj.put("Times", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text of mainObj with an application/json type. The stored token is
        // passed as the first argument of submitTimeSlip.
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObj.toString());
        Call<ResponseBody> call = apiService.submitTimeSlip(prefsHelper.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The loading dialog is closed first, so it closes on every path.
                progressHelper.dismissLoading();
                JSONObject jsonObject;
                try {
                    // Only a 200 reply is parsed. Other codes show the retry alert, and a body
                    // that is not JSON is only printed.
                    if (response.code() == 200){
                        jsonObject = new JSONObject(response.body().string());
                        handleEditResponse(jsonObject);
                    } else {
                        progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // On a network failure the loading dialog is closed and the retry alert is shown.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
               t.getMessage();
                progressHelper.dismissLoading();
                progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
            }
        });
    }
    /**
     * Checks the week before the confirmation dialog. Some day among the first seven must have
     * TotalMinutes, the agreement radio must be checked, and every day with both a start and an
     * end must have a positive TotalMinutes. The first failing check shows its red message and
     * nothing is sent. An empty days list does nothing at all.
     */
    public final void validateSubmit(){
        if(days.size()>0){
            if (days.get(0).getTotalMinutes() == null && days.get(1).getTotalMinutes() == null && days.get(2).getTotalMinutes() == null
                    && days.get(3).getTotalMinutes() == null && days.get(4).getTotalMinutes() == null && days.get(5).getTotalMinutes() == null
                    && days.get(6).getTotalMinutes() == null) {
                showMessageDialog("Time Slip Total hour should not be zero.", "1");
            } else if (timeRadio.isChecked()) {
                boolean isValid = true;
                for (int i = 0; i < days.size(); i++) {
                    // Once a day fails, isValid is false and the remaining days are skipped, so
                    // only the first bad day is reported. For example, Tuesday at 0 minutes shows
                    // the Tuesday message and the check stops there.
                    if (isValid && days.get(i).getStartTime() != null && days.get(i).getEndTime() != null) {

                        if (Integer.valueOf(days.get(i).getTotalMinutes()) > 0 ) {
                            isValid = true;
                        } else {
                            if (i == 0) {
                                showMessageDialog("Please make sure Monday total hours should not be zero or less than zero.", "1");
                            } else if (i == 1) {
                                showMessageDialog("Please make sure Tuesday total hours should not be zero or less than zero.", "1");
                            } else if (i == 2) {
                                showMessageDialog("Please make sure Wednesday total hours should not be zero or less than zero.", "1");
                            } else if (i == 3) {
                                showMessageDialog("Please make sure Thursday total hours should not be zero or less than zero.", "1");
                            } else if (i == 4) {
                                showMessageDialog("Please make sure Friday total hours should not be zero or less than zero.", "1");
                            } else if (i == 5) {
                                showMessageDialog("Please make sure Saturday total hours should not be zero or less than zero.", "1");
                            } else if (i == 6) {
                                showMessageDialog("Please make sure Sunday total hours should not be zero or less than zero.", "1");
                            } else {
                                continue;
                            }
                            isValid = false;
                        }
                    }
                }

                if (isValid) {


                    // The connection is checked again just before the confirmation dialog.
                    if (progressHelper.hasActiveNetwork()) {
                        showConfirmDialog();
                    } else {
                        progressHelper.showNoInternetDialog();
                    }
                }
            } else {

                // An unchecked agreement blocks submission with this message.
                showMessageDialog("If you do not agree to the statement below, you can't submit your hours through this system. Contact your personal representative to discuss this further.", "1");


            }
        }
    }
    /**
     * Lists each day's date label and TotalTime, with the week total copied from totalHoursText.
     * Yes starts submitTimeslipsRequest and No closes the dialog.
     */
    public final void showConfirmDialog() {
        final Dialog mDialog = new Dialog(context);
        LinearLayout ynLayout,okLayout,popupLayout;
        TextView totalText,messageText, okText, yesText, noText,tolText,dayText;
        View child;
        try {
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.custom_conform);

            // The width is the screen width less 80 pixels.
            mDialog.getWindow().setLayout((progressHelper.getScreenWidth()-80), ViewGroup.LayoutParams.WRAP_CONTENT);

            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ynLayout = (LinearLayout) mDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            okLayout = (LinearLayout) mDialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            okText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_OK);
            yesText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_Yes);
            noText = (TextView) mDialog.findViewById(R.id.txt_CustomAlert_No);
            messageText = (TextView) mDialog.findViewById(R.id.text);
            totalText = (TextView) mDialog.findViewById(R.id.total);
            popupLayout = (LinearLayout) mDialog.findViewById(R.id.popup_layout);

            messageText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
            totalText.setTextColor(Color.parseColor(prefsHelper.getThemeColor()));
            // The total shown is the text last written by updateTotalHours.
            totalText.setText(totalHoursText.getText().toString());
            // All days are added before the dialog is shown. A parse failure on any CurrentDate
            // therefore lands in the catch below, and no dialog appears.
            for (int i = 0; i < days.size(); i++) {
                EmployeeDetails employeeDetails = days.get(i);
                // A view_popup row is inflated for each day and appended to popup_layout.
                child = LayoutInflater.from(context).inflate(R.layout.view_popup, null);
                dayText = (TextView) child.findViewById(R.id.ava_day);
                tolText = (TextView) child.findViewById(R.id.ava_tol);

                // The label reads "dd EEE", formatted from the MM/dd/yyyy date in CurrentDate.
                Date date = usDateFormat.parse(employeeDetails.getCurrentDate());
                dayText.setText(new SimpleDateFormat("dd EEE").format(date));
                dayText.setBackgroundColor(Color.parseColor(prefsHelper.getThemeColor()));
                // A null TotalTime leaves the total cell empty.
                tolText.setText(employeeDetails.getTotalTime());
                popupLayout.addView(child);
            }

            yesText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    submitTimeslipsRequest();
                }
            });
            noText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            okText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
    /**
     * Asks for a duration in hours and quarter hours and writes it as hh:mm to the activity time
     * chosen by pendingAction on row selectedIndex. Hours run from 0 to 12. The minute picker's
     * values 0 to 3 stand for the labels 00, 15, 30 and 45.
     */
    public void showNumberPicker(){
        final Dialog d = new Dialog(context);
        d.setContentView(R.layout.numberpicker);
        TextView okText = (TextView) d.findViewById(R.id.ok);
        TextView cancelText = (TextView) d.findViewById(R.id.cancel);
        final NumberPicker np1 = (NumberPicker) d.findViewById(R.id.hours);
        np1.setMaxValue(12);
        np1.setMinValue(0);
        np1.setWrapSelectorWheel(false);
        // The change listeners do nothing; both values are read only when OK is pressed.
        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }

        });
        final NumberPicker np2 = (NumberPicker) d.findViewById(R.id.mins);
        np2.setMaxValue(3);
        np2.setMinValue(0);
        // setDisplayedValues needs one label for each of the values 0 to 3, which makes four
        // labels.
        np2.setDisplayedValues(new String[]{"00","15","30","45"});
        np2.setWrapSelectorWheel(false);
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }

        });

        okText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With 12 hours and minute index 1 the stored text is "12:15". A pendingAction
                // outside "10" to "13" falls through the switch and writes nothing, but the list
                // is still redrawn and the dialog closed.
                switch(pendingAction){
                    case "10":
                        // Hours below 10 get a leading zero, so 9 hours 45 becomes "09:45" and 10
                        // hours becomes "10:00". pendingAction "10" to "13" writes
                        // ActivityTimeFive, Six, Ten or Twelve, sent under those names for each
                        // day.
                        if(np1.getValue()>9){
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeFive(np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeFive(np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeFive(np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeFive(np1.getValue()+":45");
                            }
                        }else{
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeFive("0"+np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeFive("0"+np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeFive("0"+np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeFive("0"+np1.getValue()+":45");
                            }
                        }
                        break;
                    // Same mapping for ActivityTimeSix.
                    case "11":
                        if(np1.getValue()>9){
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeSix(np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeSix(np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeSix(np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeSix(np1.getValue()+":45");
                            }
                        }else{
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeSix("0"+np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeSix("0"+np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeSix("0"+np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeSix("0"+np1.getValue()+":45");
                            }
                        }
                        break;
                    // Same mapping for ActivityTimeTen, which clearing a day's start or end time
                    // also resets.
                    case "12":
                        if(np1.getValue()>9){
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeTen(np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeTen(np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeTen(np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeTen(np1.getValue()+":45");
                            }
                        }else{
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeTen("0"+np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeTen("0"+np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeTen("0"+np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeTen("0"+np1.getValue()+":45");
                            }
                        }
                        break;
                    // Same mapping for ActivityTimeTwelve.
                    case "13":
                        if(np1.getValue()>9){
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve(np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve(np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve(np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeTwelve(np1.getValue()+":45");
                            }
                        }else{
                            if(np2.getValue()==0){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve("0"+np1.getValue()+":00");
                            }else if(np2.getValue()==1){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve("0"+np1.getValue()+":15");
                            }else if(np2.getValue()==2){
                                activityTimes.get(selectedIndex).setActivityTimeTwelve("0"+np1.getValue()+":30");
                            }else{
                                activityTimes.get(selectedIndex).setActivityTimeTwelve("0"+np1.getValue()+":45");
                            }
                        }
                        break;
                }
                // The activity total is not recomputed here; action "14" in onJobAction does that.
                activityAdapter.notifyDataSetChanged();
                d. dismiss();
            }
        });
        // Cancel closes the dialog without changing the row.
        cancelText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                d. dismiss();
            }
        });
        d.show();
    }
    /**
     * Adds up the day minutes in TotalMinutes, but only for days whose TotalTime (the value sent
     * under that name) is set. It shows the sum as whole hours, a dot, and hundredths of an hour.
     * For 90 minutes, hours is 1.5 and the text becomes "1.50".
     */
    public final void updateTotalHours(){
        try{

            String hundredthsText;
            int minutes = 0;

            // Days without TotalTime are skipped even if they hold TotalMinutes. For counted days,
            // TotalMinutes must be an integer string; otherwise the catch leaves the shown total
            // unchanged.
            for (int i = 0; i < days.size(); i++) {
                if(days.get(i).getTotalTime()!=null){
                    minutes = minutes + Integer.valueOf(days.get(i).getTotalMinutes());
                }
            }
            // Dividing by 60 gives decimal hours: 135 minutes gives 2.25.
            Double hours = Double.valueOf(minutes)/60;
            String time = "" + hours;
            Integer   wholeHourMinutes;
            long absMinutes;
            if(hours>=0) {
                // The hours text is padded to two digits before the dot, so its first two
                // characters are the whole hours. 2.25 becomes "02.25" and 12.5 stays "12.5".
                time = (hours < 10) ? ("0" + hours) : hours + "";
                // A leading "00" means less than one hour. 45 minutes gives "00.75", whole hours 0
                // and a remainder of 45, shown as "0.75".
                if (time.substring(0, 2).equals("00")) {
                    System.out.println(0 + "");
                    wholeHourMinutes = 0;
                } else {
                    // wholeHourMinutes is whole hours times 60, so the conversion below returns the
                    // same whole hours and the remainder is minutes minus wholeHourMinutes. For 90
                    // minutes: wholeHourMinutes 60, remainder 30, formatHundredths gives "50",
                    // total "1.50".
                    wholeHourMinutes = Integer.valueOf(time.substring(0, 2)) * 60;
                    System.out.println(wholeHourMinutes + "");
                }
                // The minute sum made non-negative. At 0 it stays 0, which gives "0.00".
                if( minutes > 0){
                    absMinutes = minutes;
                }else{
                    absMinutes = Integer.valueOf(("" + minutes).replace("-",""));
                }
                // For 135 minutes, wholeHourMinutes is 120 and toHours gives 2. The remainder is
                // 15, formatHundredths gives "25", and the total reads "2.25".
                hundredthsText = formatHundredths(absMinutes - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(wholeHourMinutes)));
                totalHoursText.setText(TimeUnit.MINUTES.toHours(wholeHourMinutes) + "." + hundredthsText);
            }else if(hours<0){
                hours = Double.valueOf(("" + hours).replace("-", ""));

                time = "" + hours;
                time = (hours < 10) ? ("0" + hours) : hours + "";
                if (time.substring(0, 2).equals("00")) {
                    wholeHourMinutes = 0;
                } else {
                    wholeHourMinutes = Integer.valueOf(time.substring(0, 2)) * 60;
                }
                if( minutes > 0){
                    absMinutes = minutes;
                }else{
                    absMinutes = Integer.valueOf(("" + minutes).replace("-",""));
                }
                hundredthsText = formatHundredths(absMinutes - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(wholeHourMinutes)));
                totalHoursText.setText("-"+TimeUnit.MINUTES.toHours(wholeHourMinutes) + "."+ hundredthsText);
            }else{
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds up every activity row's TotalActivityMinutes as whole minutes and shows the sum like
     * updateTotalHours. A null or non-numeric TotalActivityMinutes throws inside the loop, and the
     * catch leaves the shown total as it was. Only the sign-stripped minutes are used, so a
     * negative sum is shown without a minus.
     */
    public final void updateActivityTotal(){
        try{

            String hundredthsText;
            int minutes = 0;

            for (int i = 0; i < activityTimes.size(); i++) {

                    // getTotalActivityMinutes is read as an integer string for every row; no row
                    // is skipped.
                    minutes = minutes + Integer.valueOf(activityTimes.get(i).getTotalActivityMinutes());

            }
            Double hours = Double.valueOf(minutes)/60;
            String time = "" + hours;
            // Same two-digit padding as updateTotalHours. 200 minutes is 3.33 hours, padded to
            // "03.33…", which gives whole hours 3 and wholeHourMinutes 180.
            time = (hours < 10) ? ("0" + hours) : hours + "";
            Integer   wholeHourMinutes =0;
            if (!time.substring(0, 2).equals("00")) {
                wholeHourMinutes = Integer.valueOf(time.substring(0, 2)) * 60;
            }
            long absMinutes;
            if( minutes > 0){
                absMinutes = minutes;
            }else{
                absMinutes = Integer.valueOf(("" + minutes).replace("-",""));
            }
            // The remainder of 200 − 180 = 20 minutes becomes "33", so the total shows "3.33".
            hundredthsText = formatHundredths(absMinutes - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(wholeHourMinutes)));

                activityTotalText.setText(TimeUnit.MINUTES.toHours(wholeHourMinutes) + "." + hundredthsText);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /** Converts a minute remainder to hundredths of an hour, padded to two digits. */
    public String formatHundredths(long minutes) {
        Double hundredths;
        // Dividing by 0.6 is the same as minutes / 60 * 100: 15 gives 25.0, 20 gives 33.33 and 59
        // gives 98.33.
        hundredths = Double.valueOf(minutes) / 0.6;
        // Rounds to the nearest whole hundredth: 33.33 becomes 33 and 8.33 becomes 8.
        String hundredthsText= String.valueOf((int) Math.round(hundredths)).replace(".0","");
        // One-digit results get a leading zero, so 5 minutes (8.33) reads "08".
        if (Integer.valueOf(hundredthsText) <= 9) {
            hundredthsText = "0" + hundredthsText;
        }
        return hundredthsText;
    }
    /**
     * Handles request code 127 only. A grant opens the document picker. A denial where the system
     * will no longer show a rationale shows a snackbar that points to the app's settings. A denial
     * with a rationale still allowed does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 127: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(EnterTimeslipsMultibreak.this,
                        permissions[0])) {
                    // shouldShowRequestPermissionRationale returns false after the user chose not
                    // to be asked again, which is the case this message addresses.
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "You have previously declined this " +
                            "permission.\n" +
                            "You must approve this permission in \"Permissions\" in the app settings on your device.", Snackbar.LENGTH_LONG);

                    snackbar.setAction("Settings", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens this app's details page in the system settings, where the
                            // permission can be switched on.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + "com.obnotra.ewa")));
                        }
                    });
                    snackbar.setActionTextColor(Color.RED);

                    View sbView = snackbar.getView();
                    // snackbar_text is the Material snackbar's message view. Allowing five lines
                    // lets the two-sentence text show in full.
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setMaxLines(5);
                    // 5000 ms replaces the LENGTH_LONG duration set above.
                    snackbar.setDuration(5000);
                    snackbar.show();

                }
                return;
            }
        }
    }
    /** Loads the timeslip data of the selected week. */
    public final void loadWeekTimeslips() {
        // Identifies the week by user, division, weekend date and order. Division is sent as an
        // int here, while the submit requests send it as a string.
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("CandidateId", prefsHelper.getUserId());
            mainObj.put("Division", Integer.valueOf(division));
            mainObj.put("WeekendDate", weekendDate);
            mainObj.put("OrderId", orderId);
            mainObj.put("DivisionId", prefsHelper.getDivisionId());
            String etcLog = "getWeeEndDate:44 " + prefsHelper.getEtimeClockStatus();
            // EtcChecked is added only when the stored eTimeClock status is "1"; otherwise the key
            // is absent.
            if (prefsHelper.getEtimeClockStatus().equals("1")) {
                mainObj.put("EtcChecked", 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading dialog appears only after the body is built, and both reply paths close it.
        progressHelper.showLoading();
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObj.toString());
        Call<ResponseBody> call = apiService.enterTimeSlip(prefsHelper.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressHelper.dismissLoading();
                JSONObject jsonObject;

                try {

                    // Only a 200 reply is applied. Any other code closes the loading dialog
                    // without a message, and the lists keep their contents.
                    if (response.code() == 200){
                        jsonObject = new JSONObject(response.body().string());
                        loadWeekData(jsonObject);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A network failure only closes the loading dialog; no alert is shown.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
             t.getMessage();
                progressHelper.dismissLoading();
            }
        });
    }
    /**
     * Copies the week reply into fields, rebuilds days and activityTimes from WeekDays, and
     * replaces the expense documents if the reply has them. It shows the upload controls when
     * TaxiOk is 1 and attaches fresh adapters. Every key read with getString or getInt must be
     * present: a missing one throws JSONException, the catch prints it, and the steps after that
     * point are skipped.
     */
    public final void loadWeekData(JSONObject jsonObject){
        try {
            lunchInterval = jsonObject.getInt("lunchIntervel");
            poCertifier = jsonObject.getString("POCertifier");

            hoursLeft = jsonObject.getString("HoursLeft");
            calendarTotalYtdPay = jsonObject.getString("CalendarTotalYtdPay");
            fiscalTotalYtdPay = jsonObject.getString("FiscalTotalYtdPay");
            candDayHrLimit  = jsonObject.getInt("CandDayHrLimit");
            // getInt also accepts a numeric string. The value is kept as decimal text, so 1
            // becomes "1".
            taxiOk = jsonObject.getInt("TaxiOk") + "";
            uplIds = jsonObject.getString("UplIds") + "";
            maxPay = jsonObject.getInt("MaxPay") + "";
            wageRateFormSigned = jsonObject.getInt("WageRateFormSigned") + "";
            holidayExists = jsonObject.getInt("HolidayExists") + "";
            hcCodeFormSigned = jsonObject.getInt("HcCodeFormSigned") + "";
            expenseDocUploadForm = jsonObject.getString("ExpenseDocUploadForm");
            dohNurseForm = jsonObject.getString("DohNurseForm");
            nycLawEmployee = jsonObject.getString("NycLawEmployee");
            clientsNotApplicableForDoh = jsonObject.getString("ClientsNotApplicableForDoh");
            candEmail = jsonObject.getString("CandEmail");
            dohNurse = jsonObject.getString("DohNurse");
            activityTimeModel = jsonObject.getString("activitytimemodel");
            waiverType30KOrder = jsonObject.getString("WaiverType_30K_Order");
            breakStart1 = jsonObject.getString("BreakStart1");
            breakEnd1 = jsonObject.getString("BreakEnd1");
            breakStart2 = jsonObject.getString("BreakStart2");
            breakEnd2 = jsonObject.getString("BreakEnd2");
            // isNull is true for a missing key as well as for a JSON null, so the info line is
            // hidden in both cases.
            if(!jsonObject.isNull("InfoMessage")){
                infoMessageText.setVisibility(View.VISIBLE);
                infoMessageText.setText(jsonObject.getString("InfoMessage"));
            }else{
                infoMessageText.setVisibility(View.GONE);
            }
            JSONArray jsonArray = jsonObject.getJSONArray("WeekDays");
            // The lists are cleared only after all the scalar keys above were read, so a missing
            // key leaves the previous days in place.
            days.clear();
            activityTimes.clear();
            if(!jsonObject.isNull("BindActivityMinutesList")){
                JSONArray jsonArray1 = jsonObject.getJSONArray("BindActivityMinutesList");
                // The step is 60 divided by one less than the list length: 5 entries give 15, 7
                // give 10 and 13 give 5. A one-entry list divides by zero, and the catch then
                // leaves days and activityTimes empty, since they were just cleared.
                minuteStep = 60/(jsonArray1.length()-1);
            }
            // Entry i gets its Mon to Sun label from the top-level keys. Entries past the seventh
            // get no WeekDay label.
            for (int i = 0; i < jsonArray.length(); i++) {

                EmployeeDetails employeeDetails = new EmployeeDetails();
                Invoice invoiceData = new Invoice();
                switch (i) {
                    case 0:
                        employeeDetails.setWeekDay(jsonObject.getString("Mon"));
                        invoiceData.setWeekDay(jsonObject.getString("Mon"));
                        break;
                    case 1:
                        employeeDetails.setWeekDay(jsonObject.getString("Tue"));
                        invoiceData.setWeekDay(jsonObject.getString("Tue"));
                        break;
                    case 2:
                        employeeDetails.setWeekDay(jsonObject.getString("Wed"));
                        invoiceData.setWeekDay(jsonObject.getString("Wed"));
                        break;
                    case 3:
                        employeeDetails.setWeekDay(jsonObject.getString("Thu"));
                        invoiceData.setWeekDay(jsonObject.getString("Thu"));
                        break;
                    case 4:
                        employeeDetails.setWeekDay(jsonObject.getString("Fri"));
                        invoiceData.setWeekDay(jsonObject.getString("Fri"));
                        break;
                    case 5:
                        employeeDetails.setWeekDay(jsonObject.getString("Sat"));
                        invoiceData.setWeekDay(jsonObject.getString("Sat"));
                        break;
                    case 6:
                        employeeDetails.setWeekDay(jsonObject.getString("Sun"));
                        invoiceData.setWeekDay(jsonObject.getString("Sun"));
                        break;
                }
                // Only the first ten characters of each WeekDays entry are parsed as yyyy-MM-dd, so
                // any time part after them is ignored. DayLabel gets the "EEE, MMM dd" form, and
                // CurrentDate gets the MM/dd/yyyy form sent as CurrentDate and shown by
                // showConfirmDialog.
                employeeDetails.setDayLabel(dayDateFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));
                employeeDetails.setDate(usDateFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));
                employeeDetails.setCurrentDate(usDateFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));
                invoiceData.setDayLabel(dayDateFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));
                employeeDetails.setDayName(dayNameFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));
                invoiceData.setCurrentDate(usDateFormat.format(ymdFormat.parse(jsonArray.get(i).toString().substring(0, 10))));

                // Both rows are appended in the same order, which keeps index i the same day in
                // both lists.
                activityTimes.add( invoiceData);
                days.add(employeeDetails);

            }
            // A missing or null list keeps expenseDocs as it was, including files picked earlier.
            if(!jsonObject.isNull("objCandidateExpenseDocUploadList") ){

                JSONArray uploadDocArray = jsonObject.getJSONArray("objCandidateExpenseDocUploadList");
                expenseDocs.clear();

                for(int i=0;i<uploadDocArray.length();i++){
                    JSONObject jsonObject1 = uploadDocArray.getJSONObject(i);
                    Document document = new Document();
                    document.setDocumentId(jsonObject1.getInt("Id"));
                    document.setDocFile(jsonObject1.getString("DocFile"));
                    document.setFileName(jsonObject1.getString("FileName"));
                    document.setDocExtension(jsonObject1.getString("DocExtension"));
                    document.setDocDescription(jsonObject1.getString("DocDescription"));
                    // FromServer 1 marks a document loaded from the server; files picked on this
                    // device get 0 in FileEncodeTask.
                    document.setFromServer(1);
                    expenseDocs.add(document);
                    // The adapter is notified once for each document added.
                    uploadAdapter.notifyDataSetChanged();
                }
            }
            // TaxiOk 1 shows the receipt button and its list; any other value hides both.
            if(taxiOk.equals("1")) {
                uploadReceiptButton.setVisibility(View.VISIBLE);
                uploadRecycler.setVisibility(View.VISIBLE);
            }else{
                uploadReceiptButton.setVisibility(View.GONE);
                uploadRecycler.setVisibility(View.GONE);
            }
            // New adapters are made because the slot adapter takes taxiOk, the form flags,
            // lunchInterval and the break times at construction. The upload adapter is kept, since
            // expenseDocs was changed in place.
            slotAdapter = new MultidayTimeslipAdapter(context, days, this,taxiOk,expenseDocUploadForm,dohNurseForm,activityTimes,lunchInterval,
                    breakStart1,breakEnd1,breakStart2,breakEnd2);

            slotsRecycler.setAdapter(slotAdapter);
            activityAdapter = new ScheduleAdapter(context, activityTimes, this);
            activityRecycler.setAdapter(activityAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /** Sends the full weekly timeslip with activity times and expense documents. */
    public final void submitActivityRequest() {
        // Reached after handleSaveResponse or handleEditResponse has stored timeId and clientId,
        // or again from the warning dialog once isWarningConfirmed is "true".
        progressHelper.showLoading();
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("CandidateId", prefsHelper.getUserId());
            mainObj.put("ClientId", clientId);
            mainObj.put("OrderId", orderId);
            mainObj.put("Division", division);
            mainObj.put("CompanyName", companyName);

            // conflictTimeSlip is "0" once a save or edit reply reported no conflict.
            mainObj.put("ConfictTimeSlip", conflictTimeSlip);
            mainObj.put("TimeId", timeId);
            // IsChecked is always "true", which matches validateSubmit's requirement that the
            // agreement be checked.
            mainObj.put("IsChecked", "true");
            mainObj.put("CalendarTotalYtdPay", calendarTotalYtdPay);
            mainObj.put("FiscalTotalYtdPay", fiscalTotalYtdPay);
            mainObj.put("HoursLeft", hoursLeft);
            mainObj.put("POCertifier", poCertifier);
            // JSONObject.put with a null value removes the key. A field that was never filled,
            // such as candDayHrLimit before a week load, is therefore left out.
            mainObj.put("CandDayHrLimit", candDayHrLimit);
            mainObj.put("WageRateFormSigned", Integer.valueOf(wageRateFormSigned));
            mainObj.put("HolidayExists", Integer.valueOf(holidayExists));
            mainObj.put("HcCodeFormSigned", Integer.valueOf(hcCodeFormSigned));
            mainObj.put("IsWarningConfirmed", isWarningConfirmed);
            mainObj.put("TaxiOk", Integer.valueOf(taxiOk));
            mainObj.put("UplIds", uplIds);
            mainObj.put("NycLawEmployee", nycLawEmployee);
            mainObj.put("ClientsNotApplicableForDoh", clientsNotApplicableForDoh);
            mainObj.put("CandEmail", candEmail);
            mainObj.put("DohNurse", dohNurse);
                mainObj.put("activitytimemodel", activityTimeModel);
            mainObj.put("WaiverType_30K_Order", waiverType30KOrder);
            // coverage_type is 0 when DohNurseForm is "true" and 1 for any other value.
            if(dohNurseForm.equals("true")) {
                mainObj.put("coverage_type", 0);
            }else{
                mainObj.put("coverage_type", 1);
            }
            if (notesEdit.getText().toString() != null) {
                mainObj.put("Notes", notesEdit.getText().toString());
            } else {
                mainObj.put("Notes", "");
            }
            // LegalDivision is the constant "0".
            mainObj.put("LegalDivision", "0");
            mainObj.put("MaxPay", maxPay);
            // Both totals are sent as the text shown on screen, such as "2.25", not as minutes.
            mainObj.put("TimeSlipTotal", totalHoursText.getText().toString());
            mainObj.put("TotalActivityTimeSlip", activityTotalText.getText().toString());
            // This later put replaces the activitytimemodel value written above, so the request
            // carries "0".
            mainObj.put("activitytimemodel", "0");
            mainObj.put("WeekendDate", weekendDate);
                // Activity times are sent per weekday from indexes 0 to 6, with the colon turned
                // into a dot, so "09:45" is sent as "09.45". An unset value is sent as an empty
                // string.
                if (activityTimes.get(0).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveMonday", activityTimes.get(0).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveMonday", "");
                }
                if (activityTimes.get(1).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveTuesday", activityTimes.get(1).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveTuesday", "");
                }
                if (activityTimes.get(2).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveWednesday", activityTimes.get(2).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveWednesday", "");
                }
                if (activityTimes.get(3).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveThursday", activityTimes.get(3).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveThursday", "");
                }
                if (activityTimes.get(4).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveFriday", activityTimes.get(4).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveFriday", "");
                }
                if (activityTimes.get(5).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveSaturday", activityTimes.get(5).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveSaturday", "");
                }
                if (activityTimes.get(6).getActivityTimeFive() != null) {
                    mainObj.put("ActivityTimeFiveSunday", activityTimes.get(6).getActivityTimeFive().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeFiveSunday", "");
                }
                // ActivityTimeSix for Monday to Sunday, in the same format.
                if (activityTimes.get(0).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixMonday", activityTimes.get(0).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixMonday", "");
                }
                if (activityTimes.get(1).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixTuesday", activityTimes.get(1).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixTuesday", "");
                }
                if (activityTimes.get(2).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixWednesday", activityTimes.get(2).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixWednesday", "");
                }
                if (activityTimes.get(3).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixThursday", activityTimes.get(3).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixThursday", "");
                }
                if (activityTimes.get(4).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixFriday", activityTimes.get(4).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixFriday", "");
                }
                if (activityTimes.get(5).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixSaturday", activityTimes.get(5).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixSaturday", "");
                }
                if (activityTimes.get(6).getActivityTimeSix() != null) {
                    mainObj.put("ActivityTimeSixSunday", activityTimes.get(6).getActivityTimeSix().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeSixSunday", "");
                }
                // ActivityTimeTen per weekday; clearing a day's start or end time resets it to
                // empty.
                if (activityTimes.get(0).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenMonday", activityTimes.get(0).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenMonday", "");
                }
                if (activityTimes.get(1).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenTuesday", activityTimes.get(1).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenTuesday", "");
                }
                if (activityTimes.get(2).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenWednesday", activityTimes.get(2).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenWednesday", "");
                }
                if (activityTimes.get(3).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenThursday", activityTimes.get(3).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenThursday", "");
                }
                if (activityTimes.get(4).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenFriday", activityTimes.get(4).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenFriday", "");
                }
                if (activityTimes.get(5).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenSaturday", activityTimes.get(5).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenSaturday", "");
                }
                if (activityTimes.get(6).getActivityTimeTen() != null) {
                    mainObj.put("ActivityTimeTenSunday", activityTimes.get(6).getActivityTimeTen().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTenSunday", "");
                }
                // ActivityTimeTwelve per weekday, in the same format.
                if (activityTimes.get(0).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveMonday", activityTimes.get(0).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveMonday", "");
                }
                if (activityTimes.get(1).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveTuesday", activityTimes.get(1).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveTuesday", "");
                }
                if (activityTimes.get(2).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveWednesday", activityTimes.get(2).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveWednesday", "");
                }
                if (activityTimes.get(3).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveThursday", activityTimes.get(3).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveThursday", "");
                }
                if (activityTimes.get(4).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveFriday", activityTimes.get(4).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveFriday", "");
                }
                if (activityTimes.get(5).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveSaturday", activityTimes.get(5).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveSaturday", "");
                }
                if (activityTimes.get(6).getActivityTimeTwelve() != null) {
                    mainObj.put("ActivityTimeTwelveSunday", activityTimes.get(6).getActivityTimeTwelve().replace(":", "."));
                } else {
                    mainObj.put("ActivityTimeTwelveSunday", "");
                }
            // A null TotalActivityTime sends an empty string, but one of "00.00" leaves the key out
            // of the request entirely.
            if (activityTimes.get(0).getTotalActivityTime() != null) {
                if(!activityTimes.get(0).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeMonday", activityTimes.get(0).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeMonday", "");
            }
            if (activityTimes.get(1).getTotalActivityTime() != null) {
                if(!activityTimes.get(1).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeTuesday", activityTimes.get(1).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeTuesday", "");
            }
            if (activityTimes.get(2).getTotalActivityTime() != null) {
                if(!activityTimes.get(2).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeWednesday", activityTimes.get(2).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeWednesday", "");
            }
            if (activityTimes.get(3).getTotalActivityTime() != null) {
                 if(!activityTimes.get(3).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeThursday", activityTimes.get(3).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeThursday", "");
            }
            if (activityTimes.get(4).getTotalActivityTime() != null) {
                if(!activityTimes.get(4).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeFriday", activityTimes.get(4).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeFriday", "");
            }
            if (activityTimes.get(5).getTotalActivityTime() != null) {
                if(!activityTimes.get(5).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeSaturday", activityTimes.get(5).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeSaturday", "");
            }
            if (activityTimes.get(6).getTotalActivityTime() != null) {
                if(!activityTimes.get(6).getTotalActivityTime().equals("00.00")) {
                    mainObj.put("TotalActivityTimeSunday", activityTimes.get(6).getTotalActivityTime());
                }
            } else {
                mainObj.put("TotalActivityTimeSunday", "");
            }
            // LunchTime carries the lunch time and TaxiFare the taxi fare for each day, under the
            // keys shown.
            if (days.get(0).getLunchTime() != null) {
                mainObj.put("LunchTimeMonday", days.get(0).getLunchTime());
            } else {
                mainObj.put("LunchTimeMonday", "");
            }
            if (days.get(1).getLunchTime() != null) {
                mainObj.put("LunchTimeTuesday", days.get(1).getLunchTime());
            } else {
                mainObj.put("LunchTimeTuesday", "");
            }
            if (days.get(2).getLunchTime() != null) {
                mainObj.put("LunchTimeWednesday", days.get(2).getLunchTime());
            } else {
                mainObj.put("LunchTimeWednesday", "");
            }
            if (days.get(3).getLunchTime() != null) {
                mainObj.put("LunchTimeThursday", days.get(3).getLunchTime());
            } else {
                mainObj.put("LunchTimeThursday", "");
            }
            if (days.get(4).getLunchTime() != null) {
                mainObj.put("LunchTimeFriday", days.get(4).getLunchTime());
            } else {
                mainObj.put("LunchTimeFriday", "");
            }
            if (days.get(5).getLunchTime() != null) {
                mainObj.put("LunchTimeSaturday", days.get(5).getLunchTime());
            } else {
                mainObj.put("LunchTimeSaturday", "");
            }
            if (days.get(6).getLunchTime() != null) {
                mainObj.put("LunchTimeSunday", days.get(6).getLunchTime());
            } else {
                mainObj.put("LunchTimeSunday", "");
            }
            if (days.get(0).getTaxiFare() != null) {
                mainObj.put("TaxiFareMonday", days.get(0).getTaxiFare());
            } else {
                mainObj.put("TaxiFareMonday", "");
            }
            if (days.get(1).getTaxiFare() != null) {
                mainObj.put("TaxiFareTuesday", days.get(1).getTaxiFare());
            } else {
                mainObj.put("TaxiFareTuesday", "");
            }
            if (days.get(2).getTaxiFare() != null) {
                mainObj.put("TaxiFareWednesday", days.get(2).getTaxiFare());
            } else {
                mainObj.put("TaxiFareWednesday", "");
            }
            if (days.get(3).getTaxiFare() != null) {
                mainObj.put("TaxiFareThursday", days.get(3).getTaxiFare());
            } else {
                mainObj.put("TaxiFareThursday", "");
            }
            if (days.get(4).getTaxiFare() != null) {
                mainObj.put("TaxiFareFriday", days.get(4).getTaxiFare());
            } else {
                mainObj.put("TaxiFareFriday", "");
            }
            if (days.get(5).getTaxiFare() != null) {
                mainObj.put("TaxiFareSaturday", days.get(5).getTaxiFare());
            } else {
                mainObj.put("TaxiFareSaturday", "");
            }
            if (days.get(6).getTaxiFare() != null) {
                mainObj.put("TaxiFareSunday", days.get(6).getTaxiFare());
            } else {
                mainObj.put("TaxiFareSunday", "");
            }
            // Day totals per weekday, with a dot in place of the colon, as in the Times array.
            if (days.get(0).getTotalTime() != null) {
                mainObj.put("TotalTimeMonday", days.get(0).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeMonday", "");
            }
            if (days.get(1).getTotalTime() != null) {
                mainObj.put("TotalTimeTuesday", days.get(1).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeTuesday", "");
            }
            if (days.get(2).getTotalTime() != null) {
                mainObj.put("TotalTimeWednesday", days.get(2).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeWednesday", "");
            }
            if (days.get(3).getTotalTime() != null) {
                mainObj.put("TotalTimeThursday", days.get(3).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeThursday", "");
            }
            if (days.get(4).getTotalTime() != null) {
                mainObj.put("TotalTimeFriday", days.get(4).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeFriday", "");
            }
            if (days.get(5).getTotalTime() != null) {
                mainObj.put("TotalTimeSaturday", days.get(5).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeSaturday", "");
            }
            if (days.get(6).getTotalTime() != null) {
                mainObj.put("TotalTimeSunday", days.get(6).getTotalTime().replace(":", "."));
            } else {
                mainObj.put("TotalTimeSunday", "");
            }
            // The Times array repeats each day's times. Here TaxiTime carries TaxiFare with the
            // colon turned into a dot, unlike the two other requests, where it is empty.
            JSONArray array = new JSONArray();
            JSONObject job;
            for (int i = 0; i < days.size(); i++) {
                job = new JSONObject();
                job.put("Day", i + 1);
                if (days.get(i).getStartTime() != null) {
                    job.put("StartTime", days.get(i).getStartTime());
                } else {
                    job.put("StartTime", "");
                }
                if (days.get(i).getEndTime() != null) {
                    job.put("EndTime", days.get(i).getEndTime());
                } else {
                    job.put("EndTime", "");
                }
                if (days.get(i).getBreakStart1() != null) {
                    job.put("BreakStart1", days.get(i).getBreakStart1());
                } else {
                    job.put("BreakStart1", "");
                }
                if (days.get(i).getBreakEnd1() != null) {
                    job.put("BreakEnd1", days.get(i).getBreakEnd1());
                } else {
                    job.put("BreakEnd1", "");
                }
                if (days.get(i).getBreakStart2() != null) {
                    job.put("BreakStart2", days.get(i).getBreakStart2());
                } else {
                    job.put("BreakStart2", "");
                }
                if (days.get(i).getBreakEnd2() != null) {
                    job.put("BreakEnd2", days.get(i).getBreakEnd2());
                } else {
                    job.put("BreakEnd2", "");
                }
                if (days.get(i).getLunchTime() != null) {
                    job.put("LunchTime", days.get(i).getLunchTime());
                } else {
                    job.put("LunchTime", "");
                }
                if (days.get(i).getTotalTime() != null) {
                    job.put("TotalTime", days.get(i).getTotalTime().replace(":", "."));
                } else {
                    job.put("TotalTime", "");
                }
                if (days.get(i).getTaxiFare() != null) {
                    job.put("TaxiTime", days.get(i).getTaxiFare().replace(":", "."));
                } else {
                    job.put("TaxiTime", "");
                }
                job.put("CurrentDate", days.get(i).getCurrentDate());
                array.put(job);

            }
            JSONArray uplArray = new JSONArray();
            JSONObject upl;
            // Only documents whose DocumentId is null, that is files picked on this device, go
            // into the upload list. Documents loaded from the server carry an Id and are not
            // resent.
            for (int i = 0; i < expenseDocs.size(); i++) {
                upl = new JSONObject();
                upl.put("DocFile", expenseDocs.get(i).getDocFile());
                upl.put("FileName", expenseDocs.get(i).getFileName());
                upl.put("DocExtension", expenseDocs.get(i).getDocExtension());
                upl.put("DocDescription", expenseDocs.get(i).getDocDescription());
                if(expenseDocs.get(i).getDocumentId()== null){
                uplArray.put(upl);
                }

            }
            // The list key is sent even when no document qualifies, as an empty array.
            mainObj.put("listCandidateExpenseDocUpload", uplArray);

            String arrayStr = array.toString();
            // Source names the client platform.
            mainObj.put("Source", "Android");
            mainObj.put("Times", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObj.toString());
        // The reply goes to handleSubmitResponse.
        Call<ResponseBody> call = apiService.insertPendingTimeSlip(prefsHelper.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressHelper.dismissLoading();
                JSONObject jsonObject;
                try {
                    if (response.code() == 200){
                        jsonObject = new JSONObject(response.body().string());
                        handleSubmitResponse(jsonObject);
                    } else {
                        progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();
                progressHelper.dismissLoading();
                progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
            }
        });
    }

    /** Checks the weekly times with the server before the full submission. */
    public final void submitTimeslipsRequest() {
        // First step of a submission. It sends HolidayWorkStatus 0, each day's times, and the
        // warning and waiver flags currently held; the reply goes to handleSaveResponse.
        progressHelper.showLoading();
        JSONObject mainObj = new JSONObject();
        try {

            mainObj.put("CandidateId", prefsHelper.getUserId());
            mainObj.put("WeekendDate", weekendDate);
            mainObj.put("Division", division);
            mainObj.put("HolidayWorkStatus", 0);
            mainObj.put("MaxPay", maxPay);
            mainObj.put("HolidayExists", Integer.valueOf(holidayExists));
            mainObj.put("HcCodeFormSigned", Integer.valueOf(hcCodeFormSigned));
            mainObj.put("IsWarningConfirmed", isWarningConfirmed);
            mainObj.put("WaiverType_30K_Order", waiverType30KOrder);
            JSONArray array = new JSONArray();
            JSONObject job;
            for (int i = 0; i < days.size(); i++) {
                job = new JSONObject();

                job.put("Day", i + 1);
                if (days.get(i).getStartTime() != null) {
                    job.put("StartTime", days.get(i).getStartTime());
                } else {
                    job.put("StartTime", "");
                }
                if (days.get(i).getEndTime() != null) {
                    job.put("EndTime", days.get(i).getEndTime());
                } else {
                    job.put("EndTime", "");
                }
                if (days.get(i).getLunchTime() != null) {
                    job.put("LunchTime", days.get(i).getLunchTime());
                } else {
                    job.put("LunchTime", "");
                }
                if (days.get(i).getBreakStart1() != null) {
                    job.put("BreakStart1", days.get(i).getBreakStart1());
                } else {
                    job.put("BreakStart1", "");
                }
                if (days.get(i).getBreakEnd1() != null) {
                    job.put("BreakEnd1", days.get(i).getBreakEnd1());
                } else {
                    job.put("BreakEnd1", "");
                }
                if (days.get(i).getBreakStart2() != null) {
                    job.put("BreakStart2", days.get(i).getBreakStart2());
                } else {
                    job.put("BreakStart2", "");
                }
                if (days.get(i).getBreakEnd2() != null) {
                    job.put("BreakEnd2", days.get(i).getBreakEnd2());
                } else {
                    job.put("BreakEnd2", "");
                }
                if (days.get(i).getTotalTime() != null) {
                    job.put("TotalTime", days.get(i).getTotalTime().replace(":", "."));
                } else {
                    job.put("TotalTime", "");
                }

                    // TaxiTime is empty in this step; submitActivityRequest sends the fare.
                    job.put("TaxiTime", "");
                job.put("CurrentDate", days.get(i).getCurrentDate());
                array.put(job);

            }

            String arrayStr = array.toString();
            mainObj.put("Times", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiService apiService = ApiClient.getRetrofit(this).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObj.toString());
        Call<ResponseBody> call = apiService.submitTimeSlip(prefsHelper.getToken(),body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressHelper.dismissLoading();
                JSONObject jsonObject;
                try {
                    // Same reply handling as the other requests: a 200 reply is parsed, and other
                    // codes show the retry alert.
                    if (response.code() == 200){
                        jsonObject = new JSONObject(response.body().string());
                        handleSaveResponse(jsonObject);
                    } else {
                        progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();
                progressHelper.dismissLoading();
                progressHelper.showCustomAlertStyle1("Unable to submit the timeslip. Please try again.");
            }
        });
    }
    /**
     * Decides from ConfictTimeSlip and WarningStatus. Both at 1 shows the message with Submit and
     * Cancel, and that Submit resends through submitHolidayRequest. A conflict without a warning
     * shows a plain error. No conflict stores the ids and flags from the reply and calls
     * submitActivityRequest.
     */
    public final void handleSaveResponse(JSONObject jsonObject ){
        try{
            int confict = jsonObject.getInt("ConfictTimeSlip");
            int warningStatus = jsonObject.getInt("WarningStatus");
            String errorMessage ;
            String status ;
            if(confict ==1 && warningStatus ==1){
                // Each "12:00:00 AM" in the message is removed before it is shown.
                errorMessage = jsonObject.getString("ErrorMessage").replace("12:00:00 AM", "");
                status = "4";
                showMessageDialog(errorMessage,status);
            }else if(confict ==1 && warningStatus !=1){
                errorMessage = jsonObject.getString("ErrorMessage");
                status = "1";
                showMessageDialog(errorMessage,status);
            }else{
                conflictTimeSlip = "0";
                timeId = jsonObject.getInt("TimeId")+"";
                clientId = jsonObject.getInt("ClientId")+"";
                maxPay = jsonObject.getInt("MaxPay")+"";
                wageRateFormSigned= jsonObject.getInt("WageRateFormSigned")+"";
                holidayExists = jsonObject.getInt("HolidayExists")+"";
                hcCodeFormSigned = jsonObject.getInt("HcCodeFormSigned")+"";
                // Only this handler takes IsWarningConfirmed and WaiverType_30K_Order from the
                // reply; handleEditResponse keeps the current values.
                isWarningConfirmed = jsonObject.getString("IsWarningConfirmed");
                waiverType30KOrder = jsonObject.getString("WaiverType_30K_Order");
                submitActivityRequest();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Handles the reply to submitHolidayRequest with the same three outcomes as
     * handleSaveResponse. A repeated warning shows the status "4" dialog again.
     */
    public final void handleEditResponse(JSONObject jsonObject ){
        try{
            int confict = jsonObject.getInt("ConfictTimeSlip");
            int warningStatus = jsonObject.getInt("WarningStatus");
            String errorMessage ;
            String status ;
            if(confict ==1 && warningStatus ==1){
                errorMessage = jsonObject.getString("ErrorMessage").replace("12:00:00 AM", "");
                status = "4";
                showMessageDialog(errorMessage,status);
            }else if(confict ==1 && warningStatus !=1){
                errorMessage = jsonObject.getString("ErrorMessage");
                status = "1";
                showMessageDialog(errorMessage,status);
            }else{
                conflictTimeSlip = "0";
                timeId = jsonObject.getInt("TimeId")+"";
                clientId = jsonObject.getInt("ClientId")+"";
                maxPay = jsonObject.getInt("MaxPay")+"";
                wageRateFormSigned= jsonObject.getInt("WageRateFormSigned")+"";
                holidayExists = jsonObject.getInt("HolidayExists")+"";
                hcCodeFormSigned = jsonObject.getInt("HcCodeFormSigned")+"";
                submitActivityRequest();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Status "true" means the week was stored: the screen is cleared, the week is reloaded and the
     * confirmation number is shown in the success dialog. Otherwise, warningmessage "true" shows
     * the message with Submit, which resends with IsWarningConfirmed "true"; any other value shows
     * a plain error.
     */
    public final void handleSubmitResponse(JSONObject jsonObject ){
        try{
            String message ;
            String status = jsonObject.getString("Status");
            String warningMessage =jsonObject.getString("warningmessage");
            if(status.equals("true")){
                // The expense list and days are emptied before the reload, so the week reply
                // rebuilds them.
                timeslipsLayout.removeAllViews();
                expenseDocs.clear();
                uploadAdapter.notifyDataSetChanged();
                days.clear();
                // loadWeekTimeslips returns before its reply arrives. The notify below therefore
                // redraws the empty list, and loadWeekData attaches new adapters later.
                loadWeekTimeslips();
                slotAdapter.notifyDataSetChanged();
                // status is reused as the dialog status code: "8" shows the success layout, whose
                // button closes this screen.
                message = "Time Slip(s) Entered Successfully Your confirmation number is " + jsonObject.getString("ConfirmationNo");
                status = "8";

            }else{
                if(warningMessage.equals("true")){
                    message = jsonObject.getString("ErrorMessage").replace("12:00:00 AM", "");
                    status = "5";
                }else{
                    message = jsonObject.getString("ErrorMessage");
                    status = "1";
                }
            }
            showMessageDialog(message,status);
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Sets the toolbar title and puts the fragment into frame_layout, using its class name as the
     * tag. popBackStack first pops any entries above one with that name. The replace itself is not
     * added to the back stack. Returns false if the transaction throws.
     */
    public  boolean showFragment(FragmentManager fragmentManager, Fragment fragment, String title) {
        getSupportActionBar().setTitle(title);

        try {
            String backStateName = fragment.getClass().getName();
            System.out.println("Fragment Tag Name : "+backStateName);

            // popBackStack is queued and runs with the pending transactions, not at once.
            fragmentManager.popBackStack(backStateName, 0);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, fragment, backStateName);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    /**
     * Bottom sheet that shows the schoolrn_form layout. As a static nested class it can be
     * recreated by the fragment manager without an activity instance.
     */
    @SuppressLint("ValidFragment")
    public static class SchoolRnFormDialog extends BottomSheetDialogFragment {

        @Override
        @SuppressLint("RestrictedApi")
        public void setupDialog(Dialog dialog, int style) {
            // Inflates the form with no parent and sets it as the dialog's content after the base
            // setup.
            super.setupDialog(dialog, style);
            View contentView = View.inflate(getContext(), R.layout.schoolrn_form, null);
            dialog.setContentView(contentView);
        }
    }
    /** Time picker for devices below Lollipop whose minutes move in steps of minuteStep. */
    public class LegacyTimePickerDialog extends TimePickerDialog {

        /**
         * The callback kept here is the only one this dialog reports to, because the base dialog
         * is given none.
         */
        public final OnTimeSetListener listener;
        /**
         * Set in onAttachedToWindow. updateTime and onClick use it, so both need the dialog to be
         * attached first.
         */
        public TimePicker timePicker;

        /**
         * Passes no listener to the base dialog and keeps callBack itself, so only this class's
         * onClick reports the time. The base receives minute / minuteStep as the starting minute,
         * which is the spinner index.
         */
        public LegacyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
           // theme 3 is the holo light dialog theme
           super(context, 3, null, hourOfDay, minute / minuteStep,
                    is24HourView);

            this.listener = callBack;
            String timeStep = minuteStep + "";
        }

        /**
         * Looks up the platform TimePicker and its minute spinner by internal id through
         * reflection. It then limits the spinner to indexes 0 to 60 / minuteStep − 1, with a label
         * every minuteStep minutes; a step of 15 gives indexes 0 to 3 labelled 00, 15, 30 and 45.
         * A failed lookup is printed, and the spinner keeps its full range.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                timePicker = ((TimePicker)findViewById(timePickerField.getInt(null)));
                Field field = classForid.getField("minute");

                // The minute spinner is found inside the TimePicker by the internal id named
                // minute; getInt(null) reads the static id value.
                NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
                minuteSpinner.setMinValue(0);
                minuteSpinner.setMaxValue((60 / minuteStep) - 1);
                List<String> displayedValues = new ArrayList<String>();
                // Labels are built from 0 in steps of minuteStep while below 60, one for each
                // spinner index.
                for (int i = 0; i < 60; i += minuteStep) {
                    displayedValues.add(String.format("%02d", i));
                }
                minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Negative cancels. Positive reports the hour and the index times minuteStep, so index 3
         * with a step of 15 is 45 minutes.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (which == BUTTON_NEGATIVE) {
                cancel();
            } else if (which == BUTTON_POSITIVE) {
                if (listener != null) {
                    // getHour and getMinute exist from Marshmallow on; the older getters are used
                    // below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute()
                                * minuteStep);
                    } else {
                        listener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute() * minuteStep);
                    }
                }
            }
        }

        /**
         * Converts a minute to the spinner index: 30 with a step of 15 sets index 2.
         */
        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minuteOfHour / minuteStep);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minuteOfHour / minuteStep);
            }
        }
    }
    /** Spinner-style time picker whose minutes move in steps of minuteStep. */
    public class CustomTimePickerDialog extends TimePickerDialog {
        /**
         * listener is also given to the base dialog. timePicker is read out of the base class by
         * setupPicker.
         */
        public final OnTimeSetListener listener;
        public TimePicker timePicker;

        /**
         * The base dialog gets the listener and the minute as an index, minute / minuteStep.
         * setupPicker then sets the picker up for minute steps.
         */
        public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
            super(context, callBack, hourOfDay, minute / minuteStep,
                    is24HourView);
            this.listener = callBack;
            setupPicker(context, hourOfDay, minute, is24HourView);

        }
        /**
         * On Lollipop and later, reads the private mTimePicker and the theme's timePickerMode. In
         * spinner mode it makes sure the picker uses the spinner delegate class, rebuilding it if
         * needed, and then limits the minute spinner. In any other mode it returns without
         * changing the minutes. Before Lollipop, or after a reflection failure, it only limits the
         * minute spinner.
         */
        public final void setupPicker(Context context, int hourOfDay, int minute, boolean is24HourView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Field timePickerField = findPrivateField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                    timePicker = (TimePicker) timePickerField.get(this);
                    // Reads the TimePicker styleable array and the index of its timePickerMode
                    // attribute from the internal R$styleable class, then resolves that attribute
                    // against the context's timePickerStyle.
                    Class<?> idClass = Class.forName("com.android.internal.R$styleable");
                    Field timePickerStyleableField = idClass.getField("TimePicker");
                    int[] timePickerStyleable = (int[]) timePickerStyleableField.get(null);
                    TypedArray attributes = context.obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);
                    Field timePickerModeStyleableField = idClass.getField("TimePicker_timePickerMode");
                    int timePickerModeStyleable = timePickerModeStyleableField.getInt(null);
                    // mode 1 is the spinner mode
                    final int mode = attributes.getInt(timePickerModeStyleable, 1);
                    attributes.recycle();

                    // Only spinner mode is handled here.
                    if (mode == 1) {
                        Field delegateField = findPrivateField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                        Object delegate = delegateField.get(timePicker);
                        Class<?> spinnerDelegateClass;
                        // On API 21 itself the class looked up is TimePickerClockDelegate; later
                        // releases use TimePickerSpinnerDelegate.
                        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                            spinnerDelegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                        } else {
                            spinnerDelegateClass = Class.forName("android.widget.TimePickerClockDelegate");
                        }

                        // Swap the picker's delegate when it is not of the expected class
                        if(delegate.getClass() != spinnerDelegateClass) {
                            // The old delegate is detached and the picker's child views are
                            // removed before the new delegate builds its own.
                            delegateField.set(timePicker, null);
                            timePicker.removeAllViews();

                            Constructor spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                            spinnerDelegateConstructor.setAccessible(true);

                            delegate = spinnerDelegateConstructor.newInstance(timePicker, context, null, android.R.attr.timePickerStyle, 0);
                            delegateField.set(timePicker, delegate);

                            // Set up the TimePicker again with the new delegate
                            timePicker.setIs24HourView(is24HourView);
                            timePicker.setCurrentHour(hourOfDay);
                            timePicker.setCurrentMinute(minute / minuteStep);
                            // The dialog registers itself again as the change listener, since the
                            // new delegate starts without one.
                            timePicker.setOnTimeChangedListener(this);
                        }
                        setupMinutePicker();
                    }
                    // Returning here skips the setupMinutePicker call below; only an exception
                    // reaches that call from this branch.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            setupMinutePicker();
        }

        /**
         * Limits the minute spinner, found by internal id, to indexes 0 to 60 / minuteStep − 1
         * with matching labels, as the legacy dialog does. timePicker must be set first; otherwise
         * the lookup fails and the error is only printed.
         */
        public final void setupMinutePicker() {
            try {
                Class<?> classForId = Class.forName("com.android.internal.R$id");
                Field field = classForId.getField("minute");

                NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(field.getInt(null));
                minutePicker.setMinValue(0);
                minutePicker.setMaxValue((60 / minuteStep) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += minuteStep) {
                    displayedValues.add(String.format("%02d", i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Finds a declared field by name and makes it accessible. If no field has that name, the
         * first declared field of the given type is used instead, and null is returned when none
         * matches.
         */
        public final Field findPrivateField(Class<?> clazz, Class<?> type, String name) {
            try {
                Field privateField = clazz.getDeclaredField(name);
                privateField.setAccessible(true);

                return privateField;
            } catch(NoSuchFieldException e) {
                // if the field is not found by name, fall back to the first declared field of the given type
                for(Field field : clazz.getDeclaredFields()) {
                    if(field.getType() == type) {
                        field.setAccessible(true);
                        return field;
                    }
                }

                return null;
            }
        }
        /**
         * Left empty, so the base class's onStop is not run when the dialog stops.
         */
        @Override
        public void onStop() {

        }
        /**
         * After the base handling, positive reports the hour and the minute index times
         * minuteStep, and negative cancels.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            if (which == BUTTON_NEGATIVE) {
                cancel();
            } else if (which == BUTTON_POSITIVE) {
                if (listener != null && timePicker != null) {
                    // clearFocus makes a spinner that is being edited give up its value before the
                    // value is read.
                    timePicker.clearFocus();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        listener.onTimeSet(timePicker, timePicker.getHour(), timePicker.getMinute()
                                * minuteStep);
                    } else {
                        listener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                timePicker.getCurrentMinute() * minuteStep);
                    }
                }
            }
        }
    }
}
