/*
 * Shows a candidate's pending and approved timeslips for a date range, with a search box and hour
 * totals. onCreateView creates the helpers and calls initViews, which binds the views, fills a
 * default range and calls fetchTimeslips. The server response goes to populateTimeslips, which
 * refills pendingList and approvedList in place and sets both totals. The pending and approval
 * buttons switch viewMode and put a new TimeSlipsAdapter over the matching list, while
 * filterTimeslips narrows whichever list viewMode selects. Dates are shown and sent as MM/dd/yyyy
 * text, read back from the two date fields when picking or fetching.
 */
package app.ui.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.TimeSlipsAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.payroll.model.Contract;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TimeslipFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public RecyclerView timeslipRecycler;
    public TextView fromDateText;
    public TextView toDateText;
    public TextView typeText;
    public TextView totalText;
    public LinearLayout resultsLayout;
    /**
     * noDataText is shown when a search matches nothing; pendingNoDataText is shown when the
     * selected list itself is empty, in either mode.
     */
    public TextView noDataText, pendingNoDataText;
    public DialogHelper appHelper;
    public PreferenceStore sessionManager;
    public Context context;
    public Button pendingButton, approvalButton, goButton;
    /**
     * Both totals start as "no total" (empty text or null), which onClick shows as 0.00 until a
     * response sets them.
     */
    public String approvedTotal = "", pendingTotal;
    /**
     * These lists are cleared and refilled in place by populateTimeslips and never replaced, so an
     * adapter built over either one keeps seeing the current entries.
     */
    public List<Contract> pendingList;
    public List<Contract> approvedList;
    public Calendar calendar;
    /**
     * 1 selects the pending list and 2 the approved list, both for what the recycler shows and for
     * what filterTimeslips searches.
     */
    public Integer viewMode;
    /**
     * dateFormat parses week endings that arrive as yyyy-MM-dd; dateFormat1 produces the
     * MM/dd/yyyy text used in the date fields and in the list.
     */
    public DateFormat dateFormat, dateFormat1;
    public TimeSlipsAdapter adapter;
    public EditText searchEdit;
    public ImageView popupImage;

    public SwipeRefreshLayout swipeRefresh;

    /**
     * viewMode starts at 1, so the first display and any search use the pending list; context is
     * assigned again in onCreateView.
     */
    public TimeslipFragment() {
        context = getContext();
        pendingList = new ArrayList<>();
        approvedList = new ArrayList<>();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat1 = new SimpleDateFormat("MM/dd/yyyy");
        viewMode = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Builds a custom dialog whose width is the screen width less 100 pixels; any exception while
     * building it is printed and no dialog appears.
     */
    public final void showInfoPopup(String message) {

        final Dialog dialog = new Dialog(context);

        try {

            //  removing title bar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_popup);
            dialog.getWindow().setLayout(appHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout1 = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);

            TextView textView = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView textView1 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView textView2 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView textView3 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);

            textView.setText(message);
            textView.setTextColor(Color.parseColor("#3AA3D3"));
            // Only the OK text is wired, so it is the one control that closes the dialog.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // Back presses and touches outside are ignored, leaving OK as the way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the field text by fixed positions (month at 0 to 2, day at 3 to 5, year at 6 to 10),
     * so it needs exactly the MM/dd/yyyy shape; other text makes substring or valueOf throw.
     */
    public final void showFromDatePicker(String date) {

        Integer y = Integer.valueOf(date.substring(6, 10));
        Integer m = Integer.valueOf(date.substring(0, 2));
        Integer d = Integer.valueOf(date.substring(3, 5));

        // The month is passed as m - 1 because the dialog counts months from zero.
        android.app.DatePickerDialog dialog = new DatePickerDialog(
                context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // month is zero-based, so month < 9 means the shown month is 1 to 9 and needs a
                // leading zero. For example, index 2 with day 5 gives "03/05/" followed by the
                // year, and index 10 with day 12 gives "11/12/".
                if (month < 9 && day < 10) {
                    fromDateText.setText("0" + (month + 1) + "/" + "0" + day + "/" + year);
                } else if (month < 9) {
                    fromDateText.setText("0" + (month + 1) + "/" + day + "/" + year);
                } else if (day < 10) {
                    fromDateText.setText((month + 1) + "/" + "0" + day + "/" + year);
                } else {
                    fromDateText.setText((month + 1) + "/" + day + "/" + year);
                }

            }
        }, y, m - 1, d);

        dialog.show();

    }

    /**
     * Works like showFromDatePicker but writes toDateText; neither picker fetches, so a new range
     * is used only when Go is pressed.
     */
    public final void showToDatePicker(String date) {

        Integer y = Integer.valueOf(date.substring(6, 10));
        Integer m = Integer.valueOf(date.substring(0, 2));
        Integer d = Integer.valueOf(date.substring(3, 5));

        DatePickerDialog dialog = new DatePickerDialog(
                context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                if (month < 9 && day < 10) {
                    toDateText.setText("0" + (month + 1) + "/" + "0" + day + "/" + year);
                } else if (month < 9) {
                    toDateText.setText("0" + (month + 1) + "/" + day + "/" + year);
                } else if (day < 10) {
                    toDateText.setText((month + 1) + "/" + "0" + day + "/" + year);
                } else {
                    toDateText.setText((month + 1) + "/" + day + "/" + year);
                }
            }
        }, y, m - 1, d);

        dialog.show();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.view_time_pending:
                // viewMode is set before the search box is cleared, because clearing it can run
                // filterTimeslips through the text watcher, and that picks its list by viewMode.
                viewMode = 1;
                appHelper.hideKeyboard(view);
                searchEdit.setText("");
                typeText.setText("Total Pending Hours");
                if (pendingTotal != null)
                    totalText.setText(pendingTotal);
                else
                    totalText.setText("0.00");
                approvalButton.setBackgroundColor(Color.parseColor("#EAEAEA"));
                pendingButton.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
                pendingButton.setTextColor(Color.parseColor("#ffffff"));
                approvalButton.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                // A fresh adapter over the whole pending list drops whatever filter the previous
                // adapter had applied.
                adapter = new TimeSlipsAdapter(context, pendingList);
                timeslipRecycler.setAdapter(adapter);
                if (pendingList.size() != 0) {
                    resultsLayout.setVisibility(View.VISIBLE);
                    pendingNoDataText.setVisibility(View.GONE);
                } else {
                    resultsLayout.setVisibility(View.GONE);
                    pendingNoDataText.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.view_time_approval:
                viewMode = 2;
                appHelper.hideKeyboard(view);
                searchEdit.setText("");
                typeText.setText("Total Approved Hours");
                // The approved total counts as absent when empty, as it starts, or when it holds
                // the text "null"; either case shows 0.00.
                if (!approvedTotal.equals("") && !approvedTotal.equals("null"))
                    totalText.setText(approvedTotal);
                else
                    totalText.setText("0.00");
                pendingButton.setBackgroundColor(Color.parseColor("#EAEAEA"));
                approvalButton.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
                approvalButton.setTextColor(Color.parseColor("#ffffff"));
                pendingButton.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                adapter = new TimeSlipsAdapter(context, approvedList);
                timeslipRecycler.setAdapter(adapter);

                if (approvedList.size() != 0) {
                    resultsLayout.setVisibility(View.VISIBLE);
                    pendingNoDataText.setVisibility(View.GONE);
                } else {
                    resultsLayout.setVisibility(View.GONE);
                    pendingNoDataText.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.go:
                // Go returns to the pending view before fetching, because populateTimeslips
                // updates only the pending display and total.
                viewMode = 1;
                searchEdit.setText("");
                appHelper.hideKeyboard(view);
                approvalButton.setBackgroundColor(Color.parseColor("#EAEAEA"));
                pendingButton.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
                pendingButton.setTextColor(Color.parseColor("#ffffff"));
                approvalButton.setTextColor(Color.parseColor(sessionManager.getThemeColor()));
                adapter = new TimeSlipsAdapter(context, pendingList);
                timeslipRecycler.setAdapter(adapter);
                // Clears any no-match state left by an earlier search.
                noDataText.setVisibility(View.GONE);
                timeslipRecycler.setVisibility(View.VISIBLE);


                // Without a network only the dialog appears, and the lists keep their previous
                // contents.
                if (appHelper.hasActiveNetwork()) {
                    fetchTimeslips();
                } else {
                    appHelper.showNoInternetDialog();
                }
                break;

            case R.id.time_from:
                // The picker opens on the date currently shown in the field.
                showFromDatePicker(fromDateText.getText().toString());
                break;

            case R.id.time_to:
                showToDatePicker(toDateText.getText().toString());
                break;

            case R.id.image_popup:
                showInfoPopup("If you want to see timeslips for a different period simply enter the date range below and press Go");
                break;

        }

    }

    /**
     * Needs rootView, appHelper and sessionManager to be set already, which onCreateView does
     * before calling it.
     */
    public final void initViews() {

        fromDateText = (TextView) rootView.findViewById(R.id.time_from);
        toDateText = (TextView) rootView.findViewById(R.id.time_to);
        typeText = (TextView) rootView.findViewById(R.id.text_type);
        totalText = (TextView) rootView.findViewById(R.id.view_time_total);
        resultsLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        searchEdit = (EditText) rootView.findViewById(R.id.search);
        popupImage = (ImageView) rootView.findViewById(R.id.image_popup);

        // default range: Sunday of the coming week, back one month
        calendar = Calendar.getInstance();
        // Adding one to DAY_OF_WEEK_IN_MONTH moves seven days ahead; setting DAY_OF_WEEK to 1
        // (Calendar.SUNDAY) then picks the Sunday within that week.
        calendar.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        toDateText.setText(dateFormat1.format(calendar.getTime()));

        // The to date is formatted before this subtraction on the same calendar, so the from date
        // is one calendar month before the to date; swapping the order would change both.
        calendar.add(Calendar.MONTH, -1);
        fromDateText.setText(dateFormat1.format(calendar.getTime()));

        timeslipRecycler = rootView.findViewById(R.id.time_recycler);
        timeslipRecycler.setItemAnimator(new DefaultItemAnimator());
        timeslipRecycler.setLayoutManager(new LinearLayoutManager(context));
        // The first adapter wraps pendingList itself, so notifyDataSetChanged in populateTimeslips
        // shows the fetched entries without a new adapter.
        adapter = new TimeSlipsAdapter(context, pendingList);
        timeslipRecycler.setAdapter(adapter);
        timeslipRecycler.setNestedScrollingEnabled(false);

        pendingButton = (Button) rootView.findViewById(R.id.view_time_pending);
        approvalButton = (Button) rootView.findViewById(R.id.view_time_approval);

        goButton = (Button) rootView.findViewById(R.id.go);

        pendingNoDataText = (TextView) rootView.findViewById(R.id.nodata);
        noDataText = (TextView) rootView.findViewById(R.id.nodata1);

        approvalButton.setBackgroundColor(Color.parseColor("#EAEAEA"));
        pendingButton.setBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
        pendingButton.setTextColor(Color.parseColor("#ffffff"));
        approvalButton.setTextColor(Color.parseColor(sessionManager.getThemeColor()));

        pendingButton.setOnClickListener(this);
        approvalButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        popupImage.setOnClickListener(this);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        // The refresh gesture only stops the spinner and does not fetch; reloading goes through
        // the Go button.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Every change to the search text, including a clear made with setText(""), reruns
                // the filter.
                filterTimeslips(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // First load, using the default range set above.
        if (appHelper.hasActiveNetwork()) {
            fetchTimeslips();
        } else {
            appHelper.showNoInternetDialog();
        }

    }

    /**
     * Matches case-insensitively on company, week ending or hours within the list chosen by
     * viewMode (1 = pending, otherwise approved). An empty text matches every entry. The source
     * lists are never changed; only the adapter's visible entries are.
     */
    public final void filterTimeslips(String text) {

        List<Contract> filteredSlips = new ArrayList<>();
        List<Contract> timeslips = new ArrayList<>();

        // timeslips refers to the field list itself rather than a copy, so the filter reads the
        // live entries.
        if (viewMode == 1) {//pending
            timeslips = pendingList;
        } else {//approved
            timeslips = approvedList;
        }

        // Lowercasing both sides makes matching case-insensitive; contains("") is true, which is
        // why empty text keeps every entry.
        text = text.toLowerCase();

        for (Contract timeSlip : timeslips) {

            if (timeSlip.getCompany().toLowerCase().contains(text) || timeSlip.getWeekEnding().toLowerCase().contains(text) ||
                    timeSlip.getHours().toLowerCase().contains(text)) {
                filteredSlips.add(timeSlip);
            }

        }

        // Applies to whichever adapter is current, which onClick replaces when the mode changes.
        adapter.setVisibleTimeSlips(filteredSlips);

        if (filteredSlips.size() > 0) {
            timeslipRecycler.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            timeslipRecycler.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_view_timeslips, container, false);

        // context, appHelper and sessionManager are set here before initViews, which uses all
        // three.
        context = getContext();
        appHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);

        initViews();

        return rootView;
    }

    /**
     * Pending and approved entries are parsed in separate try blocks, so a JSON error in the
     * pending part, such as a missing key, stops the remaining pending entries and total but the
     * approved part is still parsed. Entries added before an error stay in the list.
     */
    public final void populateTimeslips(JSONObject response) {

        try {

            // Cleared in place so the adapter already holding this list stays valid.
            pendingList.clear();

            // Right after the clear the list is empty, so this hides the results and shows the
            // empty message until the list is refilled below.
            if (pendingList.size() != 0) {
                resultsLayout.setVisibility(View.VISIBLE);
                pendingNoDataText.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                resultsLayout.setVisibility(View.GONE);
                pendingNoDataText.setVisibility(View.VISIBLE);
            }

            if (!response.isNull("PendingTimeList")) {
                JSONArray jArr = response.getJSONArray("PendingTimeList");
                for (int i = 0; i < jArr.length(); i++) {
                    Contract contract = new Contract();
                    // Each array element is parsed again from its string form into a new
                    // JSONObject.
                    JSONObject c = new JSONObject(jArr.get(i).toString());

                    contract.setCompany(c.getString("Company"));
                    // TimeId is read as an int and stored as text.
                    contract.setTimeId(c.getInt("TimeId") + "");
                    contract.setHours(c.getString("HoursDiff"));
                    contract.setStatus(c.getString("ApiStatus") + "");
                    // If WeekEnding is not yyyy-MM-dd, the entry is still added but its week ending
                    // is left unset. Otherwise it is shown as MM/dd/yyyy.
                    try {
                        contract.setWeekEnding(dateFormat1.format(dateFormat.parse(c.getString("WeekEnding"))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    pendingList.add(contract);
                }
            }
            // A missing or JSON-null total becomes "0.00".
            if (!response.isNull("PendingHourTotal"))
                pendingTotal = response.getString("PendingHourTotal");
            else
                pendingTotal = "0.00";

            typeText.setText("Total Pending Hours");
            if (pendingTotal != null)
                totalText.setText(pendingTotal);
            else
                totalText.setText("0.00");

            if (pendingList.size() != 0) {
                resultsLayout.setVisibility(View.VISIBLE);
                pendingNoDataText.setVisibility(View.GONE);
                noDataText.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                resultsLayout.setVisibility(View.GONE);
                pendingNoDataText.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // The approved list is refilled here but not redrawn; it appears the next time the
            // approval button builds an adapter over it.
            approvedList.clear();
            // The total is read before the list, so it is kept even if parsing a list entry fails.
            if (!response.isNull("ApprovedHourTotal"))
                approvedTotal = response.getString("ApprovedHourTotal");
            else
                approvedTotal = "0.00";
            if (!response.isNull("ApprovalTimeList")) {
                JSONArray jArr = response.getJSONArray("ApprovalTimeList");
                for (int i = 0; i < jArr.length(); i++) {
                    Contract contract = new Contract();
                    JSONObject c = new JSONObject(jArr.get(i).toString());

                    contract.setCompany(c.getString("Company"));
                    contract.setTimeId(c.getInt("TimeId") + "");
                    contract.setHours(c.getString("HoursDiff") + "");
                    contract.setStatus(c.getString("ApiStatus") + "");
                    try {
                        contract.setWeekEnding(dateFormat1.format(dateFormat.parse(c.getString("WeekEnding"))));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    approvedList.add(contract);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the candidate id and the shown date range as JSON with the session token; on a 200
     * response the body goes to populateTimeslips.
     */
    public final void fetchTimeslips() {

        JSONObject data = new JSONObject();

        // A JSONException here is printed and the request is still sent with whatever fields were
        // added.
        try {

            data.put("CandidateId", sessionManager.getUserId());
            // Dates are sent exactly as shown, in MM/dd/yyyy, not converted to the yyyy-MM-dd form
            // used for week endings.
            data.put("FromDate", fromDateText.getText().toString());
            data.put("ToDate", toDateText.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The spinner is turned on here and turned off in both callbacks.
        swipeRefresh.setRefreshing(true);
        ApiService apiService = ApiClient.getRetrofit(getContext()).create(ApiService.class);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, data.toString());

        Call<ResponseBody> responseBodyApiCall = apiService.viewTimeSlips(sessionManager.getToken(), body);

        responseBodyApiCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                swipeRefresh.setRefreshing(false);

                // Any other status code only stops the spinner; the lists and totals keep their
                // previous values.
                if (response.code() == 200) {
                    try {
                        // The body is read once as a string; a parse failure is printed and
                        // nothing is updated.
                        JSONObject jObj = new JSONObject(response.body().string());
                        populateTimeslips(jObj);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.getMessage();

                // A failed call only stops the spinner, with no message shown.
                swipeRefresh.setRefreshing(false);
            }
        });

    }

}
