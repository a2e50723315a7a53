/*
 * Drives the eTimeClock screens against the test server's clock area, which holds orders, per-day
 * logs and submitted timesheets. Clock tests start with openClock, which signs in, opens the clock
 * tab and picks a position; they then punch in, out and meal times and read the stored day back
 * with today(). History tests start with openHistoryWeek, which picks a week-ending date; they
 * then select, edit, add and submit days and read logs with log(). Alerts are matched by message
 * prefix and answered with tap(), and the helpers idle the main looper after a click so posted UI
 * work runs before the next check.
 */
package com.obnotra.ewa.timeclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.etimeclock.ETimeClockEditDayActivity;
import com.obnotra.ewa.etimeclock.ETimeClockNewDayActivity;
import com.obnotra.ewa.etimeclock.ETimeClockOrdersActivity;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.payroll.model.ContactDetails;
import app.timeclock.history.ClockEntriesFragment;
import app.picker.date.calendar.CalendarPickerDialog;
import app.timeclock.history.ETimeClockFragment;
import app.timeclock.history.TimeClockHistoryFragment;
import app.util.DialogHelper;

public class ETimeClockJobsTest extends ServerTestBase {

    @Test
    public void punchTheClockToday() throws Exception {
        ClockEntriesFragment clock = openClock("Forklift Operator");
        assertEquals("Clock In", text(clock, R.id.text_login_start));

        clock.getView().findViewById(R.id.layout_login_start).performClick();
        waitFor(() -> alertText() != null);
        assertTrue(alertText(), alertText().startsWith("Clock In recorded at "));
        // The server stores the punch in today's day for order 5201, and its Log_In is the time
        // the label must show after a refresh.
        String in = today(5201).getString("Log_In");

        clock.fetchOrder("", "", "0"); // what pull-to-refresh runs
        // The label joins "Clock In: " with the stored time formatted as hh:mm a, so a Log_In
        // ending in T05:45:00 becomes "Clock In: 05:45 AM".
        waitFor(() -> text(clock, R.id.text_login_start).equals("Clock In: " + clockTime(in)));
    }

