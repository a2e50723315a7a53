/*
 * Drives the permanent-employee screen against the stub server shared through ServerTestBase. The
 * first test signs in and checks the expandable drawer's groups, which come from the server's menu
 * links. It then opens two children of the third group: one swaps in a fragment and the other
 * starts another activity. The second test opens a drawer child that shows a form fragment, then
 * checks the document URL its web view loads and the server request behind it. Each test signs in
 * afresh, so neither depends on the other's state.
 */
package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.PermenentEmpActivity;

import org.junit.Test;

import app.forms.FormsFragment;
import app.payroll.model.ContactDetails;
import app.ui.fragments.PayStubsFragment;

public class FormScrPermanentTest extends ServerTestBase {

    @Test
    public void permanentEmployeeDrawerOpensPayStubsAndChangePassword() throws Exception {
        PermenentEmpActivity perm = signInTo(PermenentEmpActivity.class, "pperm", "Perm#2024");
        assertNotNull(perm.navigationView);
        ExpandableListAdapter adapter = ((ExpandableListView) perm.findViewById(R.id.navigationmenu)).getExpandableListAdapter();
        assertEquals("Dashboard", ((ContactDetails) adapter.getGroup(0)).getLinkText());
        assertEquals("My Account", ((ContactDetails) adapter.getGroup(2)).getLinkText());
        // Group indices are zero-based, so index 2 is the third group, and its child count is
        // checked before any child is opened.
        assertEquals(2, adapter.getChildrenCount(2));
        // This ties the drawer contents to a request for the menu links path on the stub server.
        assertTrue(server.requests().contains("Account/EWAMenuLinks"));

        openMenuChild(perm, "View Pay Stubs");
        assertTrue(shownFragment(perm) instanceof PayStubsFragment);
        assertEquals("View Pay Stubs", ((TextView) perm.findViewById(R.id.title)).getText().toString());

        openMenuChild(perm, "Change Password");
        // Change Password starts a separate activity rather than a fragment, so the check reads
        // the next started intent from the Robolectric shadow instead of the shown fragment.
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(perm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transitCheckShowsTheCandidatesDocument() throws Exception {
        PermenentEmpActivity perm = signInTo(PermenentEmpActivity.class, "pperm", "Perm#2024");
        openMenuChild(perm, "Transit Check");
        Fragment shown = shownFragment(perm);
        assertTrue(shown instanceof FormsFragment);
        assertEquals("Transit Check", ((TextView) perm.findViewById(R.id.title)).getText().toString());
        WebView web = shown.getView().findViewById(R.id.webview);
        // The URL is loaded asynchronously, so the test waits until some URL has been loaded;
        // comparing at once could read null.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://docs.example/transit/transit-check-43.pdf", shadowOf(web).getLastLoadedUrl());
        assertTrue(server.requests().contains("DisplayFromsAndDocuments"));
    }
}
