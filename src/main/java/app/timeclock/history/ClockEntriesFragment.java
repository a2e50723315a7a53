/*
 * Shows one candidate's clock entries for the day and posts punches to the server. fetchOrder
 * loads the current state, and updateViews turns it into row texts, card visibility and the active
 * orderId and etcFlag, or into a position list or an orders screen when no single order is active.
 * A tap on one of six rows goes through onClick to postClockAction, passing first through a
 * location-permission check when etcFlag is 1. The reply goes to relayClockResponse, which may
 * open a break dialog; submitting that dialog runs postBreakAction and relayBreakResponse, and a
 * server warning re-sends the same entry through showConfirmDialog. Break times are picked with
 * the two nested stepped time pickers, where activeEditIndex tells onTimeSet which field gets the
 * result, and every request observer is added to disposables, which onDestroyView clears.
 */
package app.timeclock.history;

import android.Manifest;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.PositionListAdapter;

import app.model.timeclock.ClientPosition;
import app.model.timeclock.OrderInfo;
import app.model.timeclock.TimeClockResponse;

import app.network.ApiClient;
import app.network.ApiService;

import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.ActionListener;
import app.util.listener.JobActionListener;
import app.util.listener.ResultListener;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;
import com.obnotra.ewa.etimeclock.ETimeClockOrdersActivity;
import com.obnotra.ewa.location.GPSTracker;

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
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the click listener for the six punch rows, the OnTimeSetListener for both picker dialogs
 * and the ActionListener that PositionListAdapter calls back with a chosen row; the ResultListener
 * and JobActionListener methods have empty bodies here.
 */
public class ClockEntriesFragment extends Fragment implements View.OnClickListener, JobActionListener, TimePickerDialog.OnTimeSetListener, ResultListener, ActionListener {


    /**
     * Calendar from the most recent of initViews, postClockAction or postBreakAction;
     * showTimePicker reads its date instead of taking a fresh one.
     */
    Calendar cal;

    /**
     * This initializer runs before the fragment is attached, so getActivity() gives null here;
     * onCreateView assigns the real activity, and every use of context below depends on that
     * having happened.
     */
    private Context context = getActivity();
    /**
     * Holds the observers of postClockAction, fetchOrder and postBreakAction; clearing it disposes
     * them so a late reply no longer reaches this fragment's views.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built in initViews from ApiClient's Retrofit instance; each request method reaches the
     * server through it.
     */
    private ApiService apiService;

    TextView loginStartText, logoutFinishText, lunchOutText, lunchReturnText, noDataText;
    TextView lunchOut2Text, lunchReturn2Text;
    LinearLayout layoutLoginStart, layoutLogoutFinish, layoutLunchOut, layoutLunchReturn, layoutLunchOut2, layoutLunchReturn2;
    CardView cardLunchReturn, cardLunchReturn2, cardLunchOut, cardLunchOut2;
    LinearLayout mainLayout;
    /**
     * breakDialog is reassigned by both showBreakDialog and showMealBreakDialog, so
     * relayBreakResponse dismisses whichever of the two was built last.
     */
    private Dialog positionDialog, breakDialog;
    private DialogHelper appHelper;
    /**
     * Source of the candidate id, auth token, theme color, stored latitude and longitude and the
     * minute step, obtained in onCreateView before initViews runs.
     */
    private PreferenceStore sessionPrefs;
    /**
     * This format and the ones below use an English locale, so the "a" marker is always AM or PM
     * and digits are ASCII. onTimeSet writes a literal " AM" or " PM", and showTimePicker parses
     * that text back with "hh:mm a".
     */
    private DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    /**
     * currentDateTime is the "MM/dd/yyyy hh:mm a" stamp put into whichever punch field a request
     * fills.
     */
    private String todayDate, currentDateTime;
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
    /**
     * Produces the punch timestamps; its time part has the same shape as the picker text, for
     * example "01:05 PM".
     */
    private DateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
    /**
     * Parses server times after their "T" separator has been replaced by a space; the hour is
     * 24-hour, so "13:05:00" reads as five past one in the afternoon.
     */
    private DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Renders parsed server times in the 12-hour form that onTimeSet also writes, so a time part
     * of 13:05:00 becomes "01:05 PM".
     */
    private DateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    /**
     * The inflated fragment layout; initViews finds every row view inside it.
     */
    private View rootView;
    /**
     * When 1, the punch rows go through the permission-checked try* methods and postClockAction
     * attaches coordinates and an address; it is set from the response's ETC check, or from the
     * single candidate order's flag.
     */
    private Integer etcFlag = 0;
    /**
     * Active order sent with every punch; onClick treats null or 0 as "no order chosen yet".
     */
    Integer orderId;

