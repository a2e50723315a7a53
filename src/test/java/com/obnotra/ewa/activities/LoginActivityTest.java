package com.obnotra.ewa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.payroll.model.ContactDetails;

public class LoginActivityTest extends ServerTestBase {

    /** LoginActivity as the launcher starts it. */
    static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obnotra.ewa");
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_Login_Name)).setText(user);
        ((EditText) login.findViewById(R.id.edt_Login_Password)).setText(password);
        login.findViewById(R.id.txt_Login_SignIn).performClick();
    }

    /** The message of the last alert shown (DialogHelper's custom alerts). */
    static String alertText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(R.id.txt_CustomAlert_Message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void knownUserLandsOnHomeWithTheServersMenu() throws Exception {
        Activity login = launch();
        assertEquals(LoginActivity.class, login.getClass());
        signIn(login, "jdoe", "Passw0rd!");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ExpandableListView menu = home.findViewById(R.id.navigationmenu);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add(((ContactDetails) adapter.getGroup(i)).getNotes());
        }
        assertTrue(groups.toString(), groups.contains("Timeslips"));
        assertTrue(server.requests().contains("Account/EWAMenuLinks"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch();
        signIn(login, "jdoe", "wrong");
        waitFor(() -> alertText() != null);
        assertEquals("Invalid username or password.", alertText());
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        Activity login = launch();
        signIn(login, "jdoe", "");
        assertEquals("Enter Valid Username & Password", alertText());
        assertTrue(server.requests().isEmpty());
    }
}