    @Test
    public void severalOrdersOpenTheOrdersScreen() throws Exception {
        ClockEntriesFragment clock = openClock("Warehouse Associate");
        clock.getView().findViewById(R.id.layout_login_start).performClick();

        // This position has two orders, so the punch opens the orders screen instead of clocking
        // in directly.
        ETimeClockOrdersActivity orders = next(clock.getActivity(), ETimeClockOrdersActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Picking order 5102 clocks in that order only, and the other order gets no day for today.
        clickRow(list, R.id.etime_order_no, "5102", R.id.card_view);
        tap("Clock In recorded at ", R.id.txt_CustomAlert_OK);
        assertTrue(orders.isFinishing());
        // Log_In is stored as an ISO local date-time, so a punch made today starts with today's
        // date followed by T.
        assertTrue(today(5102).getString("Log_In").startsWith(LocalDate.now() + "T"));
        assertEquals(null, today(5101));
    }

    @Test
    public void noLunchAtLogoutIsConfirmedAndSaved() throws Exception {
        ClockEntriesFragment clock = openClock("Forklift Operator");
        clock.getView().findViewById(R.id.layout_login_start).performClick();
        tap("Clock In recorded at ", R.id.txt_CustomAlert_OK);

        clock.getView().findViewById(R.id.layout_logout_finish).performClick();
        // Logging out with no meal break recorded opens a break dialog; its cancel button is the
        // No Lunch choice. Confirming that choice saves the day with NoLunchTaken set to 1, an
        // empty Lunch_Out and today's Log_Out.
        waitFor(() -> shownDialogWith(R.id.cancel) != null);
        Dialog breaks = shownDialogWith(R.id.cancel);
        assertEquals("No meal break is recorded for today. Please enter your meal break times, or tap No Lunch.",
                ((TextView) breaks.findViewById(R.id.header)).getText().toString());
        breaks.findViewById(R.id.cancel).performClick();
        tap("You are confirming that you took no meal break on ", R.id.txt_CustomAlert_Yes);
        waitFor(() -> "Your day has been saved.".equals(alertText()));
        assertTrue(!breaks.isShowing());
        JSONObject day = today(5201);
        assertEquals(1, day.getInt("NoLunchTaken"));
        assertEquals("", day.getString("Lunch_Out"));
        assertTrue(day.getString("Log_Out").startsWith(LocalDate.now() + "T"));
    }

    @Test
    public void shortMealBreakIsCheckedAtMealReturn() throws Exception {
        ClockEntriesFragment clock = openClock("Forklift Operator");
        clock.getView().findViewById(R.id.layout_login_start).performClick();
        tap("Clock In recorded at ", R.id.txt_CustomAlert_OK);
        clock.getView().findViewById(R.id.layout_lunch_out).performClick();
        tap("Meal Out recorded at ", R.id.txt_CustomAlert_OK);
        // Meal return opens a dialog holding both meal times instead of punching straight away.
        clock.getView().findViewById(R.id.layout_lunch_return).performClick();

        // the meal dialog comes prefilled with the stand-in's times
        waitFor(() -> shownDialogWith(R.id.etime_new_lunch_return) != null);
        Dialog meal = shownDialogWith(R.id.etime_new_lunch_return);
        assertEquals(clockTime(today(5201).getString("Lunch_Out")), ((TextView) meal.findViewById(R.id.etime_new_lunch_out)).getText().toString());
        // the break really ran 12:15 AM to 12:45 AM (clocked in at midnight): the user corrects both times
        today(5201).put("Log_In", LocalDate.now() + "T00:00:00");
        // Hour 0 shows as 12 in the hh:mm a format, as the next assertion checks.
        pickTime(meal.findViewById(R.id.etime_new_lunch_out), 0, 15);
        pickTime(meal.findViewById(R.id.etime_new_lunch_return), 0, 45);
        assertEquals("12:15 AM", ((TextView) meal.findViewById(R.id.etime_new_lunch_out)).getText().toString());
        meal.findViewById(R.id.submit).performClick();
        waitFor(() -> "Your day has been saved.".equals(alertText()));
        assertTrue(!meal.isShowing());
        assertEquals(LocalDate.now() + "T00:15:00", today(5201).getString("Lunch_Out"));
        assertEquals(LocalDate.now() + "T00:45:00", today(5201).getString("Lunch_In"));
        // Submitting the meal times saves the day but keeps it open, so Log_Out stays empty.
        assertEquals("", today(5201).getString("Log_Out"));
    }

    @Test
    public void historyWeekIsPickedSelectedAndSubmitted() throws Exception {
        // Calendar.NOVEMBER is the zero-based month the DatePicker expects; the week ending on
        // that Sunday holds the three seeded days.
        TimeClockHistoryFragment history = openHistoryWeek(2024, Calendar.NOVEMBER, 17);
        assertEquals("11/17/2024", history.weekendText.getText().toString());
        // the complete days are preselected; 11/13 has no Clock In
        assertEquals(Arrays.asList("9001", "9002"), DialogHelper.names);
        // DialogHelper.names holds the selected log ids. Submit opens a sheet with their total
        // hours, and its checkbox has to be ticked before time_submit sends them.
        history.submitText.performClick();
        waitFor(() -> shownDialogWith(R.id.time_submit) != null);
        Dialog sheet = shownDialogWith(R.id.time_submit);
        assertEquals("14.50", ((TextView) sheet.findViewById(R.id.time_slips_hours)).getText().toString());
        sheet.findViewById(R.id.checkbox).performClick();
        sheet.findViewById(R.id.time_submit).performClick();
        tap("Time Slip(s) Entered Successfully Your confirmation number is 770100", R.id.txt_CustomAlert_OK);

        // After the submit the history reloads; the test waits until the first day is marked
        // submitted, then checks the second day and the hidden submit link.
        waitFor(() -> history.timeSlips.size() == 3 && history.timeSlips.get(0).getIsSubmitted() == 1);
        assertEquals(1, (int) history.timeSlips.get(1).getIsSubmitted());
        assertEquals(View.INVISIBLE, history.submitText.getVisibility());
        // The server keeps the timesheet with the submitted log ids and the week-ending date as
        // the screen shows it.
        JSONObject stored = server.state().area("clock").getJSONArray("timesheets").getJSONObject(0);
        assertEquals("[9001,9002]", stored.getJSONArray("ETCLogIds").toString());
        assertEquals("11/17/2024", stored.getString("WeekendDate"));
    }

    @Test
    public void editADayFillsTheMissingClockIn() throws Exception {
        TimeClockHistoryFragment history = openHistoryWeek(2024, Calendar.NOVEMBER, 17);
        RecyclerView rows = history.recyclerView;
        // An 8000-pixel-tall layout lays out every row. findViewHolderForAdapterPosition only
        // returns rows that are laid out, so all three are then found.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        // Position 2 is the day without a Clock In, and its edit button opens the edit screen.
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.etime_viewhistory_edit).performClick();
        ETimeClockEditDayActivity edit = next(history.getActivity(), ETimeClockEditDayActivity.class);
        assertEquals("11/13/2024", ((TextView) edit.findViewById(R.id.logdate)).getText().toString());
        assertEquals("02:30 PM", ((TextView) edit.findViewById(R.id.etime_new_logout_finish)).getText().toString());

        // the empty Clock In opens the picker
        pickTime(edit.findViewById(R.id.etime_new_login_start), 5, 45);
        assertEquals("05:45 AM", ((TextView) edit.findViewById(R.id.etime_new_login_start)).getText().toString());
        edit.findViewById(R.id.insertDay).performClick();
        // From 05:45 AM to 02:30 PM is 8 hours 45 minutes, more than five hours without a meal
        // break, so saving first asks for confirmation.
        tap("No meal break is recorded for a day of more than 5 hours.", R.id.txt_CustomAlert_Yes);
        tap("Your day has been saved.", R.id.txt_CustomAlert_OK);
        assertTrue(edit.isFinishing());
        assertEquals("2024-11-13T05:45:00", log(9003).getString("Log_In"));

        // Reloading the history marks the edited day valid to submit, and its id joins the
        // preselected ones.
        history.loadHistory();
        waitFor(() -> DialogHelper.names.contains("9003"));
        assertEquals(1, (int) history.timeSlips.get(2).getIsValidToSubmit());
    }

