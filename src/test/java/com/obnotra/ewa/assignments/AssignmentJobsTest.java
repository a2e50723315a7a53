/*
 * Signs in, opens Assignments and checks the calendar's colored dots and legend. It then taps a
 * day cell by computed coordinates, opens that day's order details and its directions intent, and
 * follows the varying-hours order to its weekly schedule. The static helpers tap, layout, tapDay
 * and date turn views into touch targets; layout is also imported by the availability and job bank
 * tests.
 */
package com.obnotra.ewa.assignments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.OrderDetails;
import com.obnotra.ewa.activities.OrderVaryDetailsActivity;
import com.obnotra.ewa.utils.calenderNewView.CompactCalendarView;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.fragments.AssignmentsFragment;

public class AssignmentJobsTest extends ServerTestBase {

    /** A finger tap at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        // Letting a second of looper time pass first keeps two quick taps on the same view from
        // being read as one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void layout(View view, int w, int h) {
        // EXACTLY specs force the given size whatever the view's layout params say. Laying out at
        // the origin then makes child coordinates match the tap coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** Taps the day's cell (7 columns from Monday under a header row) and lays out the day's list. */
    static void tapDay(AssignmentsFragment fragment, LocalDate day) {
        // At 700 px each of the seven columns and each row is 100 px, which the cell arithmetic
        // below assumes.
        layout(fragment.calendarView, 700, 700);
        // The cell index is the 1st's weekday offset from Monday plus the day minus one. For
        // example, if the month starts on a Wednesday (value 3) and the day is the 15th, the index
        // is 2 + 14 = 16: column 2, row 3 after the header. The tap then lands at (250, 350).
        int index = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
        tap(fragment.calendarView, (index % 7) * 100 + 50, (index / 7 + 1) * 100 + 50);
        // The day's list is laid out after the tap so the caller can read its first row.
        layout(fragment.recyclerView, 1080, 1500);
    }

    static Date date(LocalDate d) {
        // Midnight in the default zone, matching the day-level Date the calendar's getEvents is
        // queried with.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /** Calendar dots and legend, a tapped day's assignment, its details, its weeks. */
    @Test
    public void calendarDotsOpenTheDayAssignmentItsDetailsAndWeeklySchedule() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuChild(home, "Assignments");
        AssignmentsFragment fragment = (AssignmentsFragment) shownFragment(home);
        // Polls until the assignments request has been made and the refresh spinner has stopped,
        // so the calendar holds the server's events.
        waitFor(() -> server.requests().contains("Assignments/GetAssignmentsNew") && !fragment.refreshLayout.isRefreshing());

        // order 5001 works Mondays (green), 5002 (hours vary) a Tuesday every week (amber)
        LocalDate monday = LocalDate.now().withDayOfMonth(1).with(java.time.temporal.TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        CompactCalendarView calendar = fragment.calendarView;
        assertEquals(Color.parseColor("#5cb85c"), calendar.getEvents(date(monday)).get(0).getColor());
        assertEquals(Color.parseColor("#f0ad4e"), calendar.getEvents(date(monday.plusDays(1))).get(0).getColor());
        assertEquals(0, calendar.getEvents(date(monday.plusDays(6))).size()); // no Sunday work

        fragment.rootView.findViewById(R.id.image_popup).performClick();
        RecyclerView legend = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview_color);
        // The legend dialog opened by image_popup lists three colors.
        assertEquals(3, legend.getAdapter().getItemCount());

        tapDay(fragment, monday);
        // selectedDate is kept as MM/dd/yyyy text.
        assertEquals(monday.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), fragment.selectedDate);
        TextView title = fragment.recyclerView.getChildAt(0).findViewById(R.id.assignment_title);
        assertEquals("Acme Warehouse 08:00 AM - 04:30 PM", title.getText().toString());
        // The list was laid out from the top, so (100, 20) falls inside its first row.
        tap(fragment.recyclerView, 100, 20);

        OrderDetails details = next(home, OrderDetails.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.order_client_name)).getText().length() > 0);
        assertEquals("Acme Warehouse", ((TextView) details.findViewById(R.id.order_client_name)).getText().toString());
        assertEquals("Forklift Operator", ((TextView) details.findViewById(R.id.order_job_title)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.msg)).getText().toString().startsWith("You are confirmed for"));
        assertEquals(3, ((LinearLayout) details.findViewById(R.id.layout1)).getChildCount());
        // Location permission is granted before tapping directions. The started maps intent's data
        // ends with a daddr parameter whose street, city, state and zip are joined by '+'.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        details.findViewById(R.id.order_direction).performClick();
        Intent maps = shadowOf(details).getNextStartedActivity();
        assertTrue(maps.getDataString(), maps.getDataString().endsWith("&daddr=12 Dock Rd+Springfield+IL+62701"));

        // every week of order 5002 (hours vary) has a Tuesday: its details link to the weekly schedule
        tapDay(fragment, monday.plusDays(1));
        tap(fragment.recyclerView, 100, 20);
        OrderDetails vary = next(home, OrderDetails.class);
        waitFor(() -> ((TextView) vary.findViewById(R.id.order_schedule)).getText().length() > 0);
        vary.findViewById(R.id.order_schedule).performClick();
        OrderVaryDetailsActivity weeks = next(vary, OrderVaryDetailsActivity.class);
        LinearLayout list = weeks.findViewById(R.id.layout);
        // The schedule shows four weeks; the test polls because the rows are added after the
        // server replies.
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Week 1", ((TextView) list.getChildAt(0).findViewById(R.id.order_week)).getText().toString());
        // The first two weeks' Tuesdays are joined so the check holds whichever week carries which
        // hours.
        String tuesdays = ((TextView) list.getChildAt(0).findViewById(R.id.order_date_tue)).getText().toString()
                + ((TextView) list.getChildAt(1).findViewById(R.id.order_date_tue)).getText().toString();
        assertTrue(tuesdays, tuesdays.contains("07:00 AM - 03:00 PM") && tuesdays.contains("11:00 AM - 07:00 PM"));
        assertEquals("OFF", ((TextView) list.getChildAt(0).findViewById(R.id.order_date_sun)).getText().toString());
    }
}
