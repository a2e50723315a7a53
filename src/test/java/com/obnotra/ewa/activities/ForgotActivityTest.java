/*
 * Checks the forgot-password screen, reached through the login screen's link by open. A
 * well-formed address is sent to Account/ForgotPassword and the server's reply is shown as a
 * toast; the screen finishes only for a known address. An empty or malformed address is refused
 * locally with "Invalid Email".
 */
package com.obnotra.ewa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotActivityTest extends ServerTestBase {

    /** ForgotActivity as the login screen's link opens it. */
    private ForgotActivity open() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.txt_Login_ForgotPassword).performClick();
        // The link's intent is taken from the login activity and built by Robolectric; setup takes
        // the activity through create, start and resume.
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(ForgotActivity.class, intent).setup().get();
    }

    private static void submit(ForgotActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.edt_Login_Name)).setText(email);
        activity.findViewById(R.id.txt_Login_SignIn).performClick();
    }

    @Test
    public void knownAddressShowsServerMessageAndFinishes() throws Exception {
        ForgotActivity activity = open();
        submit(activity, "jane.doe@example.com");
        // Finishing is the success signal; the reply arrives asynchronously, so the test polls for
        // it.
        waitFor(activity::isFinishing);
        assertEquals("Password reset instructions have been sent to jane.doe@example.com.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("Account/ForgotPassword"));
    }

    @Test
    public void unknownAddressShowsServerMessageAndStays() throws Exception {
        ForgotActivity activity = open();
        submit(activity, "nobody@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account was found for nobody@example.com.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrMalformedAddressSendsNothing() throws Exception {
        ForgotActivity activity = open();
        submit(activity, "");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        submit(activity, "not-an-address");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        // The requests list is still empty, so both refusals happened before any call was made.
        assertTrue(server.requests().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