    @Test
    public void enterANewPastDay() throws Exception {
        TimeClockHistoryFragment history = openHistoryWeek(2024, Calendar.NOVEMBER, 17);
        history.newDayButton.performClick();
        // The new-day screen is built from the started intent with its own controller, so it can
        // be stopped and resumed after the orders screen returns.
        ActivityController<ETimeClockNewDayActivity> screen = Robolectric.buildActivity(ETimeClockNewDayActivity.class,
                shadowOf(history.getActivity()).getNextStartedActivity()).setup();
        ETimeClockNewDayActivity newDay = screen.get();
        // The screen opens a date picker as soon as it starts; the month again comes from the
        // zero-based Calendar constant.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2024, Calendar.NOVEMBER, 14);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // jdoe has three orders: the orders screen keeps the chosen one for the new day
        ETimeClockOrdersActivity orders = next(newDay, ETimeClockOrdersActivity.class);
        clickRow(orders.findViewById(R.id.recyclerview), R.id.etime_order_no, "5101", R.id.card_view);
        assertTrue(orders.isFinishing());
        // Cycling through stop and restart runs the resume path, where the screen shows the order
        // the orders screen kept.
        screen.pause().stop().restart().start().resume();
        assertEquals("Order# 5101", ((TextView) newDay.findViewById(R.id.orderid)).getText().toString());

        newDay.findViewById(R.id.insertDay).performClick();
        assertEquals("Clock In and Clock Out are required", alertText());
        pickTime(newDay.findViewById(R.id.etime_new_login_start), 8, 0);
        pickTime(newDay.findViewById(R.id.etime_new_logout_finish), 11, 30);
        newDay.findViewById(R.id.insertDay).performClick();
        tap("Your day has been saved.", R.id.txt_CustomAlert_OK);
        assertTrue(newDay.isFinishing());
        // The saved day is looked up in the server's days by log id 9100, the id it got there.
        JSONObject day = log(9100);
        assertEquals(5101, day.getInt("OrderId"));
        assertEquals("2024-11-14T08:00:00", day.getString("Log_In"));
        assertEquals("2024-11-14T11:30:00", day.getString("Log_Out"));

        history.loadHistory();
        // The reloaded week now has a fourth day, and its id is preselected along with the others.
        waitFor(() -> history.timeSlips.size() == 4 && DialogHelper.names.contains("9100"));
    }

