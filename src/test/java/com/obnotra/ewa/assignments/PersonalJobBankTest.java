/*
 * Exercises the personal job bank for candidate 42. open waits for the first list load, row finds
 * a laid-out row by job title, and act taps a row button, confirms Yes and waits for exactly one
 * more list load. After each action, job reads the server's bank entry by OrderId to check the
 * stored state, and status reads the row's shown text. A second test opens the bank from a push
 * intent and follows a job to its details and weekly schedule.
 */
package com.obnotra.ewa.assignments;

import static com.obnotra.ewa.assignments.AssignmentJobsTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.OrderVaryDetailsActivity;
import com.obnotra.ewa.activities.PersonalJobDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.fragments.PersonalJobFragment;

public class PersonalJobBankTest extends ServerTestBase {

    /**
     * Set by open; the other helpers read its list and its refresh state.
     */
    PersonalJobFragment fragment;

    long count(String path) {
        return server.requests().stream().filter(path::equals).count();
    }

    void open(HomeActivity home) {
        fragment = (PersonalJobFragment) shownFragment(home);
        // Waits for exactly one list request and a finished refresh, so the rows hold the server's
        // jobs.
        waitFor(() -> count("PersonalJobBank/ShowListOfJobsAvailable") == 1 && !fragment.swipeRefresh.isRefreshing());
    }

    /** Row of the job with this title, laid out. */
    android.view.View row(String title) {
        // A 4000 px height lets every job's row be laid out, so the search can find any of them.
        layout(fragment.recyclerView, 1080, 4000);
        for (int i = 0; i < fragment.recyclerView.getChildCount(); i++) {
            android.view.View row = fragment.recyclerView.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.job_title)).getText().toString())) {
                return row;
            }
        }
        // Failing with the missing title makes the test's failure say which job was absent.
        throw new AssertionError("no job " + title);
    }

    String status(String title) {
        return ((TextView) row(title).findViewById(R.id.status)).getText().toString();
    }

    /** Taps the row's button, says Yes, and waits for the list to come back. */
    void act(String title, int button) {
        // The count before the action is recorded so the wait is for one more load, however many
        // came before.
        long lists = count("PersonalJobBank/ShowListOfJobsAvailable");
        row(title).findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_CustomAlert_Yes).performClick();
        waitFor(() -> count("PersonalJobBank/ShowListOfJobsAvailable") == lists + 1 && !fragment.swipeRefresh.isRefreshing());
    }

    JSONObject job(int orderId) throws Exception {
        JSONArray bank = server.state().area("assignments").getJSONObject("jobBank").getJSONArray("42");
        for (int i = 0; i < bank.length(); i++) {
            if (bank.getJSONObject(i).getInt("OrderId") == orderId) {
                return bank.getJSONObject(i);
            }
        }
        // Null means the job is no longer in the bank, which is how accepted jobs show up.
        return null;
    }

    /** Accept, wait list, re-accept and decline change the job's state; the list is reloaded. */
    @Test
    public void jobActionsChangeStatesAndReloadTheList() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuChild(home, "Personal Job Bank");
        open(home);
        // Four jobs are listed; two of them already show statuses set by other people or earlier
        // refusals.
        assertEquals(4, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("Accepted By Another Employee", status("Shelving Clerk"));
        assertEquals("Job Refused : Too far from home", status("Packer"));

        act("Cafeteria Aide", R.id.job_accept);
        // Accepting an open job removes it from the bank, gives the order at index 2 to candidate
        // 42, and drops the list to three rows.
        assertEquals(null, job(6001));
        assertEquals(42, server.state().area("assignments").getJSONArray("orders").getJSONObject(2).getInt("CandId"));
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());

        act("Shelving Clerk", R.id.job_accept);
        // Accepting a job another employee took puts the candidate on the wait list: Status
        // becomes "2" and the row shows "Wait Listed".
        assertEquals("2", job(6003).getString("Status"));
        assertEquals("Wait Listed", status("Shelving Clerk"));

        act("Packer", R.id.job_accept);
        // Re-accepting a job that was refused earlier removes it from the bank.
        assertEquals(null, job(6004));

        // Decline opens a list of reasons instead of a Yes/No dialog, so act is not used here.
        row("Banquet Server").findViewById(R.id.job_decline).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing position 2 records that reason. The wait for 5 list requests counts the first
        // load, the three actions and this decline.
        reasons.getListView().performItemClick(null, 2, 2);
        waitFor(() -> count("PersonalJobBank/ShowListOfJobsAvailable") == 5 && !fragment.swipeRefresh.isRefreshing());
        assertEquals("4", job(6002).getString("Status"));
        assertEquals("Job Refused : Pay rate too low", status("Banquet Server"));
    }

    /** A "PJB" push opens the bank; a job's details and its weeks. */
    @Test
    public void pushOpensTheBankAndAJobShowsItsDetailsAndWeeks() throws Exception {
        signInToHome("jdoe", "Passw0rd!");
        // An intent with type "PJB" and a notificationId, as a push would send it; HomeActivity
        // built from it shows the job bank fragment without using the menu.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("type", "PJB").putExtra("notificationId", "9");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push).setup().get();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof PersonalJobFragment);
        open(home);

        row("Banquet Server").findViewById(R.id.image_next).performClick();
        PersonalJobDetailsActivity details = next(home, PersonalJobDetailsActivity.class);
        waitFor(() -> ((TextView) details.findViewById(R.id.msg)).getText().length() > 0);
        assertEquals("Lakeview Hotel", ((TextView) details.findViewById(R.id.order_client_name)).getText().toString());
        // The details screen shows the order's start and end dates joined by "to".
        assertEquals("02/04/2030 to 03/03/2030", ((TextView) details.findViewById(R.id.order_date_range)).getText().toString());
        assertEquals("This job is available to you.", ((TextView) details.findViewById(R.id.msg)).getText().toString());

        details.findViewById(R.id.order_schedule).performClick();
        OrderVaryDetailsActivity weeks = next(details, OrderVaryDetailsActivity.class);
        LinearLayout list = weeks.findViewById(R.id.layout);
        waitFor(() -> list.getChildCount() == 4);
        // The first week's label gives its full start date and the end as month and day only.
        // Friday and Saturday hours are read from different weeks, and the schedule comes from
        // PersonalJobBank/VaryOrderSchedule.
        assertEquals("02/04/2030 - 02/10", ((TextView) list.getChildAt(0).findViewById(R.id.order_dates)).getText().toString());
        assertEquals("05:00 PM - 11:00 PM", ((TextView) list.getChildAt(0).findViewById(R.id.order_date_fri)).getText().toString());
        assertEquals("04:00 PM - 10:00 PM", ((TextView) list.getChildAt(1).findViewById(R.id.order_date_sat)).getText().toString());
        assertTrue(server.requests().contains("PersonalJobBank/VaryOrderSchedule"));
    }
}
