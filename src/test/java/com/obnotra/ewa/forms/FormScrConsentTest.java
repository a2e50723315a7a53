/*
 * Tests the two-step SCR consent flow opened from its own menu item. Step one shows the
 * applicant's name and is signed and locked. Step two edits and adds household members and
 * addresses, collects two signatures, and ends with a final submit. Step two is reached through
 * step one's signNextButton, and its saves are checked in the stored Form object. A third test
 * clears the server's tokens so that a member save is refused. sign is also called by the other
 * form tests in this package.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.forms.ScrConsentFragment;
import app.forms.ScrConsentFragment2;

public class FormScrConsentTest extends ServerTestBase {

    /** Signs in the signature dialog shown last: ticks the box, types the name, presses Yes. */
    static void sign(String name) {
        // Acts on the latest dialog, so it must follow the tap that opens the signature dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.signature_checkbox)).setChecked(true);
        ((EditText) d.findViewById(R.id.signature_name)).setText(name);
        d.findViewById(R.id.txt_CustomAlert_Yes).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private JSONObject scrRecord() {
        return server.state().area("formscr").optJSONObject("scr").optJSONObject("records").optJSONObject("42");
    }

    /**
     * The cast assumes the menu item shows ScrConsentFragment directly, with no gate in between.
     * Waiting for applicantId means the step's data has loaded before any view is read.
     */
    private ScrConsentFragment openStep1(HomeActivity home) {
        openMenuItem(home, "SCR Consent");
        ScrConsentFragment step1 = (ScrConsentFragment) shownFragment(home);
        waitFor(() -> step1.applicantId != null);
        return step1;
    }

    @Test
    public void scrConsentStep1IsSignedAndLocked() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        ScrConsentFragment step1 = openStep1(home);
        View root = step1.getView();
        assertEquals("Jane Doe", text(root, R.id.fullnametext));
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_layout).getVisibility());
        // Signing puts the name in the signature field and swaps the bottom layouts, hiding the
        // first and showing the second.
        step1.submitButton.performClick();
        sign("Jane Doe");
        waitFor(() -> "Jane Doe".equals(text(root, R.id.formsignname)));
        assertEquals("Jane Doe", scrRecord().optString("ScrFormConsentSigName"));
        assertEquals("1", scrRecord().optString("DontAllowEdit"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_layout2).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void scrFormStep2SavesMembersAddressesAndBothSignatures() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openStep1(home).signNextButton.performClick();
        ScrConsentFragment2 step2 = (ScrConsentFragment2) shownFragment(home);
        View root = step2.getView();
        RecyclerView members = root.findViewById(R.id.household_recycler);
        RecyclerView addresses = root.findViewById(R.id.address_recycler);
        waitFor(() -> members.getAdapter() != null && addresses.getAdapter() != null);
        // The recycler has no children until it is measured and laid out. measure(0, 0) passes
        // unspecified specs, and layout then gives it a full-screen size.
        members.measure(0, 0);
        members.layout(0, 0, 1080, 1920);
        assertEquals("Brother", text(members.getChildAt(0), R.id.name));
        assertEquals("Doe", text(members.getChildAt(0), R.id.lastname));
        // Editing the first member opens a dialog prefilled from that row, as the relationship
        // value shows.
        members.getChildAt(0).findViewById(R.id.edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Brother", ((EditText) d.findViewById(R.id.edt_relationship)).getText().toString());
        ((EditText) d.findViewById(R.id.edt_lastname)).setText("Doe-Smith");
        d.findViewById(R.id.add).performClick();
        JSONObject form = scrRecord().optJSONObject("Form");
        JSONObject brother = form.optJSONArray("HouseHoldMemberList").optJSONObject(0);
        // AplLname and AplRelationship are the stored keys for last name and relationship. The
        // wait confirms the edited last name reached the server while the relationship kept its
        // value.
        waitFor(() -> "Doe-Smith".equals(brother.optString("AplLname")));
        assertEquals("Brother", brother.optString("AplRelationship"));

        root.findViewById(R.id.addmember).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_relationship)).setText("Mother");
        ((EditText) d.findViewById(R.id.edt_lastname)).setText("Roe");
        ((EditText) d.findViewById(R.id.edt_firstname)).setText("Mary");
        ((EditText) d.findViewById(R.id.edt_dob)).setText("02/02/1960");
        Spinner sex = d.findViewById(R.id.gender_dialogspinner);
        // The selection listener is called directly with position and id 2 and a null view,
        // instead of changing the spinner's selection.
        sex.getOnItemSelectedListener().onItemSelected(sex, null, 2, 2);
        d.findViewById(R.id.add).performClick();
        waitFor(() -> members.getAdapter().getItemCount() == 2);

        root.findViewById(R.id.addaddress).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_address)).setText("9 Oak Road");
        ((EditText) d.findViewById(R.id.edt_city)).setText("Troy");
        ((EditText) d.findViewById(R.id.edt_state)).setText("NY");
        ((EditText) d.findViewById(R.id.edt_zipcode)).setText("12180");
        ((EditText) d.findViewById(R.id.edt_from)).setText("01/01/2010");
        ((EditText) d.findViewById(R.id.edt_to)).setText("05/31/2015");
        d.findViewById(R.id.add).performClick();
        waitFor(() -> addresses.getAdapter().getItemCount() == 2);

        // The two signatures are separate: form_submit1 fills formsignname and form_submit fills
        // formsignname1, and the first name stays unchanged after the second signing.
        root.findViewById(R.id.form_submit1).performClick();
        sign("Jane Doe");
        waitFor(() -> "Jane Doe".equals(text(root, R.id.formsignname)));
        root.findViewById(R.id.form_submit).performClick();
        sign("Maria Lopez");
        waitFor(() -> "Maria Lopez".equals(text(root, R.id.formsignname1)));
        assertEquals("Jane Doe", text(root, R.id.formsignname));

        // The final submit hides its own button when it is done. The stored form is then locked
        // and holds both signatures, EmployeeSigNameSCR for the first and EmployeeSigName for the
        // second, plus the added member and address at index 1.
        root.findViewById(R.id.form_finalsubmit).performClick();
        waitFor(() -> root.findViewById(R.id.form_finalsubmit).getVisibility() == View.GONE);
        assertEquals("1", form.optString("DontAllowEdit"));
        assertEquals("Maria Lopez", form.optString("EmployeeSigName"));
        assertEquals("Jane Doe", form.optString("EmployeeSigNameSCR"));
        assertEquals("Mother", form.optJSONArray("HouseHoldMemberList").optJSONObject(1).optString("AplRelationship"));
        assertEquals("Roe", form.optJSONArray("HouseHoldMemberList").optJSONObject(1).optString("AplLname"));
        assertEquals("9 Oak Road", form.optJSONArray("ScrAddressList").optJSONObject(1).optString("AplCSAddress"));
        assertEquals("Jane Doe", text(root, R.id.formsignname));
        assertEquals("Maria Lopez", text(root, R.id.formsignname1));
        assertTrue(server.requests().contains("SCRConsent/SubmitSCRFormData"));
    }

    @Test
    public void aRefusedMemberSaveClosesTheLoaderAndSaysSo() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openStep1(home).signNextButton.performClick();
        RecyclerView members = shownFragment(home).getView().findViewById(R.id.household_recycler);
        waitFor(() -> members.getAdapter() != null);
        members.measure(0, 0);
        members.layout(0, 0, 1080, 1920);
        members.getChildAt(0).findViewById(R.id.edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_lastname)).setText("Doe-Smith");
        // Clearing the server's token store before the save makes the server refuse it. The test
        // then expects the error alert and no loading indicator still showing.
        server.state().tokens().clear();
        d.findViewById(R.id.add).performClick();
        waitFor(() -> "Unable to update household member. Please try again.".equals(alertText()));
        assertFalse(loadingShown());
    }
}