    /**
     * Its spinner is shown by fetchOrder and hidden when the request ends in onNext or onError.
     */
    SwipeRefreshLayout swipeRefresh;
    /**
     * Only index 0, fine location, is checked, but the whole array is handed to
     * requestPermissions.
     */
    private String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Candidate orders from the latest response; updateViews clears and refills it only when there
     * is no active order and no client list.
     */
    List<OrderInfo> orders = new ArrayList<>();
    /**
     * Must be the same list the position dialog displays, because onAction indexes into it with
     * the adapter position.
     */
    private List<ClientPosition> positions = new ArrayList<>();
    /**
     * Minute granularity of the pickers, replaced from the server in updateViews; the picker
     * classes divide and multiply by it, so it must be positive. With 15 the minute spinner has 60
     * / 15 = 4 entries: 00, 15, 30 and 45.
     */
    private int minuteStep = 15;
    /**
     * clockTimePicker is used from Lollipop on and legacyTimePicker below it; showTimePicker
     * replaces the relevant one on each call.
     */
    private DelegateTimePickerDialog clockTimePicker;
    private MinuteStepTimePickerDialog legacyTimePicker;
    /**
     * Selects the field onTimeSet writes: 1 lunch out, 2 lunch return, 3 second lunch out, 4
     * second lunch return. Each field's click listener sets it before opening the picker.
     */
    private int activeEditIndex = 1;
    /**
     * Bound anew each time a break dialog is built, so onTimeSet and the submit handlers work on
     * the fields of the dialog shown last.
     */
    EditText lunchReturnInput, lunchOutInput, lunchReturn2Input, lunchOut2Input;
    /**
     * serverLunchOut, serverLunchIn and showNoLunchButton come from a logout reply in
     * relayClockResponse; the four *Time strings keep the last server time converted to "hh:mm a"
     * for the matching field.
     */
    String serverLunchOut, serverLunchIn, showNoLunchButton, lunchReturnTime = "", lunchOutTime = "", lunchReturn2Time = "", lunchOut2Time = "";
    /**
     * Latest fetchOrder result, kept so a login tap with several candidate orders can hand it to
     * the orders screen.
     */
    private TimeClockResponse orderResponse;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public ClockEntriesFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    /**
     * Needs rootView and sessionPrefs to be set already, which onCreateView ensures by inflating
     * and loading prefs first. Looks up the row views, colors the six row texts with the stored
     * theme color and wires refresh and click handling.
     */
    private void initViews() {
        cal = Calendar.getInstance(Locale.ENGLISH);
        // todayDate is the "MM/dd/yyyy" date sent as entereddate and used as the date part of
        // lunch times. It is refreshed here, at clock-in, in postBreakAction and in showTimePicker.
        todayDate = dateFormat.format(cal.getTime());
        // Overwritten by postClockAction and postBreakAction before each request, so this value is
        // only a starting one.
        currentDateTime = dateTimeFormat.format(cal.getTime());
        // Every request below goes through this service, so requests can only be made after
        // initViews.
        apiService = ApiClient.getRetrofit(context).create(ApiService.class);
        noDataText = rootView.findViewById(R.id.nodata);

        loginStartText = rootView.findViewById(R.id.text_login_start);
        lunchOutText = rootView.findViewById(R.id.text_lunch_out);
        lunchReturnText = rootView.findViewById(R.id.text_lunch_return);
        lunchOut2Text = rootView.findViewById(R.id.text_lunch_out2);
        lunchReturn2Text = rootView.findViewById(R.id.text_lunch_return2);
        logoutFinishText = rootView.findViewById(R.id.text_logout_finish);

        cardLunchReturn = rootView.findViewById(R.id.cardlunchreturn);
        cardLunchReturn2 = rootView.findViewById(R.id.cardlunchreturn2);
        cardLunchOut = rootView.findViewById(R.id.cardlunchout);
        cardLunchOut2 = rootView.findViewById(R.id.cardlunchout2);


        mainLayout = rootView.findViewById(R.id.mainlayout);

        layoutLoginStart = rootView.findViewById(R.id.layout_login_start);
        layoutLunchOut = rootView.findViewById(R.id.layout_lunch_out);
        layoutLunchReturn = rootView.findViewById(R.id.layout_lunch_return);
        layoutLunchOut2 = rootView.findViewById(R.id.layout_lunch_out2);
        layoutLunchReturn2 = rootView.findViewById(R.id.layout_lunch_return2);
        layoutLogoutFinish = rootView.findViewById(R.id.layout_logout_finish);

        // Color.parseColor throws on text it can't read, so the stored theme color must be a form
        // it accepts, such as "#RRGGBB".
        loginStartText.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));
        lunchOutText.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));
        lunchOut2Text.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));
        lunchReturnText.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));
        lunchReturn2Text.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));
        logoutFinishText.setTextColor(Color.parseColor(sessionPrefs.getThemeColor()));

        // A pull-to-refresh reloads with no client or position and PositionCheck "0", the same
        // request onResume and setUserVisibleHint send.
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                fetchOrder("", "", "0");
            }


        });

        // All six rows share this fragment's onClick, which chooses the punch from the tapped
        // view's id.
        layoutLoginStart.setOnClickListener(this);
        layoutLunchOut.setOnClickListener(this);
        layoutLunchOut2.setOnClickListener(this);
        layoutLunchReturn.setOnClickListener(this);
        layoutLunchReturn2.setOnClickListener(this);
        layoutLogoutFinish.setOnClickListener(this);
    }

    /**
     * Sent as WarningType by postBreakAction. relayBreakResponse sets it from a warning reply so
     * that the confirmed re-send carries it, and it is cleared before each fresh submission from a
     * break dialog and when a warning is declined.
     */
    String warningType = "";


    /**
     * Asks the user to confirm a break entry the server warned about. Yes re-sends the same values
     * through postBreakAction with IsWarningConfirmed "true", while No only clears warningType.
     * The dialog is returned even when building it threw, since the exception is only logged.
     */
    public Dialog showConfirmDialog(String message, String lunchOut, String lunchIn, String isNoLunch, String Mode, String showMealReturn, String lunchOut2, String lunchIn2, String isWarning) {

        final Dialog dialog = new Dialog(context);
        try {
            // Window.FEATURE_NO_TITLE has to be requested before setContentView, or the window
            // throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);

            // Width is the screen width less 100 pixels; the transparent ColorDrawable lets the
            // layout's own background show instead of the window's.
            int mWidth = appHelper.getScreenWidth();
            dialog.getWindow().setLayout(mWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            LinearLayout linearLayout_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView txt_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            TextView txt_Ok = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);


            txt_Message.setText(message);
            // Only the Yes/No row is visible; the single OK row of the shared layout is hidden.
            linearLayout_YesNo.setVisibility(View.VISIBLE);
            linearLayout_OK.setVisibility(View.GONE);

            txt_Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the re-send, and warningType still holds the
                    // server's value, so that value goes out with the confirmed request.
                    dialog.dismiss();

                    postBreakAction(lunchOut, lunchIn, isNoLunch, Mode, showMealReturn, lunchOut2, lunchIn2, "true");
                }
            });

            txt_No.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing warningType here keeps a declined warning from being attached to a
                    // later submission.
                    warningType = "";
                    dialog.dismiss();

                }
            });

            // Back presses and outside taps can't close the dialog, so it ends only through Yes or
            // No.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return dialog;
    }


    /**
     * Order matters: context, appHelper and sessionPrefs must exist before initViews uses them. No
     * data is loaded here; onResume and setUserVisibleHint call fetchOrder.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_etimeclock_entries, container, false);
        context = getActivity();
        appHelper = new DialogHelper(context);
        sessionPrefs = PreferenceStore.getInstance(context);
        initViews();

        return rootView;
    }

    /**
     * Clearing disposables stops pending replies from reaching views that are being destroyed, and
     * hiding progress removes an indicator a pending punch may have left on screen.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        appHelper.hideProgress();
        super.onDestroyView();
    }


    /**
     * Required by ResultListener; nothing in this fragment reacts to it.
     */
    @Override
    public void onResult(int code, String msg) {

    }

    /**
     * Required by JobActionListener; the body is empty.
     */
    @Override
    public void onJobAction(int position, String action) {

    }

    /**
     * Copies a TimeClockResponse onto the screen and into orderId, etcFlag, orders and positions.
     * Lunch cards are hidden when ShowLunchButtons is 0; otherwise the first pair is shown, and
     * the second pair as well when IsMultipleLunch is 1. Any exception is logged and ends the
     * update where it happened, leaving earlier changes in place.
     */
    private void updateViews(TimeClockResponse response) {


        try {

            // The server's step is stored first and then read back, so the pickers use whatever
            // the store keeps.
            sessionPrefs.setMinuteStep(response.getMinutesStepCount());
            minuteStep = sessionPrefs.getMinuteStep();

            // String concatenation turns a null value into the visible text "null".
            loginStartText.setText("" + response.getLogin());
            logoutFinishText.setText("" + response.getLogOut());

            // With lunch buttons off, the texts are still filled so the break dialogs can use them
            // as hints.
            if (response.getShowLunchButtons() == 0) {
                cardLunchReturn.setVisibility(View.GONE);
                cardLunchReturn2.setVisibility(View.GONE);
                cardLunchOut.setVisibility(View.GONE);
                cardLunchOut2.setVisibility(View.GONE);


                // With multiple lunches the first pair comes from LunchOut1/LunchIn1, otherwise
                // from LunchOut/LunchIn; the second pair is read from LunchOut2/LunchIn2 in both
                // cases.
                if (response.getIsMultipleLunch() == 1) {
                    lunchOutText.setText("" + response.getLunchOut1());
                    lunchOut2Text.setText("" + response.getLunchOut2());
                    lunchReturnText.setText("" + response.getLunchIn1());
                    lunchReturn2Text.setText("" + response.getLunchIn2());
                } else {
                    lunchOutText.setText("" + response.getLunchOut());
                    lunchOut2Text.setText("" + response.getLunchOut2());
                    lunchReturnText.setText("" + response.getLunchIn());
                    lunchReturn2Text.setText("" + response.getLunchIn2());
                }

            } else {
                cardLunchReturn.setVisibility(View.VISIBLE);
                cardLunchOut.setVisibility(View.VISIBLE);
                if (response.getIsMultipleLunch() == 1) {
                    cardLunchReturn2.setVisibility(View.VISIBLE);
                    cardLunchOut2.setVisibility(View.VISIBLE);
                    lunchOutText.setText("" + response.getLunchOut1());
                    lunchOut2Text.setText("" + response.getLunchOut2());
                    lunchReturnText.setText("" + response.getLunchIn1());
                    lunchReturn2Text.setText("" + response.getLunchIn2());
                } else {
                    cardLunchReturn2.setVisibility(View.GONE);
                    cardLunchOut2.setVisibility(View.GONE);
                    lunchOutText.setText("" + response.getLunchOut());
                    lunchOut2Text.setText("" + response.getLunchOut2());
                    lunchReturnText.setText("" + response.getLunchIn());
                    lunchReturn2Text.setText("" + response.getLunchIn2());
                }

            }


            // The candidate order branch below may replace both orderId and etcFlag with the
            // values of a single order.
            orderId = response.getActiveOrder();
            etcFlag = response.getEtcCheck();


            // A non-zero active order skips any selection and just shows the entries.
            if (orderId == 0) {


                // A client list, when present, takes precedence over candidate orders; with zero
                // or one client nothing more changes in this pass.
                if (response.getClients() != null) {

                    if (response.getClients().size() > 1) {
                        // positions must be the same list the dialog shows, because
                        // onAction indexes into it.
                        positions = response.getClients();
                        showPositionList(positions);
                    }

                } else {
                    // The list is cleared before it is refilled, so a response without candidate
                    // orders leaves it empty, and onClick then refetches on a login tap.
                    orders.clear();
                    if (response.getCandOrders() != null && !response.getCandOrders().isEmpty()) {

                        orders.addAll(response.getCandOrders());

                        mainLayout.setVisibility(View.VISIBLE);

                        noDataText.setVisibility(View.GONE);


                        // A single order sets etcFlag and orderId. When there are several,
                        // orderId stays 0 and the login tap sends the user to the orders screen.
                        if (orders.size() == 1) {
                            etcFlag = orders.get(0).getIsEtcCheck();

                            orderId = orders.get(0).getOrderId();
                        }

                        // Card visibility here follows the first candidate order's
                        // IsMultipleLunch, while the texts still come from the response itself.
                        if (response.getShowLunchButtons() == 0) {
                            cardLunchReturn.setVisibility(View.GONE);
                            cardLunchReturn2.setVisibility(View.GONE);
                            cardLunchOut.setVisibility(View.GONE);
                            cardLunchOut2.setVisibility(View.GONE);
                        } else {
                            cardLunchReturn.setVisibility(View.VISIBLE);
                            cardLunchOut.setVisibility(View.VISIBLE);

                            if (orders.get(0).getIsMultipleLunch() == 1) {
                                cardLunchReturn2.setVisibility(View.VISIBLE);
                                cardLunchOut2.setVisibility(View.VISIBLE);

                                lunchOutText.setText("" + response.getLunchOut1());
                                lunchOut2Text.setText("" + response.getLunchOut2());
                                lunchReturnText.setText("" + response.getLunchIn1());
                                lunchReturn2Text.setText("" + response.getLunchIn2());

                            } else {
                                cardLunchReturn2.setVisibility(View.GONE);
                                cardLunchOut2.setVisibility(View.GONE);

                                lunchOutText.setText("" + response.getLunchOut());
                                lunchOut2Text.setText("" + response.getLunchOut2());
                                lunchReturnText.setText("" + response.getLunchIn());
                                lunchReturn2Text.setText("" + response.getLunchIn2());


                            }

                        }

                    } else {
                        // With no orders at all the entries are hidden and the server's message is
                        // shown in their place.
                        mainLayout.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                        noDataText.setText(response.getMessage());

                    }
                }
            } else {

                // An active order exists, so the entries are shown and the no-data text is hidden.
                mainLayout.setVisibility(View.VISIBLE);

                noDataText.setVisibility(View.GONE);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one punch. clockType becomes "Mode", and type picks the single field that gets
     * currentDateTime: 1 Log_in, 2 Lunch_out, 3 Lunch_in, 4 Log_out, 5 Lunch_out2, 6 Lunch_in2.
     * The etcFlag parameter shadows the field and decides whether a location is attached. The
     * reply, together with type, goes to relayClockResponse.
     */
    private void postClockAction(String clockType, int type, Integer etcFlag) {

        // Hidden again in both onError and onNext, so each request ends with the indicator gone.
        appHelper.showProgress();
        JSONObject jsonObject = new JSONObject();
        String Address = "";
        cal = Calendar.getInstance(Locale.ENGLISH);
        // Taken right before the request, so the punch carries the time of the tap.
        currentDateTime = dateTimeFormat.format(cal.getTimeInMillis());
        // A clock-in starts the day; later punches keep the date of the day they belong to.
        if (type == 1) todayDate = dateFormat.format(cal.getTime());

        try {
            jsonObject.put("CandidateId", sessionPrefs.getCandidateId());

            jsonObject.put("OrderId", orderId);
            jsonObject.put("entereddate", todayDate);
            jsonObject.put("Mode", clockType);
            // Each type block writes all six time keys, with five of them empty, so the server
            // always gets the full set; a type outside 1 to 6 would send none of them.
            if (type == 1) {
                jsonObject.put("Log_in", currentDateTime);
                jsonObject.put("Lunch_out", "");
                jsonObject.put("Lunch_in", "");
                jsonObject.put("Lunch_out2", "");
                jsonObject.put("Lunch_in2", "");
                jsonObject.put("Log_out", "");

            }
            if (type == 2) {
                jsonObject.put("Lunch_out", currentDateTime);
                jsonObject.put("Log_in", "");
                jsonObject.put("Lunch_in", "");
                jsonObject.put("Lunch_out2", "");
                jsonObject.put("Lunch_in2", "");
                jsonObject.put("Log_out", "");
            }

            if (type == 3) {
                jsonObject.put("Lunch_out", "");
                jsonObject.put("Log_in", "");
                jsonObject.put("Log_out", "");
                jsonObject.put("Lunch_out2", "");
                jsonObject.put("Lunch_in2", "");

                jsonObject.put("Lunch_in", currentDateTime);
            }


            if (type == 4) {
                jsonObject.put("Log_out", currentDateTime);
                jsonObject.put("Lunch_out", "");
                jsonObject.put("Log_in", "");
                jsonObject.put("Lunch_out2", "");
                jsonObject.put("Lunch_in2", "");
                jsonObject.put("Lunch_in", "");

            }
            if (type == 5) {
                jsonObject.put("Log_out", "");
                jsonObject.put("Lunch_out", "");
                jsonObject.put("Log_in", "");
                jsonObject.put("Lunch_out2", currentDateTime);
                jsonObject.put("Lunch_in2", "");
                jsonObject.put("Lunch_in", "");
            }


            if (type == 6) {
                jsonObject.put("Log_out", "");
                jsonObject.put("Lunch_out", "");
                jsonObject.put("Log_in", "");
                jsonObject.put("Lunch_out2", "");
                jsonObject.put("Lunch_in2", currentDateTime);
                jsonObject.put("Lunch_in", "");

            }
            jsonObject.put("ETCcheck", etcFlag);
            // For an ETC order, stored coordinates are preferred, and GPSTracker is tried only
            // when the stored latitude is the empty string.
            if (etcFlag == 1) {

                if (!sessionPrefs.getLatitude().equals("")) {
                    jsonObject.put("latitude", sessionPrefs.getLatitude());
                    jsonObject.put("longitude", sessionPrefs.getLongitude());


                    Geocoder geocoder;
                    List<Address> addresses;
                    // Reverse geocoding asks for at most one result and keeps its first address
                    // line; an empty list makes get(0) throw, which is logged and leaves Address
                    // as "".
                    geocoder = new Geocoder(getActivity(), Locale.getDefault());

                    try {
                        addresses = geocoder.getFromLocation(Double.parseDouble(sessionPrefs.getLatitude()), Double.parseDouble(sessionPrefs.getLongitude()), 1);
                        try {
                            Address = addresses.get(0).getAddressLine(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Fallback when no coordinates are stored; if the tracker can't get a
                    // location, empty coordinates and an empty address are sent.
                    GPSTracker gpsTracker = new GPSTracker(getActivity());
                    if (gpsTracker.canGetLocation()) {

                        String stringLatitude = String.valueOf(gpsTracker.getLatitude());
                        String stringLongitude = String.valueOf(gpsTracker.getLongitude());

                        jsonObject.put("latitude", stringLatitude);
                        jsonObject.put("longitude", stringLongitude);

                        Geocoder geocoder;
                        List<Address> addresses;
                        geocoder = new Geocoder(getActivity(), Locale.getDefault());

                        try {
                            addresses = geocoder.getFromLocation(Double.parseDouble(stringLatitude), Double.parseDouble(stringLongitude), 1);
                            try {
                                Address = addresses.get(0).getAddressLine(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {
                        jsonObject.put("latitude", "");
                        jsonObject.put("longitude", "");
                    }
                }

            } else {
                // Non-ETC punches send empty coordinates and an empty address.
                jsonObject.put("latitude", "");
                jsonObject.put("longitude", "");
            }


            jsonObject.put("Address", Address);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The request body is the JSON text, sent with an application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // On error the progress indicator is hidden and an error is shown.
        DisposableObserver<ResponseBody> clockObserver = new DisposableObserver<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                appHelper.hideProgress();
                appHelper.showNetworkError();
            }

            @Override
            public void onNext(ResponseBody ress) {
                appHelper.hideProgress();
                relayClockResponse(ress, type);
            }

            @Override
            public void onComplete() {
            }
        };
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // views may be touched.
        apiService.getEtimeClockCandLogTimes(sessionPrefs.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(clockObserver);
        // Registered so onDestroyView can dispose it if the reply is still pending.
        disposables.add(clockObserver);
    }

    /**
     * Loads the day's state. clientId and positionId are empty for a plain reload and filled after
     * a position is chosen; isRefresh is sent as PositionCheck, "0" for a reload and "2" from
     * onAction. swipeRefresh must already exist, which means initViews has run.
     */
    public void fetchOrder(String clientId, String positionId, String isRefresh) {
        swipeRefresh.setRefreshing(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CandidateId", sessionPrefs.getCandidateId());
            // The date is taken fresh from a new Calendar rather than from todayDate.
            jsonObject.put("entereddate", dateFormat.format(Calendar.getInstance(Locale.ENGLISH).getTime()));
            // Stored coordinates are sent as they are, which may be empty strings.
            jsonObject.put("latitude", sessionPrefs.getLatitude());
            jsonObject.put("longitude", sessionPrefs.getLongitude());

            jsonObject.put("ClientId", clientId);
            jsonObject.put("PositionId", positionId);
            jsonObject.put("PositionCheck", isRefresh);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), jsonObject.toString()
        );

        DisposableObserver<TimeClockResponse> ordersObserver = new DisposableObserver<TimeClockResponse>() {
            @Override
            public void onNext(TimeClockResponse res) {

                // Stored before updateViews so that a later login tap with several orders can pass
                // this response on.
                orderResponse = res;

                swipeRefresh.setRefreshing(false);

                updateViews(res);

            }

            @Override
            public void onError(Throwable e) {

                // A failed load only stops the spinner; no message is shown, and the screen keeps
                // what it had.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onComplete() {
            }
        };
        apiService.getClockEntries(sessionPrefs.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ordersObserver);
        disposables.add(ordersObserver);
    }

    /**
     * Break dialog opened after a logout punch when the server asks for one. lunch_out and
     * lunch_in are hints taken from the row texts, lunch_out_user, lunch_in_user, LunchIn2 and
     * LunchOut2 are server times that pre-fill the fields, and NoLunch "1" shows the no-lunch
     * button. mode is passed through unchanged to postBreakAction.
     */
    private void showBreakDialog(String lunch_out, String lunch_in, String NoLunch, String lunch_out_user, String lunch_in_user, String ShowMealReturn, String Message, int isMultipleLunch, String LunchIn2, String LunchOut2, String mode) {
        final TextView txt_Cancel, txt_Submit, header;

        TextInputLayout inputEditText4, inputEditText5, inputEditText6, inputEditText7;
        try {
            // The four EditText fields are rebound to this dialog, which is what onTimeSet and the
            // submit handlers then read and write.
            breakDialog = new Dialog(getActivity(), R.style.ThemeDialogCustom2);
            breakDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            breakDialog.setContentView(R.layout.dialogue_checkbreaktimes);
            int mWidth = appHelper.getScreenWidth();

            // The dialog is as wide as the screen less 50 pixels.
            breakDialog.getWindow().setLayout(mWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT);

            txt_Cancel = breakDialog.findViewById(R.id.cancel);
            txt_Submit = breakDialog.findViewById(R.id.submit);
            header = breakDialog.findViewById(R.id.header);
            ImageView imgDelete = breakDialog.findViewById(R.id.image_clear);

            lunchOutInput = breakDialog.findViewById(R.id.etime_new_lunch_out);
            lunchOut2Input = breakDialog.findViewById(R.id.etime_new_lunch_out2);
            inputEditText4 = breakDialog.findViewById(R.id.inputlunchreturn);
            inputEditText6 = breakDialog.findViewById(R.id.inputlunchreturn2);
            inputEditText5 = breakDialog.findViewById(R.id.inputlunchout);
            inputEditText7 = breakDialog.findViewById(R.id.inputlunchout2);

            lunchReturnInput = breakDialog.findViewById(R.id.etime_new_lunch_return);
            lunchReturn2Input = breakDialog.findViewById(R.id.etime_new_lunch_return2);


            // The hint is set on both the TextInputLayout and its EditText.
            inputEditText5.setHint(lunch_out);
            lunchOutInput.setHint(lunch_out);
            inputEditText4.setHint(lunch_in);
            lunchReturnInput.setHint(lunch_in);


            if (isMultipleLunch == 1) {
                // Second-pair hints come from the row texts, not from the method's arguments.
                inputEditText7.setHint(lunchOut2Text.getText().toString());
                lunchOut2Input.setHint(lunchOut2Text.getText().toString());
                inputEditText6.setHint(lunchReturn2Text.getText().toString());
                lunchReturn2Input.setHint(lunchReturn2Text.getText().toString());
                inputEditText7.setVisibility(View.VISIBLE);
                inputEditText6.setVisibility(View.VISIBLE);

            } else {
                inputEditText7.setVisibility(View.GONE);
                inputEditText6.setVisibility(View.GONE);

            }

            header.setText(Message);

            txt_Cancel.setBackgroundColor(Color.parseColor(sessionPrefs.getThemeColor()));
            txt_Submit.setBackgroundColor(Color.parseColor(sessionPrefs.getThemeColor()));

            // The no-lunch button shows only for exactly "1"; any other value hides it.
            if (NoLunch.equals("1")) {
                txt_Cancel.setVisibility(View.VISIBLE);
            } else {
                txt_Cancel.setVisibility(View.GONE);
            }


            // Empty values leave the field blank, and the two sentinel timestamps mean no time and
            // clear the field. Any other value has "T" replaced by a space, is parsed as 24-hour
            // and written as "hh:mm a", so a time part of 13:05:00 becomes "01:05 PM". A value
            // that fails to parse throws ParseException, and the outer catch then ends before the
            // dialog is shown.
            if (!appHelper.isEmpty(lunch_in_user)) {
                if (!lunch_in_user.trim().equals("1900-01-01T00:00:00") && !lunch_in_user.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = lunch_in_user.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchReturnTime = timeFormat.format(date);
                    lunchReturnInput.setText(lunchReturnTime);

                } else {
                    lunchReturnInput.setText("");
                }
            }

            // Same conversion for the lunch-out value; the text is also kept in lunchOutTime.
            if (!appHelper.isEmpty(lunch_out_user)) {
                if (!lunch_out_user.trim().equals("1900-01-01T00:00:00") && !lunch_out_user.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = lunch_out_user.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchOutTime = timeFormat.format(date);
                    lunchOutInput.setText(lunchOutTime);

                } else {
                    lunchOutInput.setText("");
                }
            }
            // Same conversion for the second lunch return.
            if (!appHelper.isEmpty(LunchIn2)) {
                if (!LunchIn2.trim().equals("1900-01-01T00:00:00") && !LunchIn2.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = LunchIn2.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchReturn2Time = timeFormat.format(date);
                    lunchReturn2Input.setText(lunchReturn2Time);

                } else {
                    lunchReturn2Input.setText("");
                }
            }
            // Same conversion for the second lunch out.
            if (!appHelper.isEmpty(LunchOut2)) {
                if (!LunchOut2.trim().equals("1900-01-01T00:00:00") && !LunchOut2.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = LunchOut2.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchOut2Time = timeFormat.format(date);
                    lunchOut2Input.setText(lunchOut2Time);

                } else {
                    lunchOut2Input.setText("");
                }
            }


            // Each field records its activeEditIndex before opening the picker, so onTimeSet
            // writes back into the field that was tapped; the field's current text seeds the
            // picker's starting time.
            lunchOutInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 1;
                    showTimePicker(lunchOutInput.getText().toString());
                }
            });

            lunchReturnInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 2;
                    showTimePicker(lunchReturnInput.getText().toString());
                }
            });
            lunchOut2Input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 3;
                    showTimePicker(lunchOut2Input.getText().toString());
                }
            });

            lunchReturn2Input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 4;
                    showTimePicker(lunchReturn2Input.getText().toString());
                }
            });


            // The cancel button submits the entry as "no lunch taken".
            txt_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningType = "";

                    // With NoLunchTaken "1", postBreakAction blanks all four lunch times no matter
                    // what the fields hold.
                    postBreakAction(lunchOutInput.getText().toString(), lunchReturnInput.getText().toString(), "1", mode, ShowMealReturn, lunchOut2Input.getText().toString(), lunchReturn2Input.getText().toString(), "false");

                }
            });

            txt_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningType = "";

                    // First submission: the field texts are sent as typed, with NoLunchTaken "0"
                    // and IsWarningConfirmed "false".
                    postBreakAction(lunchOutInput.getText().toString(), lunchReturnInput.getText().toString(), "0", mode, ShowMealReturn, lunchOut2Input.getText().toString(), lunchReturn2Input.getText().toString(), "false");

                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without sending a break update; the punch that opened the dialog has
                    // already been posted.
                    breakDialog.dismiss();

                }
            });
            // Back and outside taps are disabled, so the dialog closes only through its buttons,
            // the clear icon or a successful reply.
            breakDialog.setCancelable(false);
            breakDialog.setCanceledOnTouchOutside(false);
            breakDialog.show();
        } catch (Exception v2) {

            // Any failure while building, including an unparsable server time, is logged and the
            // dialog stays unshown.
            v2.printStackTrace();
        }

    }

    /**
     * Meal-break variant, opened after a lunch-return punch with mode "lunchin" or "lunchin2". Its
     * layout has no no-lunch button, so the only way to send is Submit. The server times arrive as
     * lunchIn then lunchOut, the reverse of showBreakDialog's order. The same field setup, time
     * conversion and picker wiring follow.
     */
    private void showMealBreakDialog(String lunch_out, String lunch_in, String Message, String lunchIn, String lunchOut, String ShowMealReturn, int isMultipleLunch, String LunchIn2, String LunchOut2, String mode) {
        final TextView txt_Submit, header;

        TextInputLayout inputEditText4, inputEditText5, inputEditText6, inputEditText7;
        try {
            // Rebinding breakDialog here means relayBreakResponse dismisses this dialog on
            // success.
            breakDialog = new Dialog(getActivity(), R.style.ThemeDialogCustom2);
            breakDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            breakDialog.setContentView(R.layout.dialogue_checkmealbreaktimes);
            int mWidth = appHelper.getScreenWidth();

            breakDialog.getWindow().setLayout(mWidth - 50, ViewGroup.LayoutParams.WRAP_CONTENT);

            txt_Submit = breakDialog.findViewById(R.id.submit);
            header = breakDialog.findViewById(R.id.header);
            ImageView imgDelete = breakDialog.findViewById(R.id.image_clear);
            lunchOutInput = breakDialog.findViewById(R.id.etime_new_lunch_out);
            lunchOut2Input = breakDialog.findViewById(R.id.etime_new_lunch_out2);
            inputEditText4 = breakDialog.findViewById(R.id.inputlunchreturn);
            inputEditText6 = breakDialog.findViewById(R.id.inputlunchreturn2);
            inputEditText5 = breakDialog.findViewById(R.id.inputlunchout);
            inputEditText7 = breakDialog.findViewById(R.id.inputlunchout2);

            lunchReturnInput = breakDialog.findViewById(R.id.etime_new_lunch_return);
            lunchReturn2Input = breakDialog.findViewById(R.id.etime_new_lunch_return2);


            inputEditText5.setHint(lunch_out);
            lunchOutInput.setHint(lunch_out);
            inputEditText4.setHint(lunch_in);
            lunchReturnInput.setHint(lunch_in);


            // Second-pair fields appear only when IsMultipleLunch is 1, with hints taken from the
            // row texts.
            if (isMultipleLunch == 1) {
                inputEditText7.setHint(lunchOut2Text.getText().toString());
                lunchOut2Input.setHint(lunchOut2Text.getText().toString());
                inputEditText6.setHint(lunchReturn2Text.getText().toString());
                lunchReturn2Input.setHint(lunchReturn2Text.getText().toString());
                inputEditText7.setVisibility(View.VISIBLE);
                inputEditText6.setVisibility(View.VISIBLE);

            } else {
                inputEditText7.setVisibility(View.GONE);
                inputEditText6.setVisibility(View.GONE);

            }

            header.setText(Message);

            txt_Submit.setBackgroundColor(Color.parseColor(sessionPrefs.getThemeColor()));


            // The first sentinel is compared without trimming here, the second after trimming; a
            // value that passes is converted as in showBreakDialog.
            if (!appHelper.isEmpty(lunchIn)) {
                if (!lunchIn.equals("1900-01-01T00:00:00") && !lunchIn.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = lunchIn.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchReturnTime = timeFormat.format(date);
                    lunchReturnInput.setText(lunchReturnTime);

                } else {
                    lunchReturnInput.setText("");
                }
            }

            if (!appHelper.isEmpty(lunchOut)) {
                if (!lunchOut.equals("1900-01-01T00:00:00") && !lunchOut.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = lunchOut.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchOutTime = timeFormat.format(date);
                    lunchOutInput.setText(lunchOutTime);

                } else {
                    lunchOutInput.setText("");
                }
            }
            if (!appHelper.isEmpty(LunchIn2)) {
                if (!LunchIn2.equals("1900-01-01T00:00:00") && !LunchIn2.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = LunchIn2.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchReturn2Time = timeFormat.format(date);
                    lunchReturn2Input.setText(lunchReturn2Time);

                } else {
                    lunchReturn2Input.setText("");
                }
            }
            if (!appHelper.isEmpty(LunchOut2)) {
                if (!LunchOut2.equals("1900-01-01T00:00:00") && !LunchOut2.trim().equals("0001-01-01T00:00:00")) {
                    String sdate = LunchOut2.replace("T", " ");
                    Date date = isoDateTimeFormat.parse(sdate);
                    lunchOut2Time = timeFormat.format(date);
                    lunchOut2Input.setText(lunchOut2Time);

                } else {
                    lunchOut2Input.setText("");
                }
            }


            // Same activeEditIndex mapping as in showBreakDialog, so onTimeSet writes to the right
            // field of this dialog.
            lunchOutInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 1;
                    showTimePicker(lunchOutInput.getText().toString());
                }
            });

            lunchReturnInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 2;
                    showTimePicker(lunchReturnInput.getText().toString());
                }
            });
            lunchOut2Input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 3;
                    showTimePicker(lunchOut2Input.getText().toString());
                }
            });

            lunchReturn2Input.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeEditIndex = 4;
                    showTimePicker(lunchReturn2Input.getText().toString());
                }
            });


            txt_Submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    warningType = "";

                    // Meal breaks are always sent with NoLunchTaken "0" and IsWarningConfirmed
                    // "false" on the first try.
                    postBreakAction(lunchOutInput.getText().toString(), lunchReturnInput.getText().toString(), "0", mode, ShowMealReturn, lunchOut2Input.getText().toString(), lunchReturn2Input.getText().toString(), "false");

                }
            });
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without sending anything further.
                    breakDialog.dismiss();

                }
            });
            breakDialog.setCancelable(false);
            breakDialog.setCanceledOnTouchOutside(false);
            breakDialog.show();
        } catch (Exception v2) {

            // Build failures, such as an unparsable server time, are logged and the dialog stays
            // unshown.
            v2.printStackTrace();
        }

    }

    /**
     * Sends a break update through UpdateDay. Non-empty lunch times are prefixed with todayDate,
     * so "01:05 PM" goes out as the day's "MM/dd/yyyy" followed by " 01:05 PM", and empty fields
     * are sent empty. mode "logout" also stamps log_out with the current time. Coordinates are
     * always the stored ones, and the address is looked up whenever a stored latitude exists,
     * whatever etcFlag is.
     */
    private void postBreakAction(String lunchOut, String lunchIn, String isNoLunch, String mode, String showMealReturn, String lunchOut2, String lunchIn2, String isWarning) {


        appHelper.showProgress();
        JSONObject jsonObject = new JSONObject();

        String Address = "";
        cal = Calendar.getInstance(Locale.ENGLISH);
        currentDateTime = dateTimeFormat.format(cal.getTimeInMillis());
        todayDate = dateFormat.format(cal.getTime());

        try {
            jsonObject.put("CandidateId", sessionPrefs.getCandidateId());
            // Time_id and log_in are always empty, and IsFromLunchPopup is always "1" for requests
            // built here.
            jsonObject.put("Time_id", "");
            jsonObject.put("order_id", orderId);
            jsonObject.put("NoLunchTaken", isNoLunch);
            jsonObject.put("CurrentDate", currentDateTime);

            // "false" on a first submission and "true" when it comes from showConfirmDialog's Yes.
            jsonObject.put("IsWarningConfirmed", isWarning);
            jsonObject.put("ShowMealReturn", showMealReturn);
            jsonObject.put("WarningType", warningType);
            jsonObject.put("mode", mode);
            jsonObject.put("log_in", "");
            jsonObject.put("IsFromLunchPopup", "1");


            if (mode.equals("logout")) {
                jsonObject.put("log_out", currentDateTime);

            } else {
                jsonObject.put("log_out", "");

            }


            // NoLunchTaken "1" wins over anything typed, and all four lunch keys go out empty.
            if (isNoLunch.equals("1")) {
                jsonObject.put("lunch_in", "");
                jsonObject.put("lunch_out", "");

                jsonObject.put("lunch_in2", "");
                jsonObject.put("lunch_out2", "");
            } else {
                // An empty field means "not entered" and is sent as an empty string, not as a
                // time.
                if (!lunchIn.equals("")) {
                    jsonObject.put("lunch_in", todayDate + " " + lunchIn);
                } else {
                    jsonObject.put("lunch_in", "");
                }
                if (!lunchIn2.equals("")) {
                    jsonObject.put("lunch_in2", todayDate + " " + lunchIn2);
                } else {
                    jsonObject.put("lunch_in2", "");
                }

                if (!lunchOut.equals("")) {
                    jsonObject.put("lunch_out", todayDate + " " + lunchOut);
                } else {
                    jsonObject.put("lunch_out", "");
                }

                if (!lunchOut2.equals("")) {
                    jsonObject.put("lunch_out2", todayDate + " " + lunchOut2);
                } else {
                    jsonObject.put("lunch_out2", "");
                }
            }

            jsonObject.put("Comments", "");
            jsonObject.put("latitude", sessionPrefs.getLatitude());
            jsonObject.put("longitude", sessionPrefs.getLongitude());


            // This request uses the key isETCcheck, while postClockAction sends ETCcheck.
            jsonObject.put("isETCcheck", etcFlag);


            // A stored latitude that isn't the empty string triggers a reverse lookup; any failure
            // leaves Address as "".
            if (!sessionPrefs.getLatitude().equals("")) {


                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(getActivity(), Locale.getDefault());

                try {
                    addresses = geocoder.getFromLocation(Double.parseDouble(sessionPrefs.getLatitude()), Double.parseDouble(sessionPrefs.getLongitude()), 1);
                    try {
                        Address = addresses.get(0).getAddressLine(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            jsonObject.put("Address", Address);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // onNext passes every original argument along, so a warning reply can re-send exactly the
        // same entry.
        DisposableObserver<ResponseBody> breakObserver = new DisposableObserver<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                appHelper.hideProgress();
                appHelper.showNetworkError();
            }

            @Override
            public void onNext(ResponseBody ress) {
                appHelper.hideProgress();
                relayBreakResponse(ress, lunchOut, lunchIn, isNoLunch, mode, showMealReturn, lunchOut2, lunchIn2, isWarning);
            }

            @Override
            public void onComplete() {
            }
        };
        apiService.UpdateDay(sessionPrefs.getAuthToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(breakObserver);
        // Registered so onDestroyView can dispose it if the reply is still pending.
        disposables.add(breakObserver);
    }

    /**
     * Reads an UpdateDay reply. MessageStatus 1 closes the break dialog and shows Status.
     * MessageStatus 0 with WarningMessage "true" saves WarningType and asks for confirmation with
     * Status as the text. Any other outcome shows Status as an error. Missing keys or a body that
     * isn't JSON throw, are logged, and show nothing.
     */
    private void relayBreakResponse(ResponseBody ress, String lunchOut, String lunchIn, String isNoLunch, String mode, String showMealReturn, String lunchOut2, String lunchIn2, String isWarning) {

        JSONObject jsonObject = null;
        try {
            // The response body can be read only once, so its text is parsed straight into one
            // JSONObject.
            jsonObject = new JSONObject(ress.string());
            if (jsonObject.getInt("MessageStatus") == 1) {
                // The dialog closes only on success; after a warning or an error it stays open so
                // the times can be changed.
                breakDialog.dismiss();
                appHelper.showMessage(jsonObject.getString("Status"));

            } else {
                if (jsonObject.getInt("MessageStatus") == 0) {
                    String warning = jsonObject.getString("WarningMessage");
                    if (warning.equals("true")) {
                        // Saved before the confirm dialog opens, so its Yes sends this type back
                        // with IsWarningConfirmed "true".
                        warningType = jsonObject.getString("WarningType");
                        showConfirmDialog(jsonObject.getString("Status"), lunchOut, lunchIn, isNoLunch, mode, showMealReturn, lunchOut2, lunchIn2, isWarning);
                    } else {
                        appHelper.showErrorMessage(jsonObject.getString("Status"));
                    }


                } else {
                    appHelper.showErrorMessage(jsonObject.getString("Status"));
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a punch reply, where Status is an integer success flag and Message holds the text. On
     * success with showLunchPopup "1", type 4 opens the logout break dialog, and types 3 and 6
     * open the meal-break dialog for the first or second return; types 1, 2 and 5 then show
     * nothing. Other successes show Message, and failures show it as an error.
     */
    private void relayClockResponse(ResponseBody ress, int type) {


        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(ress.string());
            if (jsonObject.getInt("Status") == 1) {
                // getString throws when the key is missing, which is logged and shows no message
                // at all.
                if (!appHelper.isEmpty(jsonObject.getString("showLunchPopup"))) {
                    if (jsonObject.getString("showLunchPopup").equals("1")) {

                        if (type == 4) {
                            // The no-lunch flag and first-pair server times are kept in fields
                            // before the dialog opens.
                            showNoLunchButton = jsonObject.getString("showNoLunchButton");
                            serverLunchOut = jsonObject.getString("Lunch_out");
                            serverLunchIn = jsonObject.getString("Lunch_in");

                            String mealReturn = jsonObject.getString("ShowMealReturn");
                            int isMultipleLunch = jsonObject.getInt("IsMultipleLunch");

                            // Row texts give the hints, and the server's Lunch_out/Lunch_in fill
                            // the fields; the mode "logout" makes postBreakAction stamp log_out.
                            showBreakDialog(lunchOutText.getText().toString(), lunchReturnText.getText().toString(), showNoLunchButton, serverLunchOut, serverLunchIn, mealReturn, jsonObject.getString("Message"), isMultipleLunch, jsonObject.getString("Lunch_in2"), jsonObject.getString("Lunch_out2"), "logout");

                        }

                        if (type == 3) {

                            String mealReturn = jsonObject.getString("ShowMealReturn");
                            int isMultipleLunch = jsonObject.getInt("IsMultipleLunch");
                            // Lunch_in comes before Lunch_out to match showMealBreakDialog's
                            // parameter order.
                            showMealBreakDialog(lunchOutText.getText().toString(), lunchReturnText.getText().toString(), jsonObject.getString("Message"), jsonObject.getString("Lunch_in"), jsonObject.getString("Lunch_out"), mealReturn, isMultipleLunch, jsonObject.getString("Lunch_in2"), jsonObject.getString("Lunch_out2"), "lunchin");


                        }

                        if (type == 6) {

                            String mealReturn = jsonObject.getString("ShowMealReturn");
                            int isMultipleLunch = jsonObject.getInt("IsMultipleLunch");

                            // Same as the first return, but with mode "lunchin2".
                            showMealBreakDialog(lunchOutText.getText().toString(), lunchReturnText.getText().toString(), jsonObject.getString("Message"), jsonObject.getString("Lunch_in"), jsonObject.getString("Lunch_out"), mealReturn, isMultipleLunch, jsonObject.getString("Lunch_in2"), jsonObject.getString("Lunch_out2"), "lunchin2");

                        }
                    } else {
                        appHelper.showMessage(jsonObject.getString("Message"));
                    }
                } else {

                    appHelper.showMessage(jsonObject.getString("Message"));

                }

            } else {
                appHelper.showErrorMessage(jsonObject.getString("Message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by PositionListAdapter with the tapped row's index into positions; the selection is
     * loaded with PositionCheck "2".
     */
    @Override
    public void onAction(int position) {
        positionDialog.dismiss();
        ClientPosition response = positions.get(position);
        fetchOrder(response.getClientId(), response.getPositionId(), "2");

    }

    /**
     * Stepped picker used below Lollipop. The minute spinner holds indices 0 to 60 / minuteStep -
     * 1 labelled in steps, so real minutes go in divided by the step and come out multiplied. With
     * step 15, 37 minutes start at index 2, labelled "30", and confirming index 2 reports 30. The
     * platform dialog gets no listener; this class's onClick does the reporting.
     */
    public class MinuteStepTimePickerDialog extends TimePickerDialog {

        private final TimePickerDialog.OnTimeSetListener listener;
        private TimePicker timePicker;

        public MinuteStepTimePickerDialog(Context context,
                                          TimePickerDialog.OnTimeSetListener listener,
                                          int hourOfDay, int minute, boolean is24HourView) {
            // The holo theme gives the spinner style whose minute NumberPicker onAttachedToWindow
            // reshapes; the minute is already an index here.
            super(context, THEME_HOLO_LIGHT, null, hourOfDay, minute / minuteStep, is24HourView);
            this.listener = listener;

            String text = "" + minuteStep;
        }

        /**
         * Once the dialog is attached, the platform's TimePicker and its minute NumberPicker are
         * found through internal id fields looked up by reflection, and the minute range and
         * labels are replaced. If a lookup fails, the exception is logged and the spinner keeps
         * the platform's range.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> classForid = Class.forName("com.android.internal.R$id");
                Field timePickerField = classForid.getField("timePicker");
                int timePickerfield = timePickerField.getInt(null);
                timePicker = findViewById(timePickerfield);

                Field field = classForid.getField("minute");
                int minuteField = field.getInt(null);
                NumberPicker minutePicker = timePicker.findViewById(minuteField);
                minutePicker.setMinValue(0);
                // The maximum index is 60 / minuteStep - 1, for example 3 with step 15.
                minutePicker.setMaxValue((60 / minuteStep) - 1);
                List<String> displayedValues = new ArrayList<>();
                // Labels are the multiples of the step below 60, zero-padded: with 15 they are 00,
                // 15, 30 and 45.
                for (int i = 0; i < 60; i += minuteStep) {
                    displayedValues.add(String.format("%02d", i));
                }

                minutePicker.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    if (listener != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            listener.onTimeSet(timePicker, timePicker.getHour(),
                                    timePicker.getMinute() * minuteStep);
                        } else {
                            listener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute() * minuteStep);
                        }


                    }
                    break;
            }
        }


    }

    /**
     * Stepped picker used from Lollipop on. The constructor gives the platform dialog a minute
     * already divided by the step, then setupPicker forces the spinner delegate when the theme
     * asks for spinner mode and steps the minute spinner. minutesStepped records whether that
     * worked, so onClick knows whether to multiply the index.
     */
    public class DelegateTimePickerDialog extends TimePickerDialog {

        private final TimePickerDialog.OnTimeSetListener realListener;
        private TimePicker timePicker;
        /**
         * Becomes true only when setMinuteValues finishes without an exception; otherwise onClick
         * reports raw minutes.
         */
        private boolean minutesStepped;

        @SuppressWarnings("deprecation")
        public DelegateTimePickerDialog(Context context,
                                        TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute / minuteStep, is24HourView);
            realListener = listener;
            setupPicker(context, hourOfDay, minute, is24HourView);

        }

        @Override
        public void onStop() {
            // Intentionally does nothing.
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // super.onClick runs first, and on BUTTON_POSITIVE the platform dialog reports the
            // picker's value to the listener. The call below then reports again, with the minutes
            // multiplied when the spinner is stepped, so onTimeSet writes last.
            super.onClick(dialog, which);
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // clearFocus makes the spinner let go of input focus, so a value still being
                    // typed is taken in before it is read. With stepping, index 3 is reported as 3
                    // × 15 = 45; without it the raw minute is used.
                    if (realListener != null && timePicker != null) {
                        timePicker.clearFocus();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            realListener.onTimeSet(timePicker, timePicker.getHour(),
                                    timePicker.getMinute() * (minutesStepped ? minuteStep : 1));
                        } else {
                            realListener.onTimeSet(timePicker, timePicker.getCurrentHour(),
                                    timePicker.getCurrentMinute() * (minutesStepped ? minuteStep : 1));
                        }

                    }
                    break;
            }
        }

        /**
         * Returns the declared field with the expected name, made accessible; otherwise the first
         * declared field of the wanted type; otherwise null. Only the given class's own fields are
         * searched, not those of its superclasses.
         */
        @SuppressWarnings("rawtypes")
        private Field findField(Class objectClass, Class fieldClass, String expectedName) {
            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
            }
            // search for it if it wasn't found under the expected name
            for (Field searchField : objectClass.getDeclaredFields()) {
                if (searchField.getType() == fieldClass) {
                    searchField.setAccessible(true);
                    return searchField;
                }
            }
            return null;
        }

        /**
         * Gives the minute spinner one entry per step, as the below-Lollipop picker does, and sets
         * minutesStepped once that has worked.
         */
        private void setMinuteValues() {
            Class<?> classForid = null;

            try {
                // The minute spinner's id comes from the platform's internal id class, found by
                // reflection.
                classForid = Class.forName("com.android.internal.R$id");

                Field field = classForid.getField("minute");
                int minuteField = field.getInt(null);
                NumberPicker minutePicker = timePicker.findViewById(minuteField);
                minutePicker.setMinValue(0);
                minutePicker.setMaxValue((60 / minuteStep) - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += minuteStep) {
                    displayedValues.add(String.format("%02d", i));
                }

                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
                minutesStepped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * From Lollipop on, this reads the dialog's TimePicker and the theme's timePickerMode
         * through reflection, with spinner as the default. In spinner mode the delegate must be
         * TimePickerClockDelegate on API 21 exactly and TimePickerSpinnerDelegate later; otherwise
         * it is replaced and the 24-hour setting, hour, minute and change listener are applied
         * again. Steps are then applied, and an exception still leads to an attempt at stepping.
         * In clock mode nothing is stepped.
         */
        @SuppressWarnings({"rawtypes", "unchecked"})
        private void setupPicker(Context context, int hourOfDay, int minute, boolean is24HourView) {

            Class delegateClass;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Field timePickerField = findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                    timePicker = (TimePicker) timePickerField.get(this);
                    Class<?> classForid = Class.forName("com.android.internal.R$styleable");
                    Field timePickerStyleableField = classForid.getField("TimePicker");
                    int[] timePickerStyle = (int[]) timePickerStyleableField.get(null);
                    // The theme's TimePicker attributes are read with the default style
                    // timePickerStyle and recycled once the mode is known.
                    final TypedArray attrs = context.obtainStyledAttributes(null, timePickerStyle, android.R.attr.timePickerStyle, 0);
                    Field timePickerModeStyleableField = classForid.getField("TimePicker_timePickerMode");
                    final int mode = attrs.getInt(timePickerModeStyleableField.getInt(null), TimePicker.MODE_SPINNER);
                    attrs.recycle();

                    if (mode == TimePicker.MODE_SPINNER) {

                        Class<?> delegateClassParent = Class.forName("android.widget.TimePicker$TimePickerDelegate");
                        Field delegateField = findField(TimePicker.class, delegateClassParent, "mDelegate");

                        Object delegate = delegateField.get(timePicker);
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                            delegateClass = Class.forName("android.widget.TimePickerClockDelegate");
                        } else {
                            delegateClass = Class.forName("android.widget.TimePickerSpinnerDelegate");
                        }

                        // removeAllViews drops the old delegate's views before the new delegate is
                        // built, so only the new one's views remain.
                        if (delegate.getClass() != delegateClass) {
                            delegateField.set(timePicker, null);
                            timePicker.removeAllViews();

                            Constructor delegateConstructor = delegateClass.getConstructor(TimePicker.class,
                                    Context.class, AttributeSet.class, int.class, int.class);
                            delegateConstructor.setAccessible(true);
                            Object delegateName = delegateConstructor.newInstance(timePicker, context, null,
                                    android.R.attr.timePickerStyle, 0);
                            delegateField.set(timePicker, delegateName);

                            // Set up the TimePicker again, with the TimePicker delegate set
                            timePicker.setIs24HourView(is24HourView);
                            timePicker.setCurrentHour(hourOfDay);
                            timePicker.setCurrentMinute(minute);
                            // TimePickerDialog is itself an OnTimeChangedListener, so the dialog
                            // again follows the picker's changes.
                            timePicker.setOnTimeChangedListener(this);

                        }

                        setMinuteValues();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    setMinuteValues();
                }

            } else {
                setMinuteValues();
            }


        }

    }


    /**
     * Lists client positions; choosing one reaches onAction. Cancel only dismisses, and
     * back or an outside tap can't close the dialog.
     */
    private void showPositionList(List<ClientPosition> etcList) {
        final TextView txt_Cancel, txt_Ok;
        // A dialog still showing is dismissed first, so two position lists are never stacked.
        if (positionDialog != null && positionDialog.isShowing()) {
            positionDialog.dismiss();
        }
        positionDialog = new Dialog(context);
        try {
            positionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            positionDialog.setContentView(R.layout.custom_position_list);


            int mWidth = appHelper.getScreenWidth();
            positionDialog.getWindow().setLayout(mWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The transparent background lets the layout's own shape show.
            positionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));


            RecyclerView recyclerMobRequest = (RecyclerView) positionDialog.findViewById(R.id.recyclerview_position);
            recyclerMobRequest.setLayoutManager(new LinearLayoutManager(context));
            // This fragment is the adapter's listener, so choosing a row calls onAction with its
            // index.
            PositionListAdapter adapterOrderList = new PositionListAdapter(etcList, this);
            recyclerMobRequest.setAdapter(adapterOrderList);

            txt_Cancel = positionDialog.findViewById(R.id.txt_CustomAlert_No);
            txt_Ok = positionDialog.findViewById(R.id.txt_CustomAlert_Yes);


            txt_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the list; no order is loaded.
                    positionDialog.dismiss();


                }
            });


            positionDialog.setCancelable(false);
            positionDialog.setCanceledOnTouchOutside(false);
            positionDialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Values 9 and below, such as 5, become "05"; larger values are left as they are. Callers pass
     * hours 1 to 12 and minutes 0 to 59.
     */
    public String padTwoDigits(int i) {
        return i <= 9 ? "0" + String.valueOf(i) : String.valueOf(i);
    }

    /**
     * Opens the right picker for the current field. Empty text starts at the current time;
     * otherwise the text is parsed together with todayDate as "MM/dd/yyyy hh:mm a" and the 24-hour
     * hour and minute are extracted. "12:30 AM" gives hour 0 and minute 30, and "01:05 PM" gives
     * 13 and 5. The pickers are always opened in 12-hour mode.
     */
    private void showTimePicker(String selectedTime) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        if (appHelper.isEmpty(selectedTime)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clockTimePicker = new DelegateTimePickerDialog(getActivity(), this, hour, minute, false);
                clockTimePicker.setTitle("");
                clockTimePicker.show();
            } else {
                legacyTimePicker = new MinuteStepTimePickerDialog(getActivity(), this, hour, minute, false);
                legacyTimePicker.setTitle("");
                legacyTimePicker.show();
            }
        } else {

            // todayDate is taken from cal, the Calendar of the last request, not from a new one.
            todayDate = dateFormat.format(cal.getTime());
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                Date parsed = null;
                try {
                    parsed = simpleDateFormat.parse(todayDate + " " + selectedTime);
                } catch (ParseException e1) {

                    // A failed parse leaves parsed null; formatting it then throws, the outer
                    // catch swallows that, and no picker opens.
                    e1.printStackTrace();
                }

                // Only the "mm" and "HH" fields of the parsed time are read, turned into ints for
                // the picker.
                SimpleDateFormat sdf = new SimpleDateFormat("mm");
                SimpleDateFormat sdfhr = new SimpleDateFormat("HH");
                String minute1 = sdf.format(parsed);
                String hour1 = sdfhr.format(parsed);
                int mn = Integer.parseInt(minute1);

                int hh = Integer.parseInt(hour1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clockTimePicker = new DelegateTimePickerDialog(getActivity(), this, hh, mn, false);
                    clockTimePicker.setTitle("");
                    clockTimePicker.show();
                } else {
                    legacyTimePicker = new MinuteStepTimePickerDialog(getActivity(), this, hh, mn, false);
                    legacyTimePicker.setTitle("");
                    legacyTimePicker.show();
                }
            } catch (Exception e) {
            }

        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                fetchOrder("", "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();


        if (appHelper.isNetworkAvailable()) {
            try {
                fetchOrder("", "", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            appHelper.showNetworkError();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_login_start:
                try {
                    // Null or 0 both mean no active order was set by updateViews.
                    if (orderId == null || orderId == 0) {

                        if (orders.isEmpty()) {
                            // No candidate orders are known yet, so a login tap just reloads.
                            fetchOrder("", "", "0");
                        } else if (orders.size() > 1) {
                            Intent intent = new Intent(context, ETimeClockOrdersActivity.class);
                            // The orders screen gets the full last response under "OrderListModel"
                            // and "history" as its origin.
                            intent.putExtra("isfrom", "history");
                            intent.putExtra("OrderListModel", orderResponse);
                            startActivity(intent);


                        } else {

                            // A single candidate order becomes the order the punch is sent for.
                            orderId = orders.get(0).getOrderId();

                            if (etcFlag == 1) {

                                tryLogin();
                                return;
                            }

                            postClockAction("login", 1, etcFlag);
                        }

                    } else {
                        if (etcFlag == 1) {

                            tryLogin();
                            return;
                        }

                        postClockAction("login", 1, etcFlag);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_lunch_out:

                // The other rows map to postClockAction as lunch out "lunchout"/2, second lunch
                // out "lunchout2"/5, lunch return "lunchin"/3, second return "lunchin2"/6 and
                // logout "logout"/4.
                if (etcFlag == 1) {

                    tryLunchOut();
                    return;
                }

                postClockAction("lunchout", 2, etcFlag);
                break;
            case R.id.layout_lunch_out2:

                if (etcFlag == 1) {

                    tryLunchOut2();
                    return;
                }

                postClockAction("lunchout2", 5, etcFlag);
                break;
            case R.id.layout_lunch_return:
                if (etcFlag == 1) {

                    tryLunchIn();
                    return;
                }

                postClockAction("lunchin", 3, etcFlag);
                break;
            case R.id.layout_lunch_return2:

                if (etcFlag == 1) {

                    tryLunchIn2();
                    return;
                }

                postClockAction("lunchin2", 6, etcFlag);
                break;
            case R.id.layout_logout_finish:
                if (etcFlag == 1) {

                    tryLogout();
                    return;
                }

                postClockAction("logout", 4, etcFlag);
                break;

        }

    }

    /**
     * Posts login with location. When the check on locationPermissions[0] does not return
     * PERMISSION_GRANTED, permission is requested and nothing is posted. The other try* methods
     * follow the same pattern with their own action code, all with request code 101.
     */
    private void tryLogin() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches make the same request with code 101, so the rationale check doesn't
            // change what happens; this method posts only when permission is already granted at
            // the time of the tap.
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("login", 1, etcFlag);
    }

    /**
     * Permission-checked lunch out, posting "lunchout" as type 2.
     */
    private void tryLunchOut() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("lunchout", 2, etcFlag);
    }

    /**
     * Permission-checked second lunch out, posting "lunchout2" as type 5.
     */
    private void tryLunchOut2() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("lunchout2", 5, etcFlag);
    }

    /**
     * Permission-checked lunch return, posting "lunchin" as type 3; its reply may open the
     * meal-break dialog.
     */
    private void tryLunchIn() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("lunchin", 3, etcFlag);
    }

    /**
     * Permission-checked second lunch return, posting "lunchin2" as type 6.
     */
    private void tryLunchIn2() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("lunchin2", 6, etcFlag);
    }

    /**
     * Permission-checked logout, posting "logout" as type 4; its reply may open the break dialog.
     */
    private void tryLogout() {
        if (ContextCompat.checkSelfPermission(context, locationPermissions[0])
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            } else {
                ActivityCompat
                        .requestPermissions(getActivity(), locationPermissions, 101);
                return;
            }
        }
        postClockAction("logout", 4, etcFlag);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String AM_PM = " AM";
        if (hourOfDay >= 12) {
            Log.e("selectedHourPM", "" + hourOfDay);
            AM_PM = " PM";
            if (hourOfDay != 12) {
                hourOfDay = hourOfDay - 12;
            }
        } else {
            Log.e("selectedHour", "" + hourOfDay);
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        }
        if (activeEditIndex == 1) {
            // lunch out
            lunchOutInput.setText(padTwoDigits(hourOfDay) + ":" + padTwoDigits(minute) +
                    AM_PM);
        } else if (activeEditIndex == 2) {
            // lunch in
            lunchReturnInput.setText(padTwoDigits(hourOfDay) + ":" + padTwoDigits(minute) +
                    AM_PM);
        } else if (activeEditIndex == 3) {
            // second lunch out
            lunchOut2Input.setText(padTwoDigits(hourOfDay) + ":" + padTwoDigits(minute) +
                    AM_PM);
        } else if (activeEditIndex == 4) {
            // second lunch in
            lunchReturn2Input.setText(padTwoDigits(hourOfDay) + ":" + padTwoDigits(minute) +
                    AM_PM);
        }


    }

}
