/*
 * Shows one week of time clock history for the signed-in candidate and drives the submission of
 * selected entries. The week-ending date in weekendText is the shared key: loadHistory posts it to
 * ViewHistory, showTimeSlips fills the list and preselects submittable rows into the static
 * DialogHelper.names, and the submit link joins those ids into etcLogIds. submitTimeSlips then
 * fetches the week's days and orders, and parseWeekData builds weekDays for the timesheet dialog.
 * That dialog's submit button starts submitWithWarning, which repeats through a confirm dialog
 * while the server keeps returning a warning. History reloads on resume, on swipe, on a new date,
 * and after a successful submit or a reset.
 */
package app.timeclock.history;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.ColorLegendAdapter;
import app.address.TimeslipAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.EmployeeDetails;
import app.payroll.model.Invoice;
import app.model.assignment.ColourEntry;
import app.model.timeclock.TimeEntry;
import app.model.timeclock.ViewHistoryResponse;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.picker.date.DayKeys;
import app.picker.date.calendar.CalendarPickerDialog;

import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter.CalendarDay;
import com.obnotra.ewa.R;
import com.obnotra.ewa.etimeclock.ETimeClockNewDayActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.DefaultItemAnimator;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener for the new-day button, weekend text, submit link and legend
 * image, and CalendarPickerDialog.DateSetListener so that the week picker reports back through
 * onDateSet2.
 */
public class TimeClockHistoryFragment extends Fragment implements View.OnClickListener, CalendarPickerDialog.DateSetListener {


