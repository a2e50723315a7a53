/*
 * Shows a month calendar of the user's assignments as colored dots, with a list beneath it of the
 * assignments that start on the selected day. onCreateView inflates the layout and builds the
 * dialog and preference helpers before calling initViews, which wires the list, the calendar
 * listeners and the legend button, then loads the current month. fetchAssignments posts the user
 * id and selectedDate, and on a 200 reply it replaces the shared assignments list, redraws the
 * dots and refilters by isoDate into filteredAssignments, which is what the adapter shows. A day
 * click only refilters the cached data, while a month scroll clears it and fetches again.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.address.AssignmentAdapter;
import app.address.ColorLegendAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.model.assignment.Assignment;
import app.model.assignment.AssignmentList;
import app.model.assignment.ColourEntry;
import app.util.DialogHelper;
import app.util.PreferenceStore;
import app.util.RecyclerItemClickListener;
import app.client.core.utils.calendar.events.CalendarEvent;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.OrderDetails;
import com.obnotra.ewa.utils.calenderNewView.CompactCalendarView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentsFragment extends Fragment implements View.OnClickListener {
    /**
     * The fragment is not yet attached when fields are initialized, so getContext() returns null
     * here; onCreateView reassigns this field, and anything that uses it must run after that.
     */
    public Context context = getContext();
    public RecyclerView recyclerView;
    public AssignmentAdapter adapter;
    public TextView noDataView, monthText;
    public CompactCalendarView calendarView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Holds the whole result of the last successful fetch; filtering reads from this list and
     * never changes it.
     */
    public List<Assignment> assignments = new ArrayList<>();
    /**
     * The adapter keeps a reference to this exact list, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    public List<Assignment> filteredAssignments = new ArrayList<>();
    /**
     * selectedDate (MM/dd/yyyy) is what is sent to the server and to the details screen, while
     * isoDate (yyyy-MM-dd) is matched against the first ten characters of each start date; every
     * handler sets both from the same Date.
     */
    public String selectedDate = "", orderId = "", isoDate = "";
    public View rootView;
    /**
     * These are fields, not locals, so an item whose start or end time is null passes on the value
     * left from the previous click.
     */
    public String startTime = "", endTime = "";
    public ImageView popupButton;
    public DialogHelper uiHelper;
    public PreferenceStore sessionManager;
    /**
     * Only monthFormat is given a locale explicitly; the other two use the default locale because
     * none is passed.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault()),
            dateFormat = new SimpleDateFormat("MM/dd/yyyy"),
            isoFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused by markCalendarDays for every dot; it keeps its last time between calls.
     */
    public Calendar calendar = Calendar.getInstance(Locale.getDefault());
    public ArrayList<ColourEntry> colors = new ArrayList<>();
    /**
     * Starts at 1 and becomes 0 after the first successful load, then stays 0.
     */
    public int page = 1;

    /**
     * Needs rootView, sessionManager and uiHelper to be set first, which is why onCreateView
     * builds them before calling this method.
     */
    public final void initViews() {
        refreshLayout = rootView.findViewById(R.id.swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh gesture only stops the spinner; it does not reload any data.
                refreshLayout.setRefreshing(false);
            }
        });
        recyclerView = rootView.findViewById(R.id.assignment_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AssignmentAdapter(context, filteredAssignments);
        recyclerView.setAdapter(adapter);
        noDataView = rootView.findViewById(R.id.nodata);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                try {
                    // The position indexes filteredAssignments because that is the list the
                    // adapter displays; an out-of-range position is caught below and the click is
                    // ignored.
                    orderId = filteredAssignments.get(position).getOrderId() + "";

                    if (filteredAssignments.get(position).getStartTime() != null)
                        startTime = filteredAssignments.get(position).getStartTime();

                    if (filteredAssignments.get(position).getEndTime() != null)
                        endTime = filteredAssignments.get(position).getEndTime();

                    Intent intent = new Intent(context, OrderDetails.class);
                    intent.putExtra("orderId", orderId);
                    // After a month scroll this is the first day of that month until a day is
                    // clicked.
                    intent.putExtra("date", selectedDate);
                    intent.putExtra("sTime", startTime);
                    intent.putExtra("eTime", endTime);
                    startActivity(intent);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        calendarView = rootView.findViewById(R.id.calendar_view);
        monthText = rootView.findViewById(R.id.cal_month);
        monthText.setText(monthFormat.format(calendarView.getFirstDayOfCurrentMonth()));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
        // nothing here catches it, so the stored theme color must be in a form such as #RRGGBB.
        calendarView.setCurrentSelectedDayBackgroundColor(Color.parseColor(sessionManager.getThemeColor()));
        calendarView.setCurrentDayBackgroundColor(Color.parseColor("#c4c0cb"));
        calendarView.setUseThreeLetterAbbreviation(true);
        Calendar mCalendar = Calendar.getInstance();

        // Today is selected before the first fetch, so the first filter shows today's assignments.
        selectedDate = dateFormat.format(mCalendar.getTime());
        isoDate = isoFormat.format(mCalendar.getTime());
        String SDate = selectedDate + "ddd";
        // When offline no request is made, so the list stays empty and the dialog is the only
        // feedback.
        if (uiHelper.hasActiveNetwork())
            fetchAssignments();
        else
            uiHelper.showNoInternetDialog();
        calendarView.setListener(new CompactCalendarView.CalendarListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // A day click makes no network call; it filters only the month already held in
                // assignments.
                calendarView.setCurrentDate(dateClicked);
                dateFormat.format(dateClicked);
                String chosenDate = (String) DateFormat.format("EE", dateClicked);
                selectedDate = dateFormat.format(dateClicked);
                isoDate = isoFormat.format(dateClicked);
                filterAssignments(assignments);
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthText.setText(monthFormat.format(firstDayOfNewMonth));
                // Selecting the first day of the new month makes the fetch send that day as
                // startdate and makes the filter show it.
                selectedDate = dateFormat.format(firstDayOfNewMonth);
                isoDate = isoFormat.format(firstDayOfNewMonth);
                // The list is cleared before fetching, so if the request fails, onFailure filters
                // an empty list and the no-data view appears.
                assignments.clear();
                if (uiHelper.hasActiveNetwork())
                    fetchAssignments();
                else
                    uiHelper.showNoInternetDialog();
            }
        });

        popupButton = rootView.findViewById(R.id.image_popup);
        popupButton.setOnClickListener(this);
    }

    /**
     * The legend lists whatever colors the last successful fetch returned, and it is empty before
     * any reply arrives. The width is the screen width minus 100 pixels, so a 1080-pixel screen
     * gives 980. Because the dialog can't be cancelled, only the OK button closes it.
     */
    public final void showCustomAssignmentDialog(){
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_assignment);
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview_color);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ColorLegendAdapter colorLegendAdapter = new ColorLegendAdapter(colors);
            recyclerView.setAdapter(colorLegendAdapter);

            TextView OkButton = (TextView) dialog.findViewById(R.id.txt_ok);
            OkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_assginments, container, false);
        context = getContext();
        uiHelper = new DialogHelper(context);
        sessionManager = PreferenceStore.getInstance(context);
        initViews();
        return rootView;
    }

    /**
     * Returns a fixed-size list holding one event at the given time, labelled with the Date's
     * toString text; the color must be parseable by Color.parseColor, or the call throws.
     */
    public final List<CalendarEvent> buildEvents(long timeStamp, String color) {
        CalendarEvent ev1;
        ev1 = new CalendarEvent(Color.parseColor(color), timeStamp, "" + new Date(timeStamp));
        return Arrays.asList(ev1);
    }

    /**
     * For each entry, the first ten characters of the start date are parsed as yyyy-MM-dd to
     * midnight of that day, and one dot in the entry's color is added there. A start date shorter
     * than ten characters throws out of this method, since only ParseException is caught.
     */
    public final void markCalendarDays(List<Assignment> assignments) {
        for (int i = 0; i < assignments.size();i++){
                List<String> dates = new ArrayList<>();
                dates.add(assignments.get(i).getStartDate().substring(0,10));
                Date date = null;
            String sDate = assignments.get(i).getStartDate().substring(0,10);
                try {

                    // If parsing fails, calendar keeps its previous time, so the dot lands on the
                    // last day that parsed, or on the time when the fragment was created.
                    date = isoFormat.parse(sDate);
                    calendar.setTime(date);
                } catch (ParseException e) {

                    e.printStackTrace();
                }

            List<CalendarEvent> events = buildEvents(calendar.getTimeInMillis(), assignments.get(i).getColor());
            calendarView.addEvents(events);

        }

    }
    /**
     * An entry is kept only when the first ten characters of its start date equal isoDate, so any
     * time part after the date is ignored. If an entry throws, for example because its start date
     * is null, the catch leaves the list partly filled and the visibility unchanged.
     */
    public final void filterAssignments(List<Assignment> assignments) {
        try {
            filteredAssignments.clear();
            for (int i = 0; i < assignments.size(); i++) {
                if (assignments.get(i).getStartDate().substring(0, 10).equals(isoDate))
                    filteredAssignments.add(assignments.get(i));
            }

            if (filteredAssignments.size() != 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                refreshLayout.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The legend button is the only view registered with this listener.
        switch (view.getId()){
            case R.id.image_popup:
                showCustomAssignmentDialog();
                break;
        }
    }

    /**
     * Uses the shared popup layout in its single-message form: the first message view is hidden
     * and the text goes into the second. The clear icon, the back key or a touch outside closes
     * it.
     */
    public final void showPopup(String string){
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_popup);
            dialog.getWindow().setLayout(uiHelper.getScreenWidth() - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout linearLayout_CustomAlert_YesNo = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_YesNo);
            LinearLayout linearLayout_CustomAlert_OK = (LinearLayout) dialog.findViewById(R.id.linearLayout_CustomAlert_OK);
            TextView txt_CustomAlert_Message = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message);
            TextView txt_CustomAlert_Message1 = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Message1);
            TextView txt_CustomAlert_OK = (TextView) dialog.findViewById(R.id.txt_CustomAlert_OK);
            TextView txt_CustomAlert_Yes = (TextView) dialog.findViewById(R.id.txt_CustomAlert_Yes);
            TextView txt_CustomAlert_No = (TextView) dialog.findViewById(R.id.txt_CustomAlert_No);
            ImageView image_clear = (ImageView) dialog.findViewById(R.id.image_clear);
            txt_CustomAlert_Message.setVisibility(View.GONE);
            txt_CustomAlert_Message1.setVisibility(View.VISIBLE);
            image_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            txt_CustomAlert_Message1.setText(string);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends {"candid": userId, "startdate": selectedDate} as a JSON body and the stored token as a
     * separate argument. The call is asynchronous, and Retrofit on Android delivers its callbacks
     * on the main thread, so the views can be changed directly there.
     */
    public final void fetchAssignments() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("candid", sessionManager.getUserId());
            jsonObject.put("startdate", selectedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The spinner stays on until one of the two callbacks turns it off.
        refreshLayout.setRefreshing(true);
        ApiService api = ApiClient.getRetrofit(context).create(ApiService.class);
        Call<AssignmentList> fetchRequests = api.getAssignmentsNew(sessionManager.getToken(), body);
        fetchRequests.enqueue(new Callback<AssignmentList>() {
            @Override
            public void onResponse(Call<AssignmentList> call, Response<AssignmentList> response) {
                refreshLayout.setRefreshing(false);
                // Only status 200 is treated as success; any other code shows a generic alert and
                // leaves the lists as they were.
                if (response.code() == 200) {
                    assignments.clear();
                    assignments.addAll(response.body().getAssignments());
                    // Each load replaces the dots; the calls below add to them.
                    calendarView.removeAllEvents();
                    markCalendarDays(response.body().getAssignments());
                    filterAssignments(assignments);
                    // The legend dialog reads this list, so a later fetch replaces its contents.
                    colors = response.body().getColourText();
                    // The assignment text entries are marked on every load as well
                    markCalendarDays(response.body().getAssignmentText());
                    if (page == 1){
                        page = 0;
                    }
                }
                else {
                    uiHelper.showCustomAlertStyle1(uiHelper.getString2(R.string.strAlertMessage_Something));
                }
            }

            @Override
            public void onFailure(Call<AssignmentList> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                // Refilters whatever is cached, so the visibility of the list and the no-data view
                // matches the current data even though the request failed.
                filterAssignments(assignments);
                uiHelper.showCustomAlertStyle1(uiHelper.getString2(R.string.strAlertMessage_Something));
            }
        });
    }
}
