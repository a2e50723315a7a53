/*
 * Checks that a user who has a form to sign at login is sent to LoginForms before HomeActivity,
 * signs it there, and then reaches home. The signed log must then name the form and the signature,
 * and the server must have received exactly two Account/Login requests.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.LoginForms;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FormScrLoginFormsTest extends ServerTestBase {

    @Test
    public void formToSignAtLoginIsSignedThenHomeOpens() throws Exception {
        Activity login = launch();
        signIn(login, "fform", "Form#2024");
        LoginForms forms = next(login, LoginForms.class);
        assertEquals("Sign before you continue", forms.getSupportActionBar().getTitle().toString());
        assertEquals("https://apps.example/docs/EmployeeHandbookAcknowledgement.html",
                shadowOf(forms.webView).getLastLoadedUrl());

        // The submit button opens the signature dialog, which is filled with the shared helper
        // from FormScrConsentTest before HomeActivity is awaited.
        forms.submitButton.performClick();
        FormScrConsentTest.sign("Fay Form");
        next(forms, HomeActivity.class);

        JSONArray signed = server.state().area("forms").optJSONArray("signed");
        JSONObject last = signed.optJSONObject(signed.length() - 1);
        assertEquals("Employee Handbook Acknowledgement", last.optString("FormName"));
        assertEquals("Fay Form", last.optString("Signature"));
        assertEquals(2, server.requests().stream().filter("Account/Login"::equals).count());
    }
}
