/*
 * Tests the Enter Availability screen. openNextWeek signs in, waits for the first week's load,
 * switches the week spinner to its second entry and waits for the reload; it sets the home, days
 * and swipe fields that the other helpers read. Hours are set with the stepped picker, totals are
 * read from each day row, and what was saved is checked in the server's availability area keyed by
 * candidate and week-ending date.
 */
package com.obnotra.ewa.assignments;

import static com.obnotra.ewa.assignments.AssignmentJobsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.forms.ElectronicFormFragment;
import app.ui.fragments.AvailabilityFragment;
import stubserver.FormHandlers;

public class AvailabilityJobsTest extends ServerTestBase {

    /**
     * Set by openNextWeek (or by the pending-form test for home); the helpers below fail if they
     * run before it.
     */
    HomeActivity home;
    RecyclerView days;
    SwipeRefreshLayout swipe;

    /**
     * Counts recorded requests whose path equals the argument exactly, so repeated loads can be
     * told apart.
     */
    long count(String path) {
        return server.requests().stream().filter(path::equals).count();
    }

    /** Signs in, opens Enter Availability and picks the spinner's second week (no locked days). */
    void openNextWeek() throws Exception {
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuChild(home, "Enter Availability");
        AvailabilityFragment fragment = (AvailabilityFragment) shownFragment(home);
        swipe = fragment.getView().findViewById(R.id.swipe);
        waitFor(() -> count("Avalability/GetTimeDetailsAvailability") >= 1 && !swipe.isRefreshing());
        days = fragment.getView().findViewById(R.id.ava_time_slots);
        // The week's list shows one row per day, Monday at index 0 through Sunday at index 6.
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        Spinner weekEnds = fragment.getView().findViewById(R.id.time_weekend_spinner);
        weekEnds.setSelection(1);
        // The spinner only reports the new selection during a layout pass; without this the second
        // load never starts.
        layout(weekEnds, 500, 100); // its layout pass reports the selection
        waitFor(() -> count("Avalability/GetTimeDetailsAvailability") >= 2 && !swipe.isRefreshing());
        layout(days, 1080, 1800);
    }

    /** Taps a day's start or end and sets the stepped picker to hour:minute. */
    void pick(int day, int viewId, int hour, int minute) {
        // The list is laid out again before every read because reloads and edits rebind its rows;
        // getChildAt needs laid-out children.
        layout(days, 1080, 1800);
        pickTime(days.getChildAt(day).findViewById(viewId), hour, minute);
    }

    void answer(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    String text(int day, int viewId) {
        layout(days, 1080, 1800);
        return ((TextView) days.getChildAt(day).findViewById(viewId)).getText().toString();
    }

    String total(int day) {
        return text(day, R.id.ava_tol);
    }

    /** Stepped pickers, copy Monday to the weekdays, save for the following weeks too, clear. */
    @Test
    public void weekIsEnteredCopiedSavedForFollowingWeeksAndCleared() throws Exception {
        openNextWeek();
        pick(0, R.id.ava_start, 7, 0);
        pick(0, R.id.ava_end, 15, 45);
        // 07:00 to 15:45 is 8 h 45 min, which shows as 8.75 hours in the total; the end time is
        // shown in 12-hour form.
        assertEquals("03:45PM", text(0, R.id.ava_end));
        assertEquals("8.75", total(0));
        home.findViewById(R.id.ava_copy_weekday_btn).performClick();
        // Copy fills the weekdays only: Friday at index 4 gets 8.75 and Saturday at index 5 stays
        // 0.00.
        assertEquals("8.75", total(4));
        assertEquals("0.00", total(5));

        home.findViewById(R.id.submit_Ava).performClick();
        assertTrue(alertText(), alertText().startsWith("Would you also like to save this availability for the following week(s)"));
        answer(R.id.txt_CustomAlert_Yes);
        // Yes saves the selected week and the following ones, three week(s) in all.
        waitFor(() -> alertText().startsWith("Your availability has been saved for 3 week(s)"));

        JSONObject stored = server.state().area("assignments").getJSONObject("availability").getJSONObject("42");
        // sunday is this week's Sunday, today if today is Sunday. The second spinner entry ends
        // one week later, and the three saved weeks end at sunday plus 1, 2 and 3 weeks.
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        DateTimeFormatter us = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        assertEquals(3, stored.length());
        JSONArray last = stored.getJSONArray(sunday.plusWeeks(3).format(us));
        // Index 4 is Friday, carrying Monday's copied start; Saturday's start stays an empty
        // string.
        assertEquals("07:00AM", last.getJSONObject(4).getString("StartTime"));
        assertEquals("8.75", last.getJSONObject(4).getString("TotalHours"));
        assertEquals("", last.getJSONObject(5).getString("StartTime"));

        home.findViewById(R.id.availability_clear).performClick();
        answer(R.id.txt_CustomAlert_Yes);
        waitFor(() -> count("Avalability/ClearAvailability") == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Availability cleared for the week ending " + sunday.plusWeeks(1).format(us) + ".", ShadowToast.getTextOfLatestToast());
        // Clearing removes only the selected week, ending sunday plus one week, leaving two of the
        // three saved weeks.
        assertEquals(2, stored.length());
    }

    /** The code's checks: nothing entered, a day of zero hours; nothing reaches the server. */
    @Test
    public void emptyWeekAndZeroHourDayAreRefused() throws Exception {
        openNextWeek();
        home.findViewById(R.id.submit_Ava).performClick();
        // Submitting with no hours entered shows this alert.
        assertEquals("No availability schedule was selected. Please enter your schedule and submit again.", alertText());
        pick(2, R.id.ava_start, 9, 0);
        pick(2, R.id.ava_end, 9, 0);
        assertEquals("0.00", total(2));
        home.findViewById(R.id.submit_Ava).performClick();
        // 09:00 to 09:00 gives 0.00; Wednesday is index 2, and the alert names the zero-hour day.
        assertEquals("Please make sure Wednesday total hours should not be zero or less than zero.", alertText());
        // Neither refusal sent anything to the server.
        assertEquals(0, count("Avalability/ManageAvalability"));
    }

    /** A form waiting to be signed opens its form screen instead of the week. */
    @Test
    public void pendingFormOpensItsFormScreen() throws Exception {
        // A queued form for candidate 42 makes the menu entry show the form fragment, so the week
        // is never requested.
        FormHandlers.queueForm(server.state(), 42, "ACAElectronicDeliveryConsent");
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuChild(home, "Enter Availability");
        waitFor(() -> shownFragment(home) instanceof ElectronicFormFragment);
        assertEquals(0, count("Avalability/GetTimeDetailsAvailability"));
    }
}
