/*
 * Drives the A1 Series child-care form end to end through the UI under Robolectric, then checks
 * both the screen and the JSON the test server stored. One form is queued for applicant 42, the
 * user signs in and opens Enter Availability, and the test waits for the form fragment before
 * reading any view. The private helpers lay out a recycler so its rows exist, count adapter items,
 * type into dialog fields, and read the stored A1 record. The steps share one record and run in
 * order: each edit, add and delete changes what later assertions read, and signing comes last,
 * just before printing.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.forms.ChildCareFormFragment;
import stubserver.FormHandlers;

public class ChildCareA1JobTest extends ServerTestBase {

    /**
     * Returns the child view at a position in a recycler. A RecyclerView creates no child views
     * until it is measured and laid out, so a pass 1080 wide and at most 1920 high is forced
     * first. getChildAt indexes attached children, so the position matches the adapter position
     * only while the list is unscrolled and the row fits on screen.
     */
    private static View row(View root, int recycler, int position) {
        RecyclerView rv = root.findViewById(recycler);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(position);
    }

    /**
     * Counts items through the adapter rather than laid-out children, so it works before layout. A
     * recycler that has no adapter yet counts as zero instead of throwing, which lets a waitFor
     * condition poll it from the start.
     */
    private static int rows(View root, int recycler) {
        RecyclerView.Adapter<?> a = ((RecyclerView) root.findViewById(recycler)).getAdapter();
        return a == null ? 0 : a.getItemCount();
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Reads applicant 42's A1 record from the server's forms area, under key a1 and then key 42.
     * optJSONObject yields null when a key is absent, so a record that was never saved surfaces as
     * a NullPointerException in the caller.
     */
    private JSONObject a1() {
        return server.state().area("forms").optJSONObject("a1").optJSONObject("42");
    }

    /** A1 Series: personal data, out-of-state addresses and other names saved, edited, deleted, signed, printed. */
    @Test
    public void a1SeriesFilledSignedAndPrinted() throws Exception {
        // The form is queued before sign-in, so opening Enter Availability leads to the child-care
        // form fragment that the next lines wait for.
        FormHandlers.queueForm(server.state(), 42, "A1 Series");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Enter Availability");
        waitFor(() -> shownFragment(home) instanceof ChildCareFormFragment);
        View root = shownFragment(home).getView();
        // The single loaded other-name row shows the record has been fetched, so the prefilled
        // fields can be compared after this wait.
        waitFor(() -> rows(root, R.id.othername_recycler) == 1);
        assertEquals("Jane", ((TextView) root.findViewById(R.id.first_name)).getText().toString());
        assertEquals("04/12/1990", ((TextView) root.findViewById(R.id.formdob)).getText().toString());
        assertEquals("14 Pine Road", ((TextView) row(root, R.id.address_recycler, 0).findViewById(R.id.address)).getText().toString());

        // an empty birth date opens its picker on today; the picked date fills the field
        TextView dob = root.findViewById(R.id.formdob);
        dob.setText("");
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
        // DatePicker months are zero-based, so month 3 with day 12 must appear as 04/12 in the
        // field's text, the same value the form was loaded with.
        picker.updateDate(1990, 3, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "04/12/1990".equals(dob.getText().toString()));

        // edit the listed address: the Apt field starts empty, not with the address id
        row(root, R.id.address_recycler, 0).findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("", ((EditText) edit.findViewById(R.id.edt_apt)).getText().toString());
        type(edit, R.id.edt_city, "Jersey City");
        edit.findViewById(R.id.add).performClick();
        // The edit is checked in the stored record, not on screen, which proves the dialog's save
        // reached the server for the first address.
        waitFor(() -> "Jersey City".equals(a1().optJSONArray("Addresses").optJSONObject(0).optString("City")));

        // add another address, then delete the first
        root.findViewById(R.id.check_outyes).performClick();
        root.findViewById(R.id.form_addaddress).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        type(add, R.id.edt_address, "9 Lake Ave");
        type(add, R.id.edt_apt, "2C");
        type(add, R.id.edt_city, "Stamford");
        type(add, R.id.edt_state, "CT");
        type(add, R.id.edt_zipcode, "06901");
        type(add, R.id.edt_from, "07/01/2022");
        type(add, R.id.edt_to, "12/31/2023");
        add.findViewById(R.id.add).performClick();
        waitFor(() -> rows(root, R.id.address_recycler) == 2);
        // The new address is the second stored entry, and its APT value shows the apartment field
        // is saved under that key.
        assertEquals("2C", a1().optJSONArray("Addresses").optJSONObject(1).optString("APT"));
        // Deleting row 0 removes the original address, so the single row left must be the one just
        // added.
        row(root, R.id.address_recycler, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> rows(root, R.id.address_recycler) == 1);
        assertEquals("9 Lake Ave", ((TextView) row(root, R.id.address_recycler, 0).findViewById(R.id.address)).getText().toString());

        // other names: add one, rename the listed one
        root.findViewById(R.id.othername_checkyes).performClick();
        ((EditText) root.findViewById(R.id.maidenname)).setText("Jane Roe");
        // Submitting the typed name adds a second other name beside the one loaded with the form,
        // hence the wait for two rows.
        root.findViewById(R.id.submit_maiden).performClick();
        waitFor(() -> rows(root, R.id.othername_recycler) == 2);
        row(root, R.id.othername_recycler, 0).findViewById(R.id.edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        type(rename, R.id.edtname, "Jane A. Smith");
        rename.findViewById(R.id.add).performClick();
        // Row 0 holds the name loaded with the form, so the rename is checked on the first stored
        // Names entry.
        waitFor(() -> "Jane A. Smith".equals(a1().optJSONArray("Names").optJSONObject(0).optString("Name")));

        // sign: the form is stored, locked and shown with the signature
        root.findViewById(R.id.identogo_checkbox).performClick();
        root.findViewById(R.id.form_submit).performClick();
        // Signing goes through the signature dialog helper shared with FormGateJobsTest, which
        // acts on the latest dialog opened by the submit tap.
        FormGateJobsTest.sign("Jane Doe");
        waitFor(() -> "A1 Series has been submitted.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Jane Doe".equals(((TextView) root.findViewById(R.id.formsignname)).getText().toString()));
        JSONObject a1 = a1();
        // DontAllowEdit set to 1 is the lock on the stored form.
        assertEquals("1", a1.optString("DontAllowEdit"));
        assertEquals("1", a1.optString("LeavedOutSideNY"));
        assertEquals("(718) 555-0142", a1.optJSONObject("Personal").optString("Phone"));
        // Signing takes the form off applicant 42's pending queue, so the queue is left empty.
        JSONArray queue = server.state().area("forms").optJSONObject("queues").optJSONArray("42");
        assertEquals(0, queue.length());

        root.findViewById(R.id.form_print).performClick();
        // Printing starts an activity rather than showing a fragment, so the test polls the
        // shadow's started-activity list and then takes the intent off it. The expected PDF URL
        // contains the applicant id and the form name with its space replaced by an underscore.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PrintPdf.class.getName(), pdf.getComponent().getClassName());
        assertEquals("A1 Series", pdf.getStringExtra("pdfName"));
        assertEquals("https://docs.example/print/42/A1_SeriesPDF-1.pdf", pdf.getStringExtra("pdf"));
    }
}
