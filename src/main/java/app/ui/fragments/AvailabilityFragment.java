/*
 * Lets a candidate view, edit, submit and clear one week of daily availability times, behind a
 * server check that can send the user to a form instead. onCreateView builds the views and, when
 * online, openAgreementForm either routes to a form or fills the week spinner. Each spinner
 * selection sets weekEndDate and selectedWeek and calls requestAvailability, whose reply loadSlots
 * turns into the shared slots list shown by the adapter. Row taps come back through onJobAction,
 * which must set selectedIndex and pickMode before showTimePicker opens a stepped picker;
 * onTimeSet then writes the picked time into that slot. Submit runs validateAndSubmit and then
 * saveAvailability, possibly for following weeks, while clear asks for confirmation before
 * loadWeekSlots posts the clear request. Every server call is an asynchronous Retrofit request
 * whose reply drives alerts or reloads.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import app.address.AvailableTimeAdapter;
import app.forms.ChildCareFormFragment;
import app.forms.ChildCareFormFragment2;
import app.forms.CaWageRateFormFragment;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.ScrConsentFragment;
import app.forms.ScrConsentFragment2;
import app.forms.WageRateFormFragment;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.EmployeeDetails;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.listener.JobActionListener;
import app.util.listener.SlotActionListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.DateFormat;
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
 * Weekly availability screen. Each EmployeeDetails in slots is one day. getStartTime holds the
 * start time and getEndTime the end time, both as "hh:mmAM" or "hh:mmPM". getTotalTime holds the
 * total hours, getLocked the lock flag ("0" editable, "1" locked), and getDayLabel the date as
 * "yyyy-MM-dd".
 */
