/*
 * Robolectric tests that sign into the app against the stub server and then drive the home screen:
 * the drawer, server-driven popups, the toolbar menu, dashboard tiles and the profile picture
 * upload. Each test first edits the server's state (menu rows, candidate 42's record, global
 * popups), because that data reaches the app only in replies to sign-in. It then acts through
 * views and dialogs and checks the started intents, the fragment in the content frame, and what
 * the server or PreferenceStore holds afterwards. The waiting and launching helpers come from
 * ServerTestBase.
 */
package com.obnotra.ewa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.LoginActivity;
import com.obnotra.ewa.activities.MessageNewActivity;
import com.obnotra.ewa.activities.PrintPdf;
import com.obnotra.ewa.forms.FormViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.image.crop.CropActivity;
import app.payroll.model.ContactDetails;
import app.ui.fragments.DashboardFragment;
import app.ui.fragments.PayStubsFragment;
import app.ui.fragments.SettingsFragment;
import app.util.PreferenceStore;

/** The home shell (drawer, popups), toolbar menu, dashboard tiles, profile picture. */
public class HomeShellTest extends ServerTestBase {

    /**
     * Appends a row to the menu list the server keeps under key "2". ParentMenuId 0 makes the row
     * a drawer group, and any other value puts it under the group with that MenuId. The row must
     * be added before sign-in, since the drawer is filled from the sign-in replies.
     */
    private void addMenuRow(int menuId, int parent, String text, String url, String type) throws Exception {
        server.state().menus().get("2").add(new JSONObject().put("MenuId", menuId).put("ParentMenuId", parent)
                .put("LinkText", text).put("LogoPath", "").put("LinkUrl", url).put("LinkType", type));
    }

    @Test
    public void drawerShowsTheServersMenuAndOpensItsScreens() throws Exception {
        // Group 4 with no link, and a child under it whose LinkType "1" and PDF URL make it open
        // in PrintPdf (checked at the end).
        addMenuRow(4, 0, "Documents", "", "0");
        addMenuRow(401, 4, "Benefits Guide", "https://apps.example/docs/Benefits.pdf", "1");
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");

        ExpandableListAdapter menu = ((ExpandableListView) home.findViewById(R.id.navigationmenu)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            groups.add(((ContactDetails) menu.getGroup(g)).getLinkText());
        }
        // The added Documents group comes after every stock group, so rows added here are listed
        // after the server's own.
        assertEquals("[Dashboard, Assignments, Timeslips, Pay, Referrals, My Account, Forms, eTimeClock, Settings,"
                + " Notifications, Documents]", groups.toString());
        // Index 2 is the Timeslips group; View Timeslips is its second child.
        assertEquals("View Timeslips", ((ContactDetails) menu.getChild(2, 1)).getLinkText());
        // start screen
        assertTrue(shownFragment(home) instanceof DashboardFragment);
        assertEquals("Dashboard", HomeActivity.titleText.getText().toString());

        openMenuItem(home, "View Pay Stubs");
        assertTrue(shownFragment(home) instanceof PayStubsFragment);
        assertEquals("View Pay Stubs", HomeActivity.titleText.getText().toString());
        openMenuItem(home, "Change Password");
        // The assertion lives in nextIntent: it waits for a started intent and fails unless it
        // names ChangePasswordActivity.
        nextIntent(home, ChangePasswordActivity.class);
        openMenuItem(home, "Settings");
        assertTrue(shownFragment(home) instanceof SettingsFragment);
        // a child under group 4 carries its link like the others
        openMenuItem(home, "Benefits Guide");
        Intent pdf = nextIntent(home, PrintPdf.class);
        assertEquals("Benefits Guide", pdf.getStringExtra("pdfName"));
        assertEquals("https://apps.example/docs/Benefits.pdf", pdf.getStringExtra("pdf"));
    }

