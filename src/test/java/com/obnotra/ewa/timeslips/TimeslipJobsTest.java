/*
 * Robolectric tests that drive the timeslip screens of the home activity against a local test
 * server and check both the widgets and what the server ends up storing. Each test signs in, opens
 * a menu item and waits on spinners, card layouts or recycler adapters to fill before touching
 * them, because the data arrives asynchronously. The helpers chain together: pickWeek or
 * doeChildren choose a week, row lays out a RecyclerView so its rows exist, attach feeds the
 * document picker a file, and submit confirms the statement. Results are read back from the
 * server's "timeslips" and "clock" areas and from its request log.
 */
package com.obnotra.ewa.timeslips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.DoeTimeSlipsActivity;
import com.obnotra.ewa.activities.EnterTimeslipsDetails;
import com.obnotra.ewa.activities.EnterTimeslipsMultibreak;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.TimeSlipsDetails;
import com.obnotra.ewa.etimeclock.ETimeClockEditDayActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubserver.FormHandlers;

import app.address.TimeslipAdapter2;
import app.forms.GenericFormFragment;
import app.payroll.model.EmployeeDetails;
import app.picker.date.calendar.CalendarPickerDialog;
import app.timeclock.history.TimeClockHistoryFragment;
import app.ui.fragments.EnterTimeslipsFragment;
import app.ui.fragments.OnCallTimeSlipFragment;
import app.ui.fragments.TimeslipFragment;

/**
 * Sign-in, menu navigation, fragment lookup, activity capture, time picking, alert text and
 * waiting all come from ServerTestBase, which also exposes the server whose state each test seeds
 * or inspects.
 */
public class TimeslipJobsTest extends ServerTestBase {

