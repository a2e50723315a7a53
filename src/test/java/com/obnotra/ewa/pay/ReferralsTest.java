/*
 * Covers the refer-a-friend flow for a signed-in user: listing jobs by category, opening one and
 * building share links that carry a referral id, sending a referral mail through its field checks,
 * and viewing referred applicants with their bonuses. openReferAJob signs in and waits for the
 * three seeded jobs, and openJob narrows them by category before opening the first. Both store the
 * home activity in a field that later steps use to open other drawer items.
 */
package com.obnotra.ewa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.referafriend.ReferBonusDetails;
import com.obnotra.ewa.referafriend.ReferFriendJobDetails;
import com.obnotra.ewa.referafriend.ReferFriendSendEmail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.jobs.adapter.ReferralBonusFragment;
import app.jobs.adapter.ReferralJobsFragment;

public class ReferralsTest extends PayTestBase {

    /**
     * Set by openReferAJob or by a test's own sign-in; openMenuItem and next() use it after the
     * details screens have been opened.
     */
    private HomeActivity home;

    private ReferralJobsFragment openReferAJob() throws Exception {
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Refer A Job");
        ReferralJobsFragment jobs = (ReferralJobsFragment) shownFragment(home);
        waitFor(() -> jobs.jobData.size() == 3);
        return jobs;
    }

    /** Opens the details of the first job of a category, as picked in the spinner. */
    private ReferFriendJobDetails openJob(String category, int jobs) throws Exception {
        ReferralJobsFragment list = openReferAJob();
        // The selection goes by the category's position in categoryData, so the name must match an
        // entry exactly.
        list.categorySpinner.setSelection(list.categoryData.indexOf(category));
        waitFor(() -> list.jobData.size() == jobs);
        tapRow(list.recyclerView, 0);
        ReferFriendJobDetails details = next(home, ReferFriendJobDetails.class);
        // Details load after the activity starts, so an empty description means the details call
        // has not returned yet.
        waitFor(() -> !((TextView) details.findViewById(R.id.textContent)).getText().toString().isEmpty());
        return details;
    }

    @Test
    public void categoriesFillTheSpinnerAndFilterTheJobs() throws Exception {
        ReferralJobsFragment jobs = openReferAJob();
        assertEquals(3, jobs.categorySpinner.getCount());
        // Position 1 is the Warehouse category, which narrows the list to two jobs; clicking
        // check_to then leaves only one of them.
        jobs.categorySpinner.setSelection(1);
        waitFor(() -> jobs.jobData.size() == 2);
        assertEquals("Warehouse", jobs.category);
        jobs.check_to.performClick();
        waitFor(() -> jobs.jobData.size() == 1);
        View row = row(jobs.recyclerView, 0);
        assertEquals("Forklift Operator", text(row, R.id.job_title));
        assertEquals("Hayward, CA", text(row, R.id.job_location));
    }

