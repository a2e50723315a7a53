package com.obnotra.ewa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ForgotActivityTest extends ServerTestBase {

    private ForgotActivity open() {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.obnotra.ewa", ForgotActivity.class.getName());
        ActivityController<ForgotActivity> controller = Robolectric.buildActivity(ForgotActivity.class, intent).setup();
        return controller.get();
    }

    private static void submit(ForgotActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.edt_Login_Name)).setText(email);
        activity.findViewById(R.id.txt_Login_SignIn).performClick();
    }

    @Test
    public void knownAddressShowsServerMessageAndFinishes() {
        ForgotActivity activity = open();
        submit(activity, "jane.doe@example.com");
        waitFor(activity::isFinishing);
        assertEquals("Password reset instructions have been sent to jane.doe@example.com.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("Account/ForgotPassword"));
    }

    @Test
    public void unknownAddressShowsServerMessageAndStays() {
        ForgotActivity activity = open();
        submit(activity, "nobody@example.com");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account was found for nobody@example.com.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrMalformedAddressSendsNothing() {
        ForgotActivity activity = open();
        submit(activity, "");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        submit(activity, "not-an-address");
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        assertFalse(activity.isFinishing());
    }
}
