/*
 * Lets a signed-in candidate enter the clock-in, break and clock-out times for one chosen day and
 * submit them to the time-clock API. init wires the views and opens a date picker at once. Picking
 * a date calls fetchOrderByDate, and bindOrder turns its response into field hints, the minute
 * step, and either the active order or a hand-off to the orders screen when several orders exist.
 * Tapping a time field sets type and opens a picker whose minute spinner moves in minuteIntervals
 * steps; onTimeSet then writes 12-hour text into the field that type names. submitClock builds a
 * JSON body, adds a reverse-geocoded address off the main thread and sends it, and handleResponse
 * shows success, a warning to confirm, or an error, with order id, lunch labels and the
 * multi-lunch flag shared through PreferenceStore.
 */
package com.obnotra.ewa.etimeclock;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.ApiClient;
import app.network.ApiService;
import app.model.timeclock.OrderInfo;
import app.model.timeclock.TimeClockResponse;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.util.listener.ResultListener;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as its own click listener and time-set listener, so every picker reports back to onTimeSet
 * and every tappable view routes through onClick by view id. The JobActionListener and
 * ResultListener callbacks have empty bodies here.
 */
public class ETimeClockNewDayActivity extends AppCompatActivity implements JobActionListener, TimePickerDialog.OnTimeSetListener, ResultListener, View.OnClickListener {

    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
    /**
     * Formats CurrentDate in submitClock. It is built without a Locale, so its AM/PM text follows
     * the device's default locale.
     */
    public java.text.DateFormat time_formater = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    /**
     * Produces the MM/dd/yyyy text shown in month_day. showDatePicker reads that text back by
     * fixed character positions, so this pattern and those substrings must change together.
     */
    public java.text.DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Holds the orders from the last fetch. bindOrder clears it before each refill, so orders from
     * an earlier date never linger.
     */
    public List<OrderInfo> orders_list = new ArrayList<>();
    public DialogHelper dialogHelper;
    /**
     * Replaced on each submitClock with a fresh English-locale calendar for the CurrentDate stamp.
     */
    public Calendar c;
    public String formattedDate;
    /**
     * The six time fields hold text such as 09:15 AM with no date. submitClock and onClick prepend
     * the month_day text to get a full timestamp.
     */
    public EditText etLoginStart, etLunchOut, etlunchReturn, etlogoutFinish, et_lunch_out2, et_lunch_return2, etComments;
    /**
     * Wrap the second lunch pair, which is shown only when the response or the stored flag reports
     * multiple lunches.
     */
    public TextInputLayout split_out2_layout, split_return2_layout;
    public Button enterDay;
    public PreferenceStore prefs;
    public Toolbar toolbar;
    /**
     * Collects the fetch and submit subscriptions so that onDestroy can cancel whatever is still
     * running.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public ApiService apiService;
    public TextView month_day, order_id;

    /**
     * Only one of these two is built per tap: MinuteTimePickerDialog on Lollipop and later, the
     * legacy one on earlier releases.
     */
    public MinuteTimePickerDialog mTimePicker;
    public LegacyMinuteTimePickerDialog mTimePickerLegacy;

    /**
     * Tells onTimeSet which field the open picker belongs to: 1 clock in, 2 lunch out, 3 lunch
     * return, 4 clock out, 5 second lunch out, 6 second lunch return. onClick sets it just before
     * opening a picker.
     */
    public int type = 1;

    /**
     * Minute step of both pickers. It starts at 15 and is replaced by the server's step count in
     * bindOrder. Both picker constructors divide by it, so it must be nonzero, and the slots are
     * even only when it divides 60: a step of 15 gives the four choices 00, 15, 30 and 45.
     */
    public int minuteIntervals = 15;

    public LinearLayout date_lay;

    /**
     * Order id of the single order found for the chosen date. It is set only in bindOrder's
     * one-order branch.
     */
    public int activeOrder;

    /**
     * Last fetch response. It is kept so that it can be handed to the orders screen when more than
     * one order comes back.
     */
    public TimeClockResponse model;

    /**
     * Warning kind the server returned on a first submit. It is sent back with IsWarningConfirmed
     * so the server can match the confirmation. It is reset to empty before a fresh submit and
     * when the user declines.
     */
    public String warningType = "";

    public ETimeClockNewDayActivity() {
    }

