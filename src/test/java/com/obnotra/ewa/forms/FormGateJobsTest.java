/*
 * Checks the form gate that stands before the app's list screens. When applicant 42 has a queued
 * form, opening a menu item first shows that form, and shows the requested list screen only after
 * the form is signed, declined or skipped. openPending queues a form, signs in, opens Enter
 * Availability and waits for the expected fragment type. sign fills the signature dialog, while
 * lastSigned and pending read the server's signed log and its queue. Each test queues its own
 * forms, and sign must run only after a tap has opened the signature dialog, because it acts on
 * the latest dialog.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import android.view.View;
import android.webkit.WebView;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.Fragment;

import androidx.test.platform.app.InstrumentationRegistry;

import app.forms.AcaConsentFragment;
import app.forms.CaWageRateFormFragment;
import app.forms.ElectronicFormFragment;
import app.forms.GenericFormFragment;
import app.forms.PayCardChangeFragment;
import app.forms.WageRateFormFragment;
import app.ui.fragments.AvailabilityFragment;
import app.ui.fragments.EnterTimeslipsFragment;
import app.ui.fragments.PayStubsFragment;
import stubserver.FormHandlers;

public class FormGateJobsTest extends ServerTestBase {

    /** Signs in as jdoe with this form pending and opens it from the Enter Availability gate. */
    <T extends Fragment> T openPending(String formName, Class<T> screen) throws Exception {
        FormHandlers.queueForm(server.state(), 42, formName);
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Enter Availability");
        // Waiting on isInstance rather than an exact class lets the cast below succeed for the
        // requested screen or any subclass of it.
        waitFor(() -> screen.isInstance(shownFragment(home)));
        return screen.cast(shownFragment(home));
    }

    /**
     * Returns the hosting activity, which these tests expect to be HomeActivity. A fragment that
     * is no longer attached gives null.
     */
    static HomeActivity home(Fragment f) {
        return (HomeActivity) f.getActivity();
    }

    /** The last signature the stand-in recorded. */
    JSONObject lastSigned() {
        // Takes the last entry of the signed array, so assertions see the most recent signature.
        // With an empty array the index is -1 and optJSONObject returns null.
        org.json.JSONArray signed = server.state().area("forms").optJSONArray("signed");
        return signed.optJSONObject(signed.length() - 1);
    }

    int pending() {
        // Counts the forms still queued for applicant 42. Zero after signing means the form has
        // left the queue.
        return server.state().area("forms").optJSONObject("queues").optJSONArray("42").length();
    }

    /** Ticks the shown signature dialog, types the name and taps Yes. */
    static void sign(String name) {
        // Acts on whatever dialog was shown last, so it must run right after the tap that opens
        // the signature dialog. setChecked fires checked-change listeners but not click listeners.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.signature_checkbox)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.signature_name)).setText(name);
        dialog.findViewById(R.id.txt_CustomAlert_Yes).performClick();
    }

    static String title() {
        // Reads the title view held in a static field of HomeActivity, so it reflects whichever
        // screen last set that shared view.
        return HomeActivity.titleText.getText().toString();
    }

    /** A list screen's gate asks the language, opens the pending form in it, then the list screen; LynkType "1" opens PrintPdf. */
    @Test
    public void gateOpensPendingFormsThenTheListScreen() throws Exception {
        FormHandlers.queueForm(server.state(), 42, "SickLeavePolicy");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Enter Timeslips");
        // With SickLeavePolicy queued, the Enter Timeslips gate shows a language dialog before the
        // form. The condition looks for the Spanish option view, so other dialogs shown earlier do
        // not satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_spanish) != null);
        Dialog language = ShadowDialog.getLatestDialog();
        assertEquals("Sick Leave Policy", ((TextView) language.findViewById(R.id.txt_title)).getText().toString());
        // Choosing Spanish makes the form load its Spanish document, seen in the form argument.
        // The type argument names the list screen that follows.
        language.findViewById(R.id.txt_spanish).performClick();
        waitFor(() -> shownFragment(home) instanceof GenericFormFragment);
        GenericFormFragment form = (GenericFormFragment) shownFragment(home);
        assertEquals("Sick Leave Policy", title());
        assertEquals("timeSlips", form.getArguments().getString("type"));
        assertEquals("https://docs.example/forms/sick-leave-es.html", form.getArguments().getString("form"));

        // Submitting and signing empties the queue, and the gate then moves on to the Enter
        // Timeslips screen it was opened for.
        form.getView().findViewById(R.id.form_submit).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof EnterTimeslipsFragment);
        assertEquals("Enter Timeslips", title());
        assertEquals(0, pending());
        assertEquals("Jane Doe", lastSigned().optString("Signature"));

        // LynkType "1": the document opens in PrintPdf
        FormHandlers.queueForm(server.state(), 42, "W4Instructions");
        // The gate runs again on each menu open, so a form queued mid-session is caught by the
        // next open, here as an activity instead of a fragment.
        openMenuItem(home, "Enter Availability");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintPdf.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://docs.example/forms/w4.pdf", pdf.getStringExtra("pdf"));
    }

    /** ACA electronic delivery declined with a signature; the list screen follows. */
    @Test
    public void acaElectronicDeliveryDeclined() throws Exception {
        ElectronicFormFragment form = openPending("ACAElectronicDeliveryConsent", ElectronicFormFragment.class);
        HomeActivity home = home(form);
        // The consent text is loaded into the fragment's WebView and checked through the shadow's
        // last loaded URL.
        WebView web = form.getView().findViewById(R.id.webview);
        assertEquals("https://docs.example/forms/aca-electronic.html", shadowOf(web).getLastLoadedUrl());

        // Declining still goes through the signature dialog. The server keeps the choice as
        // Decline and the typed name in the request under AcaDeclineSignName.
        form.getView().findViewById(R.id.aca_electronic_not_receive).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof AvailabilityFragment);
        JSONObject rec = lastSigned();
        assertEquals("Decline", rec.optString("Choice"));
        assertEquals("Jane Doe", rec.optJSONObject("Request").optString("AcaDeclineSignName"));
        assertEquals(0, pending());
    }

    /** The pay-card acknowledgement is signed with the session's name by one tap. */
    @Test
    public void payCardChangeAcknowledged() throws Exception {
        PayCardChangeFragment form = openPending("PayCardChangeAcknowledgementForm", PayCardChangeFragment.class);
        HomeActivity home = home(form);
        // No signature dialog appears here: one tap signs with the signed-in session's name, as
        // the Signature field shows.
        form.getView().findViewById(R.id.pay_card_click).performClick();
        waitFor(() -> shownFragment(home) instanceof AvailabilityFragment);
        assertEquals("PayCardChangeAcknowledgementForm", lastSigned().optString("FormName"));
        assertEquals("Jane Doe", lastSigned().optString("Signature"));
        assertEquals(0, pending());
    }

    /** A signature the server refuses (the form was signed meanwhile elsewhere) shows its message on the pay-card screen. */
    @Test
    public void payCardRefusedShowsServerMessage() throws Exception {
        PayCardChangeFragment form = openPending("PayCardChangeAcknowledgementForm", PayCardChangeFragment.class);
        // The form is marked as signed on the server after the fragment has opened, so the tap
        // that follows is refused.
        FormHandlers.formSigned(server.state(), 42, "PayCardChangeAcknowledgementForm");
        form.getView().findViewById(R.id.pay_card_click).performClick();
        TextView error = form.getView().findViewById(R.id.validation_text);
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Pay Card Change Acknowledgement has already been signed.", error.getText().toString());
        // The identity check shows the screen stayed on the pay-card form and did not move on to
        // the list screen after the refusal.
        assertTrue(shownFragment(home(form)) == form);
    }

    /** The California notice is filled from the company data the gate sent, signed and sent back. */
    @Test
    public void californiaWageRateNoticeSigned() throws Exception {
        CaWageRateFormFragment form = openPending("CaliforniaWageRateForm", CaWageRateFormFragment.class);
        HomeActivity home = home(form);
        // designatedPayDay is filled from the company data that came with the gate. Waiting on it
        // makes sure that data arrived before submitting.
        waitFor(() -> "Friday".equals(form.designatedPayDay));
        form.getView().findViewById(R.id.form_submit).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof AvailabilityFragment);
        // The signed request carries the company name and address along with the applicant's
        // signature, which shows the prefilled data is sent back.
        JSONObject sent = lastSigned().optJSONObject("Request");
        assertEquals("Brightway Staffing LLC", sent.optString("CompanyName"));
        assertEquals("120 Hudson Street", sent.optString("CompAddress"));
        assertEquals("Jane Doe", sent.optString("ApplicantSignature"));
    }

    /** The wage-rate notice shows the company data, prints, and is signed. */
    @Test
    public void wageRateNoticeShownPrintedAndSigned() throws Exception {
        WageRateFormFragment form = openPending("WageRateForm", WageRateFormFragment.class);
        HomeActivity home = home(form);
        View root = form.getView();
        TextView company = root.findViewById(R.id.wage_company_name);
        // Polls until the company name is set, since the company data fills these views after the
        // fragment is shown.
        waitFor(() -> company.getText().length() > 0);
        assertEquals("Brightway Staffing LLC", company.getText().toString());
        assertEquals("120 Hudson Street", ((TextView) root.findViewById(R.id.wage_address)).getText().toString());

        View print = root.findViewById(R.id.form_print);
        // For this form the print button is visible before signing. Printing leaves the fragment
        // in place, so the signing that follows runs on the same screen.
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintPdf.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://docs.example/print/42/WageRateFormPDF-1.pdf", pdf.getStringExtra("pdf"));

        root.findViewById(R.id.form_submit).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof AvailabilityFragment);
        JSONObject sent = lastSigned().optJSONObject("Request");
        assertEquals("WageRateForm", sent.optString("FormName"));
        assertEquals("Brightway Care", sent.optString("DbaName"));
        assertEquals("Jane Doe", sent.optString("CandSignName"));
    }

    /**
     * Opening OnCall Counsel Timeslips reaches the same wage-rate fragment through a different
     * gate, and the company name must be filled there too.
     */
    @Test
    public void wageRateNoticeFromTheOnCallGateShowsTheCompanyData() throws Exception {
        FormHandlers.queueForm(server.state(), 42, "WageRateForm");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "OnCall Counsel Timeslips");
        waitFor(() -> shownFragment(home) instanceof WageRateFormFragment);
        TextView company = shownFragment(home).getView().findViewById(R.id.wage_company_name);
        waitFor(() -> company.getText().length() > 0);
        assertEquals("Brightway Staffing LLC", company.getText().toString());
    }

    /** The 1095-C consent from the pay-stub gate, received electronically; pay stubs follow. */
    @Test
    public void aca1095cConsentReceived() throws Exception {
        FormHandlers.queueForm(server.state(), 42, "ACA1095CConsent");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "View Pay Stubs");
        // The View Pay Stubs gate opens the 1095-C consent screen. Once the receive choice is
        // signed, the gate goes on to the pay stubs screen and the title changes with it.
        waitFor(() -> shownFragment(home) instanceof AcaConsentFragment);
        View root = shownFragment(home).getView();
        assertEquals("https://docs.example/forms/aca-1095c.html", shadowOf((WebView) root.findViewById(R.id.webview)).getLastLoadedUrl());

        root.findViewById(R.id.aca_electronic_receive).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof PayStubsFragment);
        assertEquals("View Pay Stubs", title());
        assertEquals("Receive", lastSigned().optString("Choice"));
        assertEquals("Jane Doe", lastSigned().optString("Signature"));
        assertEquals(0, pending());
    }

    /** A skippable form is skipped; the gate passes it over until the home screen comes back. */
    @Test
    public void genericFormSkippedThenAskedAgain() throws Exception {
        // ASHTTraining is queued first, so it is the fragment openPending returns even though it
        // asks for the handbook. Its submit button reads Skip, padded with two spaces on each
        // side.
        FormHandlers.queueForm(server.state(), 42, "ASHTTraining");
        GenericFormFragment asht = openPending("HandbookAcknowledgement", GenericFormFragment.class);
        HomeActivity home = home(asht);
        TextView button = asht.getView().findViewById(R.id.form_submit);
        assertEquals("  Skip  ", button.getText().toString());
        button.performClick();
        // the skip is recorded, the form stays pending and the next one opens
        waitFor(() -> shownFragment(home) != asht && shownFragment(home) instanceof GenericFormFragment);
        assertEquals("Employee Handbook", title());
        // The skip is logged in the signed array with a Skipped flag.
        assertTrue(lastSigned().optBoolean("Skipped"));

        shownFragment(home).getView().findViewById(R.id.form_submit).performClick();
        sign("Jane Doe");
        waitFor(() -> shownFragment(home) instanceof AvailabilityFragment);
        // One form is still pending: the skipped training, which signing the handbook does not
        // clear.
        assertEquals(1, pending());

        // back in the app, the skipped form is asked for again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        openMenuItem(home, "Enter Availability");
        waitFor(() -> shownFragment(home) instanceof GenericFormFragment);
        assertEquals("Anti Sexual Harassment Training", title());
    }
}
