/*
 * Drives a weekly on-call timeslip screen: a week-ending spinner filled from the server, add forms
 * for a time entry and an expense, duplicate and delete buttons on each time row, and a
 * submit-week button. fetchWeekEnds runs first and may instead ask for a form language or open a
 * pending form. Otherwise populateWeekEnds fills the spinner, and picking a week stores it in
 * selectedWeekEnd and calls fetchWeekTimes, which redraws the week through populateWeek. Every
 * change goes through send, which needs selectedWeekEnd and reloads the week after a successful
 * reply; weekRequest, toBody and getApi build the shared parts of each request.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.forms.AcaConsentFragment;
import app.forms.CaWageRateFormFragment;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.WageRateFormFragment;
import app.network.ApiClient;
import app.network.ApiService;
import app.util.DialogHelper;
import app.util.PreferenceStore;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On-call counsel timeslips: pick a week ending, enter the times and expenses of that week, delete
 * or duplicate a time entry, and submit the week. Opened from HomeActivity ("OnCall Counsel
 * Timeslips") and from the form screens once a form is signed (type "occtimeSlips").
 *
 * Every call is a POST with a JSON body and the Authorization header; every reply is JSON read with
 * org.json. Status "Success" (any case) means done; any other Status shows Message.
 * <ul>
 * <li>TimeSlip/OncallcounselWeekEnding {CandidateId, DivisionId, FromCheckFlag:"OnCallCounsel",
 * Language once chosen}: Status "3" asks for the form language (FormName); "Fail" opens the form
 * named by FormName (File, AgreementId, Title, LynkType, ASHTSkip; a JSON null FormName shows
 * Message); any other Status lists ListWeekEndDate ["yyyy-MM-dd…"].</li>
 * <li>TimeSlip/OncallcounselWeekEndTimeEntry {CandidateId, DivisionId, WeekendDate:"MM/dd/yyyy"}:
 * {Status, Message, TotalHours, TimeList:[{TimeSlipId:int, Date, StartTime, EndTime, Hours,
 * Description}], ExpenseList:[{ExpenseId:int, Date, Amount, Description}]}.</li>
 * <li>TimeSlip/OncallcounselSaveTimeList {CandidateId, DivisionId, WeekendDate, Date, StartTime,
 * EndTime, Description}: {Status, Message}.</li>
 * <li>TimeSlip/OncallcounselSaveExpenses {CandidateId, DivisionId, WeekendDate, Date, Amount,
 * Description}: {Status, Message}.</li>
 * <li>TimeSlip/OnCallcounselDeleteTimeSlip {CandidateId, TimeSlipId}: {Status, Message}.</li>
 * <li>TimeSlip/DuplicateTimeSlips {CandidateId, DivisionId, WeekendDate, TimeSlipId}: copies the
 * entry to the next day of the week; {Status, Message}.</li>
 * <li>TimeSlip/OnCallcounselSaveWeeklyTime {CandidateId, DivisionId, WeekendDate, Notes}: submits
 * the week; {Status, Message, ConfirmationNo}.</li>
 * </ul>
 */
public class OnCallTimeSlipFragment extends Fragment {
    public View view;
    public Context context;
    /**
     * Supplies the user id, division id and token sent with the calls.
     */
    public PreferenceStore sessionManager;
    /**
     * Shows the loading indicator, alerts and the no-internet dialog, and its isEmpty tests the
     * required entry fields.
     */
    public DialogHelper uiHelper;

    public Spinner weekEndSpinner;
    public TextView messageText, totalText;
    /**
     * contentLayout holds the whole week view; timesLayout and expensesLayout get one inflated row
     * per entry and are emptied on each reload.
     */
    public LinearLayout contentLayout, timesLayout, expensesLayout;
    public EditText dateEdit, startEdit, endEdit, descriptionEdit;
    public EditText expenseDateEdit, expenseAmountEdit, expenseDescriptionEdit, notesEdit;
    public Button saveTimeButton, saveExpenseButton, submitButton;