    /**
     * All setup, including opening the first date picker, happens in init right after the layout
     * is set. The views init looks up must therefore exist in this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etimeclock_new_day);

        init();

    }

    /**
     * Clearing the disposables before calling super cancels pending fetch and submit streams, so
     * their callbacks do not show dialogs on a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Shows the stored user name as the title of the action_name item. This needs prefs, which
     * init has already set by the time the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem item = menu.findItem(R.id.action_name);

        item.setTitle(prefs.getName());
        return true;
    }

    /**
     * Every branch still falls through to the super call, so the return value comes from
     * AppCompatActivity rather than from the branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent i;
        switch (id) {
            case R.id.action_profile:
                i = new Intent(ETimeClockNewDayActivity.this, ChangePasswordActivity.class);
                startActivity(i);
                break;
            case R.id.action_message:
                i = new Intent(ETimeClockNewDayActivity.this, MessageNewActivity.class);
                startActivity(i);
                break;
            case R.id.action_logout:
                i = new Intent(ETimeClockNewDayActivity.this, LoginActivity.class);
                startActivity(i);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the login screen does not return here.
                finishAffinity();
                break;
            case R.id.action_privacy:
                // Opens the privacy policy document in whatever app handles the view intent.
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://apps.company.example/MobileAPI/Forms/PrivacyPolicy.pdf"));
                startActivity(i);
                break;
            // Home is the toolbar's up arrow, enabled in init; it just closes this screen.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when the activity comes back into view, for example after the orders screen that
     * bindOrder starts. It redraws the order label and the lunch fields from the values currently
     * in prefs, not from the last response.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        order_id.setText("Order# " + prefs.getOrdId());
        if (prefs.getIsMultiLunch() == 1) {
            split_out2_layout.setVisibility(View.VISIBLE);
            split_return2_layout.setVisibility(View.VISIBLE);
            etLunchOut.setHint(prefs.getBreakout1());
            et_lunch_out2.setHint(prefs.getBreakout2());
            etlunchReturn.setHint(prefs.getBreakReturn1());
            et_lunch_return2.setHint(prefs.getBreakReturn2());
        } else {
            split_out2_layout.setVisibility(View.GONE);
            split_return2_layout.setVisibility(View.GONE);
            etLunchOut.setHint(prefs.getBreakout());
            etlunchReturn.setHint(prefs.getBreakReturn());
        }
        // When the stored flag equals 1, the user is sent back to pick a date, starting from the
        // date already shown.
        if (prefs.getNewFrom().equals("1")) {
            showDatePicker(month_day.getText().toString());
        }
    }

    /**
     * Converts the picker's 24-hour result into hh:mm AM/PM text for the field named by type. Hour
     * 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 1 PM, so hour 13 and minute 5 give 01:05 PM.
     * A type outside 1 to 6 leaves every field unchanged.
     */
    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
        String am_pm;
        if (selectedHour < 12)
        {
            Log.e("selectedHour", selectedHour + "");
            am_pm = " AM";
            if (selectedHour == 0) {
                selectedHour = 12;
            }

        }
        else
        {
            Log.e("selectedHourPM", selectedHour + "");
            am_pm = " PM";
            if (selectedHour != 12) {
                selectedHour = selectedHour - 12;
            }
        }
        if (type == 1) {
            // All branches build the same text shape, so every field holds hh:mm AM/PM, which
            // onClick later parses back with an English hh:mm a pattern.
            etLoginStart.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        } else if (type == 2) {
            etLunchOut.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        } else if (type == 3) {
            etlunchReturn.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        } else if (type == 5) {
            et_lunch_out2.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        } else if (type == 6) {
            et_lunch_return2.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        } else if (type == 4) {
            etlogoutFinish.setText(formatTwoDigits(selectedHour) + ":" + formatTwoDigits(selectedMinute) + am_pm);
        }

    }

    @Override
    public void onResult(int requestCode, @Nullable String response) {

    }

    @Override
    public void onJobAction(int position, String action) {

    }

    /**
     * Asks the server for the orders and field labels of the date shown in month_day. The loading
     * dialog is dismissed in both outcomes. On error, the message dialog's OK reopens the date
     * picker, so the user picks a date again.
     */
    public void fetchOrderByDate() {
        dialogHelper.showLoading();

        JSONObject object = new JSONObject();
        try {
            object.put("CandidateId", prefs.getUserId());
            object.put("entereddate", month_day.getText().toString());
            object.put("latitude", prefs.getLatitude());
            object.put("longitude", prefs.getLongitude());
            // Client, position and position check are sent empty from this screen.
            object.put("ClientId", "");
            object.put("PositionId", "");
            object.put("PositionCheck", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
        // The call runs on the io scheduler and delivers on the main thread, because bindOrder
        // updates views.
        disposables.add(apiService.getETCNewDay(prefs.getToken(), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<TimeClockResponse>() {

            @Override
            public void onNext(TimeClockResponse jobs) {
                dialogHelper.dismissLoading();
                // model is stored before binding so that bindOrder can pass the whole response to
                // the orders screen.
                model = jobs;
                bindOrder(jobs);
            }

            @Override
            public void onError(Throwable e) {
                dialogHelper.dismissLoading();
                showMessageDialog(getString(R.string.strAlertMessage_Something));
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Copies the response's labels and minute step into prefs, then picks the order. Several
     * orders start the orders screen, exactly one becomes the active order here, and none shows
     * the response message. Any exception inside, such as a null Integer being unboxed, is printed
     * and leaves the rest of the screen as it was.
     */
    public final void bindOrder(TimeClockResponse jobs) {
        dialogHelper.dismissLoading();
        try {
            // The value is discarded. If the Integer is null, unboxing it throws, and the catch
            // below skips all of the binding that follows.
            jobs.getEtcCheck().intValue();
            prefs.setLogin(jobs.getLogin());
            prefs.setLogout(jobs.getLogOut());
            prefs.setBreakout(jobs.getLunchOut());
            prefs.setBreakReturn(jobs.getLunchIn());
            prefs.setBreakout2(jobs.getLunchOut2());
            prefs.setBreakReturn2(jobs.getLunchIn2());
            prefs.setBreakout1(jobs.getLunchOut1());
            prefs.setBreakReturn1(jobs.getLunchIn1());
            // The new step affects only pickers opened after this point, because each picker reads
            // minuteIntervals when it is built.
            prefs.setTimeInterval(jobs.getMinutesStepCount());
            minuteIntervals = prefs.getTimeInterval();
            etLoginStart.setHint(prefs.getLogin());
            etlogoutFinish.setHint(prefs.getLogout());
            // The response-level multi-lunch flag sets the fields first. The one-order branch
            // below can override this with the order's own flag.
            if (jobs.getIsMultipleLunch() == 1) {
                split_out2_layout.setVisibility(View.VISIBLE);
                split_return2_layout.setVisibility(View.VISIBLE);
                etLunchOut.setHint(prefs.getBreakout1());
                et_lunch_out2.setHint(prefs.getBreakout2());
                etlunchReturn.setHint(prefs.getBreakReturn1());
                et_lunch_return2.setHint(prefs.getBreakReturn2());
            } else {
                split_out2_layout.setVisibility(View.GONE);
                split_return2_layout.setVisibility(View.GONE);
                etLunchOut.setHint(prefs.getBreakout());
                etlunchReturn.setHint(prefs.getBreakReturn());
            }
            // The list is cleared even when the new response has no orders, so it always matches
            // the latest reply.
            orders_list.clear();
            if (jobs.getCandOrders() != null && !jobs.getCandOrders().isEmpty()) {
                orders_list.addAll(jobs.getCandOrders());

                if (!orders_list.isEmpty()) {
                    // With more than one order, the choice moves to ETimeClockOrdersActivity. That
                    // screen receives the whole response and the isfrom marker newday, and this
                    // screen redraws from prefs in onRestart when it comes back.
                    if (orders_list.size() > 1) {
                        Intent intent = new Intent(ETimeClockNewDayActivity.this, ETimeClockOrdersActivity.class);
                        intent.putExtra("OrderListModel", model);
                        intent.putExtra("isfrom", "newday");
                        startActivity(intent);
                    } else {
                        // The order id is stored as text. submitClock sends prefs.getOrdId() as
                        // OrderID, so this value is what ties the submission to the order.
                        prefs.setOrdId(orders_list.get(0).getOrderId() + "");
                        order_id.setText("Order# " + prefs.getOrdId());
                        prefs.setEtcCheck(orders_list.get(0).getIsEtcCheck() + "");
                        prefs.setIsMultiLunch(orders_list.get(0).getIsMultipleLunch());
                        // The result is discarded. A null IsEtcCheck throws here, after the prefs
                        // above have already been written.
                        orders_list.get(0).getIsEtcCheck().intValue();
                        activeOrder = orders_list.get(0).getOrderId();
                        if (prefs.getIsMultiLunch() == 1) {
                            split_out2_layout.setVisibility(View.VISIBLE);
                            split_return2_layout.setVisibility(View.VISIBLE);
                            etLunchOut.setHint(prefs.getBreakout1());
                            et_lunch_out2.setHint(prefs.getBreakout2());
                            etlunchReturn.setHint(prefs.getBreakReturn1());
                            et_lunch_return2.setHint(prefs.getBreakReturn2());
                        } else {
                            split_out2_layout.setVisibility(View.GONE);
                            split_return2_layout.setVisibility(View.GONE);
                            etLunchOut.setHint(prefs.getBreakout());
                            etlunchReturn.setHint(prefs.getBreakReturn());
                        }
                        Log.e("activeOrder", activeOrder + "");
                    }
                } else {
                    showMessageDialog(jobs.getMessage());
                }
            } else {
                // For a null or empty order list, the server message is shown, and its OK reopens
                // the date picker so another day can be chosen.
                showMessageDialog(jobs.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entered day. IsWarningConfirmed is false on the first try and true when the user
     * accepts a server warning in showWarningDialog. The body is filled on the main thread, then
     * an address is looked up on the io scheduler and added just before the request goes out, so
     * the send waits for geocoding to finish.
     */
    public final void submitClock(String IsWarningConfirmed) {
        dialogHelper.showLoading();

        final JSONObject object = new JSONObject();
        // CurrentDate is the device's current time in MM/dd/yyyy hh:mm a form.
        c = Calendar.getInstance(Locale.ENGLISH);
        formattedDate = time_formater.format(c.getTime());
        try {
            object.put("CandidateId", prefs.getUserId());
            // Each timestamp is the month_day text, a space and the field text, which gives
            // MM/dd/yyyy hh:mm a when the field was filled by the picker. onClick checks clock in
            // and clock out before the first submit.
            object.put("log_in", month_day.getText().toString() + " " + etLoginStart.getText().toString());
            object.put("log_out", month_day.getText().toString() + " " + etlogoutFinish.getText().toString());
            // An empty lunch field is sent as an empty string instead of the date followed by a
            // bare space.
            if (!etlunchReturn.getText().toString().equals("")) {
                object.put("lunch_in", month_day.getText().toString() + " " + etlunchReturn.getText().toString());
            } else {
                object.put("lunch_in", "");
            }
            if (!etLunchOut.getText().toString().equals("")) {
                object.put("lunch_out", month_day.getText().toString() + " " + etLunchOut.getText().toString());
            } else {
                object.put("lunch_out", "");
            }
            if (!et_lunch_return2.getText().toString().equals("")) {
                object.put("lunch_in2", month_day.getText().toString() + " " + et_lunch_return2.getText().toString());
            } else {
                object.put("lunch_in2", "");
            }
            if (!et_lunch_out2.getText().toString().equals("")) {
                object.put("lunch_out2", month_day.getText().toString() + " " + et_lunch_out2.getText().toString());
            } else {
                object.put("lunch_out2", "");
            }
            // Empty on a first submit. On a confirmed resubmit it carries the type the server sent
            // with its warning.
            object.put("WarningType", warningType);
            object.put("Comments", etComments.getText().toString());
            object.put("latitude", prefs.getLatitude());
            object.put("longitude", prefs.getLongitude());
            object.put("OrderID", prefs.getOrdId());
            object.put("ETCcheck", prefs.getEtcCheck());
            object.put("IsWarningConfirmed", IsWarningConfirmed);
            object.put("CurrentDate", formattedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // object is final and shared with the flatMap step below, which adds address to it on a
        // background thread.
        disposables.add(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                String address = "";
                // Reverse geocoding runs only when a latitude is stored, on a background thread and
                // before the request is built. An IOException or an empty result leaves address as
                // "".
                if (!prefs.getLatitude().equals("")) {
                    Geocoder gcd = new Geocoder(ETimeClockNewDayActivity.this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Only the first match is requested. A stored coordinate that is not a
                        // number throws NumberFormatException, which neither catch takes, so the
                        // stream fails and onError shows the generic alert.
                        addresses = gcd.getFromLocation(Double.parseDouble(prefs.getLatitude()), Double.parseDouble(prefs.getLongitude()), 1);
                        try {
                            // This inner catch covers a null or empty address list and leaves
                            // address empty.
                            address = addresses.get(0).getAddressLine(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // getAddressLine can return null, and this check turns that into an empty string
                // so the address key is always present.
                return address != null ? address : "";
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(String address) throws Exception {
                // JSONObject.put can throw JSONException. Thrown from inside apply, it ends the
                // stream through onError.
                object.put("address", address);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), object.toString());
                return apiService.insertEtcNewDay(prefs.getToken(), body);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<ResponseBody>() {

            @Override
            public void onNext(ResponseBody jobs) {
                // The loading dialog is gone before handleResponse runs, and handleResponse
                // decides which dialog follows.
                dialogHelper.dismissLoading();
                handleResponse(jobs);
            }

            @Override
            public void onError(Throwable e) {
                // Network failures and errors thrown during geocoding or body building all end
                // here with the generic alert. warningType is left as it was.
                dialogHelper.dismissLoading();
                dialogHelper.showCustomAlertStyle1(getString(R.string.strAlertMessage_Something));
            }

            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Reads MessageStatus from the JSON reply. A value of 1 shows the success dialog. A value of 0
     * with WarningMessage equal to the text true saves WarningType and asks for confirmation.
     * Every other case shows the Status text. A body that is not JSON, or that lacks a key, is
     * printed and no dialog appears.
     */
    public final void handleResponse(ResponseBody resBody) {
        try {
            JSONObject object = new JSONObject(resBody.string());
            int MessageStatus = object.getInt("MessageStatus");
            if (MessageStatus == 1) {
                showSuccessDialog(object.getString("Status"));
            } else if (MessageStatus == 0) {
                if (object.getString("WarningMessage").equals("true")) {
                    // Saved before the dialog opens, so that a Yes resubmits with this type.
                    warningType = object.getString("WarningType");
                    showWarningDialog(object.getString("Status"));
                } else {
                    dialogHelper.showCustomAlertStyle1(object.getString("Status"));
                }
            } else {
                dialogHelper.showCustomAlertStyle1(object.getString("Status"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's success text with only an OK button. Tapping OK also finishes this
     * activity.
     */
    public Dialog showSuccessDialog(String message) {
        final Dialog customDialog = new Dialog(this);

        try {
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.custom_alert);

            // The width is the screen width from dialogHelper minus 100 pixels and the height
            // wraps the content. The transparent window background lets the layout's own shape
            // show.
            customDialog.getWindow().setLayout(dialogHelper.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_CustomAlert_Message = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_OK);

            txt_CustomAlert_Message.setText(message);
            // The shared layout holds both a yes/no row and an OK row, and only the OK row is
            // shown here.
            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);

            txt_CustomAlert_OK.setOnClickListener(new View.OnClickListener() {
                @Override


              public void onClick(View view) {

                    customDialog.dismiss();

                    finish();

                }

            });
            // Neither Back nor an outside touch closes the dialog, so the activity finishes only
            // through OK.
            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return customDialog;
    }

    /**
     * Works like showSuccessDialog but uses the custom_alert1 layout, and its OK reopens the date
     * picker instead of closing the screen. It serves both fetch errors and empty-order replies,
     * so each of these sends the user back to choose a date.
     */
    public Dialog showMessageDialog(String message) {
        final Dialog customDialog = new Dialog(this);

        try {
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.custom_alert1);

            customDialog.getWindow().setLayout(dialogHelper.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_CustomAlert_Message = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_OK);

            {
                // A blank message or the literal text null is replaced by the generic error
                // string.
                if (dialogHelper.isEmpty(message) || message.equals("null"))
                    txt_CustomAlert_Message.setText(R.string.strAlertMessage_Something);
                else
                    txt_CustomAlert_Message.setText(message);
            }

            linearLayout_CustomAlert_YesNo.setVisibility(View.GONE);
            linearLayout_CustomAlert_OK.setVisibility(View.VISIBLE);

            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();
            txt_CustomAlert_OK.setOnClickListener(new View.OnClickListener() {
                @Override


                public void onClick(View view) {

                    customDialog.dismiss();

                    showDatePicker(month_day.getText().toString());

                }

            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return customDialog;
    }

    /**
     * Asks the user to confirm a server warning with Yes and No buttons. Yes dismisses the dialog
     * and calls submitClock with true, keeping warningType. No clears warningType and only
     * dismisses, so the next Submit starts as a fresh, unconfirmed send.
     */
    public Dialog showWarningDialog(String message) {
        final Dialog customDialog = new Dialog(this);

        try {
            customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            customDialog.setContentView(R.layout.custom_alert);

            customDialog.getWindow().setLayout(dialogHelper.getScreenWidth() - 100, LinearLayout.LayoutParams.WRAP_CONTENT);
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) customDialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_CustomAlert_Message = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Yes = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_CustomAlert_OK = (TextView) customDialog.findViewById(R.id.txt_CustomAlert_OK);

            txt_CustomAlert_Message.setText(message);

            linearLayout_CustomAlert_YesNo.setVisibility(View.VISIBLE);
            linearLayout_CustomAlert_OK.setVisibility(View.GONE);
            txt_CustomAlert_Yes.setOnClickListener(new View.OnClickListener() {
                @Override


                public void onClick(View view) {

                    customDialog.dismiss();
                    submitClock("true");

                }

            });
            txt_CustomAlert_No.setOnClickListener(new View.OnClickListener() {
                @Override


                public void onClick(View view) {
                    warningType = "";
                    customDialog.dismiss();

                }

            });

            customDialog.setCancelable(false);
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return customDialog;
    }

    /**
     * Opens a date picker preset to date, which must be in MM/dd/yyyy form: characters 0 to 1 are
     * the month, 3 to 4 the day and 6 to 9 the year. Shorter text makes substring throw. The month
     * is passed minus one because the picker counts months from 0, so month 11 is passed as 10.
     */
    public final void showDatePicker(String date) {
        Integer year = Integer.valueOf(date.substring(6, 10));
        Integer month = Integer.valueOf(date.substring(0, 2));
        Integer day = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

                // monthOfYear is 0-based, so a value below 9 means a displayed month of 1 to 9,
                // which gets a leading zero, and a day below 10 gets one too. For example,
                // monthOfYear 8 and day 5 give 09/05 followed by the year, which matches the
                // positions showDatePicker reads.
                if (monthOfYear < 9 && dayOfMonth < 10) {
                    month_day.setText("0" + (monthOfYear + 1) + "/0" + (dayOfMonth) + "/" + year);
                } else if (monthOfYear < 9) {
                    month_day.setText("0" + (monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year);
                } else if (dayOfMonth < 10) {
                    month_day.setText((monthOfYear + 1) + "/0" + (dayOfMonth) + "/" + year);
                } else {
                    month_day.setText((monthOfYear + 1) + "/" + (dayOfMonth) + "/" + year);
                }
                // Every chosen date triggers a new order fetch for that day.
                fetchOrderByDate();
            }

        }, year, month - 1, day);

        // Cancelling the picker by Back or an outside touch closes the whole screen rather than
        // leaving it open with the old date.
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // Future days cannot be picked. The limit is the current moment at the time the picker
        // opens.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Pads to two digits, so 7 becomes 07 and 12 stays 12. onTimeSet passes hours 1 to 12 and
     * minutes 0 to 59.
     */
    public String formatTwoDigits(int value) {
        if (value <= 9) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Dispatches taps by view id. The date row reopens the date picker, each time field sets type
     * and opens a picker, and insertDay checks the two required fields before submitting.
     */
    @Override
    public void onClick(View view) {
        Calendar mcurrentTime;
        Date time = null;
        switch (view.getId()) {

            case R.id.etime_new_date:
                showDatePicker(month_day.getText().toString());
                break;
            // Every time field case below follows the same steps: an empty field opens the picker
            // at the current time, and a filled field opens it at its stored time.
            case R.id.etime_new_login_start:
                type = 1;
                if (dialogHelper.isEmpty(etLoginStart.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    // The reflection-based MinuteTimePickerDialog is used from Lollipop on, and
                    // the holo-themed legacy dialog on earlier releases.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        // The field text is joined again with the shown date and parsed in
                        // English, matching the AM/PM text that onTimeSet wrote. So 01:30 PM
                        // yields hour 13 and minute 30, and the constructor then turns minute 30
                        // into spinner index 2 with a step of 15.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + etLoginStart.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, time is still null and formatting it throws. The
                        // empty catch below swallows that, and no picker opens.
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        // HH gives the 24-hour hour even though the picker shows 12-hour time,
                        // because the dialog is built with is24HourView false but takes hourOfDay
                        // from 0 to 23.
                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.etime_new_lunch_out:
                // Same flow as clock in, for the first lunch out field with type 2.
                type = 2;
                if (dialogHelper.isEmpty(etLunchOut.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + etLunchOut.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.etime_new_lunch_out2:
                // Same flow for the second lunch out field with type 5, which is visible only in
                // multi-lunch mode.
                type = 5;
                if (dialogHelper.isEmpty(et_lunch_out2.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + et_lunch_out2.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;

            case R.id.etime_new_lunch_return:
                // Same flow for the first lunch return field with type 3.
                type = 3;
                if (dialogHelper.isEmpty(etlunchReturn.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + etlunchReturn.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.etime_new_lunch_return2:
                // Same flow for the second lunch return field with type 6.
                type = 6;
                if (dialogHelper.isEmpty(et_lunch_return2.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + et_lunch_return2.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;

            case R.id.etime_new_logout_finish:
                // Same flow for the clock out field with type 4.
                type = 4;
                if (dialogHelper.isEmpty(etlogoutFinish.getText().toString())) {
                    mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePicker.setTitle("");
                        mTimePicker.show();
                    } else {
                        mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                hour, minute,
                                false);
                        mTimePickerLegacy.setTitle("");
                        mTimePickerLegacy.show();
                    }
                } else {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        try {
                            time = dateFormat.parse(month_day.getText().toString() + " " + etlogoutFinish.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat df_OnlyTime = new SimpleDateFormat("mm");
                        String OnlyTime = df_OnlyTime.format(time);


                        SimpleDateFormat df_OnlyTime1 = new SimpleDateFormat("HH");
                        String OnlyTime1 = df_OnlyTime1.format(time);

                        int minutes = Integer.parseInt(OnlyTime);
                        int hour = Integer.parseInt(OnlyTime1);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mTimePicker = new MinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePicker.setTitle("");
                            mTimePicker.show();
                        } else {
                            mTimePickerLegacy = new LegacyMinuteTimePickerDialog(ETimeClockNewDayActivity.this, ETimeClockNewDayActivity.this,
                                    hour, minutes,
                                    false);
                            mTimePickerLegacy.setTitle("");
                            mTimePickerLegacy.show();
                        }

                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.insertDay:
                // Only clock in and clock out are required. Lunch fields may stay empty and are
                // then sent as empty strings.
                if (etLoginStart.getText().toString().equals("") || etlogoutFinish.getText().toString().equals("")) {
                    dialogHelper.showCustomAlertStyle1("Clock In and Clock Out are required");
                } else {
                    // Clearing warningType makes every Submit tap a first, unconfirmed attempt,
                    // even after an earlier warning.
                    warningType = "";
                    submitClock("false");
                }
                break;

        }
    }

    /**
     * Minute-step picker for releases before Lollipop. The base dialog gets no listener; this
     * class keeps the listener itself and reports the minute only from its own onClick, after
     * multiplying the spinner index by minuteIntervals. Its minute spinner holds indexes rather
     * than minutes: with a step of 15, index 2 is shown as 30.
     */
    public class LegacyMinuteTimePickerDialog extends TimePickerDialog {

        public final OnTimeSetListener mTimeSetListener;
        public TimePicker mTimePicker;


        public LegacyMinuteTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            // THEME_HOLO_LIGHT gives the spinner-style picker that onAttachedToWindow can reshape.
            // The minute is turned into a spinner index here, so 37 with a step of 15 becomes 2
            // and shows 30; minutes between steps round down.
            super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute / minuteIntervals, is24HourView);
            String tmp = "" + minuteIntervals;
            mTimeSetListener = listener;
        }

        /**
         * The spinner exists only once the dialog's view is attached, so its range is set here and
         * not in the constructor. The platform ids timePicker and minute are looked up by
         * reflection, and if that fails the error is printed and the spinner keeps its full range.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> mTimePickerClass = Class.forName("com.android.internal.R$id");
                Field mTimePickerField = mTimePickerClass.getField("timePicker");
                // mTimePicker is assigned here. onClick and updateTime use it, so they rely on the
                // dialog having been attached first.
                this.mTimePicker = (TimePicker) findViewById(mTimePickerField.getInt(null));
                Field field = mTimePickerClass.getField("minute");

                NumberPicker mMinuteSpinner = (NumberPicker) mTimePicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                // The range runs from 0 to 60 divided by the step, minus one: a step of 15 gives 0
                // to 3, and the loop below labels those four slots 00, 15, 30 and 45.
                mMinuteSpinner.setMaxValue((60 / minuteIntervals) - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += minuteIntervals) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case BUTTON_NEGATIVE:
                    cancel();
                    break;
                case BUTTON_POSITIVE:
                    if (null != mTimeSetListener) {
                        // getHour and getMinute exist only from API 23, so older releases use
                        // getCurrentHour and getCurrentMinute.
                        mTimeSetListener.onTimeSet(mTimePicker, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getHour() : mTimePicker.getCurrentHour(),
                                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getMinute() : mTimePicker.getCurrentMinute()) * minuteIntervals);
                    }
                    break;
            }
        }

        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(hourOfDay);
                mTimePicker.setMinute(minuteOfHour / minuteIntervals);
            } else {
                mTimePicker.setCurrentHour(hourOfDay);
                mTimePicker.setCurrentMinute(minuteOfHour / minuteIntervals);
            }
        }
    }

    /**
     * Minute-step picker for Lollipop and later. It reaches into the base dialog and TimePicker by
     * reflection to force the spinner layout, then limits the minute spinner to steps of
     * minuteIntervals, so the reported minute is the spinner index times the step.
     */
    public class MinuteTimePickerDialog extends TimePickerDialog {

        public final OnTimeSetListener mTimeSetListener;
        public TimePicker mTimePicker;


        public MinuteTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            // The base dialog is given the minute already divided into an index. setupPicker
            // receives the raw minute and divides it itself when it rebuilds the picker.
            super(context, listener, hourOfDay, minute / minuteIntervals, is24HourView);
            mTimeSetListener = listener;
            setupPicker(context, hourOfDay, minute, is24HourView);
        }

        /**
         * Looks a field up by its exact name first. If that name is absent, it returns the first
         * declared field whose type equals fieldClass. Either match is made accessible. It returns
         * null when neither is found, and the resulting exception is handled by the catch in
         * setupPicker.
         */
        public final Field findField(Class objectClass, Class fieldClass, String expectedName) {
            try {
                Field f = objectClass.getDeclaredField(expectedName);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) { }  // Search for it instead

            for (Field field : objectClass.getDeclaredFields()) {
                Class type = field.getType();
                if (type == fieldClass) {
                    field.setAccessible(true);
                    return field;
                }
            }

            return null;
        }

        /**
         * Runs from the constructor. On Lollipop and later it fetches the dialog's TimePicker and
         * reads the theme's picker mode. In spinner mode it makes sure the picker uses the
         * delegate class chosen below before limiting the minutes; in clock mode the minutes are
         * left unlimited. Any reflection failure is printed, and configureMinutePicker is still
         * tried.
         */
        public final void setupPicker(Context context, int hour, int minute, boolean is24HourView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // This field is in our parent
                    Field timePickerf = findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                    mTimePicker = (TimePicker) timePickerf.get(this);

                    // Get the TimePicker styleable attributes
                    Class<?> TimePickerStyleableClass = Class.forName("com.android.internal.R$styleable");
                    Field TimePickerStyleable = TimePickerStyleableClass.getField("TimePicker");
                    int[] mTimePickerAttributes = (int[]) TimePickerStyleable.get(null);

                    // Get mode field so we can query what mode we're in
                    TypedArray a = context.obtainStyledAttributes(null, mTimePickerAttributes,
                            android.R.attr.timePickerStyle, 0);
                    int mode;
                    Field TimePicker_timePickerModeField = TimePickerStyleableClass.getField("TimePicker_timePickerMode");
                    // The mode defaults to 1 when the theme sets none, so the spinner path is then
                    // taken.
                    mode = a.getInt(TimePicker_timePickerModeField.getInt(null), 1);
                    a.recycle();

                    // 1 is the spinner mode
                    if (mode == 1) {

                        // Get currentDelegate field
                        Field delegatef = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                        Object mDelegate = delegatef.get(mTimePicker);
                        // API 21 exactly uses the clock delegate class, and later releases use the
                        // spinner delegate class.
                        Class mDelegateClass = (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP ?
                                        Class.forName("android.widget.TimePickerSpinnerDelegate") :
                                        Class.forName("android.widget.TimePickerClockDelegate")
                        );

                        // Recreate the delegate if it is not of the expected class
                        if (mDelegate.getClass() != mDelegateClass) {
                            delegatef.set(mTimePicker, null); // throw out the old delegate
                            mTimePicker.removeAllViews(); // remove the old spinner views
                            // The replacement delegate is built through its constructor with the
                            // picker, the context, no attribute set and the default time picker
                            // style.
                            Constructor constructor = mDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                            constructor.setAccessible(true);
                            mDelegate = constructor.newInstance(mTimePicker, context, null, android.R.attr.timePickerStyle, 0);
                            delegatef.set(mTimePicker, mDelegate);
                            // The fresh delegate knows none of the dialog's values, so the 24-hour
                            // flag, the hour, the minute index and the change listener are set
                            // again. The minute is divided here because setupPicker received the
                            // raw value.
                            mTimePicker.setIs24HourView(is24HourView);
                            mTimePicker.setCurrentHour(hour);
                            mTimePicker.setCurrentMinute(minute / minuteIntervals);
                            mTimePicker.setOnTimeChangedListener(this);
                        }


                        // Runs whether or not the delegate was replaced, as long as the picker is
                        // in spinner mode.
                        configureMinutePicker();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    configureMinutePicker();
                }
            } else {

                // onClick builds this class only from Lollipop on, so this branch is not taken
                // from this screen.
                configureMinutePicker();
            }

        }

        /**
         * Finds the platform minute spinner inside mTimePicker by its internal id and limits it to
         * the step slots, labelled 00, 15, 30 and 45 for a step of 15. If mTimePicker is null or
         * the id lookup fails, the exception is printed and the picker keeps its full 0 to 59
         * minutes.
         */
        public final void configureMinutePicker() {
            try {
                Class<?> mTimePickerClass = Class.forName("com.android.internal.R$id");

                android.widget.NumberPicker mMinuteSpinner = mTimePicker.findViewById(mTimePickerClass.getField("minute").getInt(null));
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue((60 / minuteIntervals) - 1);
                ArrayList<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += minuteIntervals) {
                    displayedValues.add(String.format("%02d", i));
                }
                // For a step that divides 60, the loop yields exactly one label per slot in the
                // range 0 to max, for example four labels for a step of 15.
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStop() {
            // Intentionally does not call super
        }

        /**
         * super.onClick runs the base dialog's own handling first. The positive branch then clears
         * focus on the picker and reports the hour, plus the index times minuteIntervals as the
         * minute, to the listener; that report is the one onTimeSet writes last.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            switch (which) {
                case BUTTON_NEGATIVE:
                    cancel();
                    break;
                case BUTTON_POSITIVE:
                    if (null != mTimeSetListener) {
                        if (mTimePicker != null) {
                            mTimePicker.clearFocus();
                            mTimeSetListener.onTimeSet(mTimePicker, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getHour() : mTimePicker.getCurrentHour(),
                                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getMinute() : mTimePicker.getCurrentMinute()) * minuteIntervals);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sets up everything the rest of the screen reads: helpers and prefs first, then the API
     * service, the views and their click routing, and last the date picker, which needs month_day
     * to hold today's date in MM/dd/yyyy form.
     */
    public final void init() {
        dialogHelper = new DialogHelper(this);
        prefs = PreferenceStore.getInstance(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The theme color is stored text parsed by Color.parseColor. Text it cannot parse throws,
        // which stops init.
        toolbar.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));
        // Clearing the stored order id and ETC check means a submit from this screen uses only an
        // order chosen during this visit.
        prefs.setOrdId("");
        prefs.setEtcCheck("");
        c = Calendar.getInstance(Locale.ENGLISH);
        // Setting the status bar color needs Lollipop, so earlier releases keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(prefs.getThemeColor()));
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Enter New Day");

        Intent intent = getIntent();
        intent.getStringExtra("EnterNewDay");
        intent.getStringExtra("loginStart");
        intent.getStringExtra("lunchOut");
        intent.getStringExtra("lunchReturn");
        intent.getStringExtra("logoutFinish");
        intent.getStringExtra("Time_id");
        intent.getStringExtra("order_id");
        intent.getStringExtra("Comments");
        // The service is created before the first date can be chosen, since choosing a date calls
        // fetchOrderByDate.
        apiService = ApiClient.getRetrofit(this).create(ApiService.class);

        Calendar mcurrentTime = Calendar.getInstance();
        time_formater.format(mcurrentTime.getTime());

        etLoginStart = (EditText) findViewById(R.id.etime_new_login_start);
        etLunchOut = (EditText) findViewById(R.id.etime_new_lunch_out);
        split_out2_layout = (TextInputLayout) findViewById(R.id.inputlunchout2);
        split_return2_layout = (TextInputLayout) findViewById(R.id.inputlunchreturn2);
        et_lunch_out2 = (EditText) findViewById(R.id.etime_new_lunch_out2);
        et_lunch_return2 = (EditText) findViewById(R.id.etime_new_lunch_return2);
        etlunchReturn = (EditText) findViewById(R.id.etime_new_lunch_return);
        etlogoutFinish = (EditText) findViewById(R.id.etime_new_logout_finish);
        etComments = (EditText) findViewById(R.id.etime_new_comments);
        date_lay = findViewById(R.id.etime_new_date);
        month_day = (TextView) findViewById(R.id.logdate);
        order_id = (TextView) findViewById(R.id.orderid);
        enterDay = (Button) findViewById(R.id.insertDay);

        // All clickable views share this activity as their listener, and onClick tells them apart
        // by id.
        etLoginStart.setOnClickListener(this);
        date_lay.setOnClickListener(this);
        etLunchOut.setOnClickListener(this);
        et_lunch_out2.setOnClickListener(this);
        etlunchReturn.setOnClickListener(this);
        et_lunch_return2.setOnClickListener(this);
        etlogoutFinish.setOnClickListener(this);
        enterDay.setOnClickListener(this);

        enterDay.setBackgroundColor(Color.parseColor(prefs.getThemeColor()));

        Calendar c = Calendar.getInstance();
        // Today's date seeds both the label and the picker, so the first picker opens on today.
        month_day.setText(dateFormat.format(c.getTime()));
        showDatePicker(month_day.getText().toString());

        getSupportActionBar().setTitle("Enter New Day");
    }
}