    /**
     * Finds the Sunday on or after today, steps back weeksAgo whole weeks, and formats it the way
     * the week spinners list their items, so on a Sunday weeksAgo 0 is today itself and 1 is seven
     * days earlier.
     */
    static String weekEnding(int weeksAgo) {
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY)).minusWeeks(weeksAgo)
                .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    /**
     * Tests read slips, receipts, order settings and the DOE and OnCall sections from this area,
     * and seed it before sign-in where a case needs different server data.
     */
    JSONObject timeslips() {
        return server.state().area("timeslips");
    }

    /** Signs in, opens "Enter Timeslips" and picks the week ending weeksAgo; returns the fragment with its cards. */
    EnterTimeslipsFragment pickWeek(HomeActivity home, int weeksAgo) {
        // The fragment shown after the menu tap must be EnterTimeslipsFragment, or the cast fails.
        openMenuItem(home, "Enter Timeslips");
        EnterTimeslipsFragment f = (EnterTimeslipsFragment) shownFragment(home);
        pick(f.view.findViewById(R.id.time_weekend_spinner), weeksAgo);
        LinearLayout cards = f.view.findViewById(R.id.add_layout);
        // The two cards are the single-break assignment at index 0 and the multi-break one at
        // index 1; they only appear after the week choice has been answered by the server.
        waitFor(() -> cards.getChildCount() == 2);
        return f;
    }

    /** Picks the week ending weeksAgo once the spinner holds the placeholder and three weeks. */
    static void pick(Spinner spinner, int weeksAgo) {
        // A count of four is the placeholder plus three weeks; selecting before the list has
        // loaded would pick from an empty spinner.
        waitFor(() -> spinner.getCount() == 4);
        // The whole list is scanned and each match is selected; if no item equals the wanted week,
        // the spinner keeps its current selection and the caller's later wait times out.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(weekEnding(weeksAgo))) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Returns the view bound at adapter position i after a forced measure and layout on a 1080 by
     * 1920 screen, because without a layout pass the layout manager has no child views to find.
     */
    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Positions outside the laid-out area give null, which is why tests scroll to position 6
        // before reaching the last day row.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /** Opens "DOE Enter Timeslips", picks the week ending weeksAgo and returns the child rows. */
    LinearLayout doeChildren(HomeActivity home, int weeksAgo) {
        // Shares the week spinner and add_layout ids with the plain Enter Timeslips screen, so
        // pick and the two-row wait work the same way here.
        openMenuItem(home, "DOE Enter Timeslips");
        View view = shownFragment(home).getView();
        pick(view.findViewById(R.id.time_weekend_spinner), weeksAgo);
        LinearLayout children = view.findViewById(R.id.add_layout);
        waitFor(() -> children.getChildCount() == 2);
        return children;
    }

    /** Taps "upload receipt" and answers the document picker with a new text file. */
    static void attach(Activity screen, String name, String text) throws Exception {
        // The click must start an activity for result; the shadow captures that intent so the test
        // can answer it as if a document had been chosen.
        screen.findViewById(R.id.upload_receipt).performClick();
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The file goes in the activity's cache directory so a file Uri can point at real bytes
        // the screen can read back.
        File file = new File(screen.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        RecyclerView receipts = screen.findViewById(R.id.upload_recycler);
        // The count before the answer is kept so the wait below tracks one new receipt row,
        // whatever was already listed.
        int before = receipts.getAdapter().getItemCount();
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> receipts.getAdapter().getItemCount() == before + 1);
    }

    /** Ticks the statement, submits, confirms, and returns the slip the stand-in stored. */
    JSONObject submit(Activity screen) throws Exception {
        ((RadioButton) screen.findViewById(R.id.time_radio)).setChecked(true);
        // Submitting only reaches the confirmation dialog once the statement radio is ticked;
        // without it the screen shows the disagreement alert instead.
        screen.findViewById(R.id.time_submit).performClick();
        tap(R.id.txt_CustomAlert_Yes);
        // Success text is checked by prefix because the message ends with a confirmation number
        // the server generates.
        waitFor(() -> alertText() != null && alertText().startsWith("Time Slip(s) Entered"));
        JSONArray slips = timeslips().getJSONArray("timeslips");
        // The newest slip is the last element, as the server appends to this array.
        return slips.getJSONObject(slips.length() - 1);
    }

    /**
     * Clicks the view with this id in whichever dialog was shown most recently, so it must be
     * called only after the expected dialog has appeared.
     */
    static void tap(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    @Test
    public void pickWeekAndAssignmentOpensTheEntryScreenOfItsKind() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        EnterTimeslipsFragment f = pickWeek(home, 1);
        LinearLayout cards = f.view.findViewById(R.id.add_layout);
        // Card 0 carries the assignment name and its first schedule line as the screen formats it,
        // with start and end joined by " --".
        assertEquals("Maple Grove Care", ((TextView) cards.getChildAt(0).findViewById(R.id.time_assignment)).getText().toString());
        assertEquals("09:00 AM --05:00 PM", ((TextView) ((LinearLayout) cards.getChildAt(0).findViewById(R.id.add_schedule))
                .getChildAt(0).findViewById(R.id.time)).getText().toString());
        // Card 1 opens the multi-break screen with the order number and first break start passed
        // as extras, while card 0 opens the single-break details screen with the chosen week
        // ending as "date".
        cards.getChildAt(1).performClick();
        EnterTimeslipsMultibreak multi = next(home, EnterTimeslipsMultibreak.class);
        assertEquals("5002", multi.getIntent().getStringExtra("order"));
        assertEquals("12:00PM", multi.getIntent().getStringExtra("BreakStart1"));
        cards.getChildAt(0).performClick();
        EnterTimeslipsDetails details = next(home, EnterTimeslipsDetails.class);
        assertEquals(weekEnding(1), details.getIntent().getStringExtra("date"));
        // The info image shows the deadline note in a custom alert dialog, read back here by its
        // message prefix.
        f.view.findViewById(R.id.image_popup).performClick();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_CustomAlert_Message)).getText().toString()
                .startsWith("NOTE: You must enter your timeslip hours before Sunday"));
    }

    @Test
    public void aWeekListRefusedByTheServerSaysSo() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        // Emptying the server's tokens invalidates the signed-in session, so the week-list request
        // is refused and the screen falls back to its generic error alert.
        server.state().tokens().clear(); // the session has ended on the server
        openMenuItem(home, "Enter Timeslips");
        waitFor(() -> "Something went wrong. Please try again later.".equals(alertText()));
    }

    @Test
    public void enterAndSubmitASingleBreakWeek() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        LinearLayout cards = pickWeek(home, 1).view.findViewById(R.id.add_layout);
        cards.getChildAt(0).performClick();
        EnterTimeslipsDetails screen = next(home, EnterTimeslipsDetails.class);
        RecyclerView days = screen.findViewById(R.id.ava_time_slots);
        RecyclerView activity = screen.findViewById(R.id.ava_time_slots1);
        // Seven rows, one per day of the week, must be bound before times can be picked into row
        // 0.
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        pickTime(row(days, 0).findViewById(R.id.ava_start), 9, 0);
        // 9:00 AM to 5:15 PM is 8.25 hours; the 30-minute lunch below brings the day and the week
        // total to 7.75.
        pickTime(row(days, 0).findViewById(R.id.ava_end), 17, 15);
        ((EditText) row(days, 0).findViewById(R.id.ava_lunch)).setText("30");
        // The start field may carry surrounding spaces, hence the trim before comparing.
        assertEquals("09:00AM", ((TextView) row(days, 0).findViewById(R.id.ava_start)).getText().toString().trim());
        TextView total = screen.findViewById(R.id.time_slips_hours);
        assertEquals("7.75", total.getText().toString());

        // A first submit with the statement unticked must raise the disagreement alert rather than
        // send anything.
        screen.findViewById(R.id.time_submit).performClick();
        assertTrue(alertText().startsWith("If you do not agree"));
        JSONObject slip = submit(screen);
        assertEquals("Time Slip(s) Entered Successfully Your confirmation number is " + slip.getString("ConfirmationNo"), alertText());
        assertEquals("P", slip.getString("ApiStatus"));
        assertEquals("7.75", slip.getString("TotalHour"));
        assertEquals("05:15PM", slip.getJSONArray("Days").getJSONObject(0).getString("EndTime"));
        // indexOf and lastIndexOf give -1 when a path is absent, so this holds only once
        // EnterTimeSlip has been logged after any InsertPendingTimeSlip call; the two recyclers
        // are then expected to reload all seven days.
        waitFor(() -> server.requests().lastIndexOf("TimeSlip/EnterTimeSlip") > server.requests().indexOf("TimeSlip/InsertPendingTimeSlip"));
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        assertEquals(7, activity.getAdapter().getItemCount());
    }

    @Test
    public void aDaysTotalIsNetOfItsBreakInBreakModeAndKeepsItsSignWhenShort() throws Exception {
        // Flagging the first entry of order 42 with DohNurseForm before sign-in puts the details
        // screen in the mode where each day's total is computed net of its break.
        timeslips().getJSONObject("orders").getJSONArray("42").getJSONObject(0).put("DohNurseForm", "true");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        LinearLayout cards = pickWeek(home, 1).view.findViewById(R.id.add_layout);
        cards.getChildAt(0).performClick();
        EnterTimeslipsDetails screen = next(home, EnterTimeslipsDetails.class);
        RecyclerView days = screen.findViewById(R.id.ava_time_slots);
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        // The adapter's backing list is read directly so per-day totals can be checked without
        // relying on the total text view.
        List<EmployeeDetails> entries = ((TimeslipAdapter2) days.getAdapter()).timeslips;
        pickTime(row(days, 0).findViewById(R.id.ava_start), 9, 0);
        pickTime(row(days, 0).findViewById(R.id.ava_end), 17, 15);
        ((EditText) row(days, 0).findViewById(R.id.ava_lunch)).setText("30");
        // 9:00 to 17:15 is 8.25 hours, less 30 minutes of break gives 7.75.
        assertEquals("7.75", entries.get(0).getTotalTime());
        pickTime(row(days, 1).findViewById(R.id.ava_start), 9, 0);
        pickTime(row(days, 1).findViewById(R.id.ava_end), 9, 30);
        ((EditText) row(days, 1).findViewById(R.id.ava_lunch)).setText("45");
        // 9:00 to 9:30 is 0.50 hours, less a 45-minute break is 0.25 hours short, so the day shows
        // a negative total rather than being clamped at zero.
        assertEquals("-0.25", entries.get(1).getTotalTime());
    }

    @Test
    public void enterAndSubmitATwoBreakWeek() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        LinearLayout cards = pickWeek(home, 1).view.findViewById(R.id.add_layout);
        cards.getChildAt(1).performClick();
        EnterTimeslipsMultibreak screen = next(home, EnterTimeslipsMultibreak.class);
        RecyclerView days = screen.findViewById(R.id.ava_time_slots);
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        // The six fields of day 0 take start, first break out and back, second break out and back,
        // then end.
        pickTime(row(days, 0).findViewById(R.id.ava_start), 8, 0);
        pickTime(row(days, 0).findViewById(R.id.ava_mealoutstart), 12, 0);
        pickTime(row(days, 0).findViewById(R.id.ava_mealreturnstart), 12, 30);
        pickTime(row(days, 0).findViewById(R.id.ava_mealout2start), 15, 0);
        pickTime(row(days, 0).findViewById(R.id.ava_mealreturn2start), 15, 15);
        pickTime(row(days, 0).findViewById(R.id.ava_end), 17, 0);
        // Scrolling and laying out the last row binds day 6 before the week total is read.
        days.scrollToPosition(6);
        row(days, 6);
        // 8:00 to 17:00 is 9 hours, minus the 30-minute and 15-minute breaks gives 8.25.
        assertEquals("8.25", ((TextView) screen.findViewById(R.id.time_slips_hours)).getText().toString());
        attach(screen, "parking.txt", "Parking 8.00");

        JSONObject slip = submit(screen);
        JSONObject monday = slip.getJSONArray("Days").getJSONObject(0);
        assertEquals("8.25", slip.getString("TotalHour"));
        assertEquals("12:30PM", monday.getString("BreakEnd1"));
        assertEquals("03:15PM", monday.getString("BreakEnd2"));
        JSONArray receipts = timeslips().getJSONArray("receipts");
        JSONObject receipt = receipts.getJSONObject(receipts.length() - 1);
        assertEquals(".txt", receipt.getString("DocExtension"));
        // "Parking 8.00" encodes to 12 bytes in UTF-8, which the server records as the upload
        // size.
        assertEquals(12, receipt.getInt("Bytes"));
        waitFor(() -> server.requests().lastIndexOf("TimeSlip/EnterTimeSlip") > server.requests().indexOf("TimeSlip/InsertPendingTimeSlip"));
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.ava_time_slots1)).getAdapter().getItemCount());
    }

    @Test
    public void receiptsGoUpWithTheWeekAndAHeldOneIsDeleted() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        LinearLayout cards = pickWeek(home, 1).view.findViewById(R.id.add_layout);
        cards.getChildAt(0).performClick();
        EnterTimeslipsDetails screen = next(home, EnterTimeslipsDetails.class);
        RecyclerView receipts = screen.findViewById(R.id.upload_recycler);
        // The server already holds one receipt for this week, listed before anything is attached.
        waitFor(() -> receipts.getAdapter().getItemCount() == 1);
        assertEquals("taxi-receipt.txt", ((TextView) row(receipts, 0).findViewById(R.id.data)).getText().toString());
        // Deleting the held receipt must call DeleteUploadedFiles and leave the server's receipt
        // array empty before the new file is attached.
        row(receipts, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> server.requests().contains("TimeSlip/DeleteUploadedFiles"));
        waitFor(() -> timeslips().optJSONArray("receipts").length() == 0);
        attach(screen, "taxi-monday.txt", "Taxi 14.20 to client");

        RecyclerView days = screen.findViewById(R.id.ava_time_slots);
        pickTime(row(days, 0).findViewById(R.id.ava_start), 9, 0);
        pickTime(row(days, 0).findViewById(R.id.ava_end), 13, 0);
        // 9:00 to 13:00 with no lunch entered gives 4.00 hours on the row's own total field.
        assertEquals("4.00", ((TextView) row(days, 0).findViewById(R.id.ava_tol)).getText().toString());
        JSONObject slip = submit(screen);
        JSONObject receipt = timeslips().getJSONArray("receipts").getJSONObject(0);
        // The uploaded receipt is tied to the slip by the TimeId the server assigned when the week
        // was submitted.
        assertEquals(slip.getInt("TimeId"), receipt.getInt("TimeId"));
        assertEquals("taxi-monday.txt", receipt.getString("FileName"));
        // The document travels Base64-encoded, so decoding it must give back the exact text
        // written by attach.
        assertEquals("Taxi 14.20 to client", new String(java.util.Base64.getDecoder().decode(receipt.getString("DocFile")), StandardCharsets.UTF_8));
    }

    @Test
    public void viewTimeslipsByTabAndSearch() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        View view = viewTimeslips(home);
        RecyclerView list = view.findViewById(R.id.time_recycler);
        TextView total = view.findViewById(R.id.view_time_total);
        assertEquals("Pacific Coast Clinic", ((TextView) row(list, 0).findViewById(R.id.assignment_title)).getText().toString());
        assertEquals("Week Ending  " + weekEnding(3), ((TextView) row(list, 0).findViewById(R.id.assignment_loc)).getText().toString());
        // The list opens on the pending tab, whose single slip totals 17.00 hours.
        assertEquals("17.00", total.getText().toString());

        // Switching to the approval tab changes both the list and the total to the approved slip's
        // 19.00.
        view.findViewById(R.id.view_time_approval).performClick();
        assertEquals("19.00", total.getText().toString());
        ((EditText) view.findViewById(R.id.search)).setText("pacific");
        // The search filters within the current tab, so a term matching only the pending
        // assignment leaves the approved list empty and shows the no-data view.
        assertEquals(View.VISIBLE, view.findViewById(R.id.nodata1).getVisibility());
        ((EditText) view.findViewById(R.id.search)).setText("maple");
        assertEquals("19.00hr(s)", ((TextView) row(list, 0).findViewById(R.id.assignment_date)).getText().toString());
    }

    /** Opens "View Timeslips" once its first list (Pending, one slip) has arrived. */
    View viewTimeslips(HomeActivity home) {
        openMenuItem(home, "View Timeslips");
        View view = ((TimeslipFragment) shownFragment(home)).getView();
        RecyclerView list = view.findViewById(R.id.time_recycler);
        // Waiting for one item makes sure the first tab's data has arrived before tests read rows
        // or totals.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        return view;
    }

    @Test
    public void theApprovedSlipsReport() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        View view = viewTimeslips(home);
        view.findViewById(R.id.view_time_approval).performClick();
        // The approved slip opens TimeSlipsDetails as a report with approver, total and one row
        // per day worked.
        row(view.findViewById(R.id.time_recycler), 0).performClick();
        TimeSlipsDetails report = next(home, TimeSlipsDetails.class);
        TextView title = report.findViewById(R.id.title);
        LinearLayout days = report.findViewById(R.id.add_layout);
        // Three day rows are expected; row 0 totals 7.50 and row 2 ends at 01:00PM.
        waitFor(() -> days.getChildCount() == 3);
        assertEquals("Approved Time Sheet Report", title.getText().toString());
        assertEquals("Alice Moreno", ((TextView) report.findViewById(R.id.time_approved_by)).getText().toString());
        assertEquals("19.00", ((TextView) report.findViewById(R.id.time_slips_hours)).getText().toString());
        assertEquals("7.50", ((TextView) days.getChildAt(0).findViewById(R.id.ava_tol)).getText().toString());
        assertEquals("01:00PM", ((TextView) days.getChildAt(2).findViewById(R.id.ava_end)).getText().toString());
    }

    @Test
    public void doePickAWeekAndAChild() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        LinearLayout children = doeChildren(home, 2);
        // Children are listed by name with an identifier in brackets; the second child is used
        // here.
        assertEquals("Maya Chen (D-1002)", ((TextView) children.getChildAt(1).findViewById(R.id.name)).getText().toString());
        children.getChildAt(1).performClick();
        DoeTimeSlipsActivity screen = next(home, DoeTimeSlipsActivity.class);
        // The child's id and a "time" value of 15 are passed as extras; the entry screen shows the
        // week ending and seven day rows.
        assertEquals("302", screen.getIntent().getStringExtra("id"));
        assertEquals("15", screen.getIntent().getStringExtra("time"));
        assertEquals("Week Ending " + weekEnding(2), ((TextView) screen.findViewById(R.id.time_weekend)).getText().toString());
        assertEquals(7, ((LinearLayout) screen.findViewById(R.id.add_layout)).getChildCount());
    }

    @Test
    public void doeEntryIsStoredAndComesBackWithTheChild() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        doeChildren(home, 1).getChildAt(0).performClick();
        DoeTimeSlipsActivity screen = next(home, DoeTimeSlipsActivity.class);
        // Hour item 2 and minute item 1 on day 0 give 2 hours 15 minutes, 135 minutes; the hour
        // spinner on day 2 adds the rest of the 195-minute total, which is 3.25 hours.
        screen.hourSpinners.get(0).setSelection(2);
        screen.minuteSpinners.get(0).setSelection(1);
        screen.hourSpinners.get(2).setSelection(1);
        TextView total = screen.findViewById(R.id.time_slips_hours);
        waitFor(() -> total.getText().toString().equals("3.25"));
        screen.findViewById(R.id.time_submit).performClick();
        waitFor(() -> alertText() != null && alertText().startsWith("DOE timeslip saved"));
        JSONObject entry = timeslips().getJSONObject("doe").getJSONArray("entries").getJSONObject(0);
        // The server keeps DOE time in minutes, both per day and as a week total.
        assertEquals(195, entry.getInt("TotalMinutes"));
        assertEquals(135, entry.getJSONArray("Times").getJSONObject(0).getInt("Minutes"));

        // Reopening the same week and child must load the stored entry back into the spinners and
        // total.
        LinearLayout children = doeChildren(home, 1);
        children.getChildAt(0).performClick();
        DoeTimeSlipsActivity again = next(home, DoeTimeSlipsActivity.class);
        assertEquals("2", again.hourSpinners.get(0).getSelectedItem());
        assertEquals("15", again.minuteSpinners.get(0).getSelectedItem());
        assertEquals("3.25", ((TextView) again.findViewById(R.id.time_slips_hours)).getText().toString());
    }

    @Test
    public void onCallTimesAndExpensesSavedDuplicatedDeletedAndSubmitted() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "OnCall Counsel Timeslips");
        OnCallTimeSlipFragment f = (OnCallTimeSlipFragment) shownFragment(home);
        // Four spinner items are the placeholder plus three weeks; the content layout only appears
        // after a week is chosen.
        waitFor(() -> f.weekEndSpinner.getCount() == 4);
        f.weekEndSpinner.setSelection(2);
        waitFor(() -> f.contentLayout.getVisibility() == View.VISIBLE);
        // Six days before the chosen week's Sunday is its Monday, written in the same
        // month/day/year form the date field expects.
        String monday = LocalDate.parse(weekEnding(1), DateTimeFormatter.ofPattern("MM/dd/yyyy")).minusDays(6)
                .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        f.dateEdit.setText(monday);
        f.startEdit.setText("09:00 AM");
        f.endEdit.setText("11:30 AM");
        f.descriptionEdit.setText("Court call");
        // 9:00 to 11:30 AM saves one row of 2.50 hours.
        f.saveTimeButton.performClick();
        waitFor(() -> f.timesLayout.getChildCount() == 1);
        assertEquals("2.50", f.totalText.getText().toString());
        // Duplicating a row adds a second copy and doubles the total to 5.00; the copy is dated
        // the next day, as the surviving row shows after the original is deleted.
        f.timesLayout.getChildAt(0).findViewById(R.id.oncall_duplicate).performClick();
        waitFor(() -> f.timesLayout.getChildCount() == 2);
        assertEquals("5.00", f.totalText.getText().toString());
        f.timesLayout.getChildAt(0).findViewById(R.id.oncall_delete).performClick();
        waitFor(() -> f.timesLayout.getChildCount() == 1);
        // The remaining row must start with the Tuesday date, the times and 2.50hr(s), separated
        // by double spaces.
        assertTrue(((TextView) f.timesLayout.getChildAt(0).findViewById(R.id.oncall_row)).getText().toString()
                .startsWith(LocalDate.parse(monday, DateTimeFormatter.ofPattern("MM/dd/yyyy")).plusDays(1)
                        .format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + "  09:00 AM - 11:30 AM  2.50hr(s)"));

        f.expenseDateEdit.setText(monday);
        // The amount "12.5" is shown formatted to two decimals with a dollar sign ahead of the
        // description.
        f.expenseAmountEdit.setText("12.5");
        f.expenseDescriptionEdit.setText("Parking");
        f.saveExpenseButton.performClick();
        waitFor(() -> f.expensesLayout.getChildCount() == 1);
        assertEquals("$12.50  Parking", ((TextView) f.expensesLayout.getChildAt(0).findViewById(R.id.time)).getText().toString());
        f.submitButton.performClick();
        waitFor(() -> alertText() != null && alertText().startsWith("Time Slip(s) Entered"));
        // The submitted week stores 2.50 total hours; the expense does not add to the hours.
        JSONObject week = timeslips().getJSONObject("oncall").getJSONArray("weeks").getJSONObject(0);
        assertEquals("Time Slip(s) Entered Successfully Your confirmation number is " + week.getString("ConfirmationNo"), alertText());
        assertEquals("2.50", week.getString("TotalHours"));
    }

    @Test
    public void editOneClockDayFromTheWeeklyTimesheet() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "eTimeClock History");
        Fragment host = shownFragment(home);
        TimeClockHistoryFragment history = null;
        // Scans the host's child fragments for the history tab, keeping the last match, since the
        // host holds more than one tab.
        for (Fragment tab : host.getChildFragmentManager().getFragments()) {
            history = tab instanceof TimeClockHistoryFragment ? (TimeClockHistoryFragment) tab : history;
        }
        TimeClockHistoryFragment week = history;
        // The history request must have been made before the week-ending text is tapped.
        waitFor(() -> server.requests().contains("ETimeClock/ViewHistory"));
        week.weekendText.performClick();
        // Idling the main looper runs the pending fragment transaction so the date picker dialog
        // fragment can be found by its "date" tag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> host.getChildFragmentManager().findFragmentByTag("date") != null);
        AlertDialog dates = (AlertDialog) ((CalendarPickerDialog) host.getChildFragmentManager().findFragmentByTag("date")).getDialog();
        // The DatePicker is found by walking the dialog's view tree rather than by id.
        DatePicker picker = find(dates.getWindow().getDecorView());
        picker.updateDate(2024, java.util.Calendar.NOVEMBER, 17);
        dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the picked week loads three clock slips for that week.
        waitFor(() -> week.timeSlips.size() == 3);
        week.submitText.performClick();
        // The submit sheet is recognised by its checkbox; its day list holds an edit button on
        // each row.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checkbox) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        row(sheet.findViewById(R.id.ava_time_slots), 0).findViewById(R.id.editview).performClick();

        ETimeClockEditDayActivity editor = next(home, ETimeClockEditDayActivity.class);
        // Row 0 opens the day editor with the slip's time id and working date as extras and its
        // stored logout time.
        assertEquals("9001", editor.getIntent().getStringExtra("Time_id"));
        assertEquals("11/11/2024", editor.getIntent().getStringExtra("workingDateString"));
        assertEquals("04:30 PM", ((TextView) editor.findViewById(R.id.etime_new_logout_finish)).getText().toString());
        // Picking 16:15 shows as 04:15 PM, and saving stores it on the server as an ISO local
        // date-time.
        pickTime(editor.findViewById(R.id.etime_new_logout_finish), 16, 15);
        assertEquals("04:15 PM", ((TextView) editor.findViewById(R.id.etime_new_logout_finish)).getText().toString());
        editor.findViewById(R.id.insertDay).performClick();
        waitFor(() -> alertText() != null && alertText().startsWith("Your day has been saved."));
        JSONArray days = server.state().area("clock").getJSONArray("days");
        assertEquals("2024-11-11T16:15:00", days.getJSONObject(0).getString("Log_Out"));
    }

    @Test
    public void pendingFormAsksTheLanguageThenOpensTheFormInsteadOfTheWeeks() throws Exception {
        // Queuing a pending form for order 42 before sign-in makes Enter Timeslips ask for a
        // language instead of listing weeks.
        FormHandlers.queueForm(server.state(), 42, "SickLeavePolicy");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Enter Timeslips");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_spanish) != null);
        assertEquals("Sick Leave Policy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        // Choosing Spanish opens GenericFormFragment with "timeSlips" as its type and the Spanish
        // form address as its argument.
        tap(R.id.txt_spanish);
        waitFor(() -> shownFragment(home) instanceof GenericFormFragment);
        assertEquals("timeSlips", shownFragment(home).getArguments().getString("type"));
        assertEquals("https://docs.example/forms/sick-leave-es.html", shownFragment(home).getArguments().getString("form"));
    }

    @Test
    public void submitStopsAtAnOverlapAndAsksToConfirmALongDay() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        ((LinearLayout) pickWeek(home, 2).view.findViewById(R.id.add_layout)).getChildAt(1).performClick();
        EnterTimeslipsMultibreak screen = next(home, EnterTimeslipsMultibreak.class);
        RecyclerView days = screen.findViewById(R.id.ava_time_slots);
        waitFor(() -> days.getAdapter().getItemCount() == 7);
        // Each pair in times is an hour and minute for the field at the same index in fields; the
        // Monday entry is 8.25 hours and overlaps the stored slip.
        int[][] times = {{8, 0}, {12, 0}, {12, 30}, {15, 0}, {15, 15}, {17, 0}};
        int[] fields = {R.id.ava_start, R.id.ava_mealoutstart, R.id.ava_mealreturnstart, R.id.ava_mealout2start,
                R.id.ava_mealreturn2start, R.id.ava_end};
        for (int i = 0; i < fields.length; i++) {
            pickTime(row(days, 0).findViewById(fields[i]), times[i][0], times[i][1]);
        }
        // The slip count taken now is used below to show that neither the refused overlap nor the
        // pending long-day prompt stored anything.
        int stored = timeslips().getJSONArray("timeslips").length();
        days.scrollToPosition(6);
        row(days, 6);
        ((RadioButton) screen.findViewById(R.id.time_radio)).setChecked(true);
        screen.findViewById(R.id.time_submit).performClick();
        tap(R.id.txt_CustomAlert_Yes);
        waitFor(() -> alertText() != null && alertText().startsWith("Time slip(s) already entered"));
        String monday = LocalDate.parse(weekEnding(2), DateTimeFormatter.ofPattern("MM/dd/yyyy")).minusDays(6)
                .format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // The overlap message names the conflicting date at midnight and the assignment, then
        // stops the submit.
        assertEquals("Time slip(s) already entered for " + monday + " 12:00:00 AM (Maple Grove Care).", alertText());

        // Clearing Monday's start and end removes the overlapping day before Tuesday is filled in.
        row(days, 0).findViewById(R.id.start_clear).performClick();
        row(days, 0).findViewById(R.id.end_clear).performClick();
        // Start moves to 5:00 and end to 19:00, so Tuesday spans 14 hours; less 45 minutes of
        // breaks that is 13.25, over the 12-hour limit.
        times[0][0] = 5;
        times[5][0] = 19;
        days.scrollToPosition(1);
        for (int i = 0; i < fields.length; i++) {
            pickTime(row(days, 1).findViewById(fields[i]), times[i][0], times[i][1]);
        }
        days.scrollToPosition(6);
        row(days, 6);
        screen.findViewById(R.id.time_submit).performClick();
        tap(R.id.txt_CustomAlert_Yes);
        // A day above 12 hours raises a confirmation alert; only after its Yes is tapped does the
        // week get stored with 13.25 hours.
        waitFor(() -> alertText() != null && alertText().startsWith("You entered more than 12 hours"));
        assertEquals(stored, timeslips().getJSONArray("timeslips").length());
        tap(R.id.txt_CustomAlert_Yes);
        waitFor(() -> alertText() != null && alertText().startsWith("Time Slip(s) Entered"));
        JSONArray slips = timeslips().getJSONArray("timeslips");
        assertEquals("13.25", slips.getJSONObject(slips.length() - 1).getString("TotalHour"));
    }

    /**
     * Depth-first search that returns the first DatePicker under root, or null when there is none.
     */
    static DatePicker find(View root) {
        if (root instanceof DatePicker) {
            return (DatePicker) root;
        }
        // The instanceof test in the loop condition ends the loop at once for a plain view, so
        // only groups have their children searched.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            DatePicker found = find(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
