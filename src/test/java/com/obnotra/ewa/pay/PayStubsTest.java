/*
 * Exercises the pay stub screens against the test server's seeded checks for a signed-in user.
 * openPayStubs opens the drawer item and waits for the stub list to load. The tests then read the
 * newest check's lines, client rates and totals, pick a date range in PayStubsActivity and come
 * back with another check selected, and print a stub as a PDF rendered by the server. The last
 * test checks that a permanent employee with a queued form sees that form instead of the stubs.
 */
package com.obnotra.ewa.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.activities.HomeActivity;

import com.obnotra.ewa.activities.PayStubsActivity;
import com.obnotra.ewa.activities.PermenentEmpActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.forms.GenericFormFragment;
import app.ui.fragments.PayStubsFragment;
import stubserver.FormHandlers;

public class PayStubsTest extends PayTestBase {

    /**
     * Returns the fragment only after its adapter holds at least one check, so callers can read
     * row 0 straight away.
     */
    private static PayStubsFragment openPayStubs(HomeActivity home) {
        openMenuItem(home, "View Pay Stubs");
        PayStubsFragment fragment = (PayStubsFragment) shownFragment(home);
        waitFor(() -> fragment.paystubsList.getAdapter().getItemCount() > 0);
        return fragment;
    }

    @Test
    public void latestCheckShowsItsLinesTotalsYtdAndSickTime() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        PayStubsFragment fragment = openPayStubs(home);
        View stub = row(fragment.paystubsList, 0);

        assertEquals("100457", text(stub, R.id.pay_check_no));
        assertEquals("976.00", text(stub, R.id.pay_gross_pay));
        assertEquals("60.51", text(stub, R.id.pay_fica));
        assertEquals("759.44", text(stub, R.id.pay_net_pay));
        assertEquals("2,866.00", text(stub, R.id.pay_ytd_gross_pay));
        // add_layout gets one inflated child per pay line, so index 1 is the newest check's second
        // line.
        ViewGroup lines = stub.findViewById(R.id.add_layout);
        assertEquals(2, lines.getChildCount());
        assertEquals("BRK02", text(lines.getChildAt(1), R.id.paystub_view_code));
        assertEquals("208.00", text(lines.getChildAt(1), R.id.paystubs_view_earnings));
        // California check: one client-rate row per client code, each with its own rate
        ViewGroup clients = stub.findViewById(R.id.code_layout);
        assertEquals(2, clients.getChildCount());
        assertEquals("Bayview Kitchens", text(clients.getChildAt(1), R.id.pay_client_name));
        assertEquals("39.00", text(clients.getChildAt(1), R.id.pay_ot_rate));
        assertEquals("Uniform reimbursement", text(stub.findViewById(R.id.misc_layout), R.id.misc_des));
        assertEquals("4.07", text(stub, R.id.psl_accuredhrs));
        assertEquals("0.07", text(stub, R.id.psl_totalbal));
        assertTrue(fragment.printButton.isEnabled());
    }

    /**
     * DatePickerDialog months are zero-based while callers pass calendar months, so month 9
     * becomes 8 before the positive button applies the date.
     */
    private static void pickDate(PayStubsActivity list, int field, int year, int month, int day) {
        list.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void checksOfARangeListNetAndYtdInTheirColumnsAndThePickedOneIsShown() throws Exception {
        Activity login = launch();
        signIn(login, "jdoe", "Passw0rd!");
        // nextController keeps the home screen's controller, so the test can stop it while
        // PayStubsActivity is in front and later bring it back with restart, start and resume.
        ActivityController<HomeActivity> homeScreen = nextController(login, HomeActivity.class);
        HomeActivity home = homeScreen.get();
        // The drawer's adapter is set only after loading, so the test waits for it before opening
        // a menu item.
        waitFor(() -> ((android.widget.ExpandableListView) home.findViewById(R.id.navigationmenu)).getExpandableListAdapter() != null);
        PayStubsFragment fragment = openPayStubs(home);

        fragment.viewButton.performClick();
        // Pausing and stopping the home activity puts it in the background as the range list
        // opens, so the later restart goes through its resume path.
        homeScreen.pause().stop();
        PayStubsActivity list = next(home, PayStubsActivity.class);
        pickDate(list, R.id.time_from, 2026, 9, 1);
        pickDate(list, R.id.time_to, 2026, 12, 31);
        list.findViewById(R.id.go).performClick();
        // The chosen range holds three of the server's seeded checks, and the rows are read only
        // once all three have arrived.
        waitFor(() -> list.paystubList.size() == 3);
        View newest = row(list.recyclerPaystubs, 0);
        assertEquals("100457", text(newest, R.id.payStub_check));
        assertEquals("$759.44", text(newest, R.id.payStub_net_wages));
        assertEquals("$2,866.00", text(newest, R.id.payStub_gross_ytd));
        assertEquals("$2,866.00", list.txtTotalGrossWages.getText().toString());

        // Tapping the second row picks check 100412 and finishes the list; once the home screen
        // resumes, its fragment shows just that check.
        tapRow(list.recyclerPaystubs, 1);
        assertTrue(list.isFinishing());
        homeScreen.restart().start().resume();
        waitFor(() -> fragment.paystubs.size() == 1 && "100412".equals(fragment.paystubs.get(0).getCheckNumber()));
        assertEquals("42.00", text(row(fragment.paystubsList, 0), R.id.pay_total_hours));
    }

    @Test
    public void printOpensThePdfTheServerRendered() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        PayStubsFragment fragment = openPayStubs(home);
        fragment.printButton.performClick();
        // The PDF link is opened only after the print request returns, so the started activity has
        // to be polled for.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected link joins the server's base URL with the path of the file it rendered for
        // this check.
        assertEquals(server.baseUrl() + "Paystubs/Pdf/PayStub_42_100457.pdf", view.getDataString());
        assertEquals("100457", pay("printedPaystubs").optJSONObject(0).optString("CheckNumber"));
        // Fetching the link shows that the server really serves the file: its first four ASCII
        // bytes must be the PDF header.
        try (java.io.InputStream pdf = new java.net.URL(view.getDataString()).openStream()) {
            assertEquals("%PDF", new String(pdf.readNBytes(4), java.nio.charset.StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void permanentEmployeesPendingFormOpensInTheirOwnScreen() throws Exception {
        // Queues a HandbookAcknowledgement form in the server state before sign-in, so the drawer
        // click below brings up that form instead of the stubs.
        FormHandlers.queueForm(server.state(), 43, "HandbookAcknowledgement");
        Activity login = launch();
        signIn(login, "pperm", "Perm#2024");
        PermenentEmpActivity perm = next(login, PermenentEmpActivity.class);
        android.widget.ExpandableListView menu = perm.findViewById(R.id.navigationmenu);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        // the drawer's "View Pay Stubs" (group "Pay", first child)
        menu.performItemClick(menu.getExpandableListAdapter().getChildView(1, 0, false, null, menu),
                menu.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        // The pending form takes the place of the stub list in frame_layout as a
        // GenericFormFragment, titled after the form.
        waitFor(() -> perm.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof GenericFormFragment);
        assertEquals("Employee Handbook", ((android.widget.TextView) perm.findViewById(R.id.title)).getText().toString());
    }
}
