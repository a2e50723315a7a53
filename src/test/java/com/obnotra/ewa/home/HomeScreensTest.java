/*
 * Exercises five destinations of the home screen against the stub server: the text-message opt-in
 * form, the notification list, the push settings switch, the web-based employee profile, and
 * documents shown as popups after sign-in. Each test signs in afresh, opens a screen through the
 * drawer or follows the activity started from home, and drives its widgets directly. It then
 * checks both the UI and the records the server stored in its shared state. Several tests change
 * server state partway through and open the screen again to see the reload, so the order of steps
 * inside a test matters.
 */
package com.obnotra.ewa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.ManageTextMessageFragment;
import app.ui.fragments.NotificationFragment;
import app.ui.fragments.ProfileWebFragment;
import app.ui.fragments.SettingsFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.PrintPdf;
import com.obnotra.ewa.activities.ViewPdf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.ui.fragments.DashboardFragment;

/** Text-message opt-in, notification history, settings, employee profile, popup documents. */
public class HomeScreensTest extends ServerTestBase {

    @Test
    public void textMessageOptInShowsChecksAndSavesTheDetails() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Manage Text Message");
        View root = ((ManageTextMessageFragment) shownFragment(home)).rootView;
        EditText first = root.findViewById(R.id.edt_firstname);
        EditText phone = root.findViewById(R.id.edt_phone);
        CheckBox optIn = root.findViewById(R.id.checkbox);
        // The form fills from a server fetch, so the test waits for the first-name field before
        // reading the others.
        waitFor(() -> first.getText().toString().equals("Jane"));
        // The phone number comes back formatted with the area code in parentheses and a dash
        // before the last four digits.
        assertEquals("(555) 123-4567", phone.getText().toString());
        assertTrue(optIn.isChecked());
        assertTrue(optIn.getText().toString().startsWith("I agree to receive text messages"));

        // An empty first name is reported on its own field; the phone length is checked only on
        // the next click, once a name is filled in.
        first.setText("");
        root.findViewById(R.id.update).performClick();
        assertEquals("First name is required", ((TextInputLayout) root.findViewById(R.id.inputfirstname)).getError());
        first.setText("Janet");
        phone.setText("55598");
        root.findViewById(R.id.update).performClick();
        assertEquals("Enter valid mobile number", ((TextInputLayout) root.findViewById(R.id.inputmobile)).getError());