public class AvailabilityFragment extends Fragment implements View.OnClickListener,
        JobActionListener, TimePickerDialog.OnTimeSetListener, SlotActionListener {

    /**
     * Created in onCreateView. Supplies the alert and loading dialogs, the network check, the
     * screen width used to size dialogs, and the success color for the checked week button.
     */
    private DialogHelper helper;
    /**
     * Per-user store read for the candidate id, division, user name, token, display name and theme
     * color. It is also created in onCreateView, so no method that touches it may run before the
     * view exists.
     */
    private PreferenceStore session;

    private RecyclerView timeSlotList;
    /**
     * Adapter over slots; every edit to a slot is followed by notifyDataSetChanged on it so the
     * rows redraw.
     */
    private AvailableTimeAdapter timeSlotAdapter;

    /**
     * Replaced by the host activity in onCreateView before setupViews runs. Dialogs, the adapter,
     * toasts and the PDF intent all use this value.
     */
    private Context context = getActivity();
    /**
     * Server dates arrive as yyyy-MM-dd, and only their first ten characters are parsed.
     * pickerFormat re-renders them as MM/dd/yyyy for the week spinner, and that second form is
     * what weekEndDate carries back to the server.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat pickerFormat = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * One entry per day of the loaded week; validateAndSubmit's alerts map index 0 to Monday
     * through 6 to Sunday. loadSlots clears and refills this list in place, while onSlotsChanged
     * may swap in a different list.
     */
    private List<EmployeeDetails> slots = new ArrayList<>();

    private TextView submitButton;
    private TextView clearButton;

    /**
     * Which time the picker edits: "1" for start, "2" for end. It is taken from the action passed
     * to onJobAction; any other value makes showTimePicker open nothing and onTimeSet ignore the
     * pick.
     */
    private String pickMode = "";
    /**
     * Index into slots of the day being edited. It is set in onJobAction just before the picker
     * opens and read again in onTimeSet; it is null until the first row action.
     */
    private Integer selectedIndex;
    private ImageView popupImage;

    private RadioButton currentButton;
    private RadioButton past1Button;
    private RadioButton past2Button;
    private RadioGroup radioGroup;
    /**
     * Only one of the two dialogs is built per pick: the stepped modern dialog on Lollipop and
     * later, the legacy one before that.
     */
    private StepTimePickerDialog modernTimeDialog;
    private LegacyStepTimePickerDialog legacyTimeDialog;
    /**
     * Minute granularity of both pickers, replaced by the server's stepping value in loadSlots.
     * The minute spinner holds 60 / stepMinutes entries, so 15 gives four: 00, 15, 30, 45. A value
     * of zero would make that division throw.
     */
    private int stepMinutes = 15;
    /**
     * Selected week-ending date in MM/dd/yyyy form. It is null until the spinner reports a
     * selection, which is why the clear button checks it.
     */
    private String weekEndDate;
    /**
     * Week-ending dates in the order the server listed them. The last entry is treated as the
     * final week when deciding whether to offer saving ahead.
     */
    private List<String> weekEndDates = new ArrayList<>();
    /**
     * Count of spinner entries after the selected one, sent as NoofIndex when the user agrees to
     * save ahead. With four weeks and position 1 selected it is 4 - 1 - 1 = 2.
     */
    int selectedWeek = 0;
    private SwipeRefreshLayout swipeRefresh;
    private Spinner weekendSpinner;

    private TextView copyWeekdayButton;
    private TextView copyWeekendButton;
    private TextView dateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView totalText;
    private TextView timeslipsForText;
    private View rootView;


    public AvailabilityFragment() {
    }

    /**
     * Fetches the days for weekEndDate and hands a 200 reply to loadSlots. Other status codes and
     * failures only hide the refresh indicator, so the rows already loaded stay on screen.
     */
    private void requestAvailability() {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("WeekendDateTimeSlips", weekEndDate);
            requestBody.put("CandId", session.getUserId());
            requestBody.put("DivisionId", session.getDivisionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The indicator stays on until one of the two callbacks turns it off.
        swipeRefresh.setRefreshing(true);
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        // The JSON text goes as an application/json body, and the session token is passed as a
        // separate argument to the service call.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        api.getTimeDetailsAvailability(session.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        swipeRefresh.setRefreshing(false);

                        if (response.code() == 200) {
                            try {
                                // The body stream is read once into text and parsed. Any parse or
                                // key error is only logged, and slots keep their current contents.
                                String apiResponse = response.body().string();
                                JSONObject json = new JSONObject(apiResponse);
                                loadSlots(json);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }


    /**
     * Asks the server whether the candidate may open availability; the request carries
     * ASHTSkipStatus from the session. A Status other than Fail fills the week list. A Fail either
     * shows Message or routes to the form named by FormName.
     */
    private void openAgreementForm() {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("DivisionId", session.getDivisionId());
            requestBody.put("UserName", session.getUserName());
            requestBody.put("CandId", session.getUserId());
            requestBody.put("ASHTSkipStatus", session.getAshtSkip());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        swipeRefresh.setRefreshing(true);
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        api.getAvailability(session.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        swipeRefresh.setRefreshing(false);

                        try {
                            if (response.code() == 200) {
                                String apiResponse = response.body().string();
                                JSONObject json = new JSONObject(apiResponse);

                                // Only the exact text Fail blocks the screen. A missing Status
                                // throws JSONException and lands in the outer catch with nothing
                                // shown.
                                if (!json.getString("Status").equals("Fail")) {
                                    populateWeekEnds(json);
                                } else {

                                    // A JSON null read through getString comes back as the text
                                    // null. So this branch means the server named no form, and
                                    // only its message is shown.
                                    if (json.getString("FormName").trim().equals("null")) {
                                        helper.showCustomAlertStyle1(json.getString("Message"));
                                    } else {
                                        String title1 = json.getString("FormName");
                                        // FormName is first mapped to a case number, then the
                                        // second switch builds the matching screen. Names not
                                        // listed give -1 and reach the default branch, which
                                        // chooses between a PDF viewer and the generic form by
                                        // LynkType.
                                        int opt2 = 0;
                                        switch (title1) {
                                            case "ACAElectronicDeliveryConsent":
                                                opt2 = 0;
                                                break;
                                            case "PayCardChangeAcknowledgementForm":
                                                opt2 = 1;
                                                break;
                                            case "CaliforniaWageRateForm":
                                                opt2 = 2;
                                                break;
                                            case "A1 Series":
                                                opt2 = 3;
                                                break;
                                            case "A2 Series":
                                                opt2 = 4;
                                                break;
                                            case "SCR Consent":
                                                opt2 = 5;
                                                break;
                                            case "SCR":
                                                opt2 = 6;
                                                break;
                                            case "WageRateForm":
                                                opt2 = 7;
                                                break;
                                            default:
                                                opt2 = -1;
                                        }
                                        Fragment fragment;
                                        FragmentManager fragmentManager;
                                        String title2;
                                        // Every form case passes AgreementId, a name and type
                                        // availability in its arguments, then asks HomeActivity to
                                        // swap it in under a title. Cases 5 and 6 use the fixed
                                        // name and title SCR Consent. The electronic and generic
                                        // forms also receive the File value as form.
                                        switch (opt2) {
                                            case 0:
                                                fragment = new ElectronicFormFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                bundle.putString("form", json.getString("File"));
                                                fragment.setArguments(bundle);
                                                // The host must be a HomeActivity. Any other host
                                                // throws ClassCastException, which the outer catch
                                                // logs, and the user stays on this screen.
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment, json.getString("Title"));
                                                break;
                                            case 1:
                                                fragment = new PayCardChangeFragment();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment,
                                                        json.getString("Title"));
                                                break;
                                            case 2:
                                                fragment = new CaWageRateFormFragment();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment,
                                                        json.getString("Title"));
                                                break;
                                            case 3:
                                                fragment = new ChildCareFormFragment();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment,
                                                        json.getString("Title"));
                                                break;
                                            case 4:
                                                fragment = new ChildCareFormFragment2();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment,
                                                        json.getString("Title"));
                                                break;
                                            case 5:
                                                fragment = new ScrConsentFragment();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", "SCR Consent");
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment, "SCR Consent");
                                                break;
                                            case 6:
                                                fragment = new ScrConsentFragment2();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", "SCR Consent");
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment, "SCR Consent");
                                                break;
                                            case 7:
                                                fragment = new WageRateFormFragment();
                                                bundle = new Bundle();
                                                bundle.putString("AgreementId", json.getString("AgreementId"));
                                                bundle.putString("name", json.getString("FormName"));
                                                bundle.putString("type", "availability");
                                                fragment.setArguments(bundle);
                                                fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment,
                                                        json.getString("Title"));
                                                break;
                                            default:
                                                // LynkType 1 shows the form as a PDF in PrintPdf
                                                // rather than inside a fragment. Any other LynkType
                                                // opens GenericFormFragment, which additionally gets
                                                // ASHTSkip.
                                                if (json.getString("LynkType").equals("1")) {
                                                    // This fragment is removed and the transaction
                                                    // executed at once, so it is gone before the PDF
                                                    // activity starts. The header title is then set to
                                                    // Dashboard through HomeActivity's static title
                                                    // view.
                                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                                    ft.remove(AvailabilityFragment.this);
                                                    ft.commit();
                                                    getFragmentManager().executePendingTransactions();
                                                    HomeActivity.titleText.setText("Dashboard");
                                                    Intent intent = new Intent(context, PrintPdf.class);
                                                    intent.putExtra("pdfName", json.getString("FormName"));
                                                    intent.putExtra("pdf", json.getString("File"));
                                                    startActivity(intent);
                                                } else {
                                                    fragment = new GenericFormFragment();
                                                    bundle = new Bundle();
                                                    bundle.putString("form", json.getString("File"));
                                                    bundle.putString("AgreementId", json.getString("AgreementId"));
                                                    bundle.putString("name", json.getString("FormName"));
                                                    bundle.putString("type", "availability");
                                                    bundle.putString("ASHTSkip", json.getString("ASHTSkip"));
                                                    fragment.setArguments(bundle);
                                                    fragmentManager = ((HomeActivity) getActivity()).fragmentManager;
                                                    ((HomeActivity) getActivity()).switchFragment(fragmentManager, fragment, json.getString("Title"));
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure only hides the indicator. The week list is never
                        // filled and no message is shown.
                        String error = t.getMessage();
                        swipeRefresh.setRefreshing(false);
                    }
                });
    }

    /**
     * Binds the layout's views, builds the adapter over slots, colors the header texts with the
     * session theme color and starts the first server call. session.getThemeColor must be a string
     * Color.parseColor accepts, or an IllegalArgumentException escapes from onCreateView.
     */
    private void setupViews() {
        timeSlotList = (RecyclerView) rootView.findViewById(R.id.ava_time_slots);
        timeSlotList.setItemAnimator(new DefaultItemAnimator());
        timeSlotList.setLayoutManager(new LinearLayoutManager(context));
        // The fragment is passed twice, once per listener interface: row actions arrive in
        // onJobAction and replaced lists in onSlotsChanged.
        timeSlotAdapter = new AvailableTimeAdapter(context, slots, this, this);
        timeSlotList.setAdapter(timeSlotAdapter);

        weekendSpinner = (Spinner) rootView.findViewById(R.id.time_weekend_spinner);
        copyWeekdayButton = (TextView) rootView.findViewById(R.id.ava_copy_weekday_btn);
        copyWeekendButton = (TextView) rootView.findViewById(R.id.ava_copy_weekend_btn);

        submitButton = (TextView) rootView.findViewById(R.id.submit_Ava);
        clearButton = (TextView) rootView.findViewById(R.id.availability_clear);
        dateText = (TextView) rootView.findViewById(R.id.date);
        startTimeText = (TextView) rootView.findViewById(R.id.starttime);
        endTimeText = (TextView) rootView.findViewById(R.id.endtime);
        totalText = (TextView) rootView.findViewById(R.id.total);
        timeslipsForText = (TextView) rootView.findViewById(R.id.time_timeslips_for);
        popupImage = (ImageView) rootView.findViewById(R.id.image_popup);
        timeslipsForText.setText(session.getName());
        dateText.setTextColor(Color.parseColor(session.getThemeColor()));
        startTimeText.setTextColor(Color.parseColor(session.getThemeColor()));
        endTimeText.setTextColor(Color.parseColor(session.getThemeColor()));
        totalText.setTextColor(Color.parseColor(session.getThemeColor()));

        LinearLayout addLayout = (LinearLayout) rootView.findViewById(R.id.add_layout);

        // All five clickable views share onClick, which dispatches on view id.
        copyWeekendButton.setOnClickListener(this);
        copyWeekdayButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        popupImage.setOnClickListener(this);

        currentButton = (RadioButton) rootView.findViewById(R.id.button_current);
        past1Button = (RadioButton) rootView.findViewById(R.id.button_past1);
        past2Button = (RadioButton) rootView.findViewById(R.id.button_past2);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);

        // Highlights the checked week button with the success color and resets the other two to
        // the theme color. The checked button is recognised by comparing label text, not id, and
        // no data is reloaded here.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);

                if (radioButton.getText().toString().equals(currentButton.getText().toString())) {
                    currentButton.setBackgroundColor(Color.parseColor(helper.successColor));
                    past1Button.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    past2Button.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                } else if (radioButton.getText().toString().equals(past1Button.getText().toString())) {
                    currentButton.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    past1Button.setBackgroundColor(Color.parseColor(helper.successColor));
                    past2Button.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                } else {
                    currentButton.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    past1Button.setBackgroundColor(Color.parseColor(session.getThemeColor()));
                    past2Button.setBackgroundColor(Color.parseColor(helper.successColor));
                }

            }
        });
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // Pull-to-refresh only hides the indicator again; it triggers no reload.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        // Without a network the no-internet dialog is shown and the gate request is not sent.
        // Nothing else in this class requests the week list.
        if (helper.hasActiveNetwork()) {
            openAgreementForm();
        } else {
            helper.showNoInternetDialog();
        }
    }

    /**
     * Opens a time picker for slots[selectedIndex], preset to the stored start time (pickMode 1)
     * or end time (pickMode 2), or to the clock time when none is stored. The stored text is read
     * at fixed offsets: hour at 0-2, minute at 3-5, AM or PM from 5. That is why loadSlots pads
     * six-character times. Parse errors are logged and no dialog opens. The raw minute is passed,
     * and each dialog turns it into a step index itself.
     */
    public void showTimePicker() {
        switch (pickMode) {
            case "1":
                // An empty start time leaves nothing to preset, so the current hour and minute are
                // used and the return skips the parse below.
                if (slots.get(this.selectedIndex).getStartTime().equals("")) {
                    Calendar now = Calendar.getInstance();

                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int minute = now.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.modernTimeDialog = new StepTimePickerDialog(context, this, hour, minute, false);
                        this.modernTimeDialog.setTitle("");
                        this.modernTimeDialog.show();
                    } else {
                        this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, hour, minute, false);
                        this.legacyTimeDialog.setTitle("");
                        this.legacyTimeDialog.show();
                    }
                    return;
                }
                try {
                    // PM hours become 24-hour values with % 12 + 12: "07:30PM" gives 19 and 30,
                    // and "12:45PM" gives 0 + 12 = 12. For AM, % 12 alone turns "12:15AM" into 0.
                    if (slots.get(this.selectedIndex).getStartTime().substring(5).equals("PM")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            this.modernTimeDialog = new StepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(0, 2)) % 12 + 12, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(3, 5)), false);
                            this.modernTimeDialog.setTitle("");
                            this.modernTimeDialog.show();
                        } else {
                            this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(0, 2)) % 12 + 12, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(3, 5)), false);
                            this.legacyTimeDialog.setTitle("");
                            this.legacyTimeDialog.show();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.modernTimeDialog = new StepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(0, 2)) % 12, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(3, 5)), false);
                        this.modernTimeDialog.setTitle("");
                        this.modernTimeDialog.show();
                    } else {
                        this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(0, 2)) % 12, Integer.valueOf(slots.get(this.selectedIndex).getStartTime().substring(3, 5)), false);
                        this.legacyTimeDialog.setTitle("");
                        this.legacyTimeDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "2":
                // Same preset logic as case 1, applied to the end time.
                if (slots.get(this.selectedIndex).getEndTime().equals("")) {
                    Calendar now = Calendar.getInstance();

                    int hour = now.get(Calendar.HOUR_OF_DAY);
                    int minute = now.get(Calendar.MINUTE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.modernTimeDialog = new StepTimePickerDialog(context, this, hour, minute, false);
                        this.modernTimeDialog.setTitle("");
                        this.modernTimeDialog.show();
                    } else {
                        this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, hour, minute, false);
                        this.legacyTimeDialog.setTitle("");
                        this.legacyTimeDialog.show();
                    }
                    return;
                }
                try {
                    if (slots.get(this.selectedIndex).getEndTime().substring(5).equals("PM")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            this.modernTimeDialog = new StepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(0, 2)) % 12 + 12, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(3, 5)), false);
                            this.modernTimeDialog.setTitle("");
                            this.modernTimeDialog.show();
                        } else {
                            this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(0, 2)) % 12 + 12, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(3, 5)), false);
                            this.legacyTimeDialog.setTitle("");
                            this.legacyTimeDialog.show();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.modernTimeDialog = new StepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(0, 2)) % 12, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(3, 5)), false);
                        this.modernTimeDialog.setTitle("");
                        this.modernTimeDialog.show();
                    } else {
                        this.legacyTimeDialog = new LegacyStepTimePickerDialog(context, this, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(0, 2)) % 12, Integer.valueOf(slots.get(this.selectedIndex).getEndTime().substring(3, 5)), false);
                        this.legacyTimeDialog.setTitle("");
                        this.legacyTimeDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks the week before saving. It needs at least seven slots; fewer make the get calls
     * throw, and the outer catch logs that silently. The nested tests reject the week only when
     * every day from 0 to 6 lacks a start, an end or a total. One complete day lets it pass to the
     * per-day total check.
     */
    private void validateAndSubmit() {
        try {
            if (slots.get(0).getStartTime() == null || slots.get(0).getStartTime().trim().equals("") ||
                    slots.get(0).getEndTime() == null || slots.get(0).getEndTime().trim().equals("") ||
                    slots.get(0).getTotalTime() == null) {
                if (slots.get(1).getStartTime() == null || slots.get(1).getStartTime().trim().equals("") ||
                        slots.get(1).getEndTime() == null || slots.get(1).getEndTime().trim().equals("") ||
                        slots.get(1).getTotalTime() == null) {
                    if (slots.get(2).getStartTime() == null || slots.get(2).getStartTime().trim().equals("") ||
                            slots.get(2).getEndTime() == null || slots.get(2).getEndTime().trim().equals("") ||
                            slots.get(2).getTotalTime() == null) {
                        if (slots.get(3).getStartTime() == null || slots.get(3).getStartTime().trim().equals("") ||
                                slots.get(3).getEndTime() == null || slots.get(3).getEndTime().trim().equals("") ||
                                slots.get(3).getTotalTime() == null) {
                            if (slots.get(4).getStartTime() == null || slots.get(4).getStartTime().trim().equals("") ||
                                    slots.get(4).getEndTime() == null || slots.get(4).getEndTime().trim().equals("")
                                    || slots.get(4).getTotalTime() == null) {
                                if (slots.get(5).getStartTime() == null || slots.get(5).getStartTime().trim().equals("") ||
                                        slots.get(5).getEndTime() == null || slots.get(5).getEndTime().trim().equals("")
                                        || slots.get(5).getTotalTime() == null) {
                                    if (slots.get(6).getStartTime() == null || slots.get(6).getStartTime().trim().equals("") ||
                                            slots.get(6).getEndTime() == null || slots.get(6).getEndTime().trim().equals("")
                                            || slots.get(6).getTotalTime() == null) {
                                        // Type 2 gives an OK-only alert, and the user returns to
                                        // editing.
                                        showAlert("No availability schedule was selected. Please enter your schedule and submit again.", "2");
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Only unlocked days (getLocked "0") that have both times set must have a total
            // above zero. The first failing day shows its alert and stops further alerts. Days
            // past index 6 are skipped.
            boolean isValidSubmission = true;
            for (int i = 0; i < slots.size(); i++) {
                if (isValidSubmission == true && slots.get(i).getLocked().equals("0")) {
                    // Days with a missing time are passed over. For the rest, getTotalTime must
                    // parse as a float; a non-numeric total throws into the outer catch.
                    if (slots.get(i).getStartTime().trim().equals("") || slots.get(i).getEndTime().trim().equals("")) {

                    } else if (Float.valueOf(slots.get(i).getTotalTime()) > 0) {
                        isValidSubmission = true;
                    } else {
                        switch (i) {
                            case 0:
                                showAlert("Please make sure Monday total hours should not be zero or less than zero.", "2");
                                break;
                            case 1:
                                showAlert("Please make sure Tuesday total hours should not be zero or less than zero.", "2");
                                break;
                            case 2:
                                showAlert("Please make sure Wednesday total hours should not be zero or less than zero.", "2");
                                break;
                            case 3:
                                showAlert("Please make sure Thursday total hours should not be zero or less than zero.", "2");
                                break;
                            case 4:
                                showAlert("Please make sure Friday total hours should not be zero or less than zero.", "2");
                                break;
                            case 5:
                                showAlert("Please make sure Saturday total hours should not be zero or less than zero.", "2");
                                break;
                            case 6:
                                showAlert("Please make sure Sunday total hours should not be zero or less than zero.", "2");
                                break;
                            default:
                                continue;
                        }
                        isValidSubmission = false;
                    }
                }
            }

            // If the selected week is the last one listed, only that week is saved, with NoofIndex
            // 0. Otherwise a type 1 prompt offers to save ahead: Yes saves with selectedWeek, No
            // with 0. With weeks A, B, C, D and B selected, the prompt names B to D and Yes sends
            // 2.
            if (isValidSubmission) {
                if (weekEndDate.equals(weekEndDates.get(weekEndDates.size() - 1))) {
                    saveAvailability(0);
                } else {
                    showAlert("Would you also like to save this availability for the following week(s):" + weekEndDate + " to " + weekEndDates.get(weekEndDates.size() - 1), "1");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context, helper and session are set in this order before setupViews, which uses all
        // three.
        rootView = inflater.inflate(R.layout.fragment_availability, container, false);
        context = getActivity();
        helper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        setupViews();
        return rootView;
    }

    /**
     * Action 3 clears the start time and action 4 the end time. Both also reset the total to null,
     * so the day counts as incomplete in validateAndSubmit's first check until it is filled again.
     * Any other action becomes the pick mode and opens the picker for that row, returning before
     * the reset.
     */
    @Override
    public void onJobAction(int slotPosition, String action) {
        if (action.equals("3")) {
            this.slots.get(slotPosition).setStartTime("");
        } else if (action.equals("4")) {
            this.slots.get(slotPosition).setEndTime("");
        } else {
            selectedIndex = slotPosition;
            pickMode = action;
            showTimePicker();
            return;
        }
        slots.get(slotPosition).setTotalTime(null);
        timeSlotAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a modal alert whose behaviour depends on type. Types 2 (errors) and 4 (success) show
     * only OK, each with its own colors; types 1 and 3 show Yes and No. Yes on type 3 clears the
     * week, and Yes on any other type saves with selectedWeek if online. No saves with 0 only for
     * type 1. An exception while building the dialog is logged and nothing is shown.
     */
    private void showAlert(final String message, final String type) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            // Width is the screen width less 200 pixels; height wraps the content.
            dialog.getWindow().setLayout(helper.getScreenWidth() - 200, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout yesNoLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView messageText = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView okButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView yesButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView noButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);

            if (type.equals("2")) {
                messageText.setTextColor(Color.parseColor("#a94442"));
                messageText.setBackgroundColor(Color.parseColor("#f2dede"));
                okButton.setBackgroundColor(Color.parseColor("#d9534f"));
            }
            if (type.equals("4")) {
                messageText.setTextColor(Color.parseColor("#5cb85c"));
                messageText.setBackgroundColor(Color.parseColor("#def0de"));
            }

            messageText.setText(message);

            // Only types 2 and 4 show the single OK button. Every other type, including 1 and 3,
            // shows the Yes/No pair.
            if (type.equals("2")) {
                yesNoLayout.setVisibility(View.GONE);
                okLayout.setVisibility(View.VISIBLE);
            } else {
                if (type.equals("4")) {
                    yesNoLayout.setVisibility(View.GONE);
                    okLayout.setVisibility(View.VISIBLE);
                } else {
                    yesNoLayout.setVisibility(View.VISIBLE);
                    okLayout.setVisibility(View.GONE);
                }
            }

            yesButton.setText("Yes");
            noButton.setText("No");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Yes dismisses first. Type 3 then clears the week; for the other types a save is
            // attempted only when a network is present.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (type.equals("3")) {
                        loadWeekSlots();
                        return;
                    }
                    if (helper.hasActiveNetwork()) {
                        saveAvailability(selectedWeek);
                    } else {
                        helper.showNoInternetDialog();
                    }
                }
            });
            // No on type 1 still saves, but only the current week. For type 3 it just closes.
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (type.equals("1")) {
                        saveAvailability(0);
                    }
                }
            });

            // Neither back nor an outside tap closes it, so one of the buttons must be used.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSlotsChanged(List<EmployeeDetails> slotList) {
        slots = slotList;
    }

    /**
     * Maps a save reply to an alert. HttpRequestStatus 200 shows the Status text as a success
     * (type 4); anything else shows it as an error (type 2). A missing field is logged and no
     * alert appears.
     */
    private void showSaveResult(JSONObject json) {
        try {
            String status;
            String alertType;
            if (Integer.valueOf(json.getInt("HttpRequestStatus")) == 200) {
                status = json.getString("Status");
                alertType = "4";
            } else {
                status = json.getString("Status");
                alertType = "2";
            }
            showAlert(status, alertType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the help text in the popup layout's second message view. The close icon, back or an
     * outside tap dismisses it. Width is the screen width less 100 pixels.
     */
    private void showPopup(String message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_popup);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout yesNoLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout okLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView messageText = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView message1Text = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message1);
            TextView okButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView yesButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView noButton = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);

            ImageView clearImage = (ImageView) dialog.findViewById(R.id.image_clear);

            messageText.setVisibility(View.GONE);
            message1Text.setVisibility(View.VISIBLE);
            message1Text.setText(message);

            clearImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the clear reply. Status 1 toasts Message and reloads the same week through
     * requestAvailability, so the cleared rows show. Any other Status shows Message in the
     * helper's alert.
     */
    private void handleSaveReply(JSONObject json) {
        try {
            if (json.getString("Status").equals("1")) {
                Toast.makeText(context, json.getString("Message"), Toast.LENGTH_LONG).show();
                requestAvailability();
            } else {
                helper.showCustomAlertStyle1(json.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the week spinner from AvailabilityWeekEnds and resets the radio group to the current
     * button. Each entry's first ten characters are parsed as yyyy-MM-dd and stored as MM/dd/yyyy.
     * A bad entry aborts before the adapter is set, leaving the spinner as it was while
     * weekEndDates holds the entries read so far.
     */
    private void populateWeekEnds(JSONObject json) {
        try {
            currentButton.setChecked(true);
            JSONArray weekEndDatesArray = json.getJSONArray("AvailabilityWeekEnds");
            // Cleared first so a repeated gate reply does not duplicate weeks.
            weekEndDates.clear();
            for (int i = 0; i < weekEndDatesArray.length(); i++) {
                Date date = dateFormat.parse(weekEndDatesArray.get(i).toString().substring(0, 10));
                String formattedDate = pickerFormat.format(date);
                weekEndDates.add(formattedDate);
            }

            ArrayAdapter spinnerAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, weekEndDates);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter and listener makes the spinner report its first selection,
            // position 0, which loads that week without a tap.
            weekendSpinner.setAdapter(spinnerAdapter);
            weekendSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions count from the top, and this stores how many weeks follow the
                    // selection. For example, 3 entries and position 0 gives 2.
                    selectedWeek = weekEndDates.size() - 1 - position;
                    weekEndDate = weekEndDates.get(position).toString();
                    requestAvailability();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds slots from a week reply. stepping replaces stepMinutes, AvailabilityWeeks gives
     * each day's times and lock flag, and WeekDays at the same index gives its date label, so
     * WeekDays must be at least as long. If stepping or NoOfDays is missing the list is left
     * untouched. A failure mid-loop leaves the list partly filled and the adapter not notified.
     */
    private void loadSlots(JSONObject json) {
        try {
            stepMinutes = json.getInt("stepping");
            // fullDays is NoOfDays - 1. The loop locks open days whose index is below it, except
            // when it is 0 or 7.
            int fullDays = json.getInt("NoOfDays") - 1;
            slots.clear();
            JSONArray itemsArray = json.getJSONArray("AvailabilityWeeks");
            JSONArray itemsArray1 = json.getJSONArray("WeekDays");
            for (int i = 0; i < itemsArray.length(); i++) {
                EmployeeDetails item = new EmployeeDetails();
                JSONObject object = new JSONObject(itemsArray.get(i).toString());
                // A six-character time such as 7:30PM is padded to 07:30PM so showTimePicker's
                // fixed substring offsets line up.
                item.setStartTime(object.getString("StartTime").length() == 6 ? "0" + object.getString("StartTime") : object.getString("StartTime"));
                item.setEndTime(object.getString("EndTime").length() == 6 ? "0" + object.getString("EndTime") : object.getString("EndTime"));
                item.setLocked(object.getString("Locked"));

                Date date = dateFormat.parse(itemsArray1.get(i).toString().substring(0, 10));
                // Only days the server left open can be locked here; a server lock of 1 is kept.
                // With NoOfDays 3, fullDays is 2, so days 0 and 1 become 1 and days 2 onward stay
                // 0. NoOfDays 1 or 8 gives 0 or 7, and nothing is locked.
                if (object.getString("Locked").equals("0")) {
                    if ((fullDays == 7) || (fullDays == 0) || i >= fullDays) {
                        item.setLocked("0");
                    } else {
                        item.setLocked("1");
                    }
                }
                item.setDayLabel(itemsArray1.get(i).toString().substring(0, 10));
                slots.add(item);
            }
            // Notified once, after the whole loop has filled the list.
            timeSlotAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pads single-digit values with a leading zero: 7 gives 07, while 12 stays 12. onTimeSet uses
     * it for both hour and minute.
     */
    public String formatTwoDigits(int value) {
        if (value <= 9) {
            return "0" + String.valueOf(value);
        }
        return String.valueOf(value);
    }

    /**
     * Posts every slot's times and total with the selected week. days is sent as NoofIndex: 0 for
     * this week only, or selectedWeek when the user chose to save ahead. A 200 reply goes to
     * showSaveResult, other status codes just close the loading dialog, and a failure shows an
     * error alert.
     */
    private void saveAvailability(int days) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < this.slots.size(); i++) {
                JSONObject childObject = new JSONObject();
                EmployeeDetails item = this.slots.get(i);
                // Missing totals go as empty strings. A total written with a colon is sent with a
                // dot, so 8:30 becomes 8.30.
                if (item.getTotalTime() == null || item.getTotalTime().equals("")) {
                    childObject.put("TotalHours", "");
                } else {
                    childObject.put("TotalHours", item.getTotalTime().replace(":", "."));
                }
                if (item.getStartTime().equals(null) || item.getStartTime().equals("")) {
                    childObject.put("StartTime", "");
                } else {
                    childObject.put("StartTime", item.getStartTime());
                }
                if (item.getEndTime().equals(null) || item.getEndTime().equals("")) {
                    childObject.put("EndTime", "");
                } else {
                    childObject.put("EndTime", item.getEndTime());
                }
                // Entries are appended in slot order, so the array runs from index 0 (Monday)
                // onward.
                jsonArray.put(childObject);
            }
            jsonObject.put("NoofIndex", days);
            jsonObject.put("CandId", session.getUserId());
            jsonObject.put("WeekEndDate", weekEndDate);
            jsonObject.put("TimeDetails", jsonArray);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Shown until either callback dismisses it.
        helper.showLoading();
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        api.manageAvailability(session.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        helper.dismissLoading();

                        if (response.code() == 200) {
                            try {
                                String apiResponse = response.body().string();
                                JSONObject json = new JSONObject(apiResponse);
                                showSaveResult(json);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        helper.dismissLoading();
                        showAlert("Unable to save availability. Please try again.", "2");
                    }
                });
    }

    /**
     * Routes the five clickable views by id. The copy buttons take Monday (slot 0) as the source
     * and assume a full seven-day list once any slot is loaded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ava_copy_weekend_btn:
                // Copies Monday's start and end to Saturday and Sunday (5 and 6). Totals and the
                // target days' lock flags are left as they are.
                if (this.slots.size() > 0) {
                    this.slots.get(5).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(6).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(5).setEndTime(this.slots.get(0).getEndTime());
                    this.slots.get(6).setEndTime(this.slots.get(0).getEndTime());
                    timeSlotAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case R.id.ava_copy_weekday_btn:
                // Copies Monday's start and end to Tuesday through Friday (1 to 4), again leaving
                // totals and lock flags unchanged.
                if (this.slots.size() > 0) {
                    this.slots.get(1).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(2).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(3).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(4).setStartTime(this.slots.get(0).getStartTime());
                    this.slots.get(1).setEndTime(this.slots.get(0).getEndTime());
                    this.slots.get(2).setEndTime(this.slots.get(0).getEndTime());
                    this.slots.get(3).setEndTime(this.slots.get(0).getEndTime());
                    this.slots.get(4).setEndTime(this.slots.get(0).getEndTime());
                    timeSlotAdapter.notifyDataSetChanged();

                    return;
                }
                return;
            case R.id.submit_Ava:
                // Submission runs only once a week has been loaded.
                if (this.slots.size() > 0) {
                    validateAndSubmit();
                    return;
                }
                return;
            case R.id.availability_clear:
                // Clearing needs a selected week; the type 3 prompt calls loadWeekSlots on Yes.
                if (this.weekEndDate != null) {
                    showAlert("Would you like to clear availability for the following week: " + this.weekEndDate, "3");
                    return;
                }
                return;
            case R.id.image_popup:
                showPopup("So we can be sure to offer you positions matched to your schedule, please tell us your availability by filling in the form below. Tell us the earliest time you would like to begin working and the latest time you would like to stop working. If your availability is the same throughout the week, you can enter your schedule for Monday and then use the \"Copy Monday to Weekdays\" and/or the \"Copy Monday to Weekends\" buttons to have it automatically completed for the other days of the week. Click the submit button when you are finished.");
                return;

            default:
                return;
        }
    }

    /**
     * Converts the picked 24-hour time to 12-hour text and writes it to the start or end of
     * slots[selectedIndex], according to pickMode. 0 becomes 12AM, 1-11 stay AM, 12 stays 12PM,
     * and 13-23 drop 12 and take PM. So 19:45 becomes 07:45PM and 0:15 becomes 12:15AM. The total
     * is not touched here.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String period;
        if (hourOfDay < 12) {
            period = "AM";
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        } else {
            period = "PM";
            if (hourOfDay != 12) {
                hourOfDay -= 12;
            }
        }
        switch (pickMode) {
            case "1":
                slots.get(selectedIndex).setStartTime(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minute) + period);
                break;
            case "2":
                slots.get(selectedIndex).setEndTime(formatTwoDigits(hourOfDay) + ":" + formatTwoDigits(minute) + period);
                break;
            default:
                return;
        }

        timeSlotAdapter.notifyDataSetChanged();
    }

    /**
     * Posts a clear request for weekEndDate. A 200 reply goes to handleSaveReply, which reloads
     * the week on success; other status codes and failures only close the loading dialog.
     */
    private void loadWeekSlots() {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("CandId", session.getUserId());
            requestBody.put("WeekEndDate", weekEndDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.showLoading();
        ApiService api = ApiClient.getRetrofit(getActivity()).create(ApiService.class);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody.toString());
        api.clearAvailability(session.getToken(), body)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        helper.dismissLoading();

                        if (response.code() == 200) {
                            try {
                                String apiResponse = response.body().string();
                                JSONObject json = new JSONObject(apiResponse);
                                handleSaveReply(json);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String error = t.getMessage();
                        helper.dismissLoading();
                    }
                });
    }

    /**
     * TimePickerDialog whose minute control steps by stepMinutes. The spinner holds step indexes,
     * not minutes, so the constructor passes minute / stepMinutes and onClick multiplies back; 30
     * with a step of 15 becomes index 2. As an inner class it reads the fragment's current
     * stepMinutes.
     */
    class StepTimePickerDialog extends TimePickerDialog {
        /**
         * Taken from TimePickerDialog's own picker by reflection. It stays null if that lookup
         * fails, and onClick then reports nothing.
         */
        private TimePicker timePicker;
        /**
         * Set only when configureMinutes succeeds. onClick scales the minute by stepMinutes only
         * then, and otherwise passes it as a plain minute.
         */
        private boolean minutesStepped;
        private final OnTimeSetListener listener;

        public StepTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute / stepMinutes, is24HourView);
            this.listener = listener;
            setupPicker(context, hourOfDay, minute, is24HourView);
        }

        /**
         * Looks up a field on objectClass itself, not its superclasses: first by name, then as the
         * first declared field of type fieldClass. The field is made accessible. Null comes back
         * when neither matches, and the caller's get then throws into setupPicker's catch.
         */
        private Field findField(Class objectClass, Class fieldClass, String expectedName) {

            try {
                Field field = objectClass.getDeclaredField(expectedName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {

            }


            for (Field field : objectClass.getDeclaredFields()) {
                if (field.getType() == fieldClass) {
                    field.setAccessible(true);
                    return field;
                }
            }
            return null;
        }

        // Forces the spinner delegate through reflection so the minute picker can be stepped.
        private void setupPicker(Context context, int hourOfDay, int minute, boolean is24HourView) {
            // Reads the theme's picker mode through the internal styleable arrays. In spinner
            // mode, a picker not already backed by the spinner class gets its delegate replaced.
            // It is then re-seeded with the hour, the minute index and this dialog as change
            // listener, and the minute control is stepped. Any other mode keeps the plain minute
            // and no stepping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Field mTimePickerField = findField(TimePickerDialog.class, TimePicker.class, "mTimePicker");
                    timePicker = (TimePicker) mTimePickerField.get(this);
                    // The styleable array and the mode index come from the platform's internal R
                    // class by name. A missing name throws into the catch below.
                    Class<?> clazz = Class.forName("com.android.internal.R$styleable");
                    Field timePickerStyleableField = clazz.getField("TimePicker");
                    int[] timePickerStyleable = (int[]) timePickerStyleableField.get(null);
                    final TypedArray typedArray = context.obtainStyledAttributes(null, timePickerStyleable, android.R.attr.timePickerStyle, 0);
                    Field timePickerModeStyleableField = clazz.getField("TimePicker_timePickerMode");
                    int timePickerModeStyleable = timePickerModeStyleableField.getInt(null);
                    // 1 is the spinner mode
                    final int mode = typedArray.getInt(timePickerModeStyleable, 1);
                    typedArray.recycle();
                    if (mode == 1) {
                        Field mDelegateField = findField(TimePicker.class, Class.forName("android.widget.TimePicker$TimePickerDelegate"), "mDelegate");
                        Object delegate = mDelegateField.get(timePicker);
                        // On API 21 exactly the class used is TimePickerClockDelegate; later
                        // levels use TimePickerSpinnerDelegate. The delegate is swapped only when
                        // its class differs.
                        Class<?> spinnerDelegateClass = Class.forName(Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP ? "android.widget.TimePickerSpinnerDelegate" : "android.widget.TimePickerClockDelegate");
                        if (delegate.getClass() != spinnerDelegateClass) {
                            // The old delegate is dropped and its views removed before the new one
                            // inflates its own into the same picker.
                            mDelegateField.set(timePicker, null);
                            timePicker.removeAllViews();
                            Constructor<?> spinnerDelegateConstructor = spinnerDelegateClass.getConstructor(TimePicker.class, Context.class, AttributeSet.class, int.class, int.class);
                            spinnerDelegateConstructor.setAccessible(true);
                            Object instance = spinnerDelegateConstructor.newInstance(timePicker, context, null, android.R.attr.timePickerStyle, 0);
                            mDelegateField.set(timePicker, instance);
                            timePicker.setIs24HourView(is24HourView);
                            timePicker.setCurrentHour(hourOfDay);
                            timePicker.setCurrentMinute(minute / stepMinutes);
                            // The dialog implements TimePicker.OnTimeChangedListener, so it keeps
                            // hearing changes from the new delegate.
                            timePicker.setOnTimeChangedListener(this);
                        }
                        configureMinutes(timePicker);
                    } else {
                        // Outside spinner mode the minute is set as a plain value, and
                        // minutesStepped stays false.
                        timePicker.setCurrentMinute(minute);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when reflection failed or before Lollipop. configureMinutes then tries the
            // stepping on whatever picker was found, and its own catch ignores a null or missing
            // minute control.
            configureMinutes(timePicker);
        }

        /**
         * Finds the platform minute NumberPicker by its system id and limits it to step indexes 0
         * to 60 / stepMinutes - 1, labelling each index with its minute. For a step of 10 that is
         * indexes 0-5, shown as 00, 10, 20, 30, 40, 50.
         */
        private void configureMinutes(final TimePicker timePicker) {
            try {
                final NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
                minutePicker.setMinValue(0);
                minutePicker.setMaxValue((60 / stepMinutes) - 1);
                List<String> displayedValues = new ArrayList<>();
                for (int i = 0; i < 60; i += stepMinutes) {
                    displayedValues.add(String.format("%02d", i));
                }
                minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
                minutesStepped = true;
            } catch (Exception ex) {
            }
        }

        /**
         * After the base handling, a positive press reports the hour and minute to the stored
         * listener. The minute index is multiplied by stepMinutes when stepping is active, so
         * index 3 with a step of 15 gives 45. Hour and minute come from getHour and getMinute on
         * API 23 and later, otherwise from the older getters. A negative press cancels.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);

            if (which != BUTTON_NEGATIVE) {
                if (which == BUTTON_POSITIVE) {
                    if (listener != null && timePicker != null) {
                        timePicker.clearFocus();
                        listener.onTimeSet(timePicker, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour()
                                : timePicker.getCurrentHour(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute()) * (minutesStepped ? stepMinutes : 1));

                    }
                }
            } else {
                cancel();
            }

        }

        /**
         * Left empty so the base dialog's stop handling does not run.
         */
        @Override
        protected void onStop() {
        }
    }

    /**
     * Pre-Lollipop variant of the stepped picker, in the Holo light theme. The base dialog gets a
     * null listener and the starting minute index. The real listener is kept here, and only this
     * class's onClick reports picks.
     */
    @SuppressWarnings("deprecation")
    class LegacyStepTimePickerDialog extends TimePickerDialog {
        private TimePicker timePicker;
        private final OnTimeSetListener listener;

        public LegacyStepTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
            super(context, AlertDialog.THEME_HOLO_LIGHT, null, hourOfDay, minute / stepMinutes, is24HourView);
            this.listener = listener;
            String stepText = "" + stepMinutes;
        }

        /**
         * Runs once the dialog's views exist. It finds the picker and its minute spinner by
         * internal ids and limits the spinner to step indexes with minute labels, as
         * configureMinutes does. A failure is logged, and the spinner keeps its default range.
         */
        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            try {
                Class<?> idClass = Class.forName("com.android.internal.R$id");
                Field timePickerField = idClass.getField("timePicker");
                timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
                Field field = idClass.getField("minute");
                NumberPicker mMinuteSpinner = (NumberPicker) timePicker.findViewById(field.getInt(null));
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue((60 / stepMinutes) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += stepMinutes) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Positive reports the picked time with the minute index always multiplied by stepMinutes.
         * Negative cancels, and other buttons do nothing. The base onClick is not called.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case TimePickerDialog.BUTTON_POSITIVE:
                    if (listener != null) {
                        listener.onTimeSet(timePicker, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getHour()
                                : timePicker.getCurrentHour(), (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? timePicker.getMinute() : timePicker.getCurrentMinute()) * stepMinutes);
                    }
                    break;
                case TimePickerDialog.BUTTON_NEGATIVE:
                    cancel();
                    break;
            }
        }

        /**
         * Moves the picker to a time, turning the minute into a step index by integer division. 47
         * with a step of 15 gives index 3, shown as 45.
         */
        @Override
        public void updateTime(int hourOfDay, int minuteOfHour) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.setHour(hourOfDay);
                timePicker.setMinute(minuteOfHour / stepMinutes);
            } else {
                timePicker.setCurrentHour(hourOfDay);
                timePicker.setCurrentMinute(minuteOfHour / stepMinutes);
            }
        }
    }
}
