/*
 * Tests the message list reached from home's toolbar and the details screen that a row opens,
 * against the stub server. Helpers build the list activity from the exact intent home started,
 * wait for and lay out a given number of rows, and read a text view inside a row. The tests cover
 * the filled and empty list, the language prompt that a queued form raises when the list opens,
 * and reading, replying to and deleting a message. In the last test the kept ActivityController
 * lets the test pause and resume the list to see it reload.
 */
package com.obnotra.ewa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.GenericFormFragment;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.MessageDetailsActivity;
import com.obnotra.ewa.activities.MessageNewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.FormHandlers;

/** The message list (MessageNewActivity + MessageFragment) and a message's details. */
public class MessagesTest extends ServerTestBase {

    /** From home's toolbar action_message to the message list screen, as Android would start it. */
    static ActivityController<MessageNewActivity> openMessages(HomeActivity home) {
        // Clicking the menu item only records the intent in Robolectric; the activity is then
        // built from that intent with setup, so it runs through create, start and resume as a real
        // launch would.
        shadowOf(home).clickMenuItem(R.id.action_message);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageNewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageNewActivity.class, intent).setup();
    }

    /** The list once it holds count rows, laid out. */
    static RecyclerView rows(MessageNewActivity screen, int count) {
        RecyclerView rv = screen.findViewById(R.id.message_recycler);
        // Rows are bound asynchronously; measuring and laying out at a fixed 1080 by 1920 makes
        // the RecyclerView create child views, without which getChildAt returns null.
        waitFor(() -> rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static String rowText(RecyclerView rv, int row, int id) {
        // row is a child index of the laid-out list, which matches the adapter position only while
        // the list is not scrolled.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void messagesListTheCandidatesMessagesAndTheEmptyText() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        MessageNewActivity screen = openMessages(home).get();
        RecyclerView rv = rows(screen, 2);
        assertEquals("View Messages", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("New assignment offer", rowText(rv, 0, R.id.submenu));
        assertEquals("12/02/2026", rowText(rv, 0, R.id.date));
        assertEquals("Timeslip reminder", rowText(rv, 1, R.id.submenu));

        // Emptying the server's messages and opening a fresh list screen shows the no-data text
        // instead of rows.
        server.state().area("home").put("messages", new JSONArray());
        screen = openMessages(home).get();
        TextView nodata = screen.findViewById(R.id.nodata);
        waitFor(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals("You have no messages.", nodata.getText().toString());
    }

    @Test
    public void aPendingFormAsksForTheLanguageThenOpensThatForm() throws Exception {
        // Queuing a form for candidate 42 before sign-in makes the opened list raise a language
        // dialog; the form's AgreementId is kept to compare with the opened form's arguments.
        String agreementId = FormHandlers.queueForm(server.state(), 42, "SickLeavePolicy").getString("AgreementId");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        MessageNewActivity screen = openMessages(home).get();
        // The latest dialog must be the one holding the Spanish choice, so the wait requires both
        // a dialog and that view inside it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_spanish) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Sick Leave Policy", ((TextView) popup.findViewById(R.id.txt_title)).getText().toString());

        // Choosing Spanish places a form fragment in the list's frame, with the Spanish document
        // link, the queued agreement id and the type message in its arguments.
        popup.findViewById(R.id.txt_spanish).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof GenericFormFragment);
        Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertEquals("https://docs.example/forms/sick-leave-es.html", form.getArguments().getString("form"));
        assertEquals(agreementId, form.getArguments().getString("AgreementId"));
        assertEquals("message", form.getArguments().getString("type"));
    }

    @Test
    public void aMessageIsReadRepliedToAndDeleted() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        ActivityController<MessageNewActivity> screen = openMessages(home);
        RecyclerView rv = rows(screen.get(), 2);
        View row = rv.getChildAt(0);
        // A tap is built as a down and an up at the same point, 10 pixels inside the first row's
        // left edge and halfway down it, 50 ms apart, so the list sees a short tap rather than a
        // long press.
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        MessageDetailsActivity details = next(screen.get(), MessageDetailsActivity.class);
        // The details screen shows the same date in year-month-day form, while the list showed it
        // as month/day/year.
        assertEquals("2026-12-02", ((TextView) details.findViewById(R.id.date)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.des)).getText().toString().startsWith("A substitute assignment"));

        EditText comment = details.findViewById(R.id.message_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.setText("Yes, I can take it.");
        details.findViewById(R.id.message_respond).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your response has been sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the comment box is cleared and the server holds one reply carrying the
        // first message's id 502.
        assertEquals("", comment.getText().toString());
        JSONObject reply = server.state().area("home").getJSONArray("replies").getJSONObject(0);
        assertEquals(502, reply.getInt("MessageId"));
        assertEquals("Yes, I can take it.", reply.getString("Comments"));

        shadowOf(details).clickMenuItem(R.id.action_delete);
        // Delete asks for confirmation in a custom dialog; Yes sends the deletion and closes the
        // details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_CustomAlert_Yes).performClick();
        waitFor(details::isFinishing);
        assertEquals(1, server.state().area("home").getJSONArray("messages").length());
        // back on the list, its resume reloads it without the deleted message
        screen.pause().resume();
        rv = rows(screen.get(), 1);
        assertEquals("Timeslip reminder", rowText(rv, 0, R.id.submenu));
    }
}