    @Test
    public void historyChecksBeforeSubmitting() throws Exception {
        TimeClockHistoryFragment history = openHistoryWeek(2024, Calendar.NOVEMBER, 17);
        RecyclerView rows = history.recyclerView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        // Clicking the checkboxes of rows 0 and 1 unticks the two preselected complete days, so
        // nothing is left to submit.
        row(rows, 0, R.id.checkbox).performClick();
        row(rows, 1, R.id.checkbox).performClick();
        history.submitText.performClick();
        assertEquals("Please select at least one day to submit.", alertText());

        // Ticking row 1 again selects that day alone; row 2 is the day without a Clock In.
        row(rows, 1, R.id.checkbox).performClick();
        // an incomplete day can't be chosen: its message shows, and it stays out of the submission
        row(rows, 2, R.id.checkbox).performClick();
        tap("This day has no Clock In. Edit the day before you submit it.", R.id.txt_CustomAlert_OK);
        history.submitText.performClick();
        waitFor(() -> shownDialogWith(R.id.time_submit) != null);
        Dialog sheet = shownDialogWith(R.id.time_submit);
        // 6.50 is the total of the one selected day, because the incomplete day stayed out.
        assertEquals("6.50", ((TextView) sheet.findViewById(R.id.time_slips_hours)).getText().toString());
        // Without the agreement checkbox the submit is refused, and no SubmitTimeSlip request
        // reaches the server.
        sheet.findViewById(R.id.time_submit).performClick();
        assertTrue(alertText().startsWith("If you do not agree to the statement below, you can't submit your hours"));
        assertTrue(!server.requests().contains("ETimeClock/SubmitTimeSlip"));

        sheet.findViewById(R.id.checkbox).performClick();
        sheet.findViewById(R.id.time_submit).performClick();
        tap("Time Slip(s) Entered Successfully", R.id.txt_CustomAlert_OK);
        assertEquals("[9002]", server.state().area("clock").getJSONArray("timesheets").getJSONObject(0).getJSONArray("ETCLogIds").toString());
    }