        // Ten bare digits are reformatted as they are typed, and that formatted string is what the
        // server is expected to store.
        phone.setText("5559876543");
        assertEquals("(555) 987-6543", phone.getText().toString());
        optIn.setChecked(false);
        root.findViewById(R.id.update).performClick();
        // A successful save is signalled by an alert dialog, so the test waits for its text before
        // reading the candidate record.
        waitFor(() -> alertText() != null);
        JSONObject cand = server.state().candidate(42);
        assertEquals("Janet", cand.getString("First_Name"));
        assertEquals("(555) 987-6543", cand.getString("MobileNumber"));
        // Unchecking the opt-in box is stored as the string 0, not as a boolean.
        assertEquals("0", cand.getString("OptedforSms"));
    }

    @Test
    public void notificationsListTheCandidatesPushesOrNodata() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Notifications");
        NotificationFragment shown = (NotificationFragment) shownFragment(home);
        // The adapter fills asynchronously; the list is then measured and laid out at a fixed 1080
        // by 1920 so that getChildAt returns a bound row view.
        waitFor(() -> shown.adapter.getItemCount() == 1);
        RecyclerView rv = shown.recyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals("Timeslips due", ((TextView) rv.getChildAt(0).findViewById(R.id.submenu)).getText().toString());
        assertEquals("TIMESLIP", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_noti_type)).getText().toString());

        // Emptying the server's notification array and opening the item again checks the empty
        // case: the no-data text shows and the list is hidden.
        server.state().area("home").put("notifications", new JSONArray());
        openMenuItem(home, "Notifications");
        NotificationFragment empty = (NotificationFragment) shownFragment(home);
        waitFor(() -> empty.noDataText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.recyclerView.getVisibility());
    }

    @Test
    public void settingsSwitchStoresThePushChoiceAndTheDeviceState() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Settings");
        SwitchCompat push = ((SettingsFragment) shownFragment(home)).pushSwitch;
        assertTrue(push.isChecked());

        push.setPressed(true);
        push.performClick();
        waitFor(() -> "Push notifications are off.".equals(ShadowToast.getTextOfLatestToast()));
        // Turning push off updates two server records, the candidate's status and the active flag
        // of the first registered device, and each is awaited on its own.
        assertEquals(0, server.state().candidate(42).getInt("PushNotificationStatus"));
        waitFor(() -> "0".equals(server.state().devices().get(0).optString("IsActive")));
        assertFalse(push.isChecked());
        // the next sign-in's menu carries the stored choice
        home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Settings");
        assertFalse(((SettingsFragment) shownFragment(home)).pushSwitch.isChecked());
    }

    @Test
    public void employeeProfilePageShowsAndSavesTheProfile() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        openMenuItem(home, "Update Employee Profile");
        ProfileWebFragment profile = (ProfileWebFragment) shownFragment(home);
        WebView web = profile.webView;
        // The profile page is rendered as HTML data with a base URL rather than loaded by address,
        // so the test reads the last loadDataWithBaseURL call and looks for the address in an
        // input's value attribute.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("value=\"12 Elm Street\""));

        // the page's Save button calls the app's "Android" bridge with the fields
        profile.new ProfileBridge().postEmployeeInfo(
                "{\"Address\":\"34 Oak Avenue\",\"City\":\"Springfield\",\"State\":\"IL\",\"Zip\":\"62704\"}");
        // After the bridge posts the fields as a JSON string, the test waits for the confirmation
        // alert, then checks the stored profile and that the page was rendered again with the new
        // address.
        waitFor(() -> "Your profile has been updated.".equals(alertText()));
        JSONObject stored = server.state().area("home").getJSONArray("profiles").getJSONObject(0);
        assertEquals("34 Oak Avenue", stored.getString("Address"));
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("value=\"34 Oak Avenue\""));

        // a followed link to another site opens in the browser, away from the bridge; the server's own pages stay
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links under the configured API base URL return false, so the web view keeps them; a link
        // to another host returns true and is handed to a view intent started from home.
        assertFalse(client.shouldOverrideUrlLoading(web, System.getProperty("ewa.api.url") + "Account/Help"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/form.html"));
        assertEquals("https://elsewhere.example/form.html", shadowOf(home).getNextStartedActivity().getDataString());

        // Back from the profile returns to the dashboard fragment rather than leaving the
        // activity.
        home.onBackPressed();
        assertTrue(shownFragment(home) instanceof DashboardFragment);
    }

    @Test
    public void popupDocumentsShowAndOkAcknowledgesTheirKey() throws Exception {
        // Two popups are queued before sign-in: the one with LynkType 0 is expected in ViewPdf and
        // the one with 1 in PrintPdf.
        server.state().globalPopups().add(new JSONObject().put("PopupKey", "COVID-2026").put("popupStatus", 2)
                .put("LynkType", "0").put("FormName", "COVID-19 Policy").put("FormLink", "https://apps.example/docs/covid.pdf"));
        server.state().globalPopups().add(new JSONObject().put("PopupKey", "W2-2026").put("popupStatus", 2)
                .put("LynkType", "1").put("FormName", "W-2 Notice").put("FormLink", "https://apps.example/docs/w2.html"));

        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        ViewPdf view = next(home, ViewPdf.class);
        assertEquals("COVID-19 Policy", view.getSupportActionBar().getTitle().toString());
        // The PDF link is not loaded directly: it is URL-encoded and passed as the url parameter
        // of an embedded document viewer.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=https%3A%2F%2Fapps.example%2Fdocs%2Fcovid.pdf",
                shadowOf(view.webView).getLastLoadedUrl());
        view.findViewById(R.id.button_ok).performClick();
        // OK finishes the viewer at once, while the acknowledgement reaches the server afterwards,
        // so only the key list is awaited.
        assertTrue(view.isFinishing());
        JSONArray acked = server.state().candidate(42).getJSONArray("AcknowledgedPopups");
        waitFor(() -> acked.toString().contains("COVID-2026"));

        // Signing in again is expected to lead to the second popup, the first one now being
        // acknowledged.
        home = signInToHome("jdoe", "Passw0rd!");
        PrintPdf print = next(home, PrintPdf.class);
        assertEquals("W-2 Notice", print.getSupportActionBar().getTitle().toString());
        // Unlike the PDF, this link is loaded exactly as given, without the viewer wrapper.
        assertEquals("https://apps.example/docs/w2.html", shadowOf(print.webView).getLastLoadedUrl());
        print.findViewById(R.id.button_ok).performClick();
        waitFor(() -> server.state().candidate(42).optJSONArray("AcknowledgedPopups").toString().contains("W2-2026"));
    }
}