    /** Texts of the shown dialogs' views with this id. */
    private static List<String> dialogTexts(int viewId) {
        // Collects one text per showing dialog that contains the view, so two dialogs with the
        // same message count twice.
        List<String> texts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(viewId);
            // ShadowDialog lists every dialog shown since the last reset, including dismissed
            // ones, so isShowing keeps only those still on screen.
            if (t != null && d.isShowing()) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first showing dialog holding the view, or null when none does.
     */
    private static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void serverPopupsShowAndTheGlobalOneStopsOnceAcknowledged() throws Exception {
        JSONObject jane = server.state().candidate(42);
        // Turns on the SCR, office and push prompts in candidate 42's record; each arrives as a
        // custom alert after sign-in.
        jane.put("IsPopupRequired", 2).put("SCRMessage", "Please review your SCR consent.")
                .put("Popup", "0").put("PopUpMessage", "Offices are closed on Monday.")
                .put("PushNotificationPopup", 1).put("PushNotificationMessage", "Turn on push notifications?");
        // A global popup with HTML markup, expected to appear in its own dialog (txt_msg, txt_ok)
        // with the tags stripped, as checked below.
        server.state().globalPopups().add(new JSONObject().put("PopupKey", "SAFETY-2026").put("popupStatus", 1)
                .put("PopupMessage", "<b>Wear your badge on site.</b>").put("Status", 1));

        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        // The global popup's dialog is the last to appear, so the alerts checked next are already
        // up.
        waitFor(() -> dialogWith(R.id.txt_ok) != null);
        List<String> alerts = dialogTexts(R.id.txt_CustomAlert_Message);
        assertTrue(alerts.toString(), alerts.contains("Please review your SCR consent."));
        assertTrue(alerts.toString(), alerts.contains("Offices are closed on Monday."));
        assertTrue(alerts.toString(), alerts.contains("Turn on push notifications?"));
        assertEquals("[Wear your badge on site.]", dialogTexts(R.id.txt_msg).toString());

        dialogWith(R.id.txt_ok).findViewById(R.id.txt_ok).performClick();
        // The server records the popup's key in the candidate's AcknowledgedPopups once OK is
        // tapped.
        waitFor(() -> jane.optJSONArray("AcknowledgedPopups").toString().contains("SAFETY-2026"));
        // OK registers again, whose reply brings the other popups back
        waitFor(() -> dialogTexts(R.id.txt_CustomAlert_Message).stream()
                .filter("Turn on push notifications?"::equals).count() == 2);

        // Yes on the push prompt opens the settings
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView msg = d.findViewById(R.id.txt_CustomAlert_Message);
            if (d.isShowing() && msg != null && msg.getText().toString().equals("Turn on push notifications?")) {
                // Taps Yes on each open copy of the push prompt.
                d.findViewById(R.id.txt_CustomAlert_Yes).performClick();
            }
        }
        assertTrue(shownFragment(home) instanceof SettingsFragment);

        // Clears Robolectric's dialog list so the check after the next sign-in sees only the new
        // dialogs.
        ShadowDialog.reset();
        // Switches the other prompts off in the record, so after the next sign-in only an
        // unacknowledged global popup could fill txt_msg.
        jane.put("IsPopupRequired", 1).put("Popup", "1").put("PushNotificationPopup", 0);
        signInToHome("jdoe", "Passw0rd!");
        assertTrue(dialogTexts(R.id.txt_msg).isEmpty());
    }

    @Test
    public void toolbarMenuActions() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // The name item's title is the signed-in candidate's name from the sign-in reply.
        assertEquals("Jane Doe", menu.findItem(R.id.action_name).getTitle().toString());

        menu.performIdentifierAction(R.id.action_privacy, 0);
        // The privacy intent names no component, so it is read directly; nextIntent would fail its
        // class check.
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://apps.portal.example/MobileApi/Forms/PrivacyPolicy.pdf", privacy.getDataString());
        menu.performIdentifierAction(R.id.action_message, 0);
        nextIntent(home, MessageNewActivity.class);
        menu.performIdentifierAction(R.id.action_profile, 0);
        nextIntent(home, ChangePasswordActivity.class);

        menu.performIdentifierAction(R.id.action_profile_pic, 0);
        // With nothing granted, the first tap asks for permissions, and the third one requested is
        // storage write.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[2]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permissions are granted, the same item opens the camera/gallery chooser
        // instead.
        menu.performIdentifierAction(R.id.action_profile_pic, 0);
        assertNotNull(dialogWith(R.id.tvGallery));