    /**
     * Backs the spinner: index 0 is the placeholder and each later index is one week ending in
     * MM/dd/yyyy, so a spinner position is also an index into this list.
     */
    public List<String> weekEndDates = new ArrayList<>();
    /**
     * The chosen week ending as the spinner shows it, such as "03/09/2024", or null while the
     * placeholder is selected; send refuses to run while it is null.
     */
    public String selectedWeekEnd;
    /**
     * Null until the language dialog sets "english" or "spanish"; from then on it goes out with
     * every week-ending request.
     */
    public String language;

    /**
     * Parses the first ten characters of a server date; displayDateFormat then writes it as
     * MM/dd/yyyy, so "2024-03-09T00:00:00" becomes "03/09/2024". That display string is also what
     * goes out as WeekendDate.
     */
    public DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat displayDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_oncall_timeslips, container, false);
        context = getActivity();
        uiHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);

        // context, uiHelper and sessionManager must be set before this call, since initViews and
        // the first fetch use all three.
        initViews();

        return view;
    }

    public final void initViews() {
        weekEndSpinner = view.findViewById(R.id.time_weekend_spinner);
        messageText = view.findViewById(R.id.msg);
        contentLayout = view.findViewById(R.id.layout);
        totalText = view.findViewById(R.id.time_slips_hours);
        timesLayout = view.findViewById(R.id.add_layout);
        expensesLayout = view.findViewById(R.id.expense_layout);
        dateEdit = view.findViewById(R.id.oncall_date);
        startEdit = view.findViewById(R.id.oncall_start);
        endEdit = view.findViewById(R.id.oncall_end);
        descriptionEdit = view.findViewById(R.id.oncall_description);
        expenseDateEdit = view.findViewById(R.id.expense_date);
        expenseAmountEdit = view.findViewById(R.id.expense_amount);
        expenseDescriptionEdit = view.findViewById(R.id.expense_description);
        notesEdit = view.findViewById(R.id.times_notes);
        saveTimeButton = view.findViewById(R.id.oncall_save_time);
        saveExpenseButton = view.findViewById(R.id.oncall_save_expense);
        submitButton = view.findViewById(R.id.time_submit);

        // A placeholder-only adapter, so the spinner shows something until the week endings
        // arrive.
        weekEndDates.clear();
        weekEndDates.add("-- Select Week Ending --");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weekEndDates);
        weekEndSpinner.setAdapter(adapter);

        saveTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date, start and end are required; Description may be empty.
                if (uiHelper.isEmpty(dateEdit.getText().toString()) || uiHelper.isEmpty(startEdit.getText().toString())
                        || uiHelper.isEmpty(endEdit.getText().toString())) {
                    uiHelper.showCustomAlertStyle1("Please fill all the details");
                    return;
                }
                JSONObject requestObject = weekRequest();
                try {
                    requestObject.put("Date", dateEdit.getText().toString());
                    requestObject.put("StartTime", startEdit.getText().toString());
                    requestObject.put("EndTime", endEdit.getText().toString());
                    requestObject.put("Description", descriptionEdit.getText().toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // The action tag tells send which fields to clear on success.
                send(getApi().saveOncallTimeList(sessionManager.getToken(), toBody(requestObject)), "time");
            }
        });

        saveExpenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date and amount are required; the description may be empty.
                if (uiHelper.isEmpty(expenseDateEdit.getText().toString()) || uiHelper.isEmpty(expenseAmountEdit.getText().toString())) {
                    uiHelper.showCustomAlertStyle1("Please fill all the details");
                    return;
                }
                JSONObject requestObject = weekRequest();
                try {
                    requestObject.put("Date", expenseDateEdit.getText().toString());
                    requestObject.put("Amount", expenseAmountEdit.getText().toString());
                    requestObject.put("Description", expenseDescriptionEdit.getText().toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                send(getApi().saveOncallExpenses(sessionManager.getToken(), toBody(requestObject)), "expense");
            }
        });

        // Submit checks no fields: Notes may be empty, and send still insists on a chosen week.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject requestObject = weekRequest();
                try {
                    requestObject.put("Notes", notesEdit.getText().toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                send(getApi().saveOncallWeeklyTime(sessionManager.getToken(), toBody(requestObject)), "week");
            }
        });

        // Offline, nothing is fetched and the spinner keeps only its placeholder.
        if (uiHelper.hasActiveNetwork()) {
            fetchWeekEnds();
        } else {
            uiHelper.showNoInternetDialog();
        }
    }

    /**
     * Builds a service from ApiClient on each call; the token is passed with each call rather than
     * here.
     */
    public final ApiService getApi() {
        return ApiClient.getRetrofit(getActivity()).create(ApiService.class);
    }

    public final RequestBody toBody(JSONObject requestObject) {
        return RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
    }

    /**
     * CandidateId, DivisionId and the chosen WeekendDate, the keys every week call starts from.
     */
    public final JSONObject weekRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CandidateId", sessionManager.getUserId());
            requestObject.put("DivisionId", sessionManager.getDivisionId());
            // selectedWeekEnd is read when the request is built, so a request made after the user
            // changes week carries the new date.
            requestObject.put("WeekendDate", selectedWeekEnd);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return requestObject;
    }

    /**
     * Runs at start and again after each language choice; the reply decides between the language
     * dialog, a pending form and the week list.
     */
    public final void fetchWeekEnds() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("CandidateId", sessionManager.getUserId());
            requestObject.put("DivisionId", sessionManager.getDivisionId());
            requestObject.put("FromCheckFlag", "OnCallCounsel");
            // Left out (null) until a language is picked in the language dialog.
            requestObject.put("Language", language);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        // The loading indicator is dismissed in both callbacks.
        uiHelper.showLoading();
        getApi().getOncallWeekEnding(sessionManager.getToken(), toBody(requestObject)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // There is no status-code check here; a reply with no body or with non-JSON
                    // text fails inside the try and is only logged.
                    populateWeekEnds(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uiHelper.dismissLoading();
            }
        });
    }

    public final void populateWeekEnds(JSONObject jsonObject) throws JSONException {
        String status = jsonObject.getString("Status");
        // Status "3" means the server wants the form language first; the dialog's choice runs
        // fetchWeekEnds again with Language set.
        if (status.equals("3")) {
            showLanguageDialog(jsonObject.getString("FormName"));
        } else if (status.equals("Fail")) {
            // FormName may arrive as JSON null or as the text "null"; either way there is no form
            // to open, so only Message is shown.
            if (jsonObject.isNull("FormName") || jsonObject.getString("FormName").trim().equals("null")) {
                uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
            } else {
                openForm(jsonObject);
            }
        } else {
            // Rebuilt from scratch with the placeholder first, so a repeat call does not stack old
            // dates.
            weekEndDates.clear();
            weekEndDates.add("-- Select Week Ending --");
            JSONArray array = jsonObject.getJSONArray("ListWeekEndDate");
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An unparsable date is logged and dropped, so the spinner can list fewer
                    // weeks than ListWeekEndDate holds.
                    weekEndDates.add(displayDateFormat.format(inputDateFormat.parse(array.getString(i).substring(0, 10))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, weekEndDates);
            weekEndSpinner.setAdapter(adapter);
            // Picking a week loads it; going back to position 0 clears selectedWeekEnd and hides
            // the week.
            weekEndSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View v, int i, long l) {
                    if (i != 0) {
                        selectedWeekEnd = weekEndDates.get(i);
                        fetchWeekTimes();
                    } else {
                        selectedWeekEnd = null;
                        messageText.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }

    /**
     * Closing this popup without choosing leaves language null and fetches nothing more, so the
     * spinner stays at its placeholder.
     */
    public final void showLanguageDialog(String formName) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custome_lang_popup);
            // Screen width less 50 pixels leaves a margin around the popup.
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ImageView closePopup = dialog.findViewById(R.id.image_clear);
            TextView title = dialog.findViewById(R.id.txt_title);
            TextView en = dialog.findViewById(R.id.txt_eng);
            TextView sp = dialog.findViewById(R.id.txt_spanish);
            title.setText(formName);
            en.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    language = "english";
                    fetchWeekEnds();
                }
            });
            sp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    language = "spanish";
                    fetchWeekEnds();
                }
            });
            closePopup.setOnClickListener(new View.OnClickListener() {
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
     * Opens the pending form named by FormName with type "occtimeSlips", so that the form returns
     * here once it is signed. LynkType "1" opens the file in PrintPdf instead of an unknown form.
     */
    public final void openForm(JSONObject jsonObject) throws JSONException {
        // FormName picks the fragment and is also passed on as name, or as pdfName on the PDF
        // path.
        String formName = jsonObject.getString("FormName");
        Fragment form;
        // Five known form names get their own fragment; any other name gets GenericFormFragment
        // unless LynkType is "1".
        switch (formName) {
            case "ACAElectronicDeliveryConsent":
                form = new ElectronicFormFragment();
                break;
            case "ACA1095CConsent":
                form = new AcaConsentFragment();
                break;
            case "PayCardChangeAcknowledgementForm":
                form = new PayCardChangeFragment();
                break;
            case "CaliforniaWageRateForm":
                form = new CaWageRateFormFragment();
                break;
            case "WageRateForm":
                form = new WageRateFormFragment();
                break;
            default:
                if (jsonObject.optString("LynkType").equals("1")) {
                    // This screen is removed, the back stack is popped and the title is reset to
                    // Dashboard before PrintPdf opens with the form name and File.
                    FragmentTransaction trans = getParentFragmentManager().beginTransaction();
                    trans.remove(this);
                    trans.commit();
                    getParentFragmentManager().popBackStack();
                    HomeActivity.titleText.setText("Dashboard");
                    Intent intent = new Intent(context, PrintPdf.class);
                    intent.putExtra("pdfName", formName);
                    // File must be present on this path; a missing key throws JSONException, which
                    // the calling onResponse catches and logs.
                    intent.putExtra("pdf", jsonObject.getString("File"));
                    startActivity(intent);
                    return;
                }
                form = new GenericFormFragment();
                break;
        }
        Bundle bundle = new Bundle();
        // optString gives "" when File or ASHTSkip is absent; AgreementId and Title must be
        // present, or JSONException ends openForm before the switch to the form.
        bundle.putString("form", jsonObject.optString("File"));
        bundle.putString("AgreementId", jsonObject.getString("AgreementId"));
        bundle.putString("name", formName);
        bundle.putString("type", "occtimeSlips");
        bundle.putString("ASHTSkip", jsonObject.optString("ASHTSkip"));
        form.setArguments(bundle);
        ((HomeActivity) getActivity()).switchFragment(((HomeActivity) getActivity()).fragmentManager, form, jsonObject.getString("Title"));
    }

    /**
     * Loads the week in selectedWeekEnd; only a 200 reply is drawn, and anything else leaves the
     * previous view in place.
     */
    public final void fetchWeekTimes() {
        uiHelper.showLoading();
        getApi().enterOncallWeekEndTime(sessionManager.getToken(), toBody(weekRequest())).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    if (response.code() == 200) {
                        populateWeek(new JSONObject(response.body().string()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                uiHelper.dismissLoading();
            }
        });
    }

    public final void populateWeek(JSONObject jsonObject) throws JSONException {
        // Any Status other than Success, in any letter case, shows Message in place of the week
        // and hides the entry forms and rows.
        if (!jsonObject.getString("Status").equalsIgnoreCase("Success")) {
            messageText.setText(jsonObject.getString("Message"));
            messageText.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            return;
        }
        messageText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // "0.00" is shown when TotalHours is absent.
        totalText.setText(jsonObject.optString("TotalHours", "0.00"));

        // Both row containers are emptied before refilling, so each reload shows only the server's
        // current entries.
        timesLayout.removeAllViews();
        JSONArray times = jsonObject.optJSONArray("TimeList");
        // A missing TimeList or ExpenseList just leaves that section empty.
        for (int i = 0; times != null && i < times.length(); i++) {
            final JSONObject time = times.getJSONObject(i);
            View row = LayoutInflater.from(context).inflate(R.layout.view_oncall_time, timesLayout, false);
            TextView rowText = row.findViewById(R.id.oncall_row);
            Button duplicate = row.findViewById(R.id.oncall_duplicate);
            Button delete = row.findViewById(R.id.oncall_delete);
            // Date, StartTime and EndTime must be present; Hours and Description fall back to
            // empty text.
            rowText.setText(time.getString("Date") + "  " + time.getString("StartTime") + " - " + time.getString("EndTime")
                    + "  " + time.optString("Hours") + "hr(s)  " + time.optString("Description"));
            // TimeSlipId arrives as an int and is sent back as a string; it is final so each row's
            // buttons keep their own id.
            final String timeSlipId = "" + time.getInt("TimeSlipId");
            duplicate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Duplicate sends the full week keys plus the id, because the server copies
                    // the entry to the next day of that week.
                    JSONObject requestObject = weekRequest();
                    try {
                        requestObject.put("TimeSlipId", timeSlipId);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    send(getApi().duplicateTimeSlips(sessionManager.getToken(), toBody(requestObject)), "duplicate");
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete sends only the user and the id, but send still requires a chosen week
                    // because a success reloads it.
                    JSONObject requestObject = new JSONObject();
                    try {
                        requestObject.put("CandidateId", sessionManager.getUserId());
                        requestObject.put("TimeSlipId", timeSlipId);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    send(getApi().deleteOncallTimeSlip(sessionManager.getToken(), toBody(requestObject)), "delete");
                }
            });
            timesLayout.addView(row);
        }

        expensesLayout.removeAllViews();
        JSONArray expenses = jsonObject.optJSONArray("ExpenseList");
        for (int i = 0; expenses != null && i < expenses.length(); i++) {
            JSONObject expense = expenses.getJSONObject(i);
            // Expense rows reuse the view_times layout, with the date in one view and the amount
            // plus description in the other, and they get no buttons.
            View row = LayoutInflater.from(context).inflate(R.layout.view_times, expensesLayout, false);
            TextView day = row.findViewById(R.id.day);
            TextView amount = row.findViewById(R.id.time);
            day.setText(expense.getString("Date"));
            amount.setText("$" + expense.getString("Amount") + "  " + expense.optString("Description"));
            expensesLayout.addView(row);
        }
    }

    /**
     * Sends one save, delete, duplicate or submit call. On Success the entry fields are cleared and
     * the week is loaded again; a submitted week shows its confirmation number.
     */
    public final void send(Call<ResponseBody> call, final String action) {
        // This check runs before the call is enqueued, so nothing is sent for any action, delete
        // included, until a week is chosen.
        if (selectedWeekEnd == null) {
            uiHelper.showCustomAlertStyle1("Please select a week ending");
            return;
        }
        uiHelper.showLoading();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                uiHelper.dismissLoading();
                try {
                    // A non-200 reply only dismisses the loader, with no alert.
                    if (response.code() == 200) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("Status").equalsIgnoreCase("Success")) {
                            // Only the fields of the matching form are cleared; "delete" and
                            // "duplicate" clear nothing.
                            if (action.equals("time")) {
                                dateEdit.setText("");
                                startEdit.setText("");
                                endEdit.setText("");
                                descriptionEdit.setText("");
                            } else if (action.equals("expense")) {
                                expenseDateEdit.setText("");
                                expenseAmountEdit.setText("");
                                expenseDescriptionEdit.setText("");
                            } else if (action.equals("week")) {
                                notesEdit.setText("");
                                // ConfirmationNo is read with optString, so a missing number shows
                                // as empty text.
                                uiHelper.showCustomAlertStyle1("Time Slip(s) Entered Successfully Your confirmation number is " + jsonObject.optString("ConfirmationNo"));
                            }
                            // Every successful action reloads the week, so the rows and TotalHours
                            // match the server.
                            fetchWeekTimes();
                        } else {
                            // The fields are kept on failure, so the user can correct them and
                            // send again.
                            uiHelper.showCustomAlertStyle1(jsonObject.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the loader.
                uiHelper.dismissLoading();
            }
        });
    }
}
