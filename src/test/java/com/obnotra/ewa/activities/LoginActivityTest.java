/*
 * Covers the login screen's three basic outcomes. A known user reaches home with a navigation menu
 * built from Account/EWAMenuLinks. A wrong password shows the server's message and stays put. An
 * empty field is refused before anything is sent.
 */
package com.obnotra.ewa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.payroll.model.ContactDetails;

public class LoginActivityTest extends ServerTestBase {

    @Test
    public void knownUserLandsOnHomeWithTheServersMenu() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        signIn(login, "jdoe", "Passw0rd!");
        HomeActivity home = next(login, HomeActivity.class);
        ExpandableListView menu = home.findViewById(R.id.navigationmenu);
        // The menu's adapter only exists once the menu links have arrived, so the test polls for
        // it before reading the groups.
        waitFor(() -> menu.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(((ContactDetails) adapter.getGroup(i)).getLinkText());
        }
        // The collected group titles are the failure message, so a failing run shows what the menu
        // actually held.
        assertTrue(groups.toString(), groups.contains("Timeslips"));
        assertTrue(server.requests().contains("Account/EWAMenuLinks"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch();
        signIn(login, "jdoe", "wrong");
        waitFor(() -> alertText() != null);
        assertEquals("Invalid username or password.", alertText());
        // A refused sign-in starts no activity.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        Activity login = launch();
        signIn(login, "jdoe", "");
        // This is checked without waiting: the refusal is immediate and no request was recorded.
        assertEquals("Enter Valid Username & Password", alertText());
        assertTrue(server.requests().isEmpty());
    }
}
