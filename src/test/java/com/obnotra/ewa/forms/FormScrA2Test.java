/*
 * Runs the A2 Series form that the View Pay Stubs gate opens. The test waits for the prefilled
 * first name, checks the alert for a missing SSN, enters an SSN, signs, then checks the stored
 * record and prints. After signing, the stored SSN has dashes, the record is locked, and the
 * pay-stubs gate holds no pending form.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import org.json.JSONObject;
import org.junit.Test;

import app.forms.ChildCareFormFragment2;
import stubserver.FormHandlers;

public class FormScrA2Test extends ServerTestBase {

    @Test
    public void pendingA2FormIsFilledSignedAndPrinted() throws Exception {
        FormHandlers.queueForm(server.state(), 42, "A2 Series");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "View Pay Stubs");
        waitFor(() -> shownFragment(home) instanceof ChildCareFormFragment2);
        View root = shownFragment(home).getView();
        EditText first = root.findViewById(R.id.etfirstname);
        waitFor(() -> "Jane".equals(first.getText().toString()));
        assertEquals("03/07/1990", ((EditText) root.findViewById(R.id.etdob)).getText().toString());

        root.findViewById(R.id.form_submit).performClick();
        // Submitting before an SSN is entered shows an alert instead of the signature dialog.
        assertEquals("Invalid SSN Number", alertText());
        ((EditText) root.findViewById(R.id.etsecuritynum)).setText("123456789");
        root.findViewById(R.id.form_submit).performClick();
        // Nine digits typed without dashes are stored in 3-2-4 groups: 123456789 becomes
        // 123-45-6789, as the SSN assertion below checks.
        FormScrConsentTest.sign("Jane Doe");
        TextView signName = root.findViewById(R.id.formsignname);
        waitFor(() -> "Jane Doe".equals(signName.getText().toString()));
        JSONObject a2 = server.state().area("formscr").optJSONObject("a2").optJSONObject("records").optJSONObject("42");
        assertEquals("123-45-6789", a2.optString("SSN"));
        assertEquals("1", a2.optString("DontAllowEdit"));
        // The second bottom layout becomes visible after signing and holds the print button used
        // next.
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_layout2).getVisibility());
        // pendingForm for the payStubs type returns null once the gate has no form left for that
        // screen.
        assertNull(FormHandlers.pendingForm(server.state(), 42, "payStubs"));

        root.findViewById(R.id.form_print).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent print = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintPdf.class.getName(), print.getComponent().getClassName());
        assertEquals("A2 Series", print.getStringExtra("pdfName"));
    }
}