        menu.performIdentifierAction(R.id.action_logout, 0);
        nextIntent(home, LoginActivity.class);
        // Logout finishes home and clears the stored token and user id, which read back empty.
        assertTrue(home.isFinishing());
        assertEquals("", PreferenceStore.getInstance(home).getToken());
        assertEquals("", PreferenceStore.getInstance(home).getUserId());
    }

    /** The dashboard tile labelled text. */
    private static View tile(HomeActivity home, String text) {
        // Exactly one visible tile label with this text must exist; otherwise the assertion names
        // the text.
        List<View> found = new ArrayList<>();
        collect(shownFragment(home).getView(), text, found);
        assertEquals("tiles " + text, 1, found.size());
        View v = found.get(0);
        // The label itself has no click listener, so the walk climbs to the nearest ancestor that
        // has one, the tile's clickable container.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first walk over the fragment's view tree, matching tile labels by id, visibility and
     * exact text.
     */
    private static void collect(View v, String text, List<View> found) {
        if (v instanceof TextView && v.getId() == R.id.txt_landingpage_leftMenu_item
                && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, found);
            }
        }
    }

    @Test
    public void dashboardTilesOpenTheirScreens() throws Exception {
        for (JSONObject row : server.state().menus().get("2")) {
            // Gives the OCC row a PDF link, so the check below shows that the tile still opens the
            // form and nothing else.
            if (row.getString("LinkText").equals("OCC Confidentiality Agreement")) {
                row.put("LinkType", "1").put("LinkUrl", "https://apps.example/docs/OCC.pdf");
            }
        }
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        assertTrue(shownFragment(home) instanceof DashboardFragment);

        tile(home, "OCC Confidentiality Agreement").performClick();
        assertEquals("OCC", nextIntent(home, FormViewActivity.class).getStringExtra("Form"));
        // getNextStartedActivity returns null here, so no PDF screen was queued alongside the
        // form.
        assertNull("only the form opens", shadowOf(home).getNextStartedActivity());
        tile(home, "Employee Handbook").performClick();
        assertEquals("https://apps.example/docs/EmployeeHandbook.pdf", nextIntent(home, PrintPdf.class).getStringExtra("pdf"));
        tile(home, "Change Password").performClick();
        nextIntent(home, ChangePasswordActivity.class);
        tile(home, "View Pay Stubs").performClick();
        assertTrue(shownFragment(home) instanceof PayStubsFragment);
    }

    @Test
    public void profilePictureIsCroppedUploadedAndReturnedAtNextSignIn() throws Exception {
        // Granted up front so that tapping the header goes straight to the camera/gallery chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        home.navigationView.getHeaderView(0).findViewById(R.id.upload_layout).performClick();
        dialogWith(R.id.tvCamera).findViewById(R.id.tvCamera).performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to a content Uri from the app's own FileProvider authority.
        assertEquals("com.obnotra.ewa.fileprovider",
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        home.navigationView.getHeaderView(0).findViewById(R.id.upload_layout).performClick();
        dialogWith(R.id.tvGallery).findViewById(R.id.tvGallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A 120x80 blue PNG in the cache dir is delivered as the gallery result, standing for the
        // photo the user picked.
        File photo = new File(home.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // A picked image is not uploaded directly; the app first starts CropActivity for a result.
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.crop_done).performClick();
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap square = cropped.getParcelableExtra("data");
        // The crop returns a square bitmap even from the 120x80 input.
        assertEquals(square.getWidth(), square.getHeight());
        // Passes the crop's result code and data back to home, which triggers the upload.
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), cropped);

        JSONObject jane = server.state().candidate(42);
        // Waits first for the upload to reach the server, then for PreferenceStore to hold the
        // same ImageFile value.
        waitFor(() -> !jane.optString("ImageFile").isEmpty());
        waitFor(() -> jane.optString("ImageFile").equals(PreferenceStore.getInstance(home).getUserImage()));
        assertTrue(((ImageView) home.navigationView.getHeaderView(0).findViewById(R.id.side_menu_image)).getDrawable() != null);

        // next sign-in: the login reply's ImageFile is the stored picture, shown in the header
        home.prefs.clearPrefs();
        // Each call removes one queued intent from home, and the loop stops when the queue is
        // empty.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the picker and crop screen started above
        }
        HomeActivity again = signInToHome("jdoe", "Passw0rd!");
        // The new sign-in reply carries the stored ImageFile, which lands in PreferenceStore and
        // is loaded as the header's bitmap.
        assertEquals(jane.getString("ImageFile"), PreferenceStore.getInstance(again).getUserImage());
        assertNotNull(again.profileBitmap);
        assertFalse(jane.getString("ImageFile").isEmpty());
    }
}
