package com.obnotra.ewa.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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

    private PermenentEmpActivity signInPermanent() throws Exception {
        Activity login = launch();
        signIn(login, "pperm", "Perm#2024");
        PermenentEmpActivity perm = next(login, PermenentEmpActivity.class);
        ExpandableListView menu = perm.findViewById(R.id.navigationmenu);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        return perm;
    }

    /** Taps the drawer child with this text, as the user does. */
    private static void tapChild(PermenentEmpActivity perm, String text) {
        ExpandableListView menu = perm.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (text.equals(((ContactDetails) adapter.getChild(g, c)).getNotes())) {
                    menu.performItemClick(adapter.getChildView(g, c, false, null, menu),
                            menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), adapter.getChildId(g, c));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer child " + text);
    }

    private static Fragment shown(PermenentEmpActivity perm) {
        shadowOf(Looper.getMainLooper()).idle();
        return perm.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    @Test
    public void permanentEmployeeDrawerOpensPayStubsAndChangePassword() throws Exception {
        PermenentEmpActivity perm = signInPermanent();
        assertNotNull(perm.navigationView);
        ExpandableListAdapter adapter = ((ExpandableListView) perm.findViewById(R.id.navigationmenu)).getExpandableListAdapter();
        assertEquals("Dashboard", ((ContactDetails) adapter.getGroup(0)).getNotes());
        assertEquals("My Account", ((ContactDetails) adapter.getGroup(2)).getNotes());
        assertEquals(2, adapter.getChildrenCount(2));
        assertTrue(server.requests().contains("Account/EWAMenuLinks"));

        tapChild(perm, "View Pay Stubs");
        assertTrue(shown(perm) instanceof PayStubsFragment);
        assertEquals("View Pay Stubs", ((TextView) perm.findViewById(R.id.title)).getText().toString());

        tapChild(perm, "Change Password");
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(perm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transitCheckShowsTheCandidatesDocument() throws Exception {
        PermenentEmpActivity perm = signInPermanent();
        tapChild(perm, "Transit Check");
        Fragment shown = shown(perm);
        assertTrue(shown instanceof FormsFragment);
        assertEquals("Transit Check", ((TextView) perm.findViewById(R.id.title)).getText().toString());
        WebView web = shown.getView().findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("https://docs.example/transit/transit-check-43.pdf", shadowOf(web).getLastLoadedUrl());
        assertTrue(server.requests().contains("DisplayFromsAndDocuments"));
    }
}
