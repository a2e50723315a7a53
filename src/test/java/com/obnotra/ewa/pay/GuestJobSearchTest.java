/*
 * Drives job search as a user who skips login: the skip link opens JobActivity, whose
 * ReferJobsFragment loads four jobs and a four-entry weekend spinner, and tapping the fourth row
 * opens ReferFriendJobDetails. The test checks the loaded description, that the details request
 * reached the server, and that browsing as a guest stores no referral link.
 */
package com.obnotra.ewa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.jobs.JobActivity;
import com.obnotra.ewa.referafriend.ReferFriendJobDetails;

import org.junit.Test;

import referral.jobs.ReferJobsFragment;

public class GuestJobSearchTest extends PayTestBase {

    @Test
    public void aGuestBrowsesEveryDivisionsJobsAndOpensOne() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.txt_Login_skip).performClick();
        JobActivity search = next(login, JobActivity.class);
        View screen = ((ReferJobsFragment) search.getSupportFragmentManager().findFragmentById(R.id.job_container)).getView();
        RecyclerView jobs = screen.findViewById(R.id.refer_recycler);
        // The adapter fills after an asynchronous load, so the count is polled instead of read as
        // soon as the fragment appears.
        waitFor(() -> jobs.getAdapter().getItemCount() == 4);
        assertEquals(4, ((Spinner) screen.findViewById(R.id.time_weekend_spinner)).getCount());
        assertEquals("Payroll Clerk", text(row(jobs, 3), R.id.job_title));

        tapRow(jobs, 3);
        ReferFriendJobDetails details = next(search, ReferFriendJobDetails.class);
        TextView description = details.findViewById(R.id.textContent);
        waitFor(() -> description.getText().length() > 0);
        assertEquals("Key timesheets, reconcile hours and answer payroll questions.", description.getText().toString());
        assertEquals(0, pay("referralLinks").length());
        assertTrue(server.requests().contains("Referal/GetJobDetails"));
    }
}