    @Test
    public void newDayLoadErrorHidesTheSpinner() throws Exception {
        TimeClockHistoryFragment history = openHistoryWeek(2024, Calendar.NOVEMBER, 17);
        history.newDayButton.performClick();
        next(history.getActivity(), ETimeClockNewDayActivity.class);
        // Clearing the server's tokens makes it reject the next request, so the new-day load fails
        // and the loading spinner must still be hidden.
        server.state().tokens().clear();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the preselected date starts the GetETCNewDay request.
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.requests().contains("ETimeClock/GetETCNewDay"));
        waitFor(() -> !loadingShown());
    }

    @Test
    public void aClockInOnASpanishDeviceIsRecorded() throws Exception {
        Locale before = Locale.getDefault();
        // A Spanish default locale changes how dates and numbers are formatted, and the punch must
        // still be recorded.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            ClockEntriesFragment clock = openClock("Forklift Operator");
            clock.getView().findViewById(R.id.layout_login_start).performClick();
            waitFor(() -> alertText() != null);
            assertTrue(alertText(), alertText().startsWith("Clock In recorded at "));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void locationOrderNeedsALocationForEachPunch() throws Exception {
        // Setting isETCcheck on the order at index 2 makes every punch on order 5201 need a
        // location.
        server.state().area("clock").getJSONArray("orders").getJSONObject(2).put("isETCcheck", 1);
        // Fine location is granted so the screen can ask for a fix, but no fix exists until one is
        // simulated.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClockEntriesFragment clock = openClock("Forklift Operator");
        // no fix yet: the stand-in refuses the punch
        clock.getView().findViewById(R.id.layout_login_start).performClick();
        waitFor(() -> alertText() != null);
        assertEquals("Order #5201 needs your location for every punch. Turn on location and try again.", alertText());
        assertEquals(null, today(5201));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7128);
        here.setLongitude(-74.006);
        // Simulating a GPS fix gives the next punch a location, which the server stores under
        // Locations.Log_In.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        clock.getView().findViewById(R.id.layout_login_start).performClick();
        tap("Clock In recorded at ", R.id.txt_CustomAlert_OK);
        JSONObject where = today(5201).getJSONObject("Locations").getJSONObject("Log_In");
        assertEquals("40.7128", where.getString("latitude"));
        assertEquals("-74.006", where.getString("longitude"));
    }

    // ---- helpers ----

    /** Signs jdoe in, opens the drawer's eTimeClock > eTimeClock and chooses the position: the clock tab once it shows its orders. */
    private ClockEntriesFragment openClock(String positionType) throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openChild(home, "eTimeClock", "eTimeClock");
        ETimeClockFragment host = (ETimeClockFragment) shownFragment(home);
        ClockEntriesFragment clock = (ClockEntriesFragment) tab(host, ClockEntriesFragment.class);
        // jdoe's orders are at two client positions: the screen asks which one
        waitFor(() -> shownDialogWith(R.id.recyclerview_position) != null);
        RecyclerView list = shownDialogWith(R.id.recyclerview_position).findViewById(R.id.recyclerview_position);
        clickRow(list, R.id.name, positionType, R.id.card_view);
        SwipeRefreshLayout loading = clock.getView().findViewById(R.id.swipeRefreshLayout);
        // The swipe refresh stopping marks the end of the chosen position's order load.
        waitFor(() -> !loading.isRefreshing());
        return clock;
    }

    /**
     * Idles the main looper first so the host's pending fragment transactions commit, then returns
     * the first child fragment of that class; fails the test when none is attached.
     */
    static Fragment tab(Fragment host, Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /**
     * Finds the group and the child by their ContactDetails link text. The group is expanded first
     * because a collapsed child has no flat list position. The child is then clicked as the list
     * would click it, and the looper idles so the chosen screen is shown; an unknown pair fails
     * the test.
     */
    static void openChild(HomeActivity home, String group, String child) {
        ExpandableListView menu = home.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (!group.equals(((ContactDetails) adapter.getGroup(g)).getLinkText())) {
                continue;
            }
            menu.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (child.equals(((ContactDetails) adapter.getChild(g, c)).getLinkText())) {
                    menu.performItemClick(adapter.getChildView(g, c, false, null, menu),
                            menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)),
                            adapter.getChildId(g, c));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer item " + group + " > " + child);
    }

    /**
     * Lays the list out at 1080 by 1920 so rows exist as children, then clicks clickId in the
     * first row whose textId text equals the given text. Only rows that fit on that screen are
     * searched.
     */
    static void clickRow(RecyclerView list, int textId, String text, int clickId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                row.findViewById(clickId).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Signs jdoe in, opens eTimeClock > eTimeClock History and picks the week ending on that Sunday. */
    private TimeClockHistoryFragment openHistoryWeek(int year, int month, int day) throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openChild(home, "eTimeClock", "eTimeClock History");
        ETimeClockFragment host = (ETimeClockFragment) shownFragment(home);
        TimeClockHistoryFragment history = (TimeClockHistoryFragment) tab(host, TimeClockHistoryFragment.class);
        // The week picker is opened only once the first ViewHistory load has finished.
        waitFor(() -> server.requests().contains("ETimeClock/ViewHistory") && !history.swipeRefresh.isRefreshing());
        history.weekendText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The week picker is a CalendarPickerDialog tagged "date" among the host's child
        // fragments, and its DatePicker is found by walking the dialog's views.
        AlertDialog dialog = (AlertDialog) ((CalendarPickerDialog) host.getChildFragmentManager().findFragmentByTag("date")).getDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> history.timeSlips.size() > 0);
        return history;
    }

    /**
     * Does not lay the list out itself, so callers lay it out first; otherwise
     * findViewHolderForAdapterPosition finds no holder.
     */
    static View row(RecyclerView rows, int position, int id) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Walks depth-first with each parent before its children, which sets the order find picks
     * from.
     */
    static <T extends View> void collect(View root, Class<T> cls, List<T> out) {
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), cls, out);
            }
        }
    }

    /**
     * Returns the first match under root, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        collect(root, cls, out);
        return out.isEmpty() ? null : out.get(0);
    }
    /**
     * Returns the first day in the clock area's days array with that ETCLogId, or null; the area
     * must hold a days array.
     */
    JSONObject log(int logId) {
        JSONArray days = server.state().area("clock").optJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            if (days.optJSONObject(i).optInt("ETCLogId") == logId) {
                return days.optJSONObject(i);
            }
        }
        return null;
    }

    /** Taps a button of the showing alert whose message starts with this text. */
    static void tap(String message, int buttonId) {
        // Waits for the alert, clicks the button, then idles so the button's action runs before
        // the caller's next check.
        waitFor(() -> alert(message) != null);
        alert(message).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches shown dialogs by the start of their custom alert message and skips those already
     * dismissed; the earliest match in show order wins.
     */
    static Dialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.txt_CustomAlert_Message);
            if (d.isShowing() && text != null && text.getText().toString().startsWith(message)) {
                return d;
            }
        }
        return null;
    }

    /**
     * Searches from the newest shown dialog backwards, so when several dialogs still showing hold
     * the view, the latest one is returned.
     */
    static Dialog shownDialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** "yyyy-MM-ddTHH:mm:ss" as the screens show it: "hh:mm a". */
    static String clockTime(String iso) {
        // For example, a time of 14:30:00 gives 02:30 PM; Locale.US keeps AM and PM in English
        // whatever the default locale is.
        return LocalDateTime.parse(iso).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** The stand-in's day of jdoe's order today, or null. */
    JSONObject today(int orderId) {
        // Matches the order id and today's date in ISO yyyy-MM-dd form, and returns the first such
        // day.
        JSONArray days = server.state().area("clock").optJSONArray("days");
        for (int i = 0; i < days.length(); i++) {
            JSONObject d = days.optJSONObject(i);
            if (d.optInt("OrderId") == orderId && d.optString("WorkingDate").equals(LocalDate.now().toString())) {
                return d;
            }
        }
        return null;
    }
}