    public View rootView;
    public Button newDayButton;
    public ApiService api;
    public TextView weekendText;
    public TextView submitText, timeSlipHoursText, noDataText;
    public PreferenceStore session;
    public RecyclerView recyclerView;
    /**
     * Evaluated at construction, before the fragment is attached; onCreateView assigns it again
     * from getActivity(), and the dialogs and the API clients use that later value.
     */
    public Context context = getActivity();
    /**
     * Holds the observers of pending history loads; each one removes itself on error or
     * completion, and onDestroyView clears the rest so no result reaches views that are gone.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Rows of the displayed week, rebuilt in place by showTimeSlips; the submit link reads the
     * first row's submitted flag when nothing is selected.
     */
    public List<TimeEntry> timeSlips = new ArrayList<>();
    public TimeHistoryAdapter timeSlipAdapter;
    public TimeslipAdapter timeSlotAdapter;
    /**
     * Format of weekendText. showDatePicker reads this text back by fixed character positions, so
     * it must stay a two-digit month, a two-digit day and a four-digit year separated by slashes.
     */
    public DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Parses the first ten characters of server dates, which are in yyyy-MM-dd form.
     */
    public DateFormat isoSlashFormatter = new SimpleDateFormat("yyyy-MM-dd");
    public DateFormat mmDdSlashFormatter = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Builds the day labels of the timesheet; parseWeekData matches orders to days by comparing
     * strings from this same formatter, so both sides must keep using it.
     */
    public DateFormat readableDateFormatter = new SimpleDateFormat("EEE, MMM dd");
    public Calendar calendar;
    /**
     * 1 while the timesheet dialog's agreement box is checked, 0 otherwise; the dialog's submit
     * button refuses to send while it is 0, and reset and a successful submit set it back to 0.
     */
    public int agreementChecked = 0;
    /**
     * Days of the week returned by submitTimeSlips, in server order, with order times merged in by
     * parseWeekData; the timesheet dialog's adapter shows this list.
     */
    public List<EmployeeDetails> weekDays = new ArrayList<>();
    /**
     * Comma-joined selected log ids built by the submit link; both submit requests send it as
     * ETCLogIdList.
     */
    public String etcLogIds = "";
    public DialogHelper helper;
    /**
     * Kept in a field so the success dialog can close it once the confirmation is acknowledged.
     */
    public Dialog timesheetDialog;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView popupImage;
    /**
     * Texts from the last history reply, shown when the submit link is pressed with nothing
     * selected.
     */
    public String errorMessage = "", alternateMessage = "";
    /**
     * Colour legend from the last history reply, shown by the legend image's dialog.
     */
    public ArrayList<ColourEntry> assignments = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_etimeclock_viewhistory, container, false);
        context = getActivity();
        helper = new DialogHelper(context);
        session = PreferenceStore.getInstance(context);
        // DialogHelper.names is static and outlives this view, so ids left from an earlier view
        // are dropped before the first load fills it again.
        DialogHelper.names.clear();
        initViews();

        return rootView;
    }

    /**
     * Binds views and listeners and sets the first week-ending date; it runs from onCreateView,
     * before onResume starts the first load.
     */
    public void initViews() {
        newDayButton = (Button) rootView.findViewById(R.id.etime_viewhistory_new_day);
        weekendText = (TextView) rootView.findViewById(R.id.etime_weekend);

        submitText = (TextView) rootView.findViewById(R.id.etime_submit);
        popupImage = (ImageView) rootView.findViewById(R.id.image_popup);
        popupImage.setOnClickListener(this);
        // This ApiService instance serves loadHistory; the two submit methods create their own.
        api = ApiClient.getRetrofit(context).create(ApiService.class);
        noDataText = (TextView) rootView.findViewById(R.id.nodata);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // calendar only computes the starting weekendText; later weeks come from the picker.
        calendar = Calendar.getInstance(Locale.ENGLISH);
        // Sunday keeps the current week, any other day moves one week ahead
        if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
            calendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 0);
        } else {
            calendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        }
        //to set the day to first of the week
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // The text set here is the WeekendDate that the first loadHistory sends.
        weekendText.setText(dateFormat.format(calendar.getTime()));
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // Pulling down reloads the week named by weekendText without a network check; the spinner
        // stops in onNext or onError.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHistory();
            }
        });

        // getThemeColor must return a string Color.parseColor accepts, such as #RRGGBB, or
        // parseColor throws here and the rest of the view setup does not run.
        newDayButton.setBackgroundColor(Color.parseColor(session.getThemeColor()));
        newDayButton.setOnClickListener(this);
        weekendText.setOnClickListener(this);
        submitText.setOnClickListener(this);


    }

    /**
     * Lists the assignment colour legend from the last history reply in a modal dialog that only
     * its OK text closes; before the first reply assignments is empty. An exception before show is
     * printed and no dialog appears.
     */
    public void showAssignmentsDialog() {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_assignment);
            // The width is the screen width from DialogHelper less 100, so a width of 1080 gives
            // 980.
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview_color);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ColorLegendAdapter mAdapter = new ColorLegendAdapter(assignments);
            recyclerView.setAdapter(mAdapter);
            TextView Reset;
            Reset = (TextView) dialog.findViewById(R.id.txt_ok);
            final Dialog finalDialog1 = dialog;
            Reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalDialog1.dismiss();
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
     * Yes/no dialog for a server warning during submission. Yes resends through submitWithWarning
     * with IsWarningConfirmed "true" and the WarningStatus the server returned; No only closes it,
     * leaving the timesheet dialog open for another try.
     */
    public Dialog showConfirmDialog(String message, final String warningStatus) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout layoutYesNo, layoutOK;
            TextView textDialogMessage, txtYes, txtNo, txtOk;
            layoutYesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            layoutOK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            textDialogMessage = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            txtYes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            txtNo = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            txtOk = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            textDialogMessage.setText(message);
            layoutYesNo.setVisibility(View.VISIBLE);
            layoutOK.setVisibility(View.GONE);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    submitWithWarning("true", warningStatus);

                }
            });
            txtNo.setOnClickListener(new View.OnClickListener() {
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
        return dialog;
    }

    @Override
    public void onClick(View view) {

        // Dispatches by view id; each case matches a view wired in initViews.
        switch (view.getId()) {

            case R.id.etime_viewhistory_new_day:
                // The new-day screen gets "0" in the session and the "New" extra; returning to
                // this fragment reloads the week through onResume.
                session.setNewFrom("0");
                Intent intent = new Intent(context, ETimeClockNewDayActivity.class);
                intent.putExtra("EnterNewDay", "New");
                startActivity(intent);
                break;
            case R.id.etime_weekend:
                // The picker starts from the date currently shown, so that text must be in
                // MM/dd/yyyy form.
                showDatePicker(weekendText.getText().toString());
                break;
            case R.id.image_popup:

                showAssignmentsDialog();
                break;
            case R.id.etime_submit:
                Log.e("timeiddddd", DialogHelper.names + "");
                // With nothing selected no request is made: with no rows nothing happens,
                // otherwise the first row's submitted flag picks the server message, 0 giving the
                // please-select text and anything else the no-orders text.
                if (DialogHelper.names.size() == 0) {
                    if (timeSlips.size() > 0) {
                        if (timeSlips.get(0).getIsSubmitted() == 0) {
                            helper.showCustomAlertStyle1(errorMessage);
                        } else {
                            helper.showCustomAlertStyle1(alternateMessage);
                        }
                    }
                } else {
                    // Joins the selected ids with commas. With more than one id every id, the last
                    // included, gets a trailing comma, and the check below strips the last one:
                    // ids 12 and 15 give "12,15," and then "12,15", while a single id 12 gives
                    // "12".
                    StringBuffer ids = new StringBuffer();
                    for (String id : DialogHelper.names) {
                        ids.append(id);
                        if (DialogHelper.names.size() == 1) {
                            ids.append("");
                        } else {
                            ids.append(",");
                        }
                    }
                    String strIds = ids.toString();
                    if (strIds != null && strIds.length() > 0 && strIds.charAt(strIds.length() - 1) == ',') {
                        etcLogIds = strIds.substring(0, strIds.length() - 1);
                    } else
                        etcLogIds = strIds;
                    // etcLogIds must be set before this call because submitTimeSlips reads the
                    // field, not a parameter.
                    submitTimeSlips();
                }


                break;
        }
    }


    /**
     * Asks the server for the week's days and order details for the selected ids, the step before
     * the timesheet dialog. Only a 200 reply is parsed, by parseWeekData; another code or a
     * network failure just closes the loading indicator without a message.
     */
    public void submitTimeSlips() {
        // A JSONException while filling the object is printed, and the request is still sent with
        // the keys put so far.
        JSONObject json = new JSONObject();
        try {
            json.put("CandidateId", session.getUserId());
            json.put("Division", "");
            json.put("DivisionId", session.getDivisionId());
            json.put("WeekendDate", weekendText.getText().toString());
            json.put("OrderId", "");
            json.put("EtcChecked", 1);
            json.put("ETCLogIdList", etcLogIds);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator opened here is closed in both callbacks, before the body is read.
        helper.showLoading();


        ApiService api = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json.toString());
        api.enterEtcTimeSlip(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                helper.dismissLoading();
                try {
                    //handle success
                    if (response.code() == 200) {
                        // body().string() reads the whole reply at once; a body that is not a JSON
                        // object throws, is printed, and leaves the screen unchanged.
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        parseWeekData(jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                helper.dismissLoading();
            }
        });

    }


    @Override
    public void onDateSet2(CalendarPickerDialog picker, int year, int month, int day) {

        if (month < 9 && day < 10) {
            weekendText.setText("0" + (month + 1) + "/0" + day + "/" + year);
        } else if (month < 9) {
            weekendText.setText("0" + (month + 1) + "/" + day + "/" + year);
        } else if (day < 10) {
            weekendText.setText((month + 1) + "/0" + day + "/" + year);
        } else {
            weekendText.setText((month + 1) + "/" + day + "/" + year);
        }
        // The new week loads only with a network. Otherwise the text already shows the new date
        // while the list still holds the old week. The old week's selection must not go out with
        // the new week, even when the load fails.
        DialogHelper.names.clear();
        if (helper.hasActiveNetwork())
            loadHistory();
        else
            helper.showNoInternetDialog();
    }

    /**
     * Reloads the week named by weekendText. The selection is copied and emptied first; a
     * successful reply builds a new one in showTimeSlips, and an error restores the copy, so the
     * selection reflects either the new reply or the state before the call.
     */
    public void loadHistory() {
        swipeRefresh.setRefreshing(true);
        final ArrayList<String> previousIds = new ArrayList<>(DialogHelper.names);
        DialogHelper.names.clear();
        JSONObject json = new JSONObject();
        try {
            json.put("CandidateId", session.getUserId());
            json.put("WeekendDate", weekendText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json.toString());
        // The request runs on an io thread and results come back on the main thread, where the
        // views are touched.
        Observable<ViewHistoryResponse> call = api.ViewHistory(session.getToken(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<ViewHistoryResponse> disposable = new DisposableObserver<ViewHistoryResponse>() {
            @Override
            public void onNext(ViewHistoryResponse viewTimeSlips) {
                // onNext does not remove the observer; onComplete, which follows the reply, does.
                swipeRefresh.setRefreshing(false);
                showTimeSlips(viewTimeSlips);
            }

            @Override
            public void onError(Throwable e) {
                swipeRefresh.setRefreshing(false);
                DialogHelper.names.clear();
                DialogHelper.names.addAll(previousIds);
                // remove also disposes the observer, taking it out of the set that onDestroyView
                // would clear.
                disposables.remove(this);
            }

            @Override
            public void onComplete() {
                disposables.remove(this);
            }
        };
        // Added before subscribing so the observer is in the set that onDestroyView clears from
        // the moment the request starts.
        disposables.add(disposable);
        call.subscribe(disposable);
    }

    /**
     * Applies one history reply to the screen and the session. Login, logout and break times plus
     * the minute step are stored in PreferenceStore; rows are rebuilt, and each row that is valid
     * to submit and not yet submitted is checked and its log id selected. Any exception stops the
     * rest of the update and is printed, so a null field can leave later views as the previous
     * reply set them.
     */
    public void showTimeSlips(ViewHistoryResponse timeslips) {
        try {
            timeSlips.clear();
            DialogHelper.names.clear();
            session.setLogin(timeslips.getLogin());
            session.setLogout(timeslips.getLogOut());
            session.setBreakout(timeslips.getLunchOut());
            session.setBreakReturn(timeslips.getLunchIn());
            session.setBreakout1(timeslips.getLunchOut1());
            session.setBreakReturn1(timeslips.getLunchIn1());
            session.setBreakout2(timeslips.getLunchOut2());
            session.setBreakReturn2(timeslips.getLunchIn2());
            session.setTimeInterval(timeslips.getMinutesStepCount());
            errorMessage = timeslips.getPleaseSelectMessage();
            assignments = timeslips.getColourText();
            alternateMessage = timeslips.getNoOrdersMessage();
            newDayButton.setText(timeslips.getEnterNewDay());
            // The new-day button shows only for a non-empty flag other than "0"; an empty value
            // hides it just like "0".
            if (!helper.isEmpty(timeslips.getIsEnterNewDayShow())) {
                if (!timeslips.getIsEnterNewDayShow().equals("0")) {
                    newDayButton.setVisibility(View.VISIBLE);
                } else {
                    newDayButton.setVisibility(View.GONE);
                }
            } else {
                newDayButton.setVisibility(View.GONE);
            }


            if (timeslips.getViewHistory() != null) {
                if (timeslips.getViewHistory().size() > 0) {
                    timeSlips.addAll(timeslips.getViewHistory());
                    for (int i = 0; i < timeSlips.size(); i++) {
                        // Example: rows flagged (valid 1, submitted 0), (valid 1, submitted 1) and
                        // (valid 0, submitted 0) select only the first.
                        if (timeSlips.get(i).getIsValidToSubmit() == 1 && timeSlips.get(i).getIsSubmitted() == 0) {
                            DialogHelper.names.add(timeSlips.get(i).getEtcLogId());
                            timeSlips.get(i).setChkStatus(1);
                        }
                    }
                    // A new adapter is attached on every non-empty reply.
                    timeSlipAdapter = new TimeHistoryAdapter(context, timeSlips);
                    recyclerView.setAdapter(timeSlipAdapter);
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    noDataText.setText(timeslips.getHistoryMessage());
                }
                // On an empty reply the adapter from an earlier load, if any, is notified after
                // timeSlips was cleared above.
                if (timeSlipAdapter != null) {
                    timeSlipAdapter.notifyDataSetChanged();
                }
            } else {
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText(timeslips.getHistoryMessage());
            }

            // Only the exact string "True" shows the submit link; INVISIBLE rather than GONE keeps
            // its space in the layout.
            if (timeslips.getSubmitTimesheet().equals("True")) {
                submitText.setVisibility(View.VISIBLE);
            } else {
                submitText.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the week reply into weekDays and opens the timesheet dialog. The reply needs Status
     * "Success", otherwise its ETCMessage is shown. Each WeekDays entry is stored both as a
     * readable label and as MM/dd/yyyy. The dialog opens only when lstEtcOrderDetailsList is
     * present and not null.
     */
    public void parseWeekData(JSONObject jsonObj) {
        try {
            if (jsonObj.getString("Status").equals("Success")) {
                JSONArray array = jsonObj.getJSONArray("WeekDays");
                weekDays.clear();
                for (int i = 0; i < array.length(); i++) {
                    EmployeeDetails employee = new EmployeeDetails();
                    Invoice invoice = new Invoice();
                    // Index 0 to 6 maps to the Mon to Sun WeekDay keys. Any entry past the seventh
                    // gets dates but no WeekDay flag, and a missing day key throws and aborts the
                    // whole parse.
                    switch (i) {
                        case 0:
                            employee.setWeekDay(jsonObj.getString("Mon"));
                            invoice.setWeekDay(jsonObj.getString("Mon"));
                            break;
                        case 1:
                            employee.setWeekDay(jsonObj.getString("Tue"));
                            invoice.setWeekDay(jsonObj.getString("Tue"));
                            break;
                        case 2:
                            employee.setWeekDay(jsonObj.getString("Wed"));
                            invoice.setWeekDay(jsonObj.getString("Wed"));
                            break;
                        case 3:
                            employee.setWeekDay(jsonObj.getString("Thu"));
                            invoice.setWeekDay(jsonObj.getString("Thu"));
                            break;
                        case 4:
                            employee.setWeekDay(jsonObj.getString("Fri"));
                            invoice.setWeekDay(jsonObj.getString("Fri"));
                            break;
                        case 5:
                            employee.setWeekDay(jsonObj.getString("Sat"));
                            invoice.setWeekDay(jsonObj.getString("Sat"));
                            break;
                        case 6:
                            employee.setWeekDay(jsonObj.getString("Sun"));
                            invoice.setWeekDay(jsonObj.getString("Sun"));
                            break;
                    }
                    // A WeekDays entry shorter than ten characters, or not a yyyy-MM-dd date,
                    // throws here and ends the whole parse without a dialog.
                    employee.setDayLabel(readableDateFormatter.format(isoSlashFormatter.parse(array.get(i).toString().substring(0, 10))));
                    employee.setCurrentDate(mmDdSlashFormatter.format(isoSlashFormatter.parse(array.get(i).toString().substring(0, 10))));
                    invoice.setDayLabel(readableDateFormatter.format(isoSlashFormatter.parse(array.get(i).toString().substring(0, 10))));
                    invoice.setCurrentDate(mmDdSlashFormatter.format(isoSlashFormatter.parse(array.get(i).toString().substring(0, 10))));
                    weekDays.add(employee);
                }
                // isNull is true for a missing key as well as for a JSON null, so either one skips
                // both the merge and the dialog.
                if (!jsonObj.isNull("lstEtcOrderDetailsList")) {
                    JSONArray array1 = jsonObj.getJSONArray("lstEtcOrderDetailsList");
                    for (int i = 0; i < array1.length(); i++) {

                        // Each order has its own try, so one bad order is skipped while the others
                        // are still merged.
                        try {
                            JSONObject object = array1.getJSONObject(i);
                            for (int j = 0; j < weekDays.size(); j++) {

                                // The order date is formatted with the same label formatter and
                                // matched with contains, so every day whose label matches receives
                                // the order's start, end, break, hours and log id; a later
                                // matching order overwrites an earlier one.
                                if (readableDateFormatter.format(isoSlashFormatter.parse(object.getString("OrderDate").substring(0, 10))).contains(weekDays.get(j).getDayLabel())) {
                                    weekDays.get(j).setStartTime(object.getString("StartTime"));
                                    weekDays.get(j).setEndTime(object.getString("EndTime"));
                                    weekDays.get(j).setLunchTime(object.getString("BreakTime"));
                                    weekDays.get(j).setHours(object.getString("Hour"));
                                    weekDays.get(j).setLogId(object.getString("LogId"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // TotalHour becomes the dialog's total text; a missing key throws and no
                    // dialog opens.
                    showTimesheetDialog(jsonObj.getString("TotalHour"));
                }
            } else {
                helper.showCustomAlertStyle1(jsonObj.getString("ETCMessage"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroyView() {
        // Disposes pending history loads so onNext cannot touch a view hierarchy that is gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on first display and on each return, for example from the new-day screen, reloading
        // the week in weekendText.
        if (helper.hasActiveNetwork())
            loadHistory();
        else
            helper.showNoInternetDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads when the fragment becomes visible, without the network check used in onResume.
        // loadHistory touches swipeRefresh, so a call before onCreateView throws, and the catch
        // below absorbs it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                loadHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Message dialog with only OK, built on custom_alert1 and used when a submit reply reports
     * failure; unlike the success dialog it leaves the timesheet dialog open and does not reload.
     */
    public Dialog showErrorDialog(String message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert1);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout layoutYesNo, layoutOK;
            TextView textDialogMessage, txtYes, txtNo, txtOk;
            layoutYesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            layoutOK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            textDialogMessage = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            txtYes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            txtNo = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            txtOk = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            textDialogMessage.setText(message);
            layoutYesNo.setVisibility(View.GONE);
            layoutOK.setVisibility(View.VISIBLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /*Date picker previous time slip*/

    public void showDatePicker(String defaultString) {

        // defaultString must be MM/dd/yyyy with zero padding: characters 6 to 9 are the year, 0 to
        // 1 the month and 3 to 4 the day, so "11/15/" followed by a year gives month 11 and day
        // 15, while a shorter or unpadded string throws.
        Calendar now = Calendar.getInstance();
        Integer year, month, day;
        year = Integer.valueOf(defaultString.substring(6, 10));
        month = Integer.valueOf(defaultString.substring(0, 2));
        day = Integer.valueOf(defaultString.substring(3, 5));

        final DatePickerDialog dialogP = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                if (month < 9 && day < 10) {
                    weekendText
                            .setText("0" + (month + 1) + "/0" + day + "/" + year);
                } else if (month < 9) {
                    weekendText
                            .setText("0" + (month + 1) + "/" + day + "/" + year);
                } else if (day < 10) {
                    weekendText
                            .setText((month + 1) + "/0" + day + "/" + year);
                } else {
                    weekendText
                            .setText((month + 1) + "/" + day + "/" + year);
                }
            }
        }, year, month - 1, day);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogP.getDatePicker().setFirstDayOfWeek(Calendar.MONDAY);
        }
        // The disabled-day range runs from a CalendarDay built with today's month less 60 to one
        // built with today's month plus 60, both keeping today's year and day.
        org.joda.time.DateTime today = DateTime.now();
        CalendarDay startTime = new CalendarDay(today.getYear(), today.getMonthOfYear() - 60, today.getDayOfMonth());
        CalendarDay maxTime = new CalendarDay(today.getYear(), today.getMonthOfYear() + 60, today.getDayOfMonth());
        SparseArray<CalendarDay> disabledDays = new SparseArray<>();
        Calendar incrementDate = Calendar.getInstance();
        incrementDate.setTimeInMillis(startTime.getDateInMillis());
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(maxTime.getDateInMillis());
        // every day except Sunday is disabled
        while (incrementDate.before(endDate)) {
            if (incrementDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                // Keys come from DayKeys.keyOf with Calendar's 0-based month; only days inside the
                // range are entered.
                disabledDays.put(DayKeys.keyOf(incrementDate.get(Calendar.YEAR), incrementDate.get(Calendar.MONTH), incrementDate.get(Calendar.DAY_OF_MONTH)), new CalendarDay(incrementDate));
            }
            // Steps one day at a time, so the loop stops at the first day not before endDate.
            incrementDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        // This picker is the one shown; it reports the chosen date to onDateSet2 on this fragment.
        final CalendarPickerDialog finalCdp = new CalendarPickerDialog();
        finalCdp.setDisabledDays(disabledDays);
        finalCdp.setThemeStyle(R.style.CustomDatePicker);
        finalCdp.setFirstDayOfWeek(Calendar.MONDAY);
        // The month goes back to 0-based, so the date shown in weekendText starts preselected.
        finalCdp.setPreselectedDate(year, month - 1, day);
        finalCdp.setOnDateSetListener(this);
        finalCdp.show(getFragmentManager(), "date");
    }


    /**
     * Builds the weekly timesheet dialog over weekDays with the total hours in time. Submission
     * needs the agreement box checked and a network; the first attempt sends no confirmation and
     * WarningStatus "0". Reset closes the dialog and reloads the history, which rebuilds the
     * selection.
     */
    public void showTimesheetDialog(String time) {

        try {
            timesheetDialog = new Dialog(getActivity(), R.style.ThemeDialogCustom2);

            timesheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            timesheetDialog.setContentView(R.layout.dialogue_viewtimwsheet);
            // The width is the screen width less 10.
            timesheetDialog.getWindow().setLayout(helper.getScreenWidth() - 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView Lunch = (TextView) timesheetDialog.findViewById(R.id.lunch);
            TextView ends = (TextView) timesheetDialog.findViewById(R.id.endtime);
            TextView starts = (TextView) timesheetDialog.findViewById(R.id.starttime);
            TextView date = (TextView) timesheetDialog.findViewById(R.id.date);
            TextView total = (TextView) timesheetDialog.findViewById(R.id.total);

            timeSlipHoursText = (TextView) timesheetDialog.findViewById(R.id.time_slips_hours);


            Button btnSubmit = (Button) timesheetDialog.findViewById(R.id.time_submit);
            Button reset = (Button) timesheetDialog.findViewById(R.id.time_reset);

            CheckBox checkbox = (CheckBox) timesheetDialog.findViewById(R.id.checkbox);
            // session.getThemeColor() is parsed for each header; an unparseable value throws, and
            // the catch below prints it with the dialog left unshown.
            date.setTextColor(Color.parseColor(session.getThemeColor()));
            starts.setTextColor(Color.parseColor(session.getThemeColor()));
            ends.setTextColor(Color.parseColor(session.getThemeColor()));
            total.setTextColor(Color.parseColor(session.getThemeColor()));
            Lunch.setTextColor(Color.parseColor(session.getThemeColor()));


            RecyclerView timeRecycler = (RecyclerView) timesheetDialog.findViewById(R.id.ava_time_slots);
            timeRecycler.setItemAnimator(new DefaultItemAnimator());
            timeRecycler.setLayoutManager(new LinearLayoutManager(context));
            // The adapter also receives the dialog itself.
            timeSlotAdapter = new TimeslipAdapter(context, weekDays, timesheetDialog);
            timeRecycler.setAdapter(timeSlotAdapter);
            timeRecycler.setNestedScrollingEnabled(false);


            timeSlipHoursText.setText(time);


            // Mirrors the box in agreementChecked, because the submit listener below reads the
            // field, not the box.
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton checkboxBtn, boolean ischecked) {
                                                        if (checkboxBtn.isChecked()) {
                                                            agreementChecked = 1;


                                                        } else {
                                                            agreementChecked = 0;
                                                        }

                                                    }
                                                }
            );

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View voress) {

                    if (agreementChecked == 0) {
                        // This text is fixed in the code, unlike the other messages, which come
                        // from the server.
                        helper.showCustomAlertStyle1("If you do not agree to the statement below, you can't submit your hours through this system. Contact your personal representative to discuss this further.");
                    } else {
                        if (helper.hasActiveNetwork()) {
                            /*first submission, no warning confirmed yet*/
                            submitWithWarning("", "0");
                        } else
                            helper.showNoInternetDialog();
                    }
                }
            });
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset discards this timesheet: the agreement flag resets, the dialog closes,
                    // and the week reloads, which reselects the submittable rows.
                    agreementChecked = 0;
                    timesheetDialog.dismiss();

                    loadHistory();
                }
            });
            timesheetDialog.setCancelable(false);
            timesheetDialog.setCanceledOnTouchOutside(false);
            timesheetDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the timesheet for the ids in etcLogIds. warning goes out as IsWarningConfirmed and s1
     * as WarningStatus, so the first call ("", "0") carries no confirmation, and the confirm
     * dialog's Yes sends ("true", the server's status). A 200 reply goes to handleSubmitResponse;
     * anything else only closes the loading indicator.
     */
    public void submitWithWarning(String warning, String s1) {
        // Same fields as submitTimeSlips plus the two warning keys, so both requests depend on
        // weekendText and etcLogIds being current.
        JSONObject json = new JSONObject();
        try {
            json.put("CandidateId", session.getUserId());
            json.put("Division", "");
            json.put("DivisionId", session.getDivisionId());
            json.put("WeekendDate", weekendText.getText().toString());
            json.put("OrderId", "");
            json.put("EtcChecked", 1);
            json.put("ETCLogIdList", etcLogIds);
            json.put("WarningStatus", s1);
            json.put("IsWarningConfirmed", warning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.showLoading();


        ApiService api = ApiClient.getRetrofit(context).create(ApiService.class);
        RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json.toString());
        api.submitEtcTimeSlip(session.getToken(), body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                helper.dismissLoading();
                try {
                    //handle success
                    if (response.code() == 200) {
                        JSONObject jsonObj = new JSONObject(response.body().string());
                        handleSubmitResponse(jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                helper.dismissLoading();
            }
        });
    }

    /**
     * Routes a submit reply. The key "warningmessage" equal to "true" comes first and opens the
     * confirm dialog; otherwise "Status" equal to "true" shows the confirmation number, and
     * anything else shows ErrorMessage. A missing key throws, is printed, and nothing is shown.
     */
    public void handleSubmitResponse(JSONObject jsonObj) {
        try {
            if (jsonObj.getString("warningmessage").equals("true")) {
                String isWarningConfirmed = jsonObj.getString("WarningStatus");
                showConfirmDialog(jsonObj.getString("ErrorMessage"), isWarningConfirmed);
            } else {
                if (jsonObj.getString("Status").equals("true")) {
                    //reset all the data after successful submission.
                    showSubmitSuccessDialog("Time Slip(s) Entered Successfully Your confirmation number is " + jsonObj.getString("ConfirmationNo"));
                } else {
                    showErrorDialog(jsonObj.getString("ErrorMessage"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showErrorDialog but built on custom_alert; its OK also closes the timesheet dialog,
     * clears the agreement flag and reloads the week, whose reply decides the new selection.
     */
    public Dialog showSubmitSuccessDialog(String message) {
        final Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_alert);
            dialog.getWindow().setLayout(helper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout layoutYesNo, layoutOK;
            TextView textDialogMessage, txtYes, txtNo, txtOk;
            layoutYesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            layoutOK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            textDialogMessage = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            txtYes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            txtNo = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            txtOk = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);

            textDialogMessage.setText(message);
            layoutYesNo.setVisibility(View.GONE);
            layoutOK.setVisibility(View.VISIBLE);
            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // timesheetDialog is only set in showTimesheetDialog, which runs before any
                    // submit can reach this dialog.
                    timesheetDialog.dismiss();
                    agreementChecked = 0;
                    loadHistory();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


}