    @Test
    public void jobDetailsShareOnTwitterLinkedInAndFacebook() throws Exception {
        ReferFriendJobDetails details = openJob("Hospitality", 1);
        assertEquals("Line Cook", text(details.getWindow().getDecorView(), R.id.job_title));
        assertEquals("San Francisco, CA, 94111", text(details.getWindow().getDecorView(), R.id.job_location));
        // Opening the details makes the server store a referral link for the job, and its
        // ReferralId goes into every share URL.
        JSONObject link = pay("referralLinks").optJSONObject(0);
        assertEquals("2203", link.optString("JobId"));
        // The inner & signs are encoded as %26, so the job, referral and source parameters stay
        // inside the outer url parameter; only the trailing source id changes per button, for
        // example 6 for fab2 and 8 for fab3.
        String url = "https://apps.example/Jobs/JobDetails?JobId=2203%26ReferralId=" + link.optInt("ReferralId") + "%26SourceId=";

        details.findViewById(R.id.fab2).performClick();
        assertEquals("https://twitter.com/intent/tweet?text=Line%20Cook&url=" + url + "6",
                shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.fab3).performClick();
        assertEquals("http://www.linkedin.com/shareArticle?mini=true&url=" + url + "8&title=Line%20Cook",
                shadowOf(details).getNextStartedActivity().getDataString());
        // INTERNET is granted at install; Robolectric grants nothing by itself
        shadowOf(details.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        details.findViewById(R.id.fab1).performClick();
        Intent facebook = shadowOf(details).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
    }

    @Test
    public void referralMailIsCheckedSentAndListed() throws Exception {
        ReferFriendJobDetails details = openJob("Warehouse", 2);
        details.findViewById(R.id.fab4).performClick();
        ReferFriendSendEmail mail = next(details, ReferFriendSendEmail.class);
        assertEquals("jane.doe@example.com", mail.fromEmailInput.getText().toString());
        View send = mail.findViewById(R.id.mail_send);
        // Each press checks one field and stops at the first failure: the empty recipient, then an
        // address such as name@example, then the subject and the body. Each fix therefore moves
        // the message on to the next field.
        send.performClick();
        assertEquals("Please enter valid email", alertText());
        mail.toEmailInput.setText("sam.lee@example");
        send.performClick();
        assertEquals("Please enter valid email", alertText());
        mail.toEmailInput.setText("sam.lee@example.org");
        send.performClick();
        assertEquals("Please enter subject", alertText());
        mail.subjectInput.setText("A job for you");
        send.performClick();
        assertEquals("Please enter mail body", alertText());
        mail.bodyInput.setText("Have a look at this one.");
        send.performClick();
        // The mail screen finishes only once the server has accepted the mail, so the toast and
        // the stored mail are checked after that.
        waitFor(mail::isFinishing);
        assertEquals("Your referral has been sent to sam.lee@example.org.", ShadowToast.getTextOfLatestToast());
        JSONObject sent = pay("sentMails").optJSONObject(0);
        // Mails carry their own source id, 7, at the end of the job URL.
        assertTrue(sent.optString("JobUrl").endsWith("&SourceId=7"));

        openMenuItem(home, "Referral Bonus");
        ReferralBonusFragment bonus = (ReferralBonusFragment) shownFragment(home);
        // The new referral joins the one seeded applicant, so the bonus list holds two rows, with
        // the newest first and no received date yet.
        waitFor(() -> bonus.applicantData.size() == 2);
        View newest = row(bonus.recyclerView, 0);
        assertEquals("sam.lee@example.org", text(newest, R.id.bonus_email));
        assertEquals("", text(newest, R.id.bonus_recived_date));
        assertEquals("Referred", text(newest, R.id.bonus_status));
    }

    @Test
    public void referredApplicantsAndTheirBonuses() throws Exception {
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Referral Bonus");
        ReferralBonusFragment bonus = (ReferralBonusFragment) shownFragment(home);
        // Without a sent mail, only the seeded applicant is listed.
        waitFor(() -> bonus.applicantData.size() == 1);
        View marco = row(bonus.recyclerView, 0);
        assertEquals("Marco Diaz", text(marco, R.id.bonus_name));
        assertEquals("09/03/2024", text(marco, R.id.bonus_referral_date));

        tapRow(bonus.recyclerView, 0);
        ReferBonusDetails details = next(home, ReferBonusDetails.class);
        RecyclerView positions = details.findViewById(R.id.time_recycler);
        waitFor(() -> positions.getAdapter().getItemCount() == 1);
        View pending = row(positions, 0);
        assertEquals("Forklift Operator", text(pending, R.id.bonus_position));
        assertEquals("$300.00", text(pending, R.id.bonus_commission));
        assertEquals("480", text(pending, R.id.bonus_required));
        // view_time_approval switches the list from pending to approved positions, so row 0 now
        // shows a different position along with its received date.
        details.findViewById(R.id.view_time_approval).performClick();
        View approved = row(positions, 0);
        assertEquals("Warehouse Associate", text(approved, R.id.bonus_position));
        assertEquals("09/10/2024", text(approved, R.id.bonus_recived_date));
    }
}
