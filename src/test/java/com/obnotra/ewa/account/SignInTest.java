/*
 * Drives the login screen through each sign-in outcome and checks both the screen that opens and
 * what the server's records hold afterwards. Each test launches the login activity, signs in with
 * one of the server's seeded accounts, then follows the started intent to the next activity. Some
 * tests first edit a candidate record through cand so the server answers differently, and later
 * read the same record to see what the app sent back. The change-password tests reach the same
 * screen two ways, forced at sign-in or from the profile menu.
 */
package com.obnotra.ewa.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.obnotra.ewa.R;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.ChangePasswordActivity;
import com.obnotra.ewa.activities.DivisionsActivity;
import com.obnotra.ewa.activities.HomeActivity;
import com.obnotra.ewa.activities.LoginForms;
import com.obnotra.ewa.activities.PermenentEmpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceStore;

/** Sign in with its branches, demo accounts, change password. */
public class SignInTest extends ServerTestBase {

    /**
     * Fetches the candidate record from the server's state on every call. The tests rely on it
     * being the record the server reads and writes, so puts made before signing in shape the reply
     * and reads made afterwards show what was saved.
     */
    private JSONObject cand(int id) {
        return server.state().candidate(id);
    }

    /**
     * Three seeded accounts, each sent to a different activity instead of home; a fresh login
     * activity is launched for each one.
     */
    @Test
    public void otherStatusesOpenTheirScreens() throws Exception {
        Activity login = launch();
        signIn(login, "pperm", "Perm#2024");
        nextIntent(login, PermenentEmpActivity.class);
        PreferenceStore prefs = PreferenceStore.getInstance(login);
        assertEquals("43", prefs.getUserId());
        // The stored token begins with the scheme and the user id, so "Basic 43:" ties it to the
        // account that signed in.
        assertTrue(prefs.getToken().startsWith("Basic 43:"));

        login = launch();
        signIn(login, "fform", "Form#2024");
        // LoginForms receives the form's title, its document address, the password exactly as
        // typed and a token for user 53, all as string extras.
        Intent forms = nextIntent(login, LoginForms.class);
        assertEquals("Employee Handbook Acknowledgement", forms.getStringExtra("form"));
        assertEquals("https://apps.example/docs/EmployeeHandbookAcknowledgement.html", forms.getStringExtra("file"));
        assertEquals("Form#2024", forms.getStringExtra("pass"));
        assertTrue(forms.getStringExtra("token").startsWith("Basic 53:"));

        login = launch();
        signIn(login, "demo", "Demo#2024");
        nextIntent(login, DivisionsActivity.class);
        // prefs was fetched through the first login activity, yet it sees the title the demo
        // sign-in stored, so all three sign-ins write to one store.
        assertEquals("Choose a demo account", prefs.getTitle());
    }

    @Test
    public void signInFromAnotherDeviceMovesTheAccountOnYes() throws Exception {
        // A DeviceId that differs from this device's makes the app ask before it continues to
        // home.
        cand(42).put("DeviceId", "OTHER-PHONE");
        Activity login = launch();
        signIn(login, "jdoe", "Passw0rd!");
        // The dialog only appears after the sign-in round trip, so the test polls for it rather
        // than checking right away.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You are signed in on another device. Do you want to use this device from now on?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        next(login, HomeActivity.class);
        // After Yes, the record holds Build.ID, the id this device reports, and the update call is
        // among the recorded requests.
        assertEquals(Build.ID, cand(42).getString("DeviceId"));
        assertTrue(server.requests().contains("Account/UpdateCandidatedeviceInfo"));
    }

    @Test
    public void contactDetailsAreAskedOnceAndSaved() throws Exception {
        // Setting ShowUserInfoPopup to "1" triggers the details dialog. A MobileNumber of "0" is
        // shown as an empty field, and a blank first name makes the first check fail.
        cand(42).put("ShowUserInfoPopup", "1").put("MobileNumber", "0").put("First_Name", "");
        Activity login = launch();
        signIn(login, "jdoe", "Passw0rd!");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        EditText first = details.findViewById(R.id.edt_firstname);
        EditText phone = details.findViewById(R.id.edt_phone);
        assertEquals("Doe", ((EditText) details.findViewById(R.id.edt_lastname)).getText().toString());
        assertEquals("", phone.getText().toString());

        // The first name is checked before the phone number, so an empty first name is reported
        // even though the phone is also invalid.
        details.findViewById(R.id.update).performClick();
        assertEquals("First name is required", ((TextInputLayout) details.findViewById(R.id.inputfirstname)).getError());
        first.setText("Janet");
        phone.setText("555987");
        // The field formats digits as they are typed: "555987" becomes "(555) 987". Six digits
        // still fail the length check, while ten become "(555) 987-6543" and pass.
        assertEquals("(555) 987", phone.getText().toString());
        details.findViewById(R.id.update).performClick();
        assertEquals("Enter valid mobile number", ((TextInputLayout) details.findViewById(R.id.inputmobile)).getError());
        phone.setText("5559876543");
        assertEquals("(555) 987-6543", phone.getText().toString());
        ((CheckBox) details.findViewById(R.id.checkbox)).setChecked(true);
        // Neither rejected click reached the server; only a valid form sends
        // Account/EditSmsDetails.
        assertFalse(server.requests().contains("Account/EditSmsDetails"));
        details.findViewById(R.id.update).performClick();

        next(login, HomeActivity.class);
        JSONObject saved = cand(42);
        assertEquals("Janet", saved.getString("First_Name"));
        assertEquals("(555) 987-6543", saved.getString("MobileNumber"));
        // The checkbox becomes OptedforSms "1". The popup flag is reset to "0", which is why the
        // next sign-in below skips the dialog.
        assertEquals("1", saved.getString("OptedforSms"));
        assertEquals("0", saved.getString("ShowUserInfoPopup"));

        // the next sign-in goes straight home
        login = launch();
        signIn(login, "jdoe", "Passw0rd!");
        next(login, HomeActivity.class);
    }

    /**
     * The demo login lists two accounts; tapping the second signs in as that row's user, 52,
     * rather than as the demo account.
     */
    @Test
    public void demoAccountSignsInAsTheChosenRow() throws Exception {
        Activity login = launch();
        signIn(login, "demo", "Demo#2024");
        DivisionsActivity divisions = next(login, DivisionsActivity.class);
        assertEquals("Choose a demo account", ((TextView) divisions.findViewById(R.id.title)).getText().toString());
        RecyclerView list = divisions.findViewById(R.id.division_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null before these two calls.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView division = list.getChildAt(1).findViewById(R.id.job_title);
        assertEquals("West Division", division.getText().toString());
        assertEquals("Will West", ((TextView) list.getChildAt(1).findViewById(R.id.job_catg)).getText().toString());

        tap(list, list.getChildAt(1));
        HomeActivity home = next(divisions, HomeActivity.class);
        assertEquals("52", PreferenceStore.getInstance(home).getUserId());
        assertEquals("Will West", PreferenceStore.getInstance(home).getName());
        // LastLogin appears on record 52, so the server logged the sign-in against the chosen row.
        assertTrue(cand(52).has("LastLogin"));
    }

    /**
     * Sends a down event and then an up event 50 ms later to the list, 10 px inside the row's
     * top-left corner. getLeft and getTop are in the list's frame, so these coordinates land on
     * that row.
     */
    private static void tap(RecyclerView list, android.view.View row) {
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A first-time password forces ChangePasswordActivity with type "login" and user 44's token.
     * Changing it opens home, replaces the stored password and makes the old one fail.
     */
    @Test
    public void forcedPasswordChangeStoresTheNewPassword() throws Exception {
        Activity login = launch();
        signIn(login, "nnew", "Welcome1");
        ChangePasswordActivity change = next(login, ChangePasswordActivity.class);
        assertEquals("login", change.getIntent().getStringExtra("type"));
        assertTrue(change.getIntent().getStringExtra("token").startsWith("Basic 44:"));

        submitChange(change, "Welcome1", "N3w-Secret", "N3w-Secret");
        HomeActivity home = next(change, HomeActivity.class);
        assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
        assertEquals("N3w-Secret", cand(44).getString("Password"));
        // Home keeps the same token that was handed to the change screen; changing the password
        // does not replace it.
        assertEquals(change.getIntent().getStringExtra("token"), PreferenceStore.getInstance(home).getToken());

        // The old password now draws the server's rejection message in the alert.
        login = launch();
        signIn(login, "nnew", "Welcome1");
        waitFor(() -> alertText() != null);
        assertEquals("Invalid username or password.", alertText());
    }

    /**
     * Three checks in order: empty fields, confirmation mismatch, wrong old password. After all
     * three the stored password is untouched and no activity has started.
     */
    @Test
    public void changePasswordChecksItsFields() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        ChangePasswordActivity change = next(home, ChangePasswordActivity.class);

        submitChange(change, "", "", "");
        // With all three fields empty, every input layout shows "*Required" at once, not just the
        // first one.
        for (int id : new int[] {R.id.input_layout_name, R.id.input_layout_password, R.id.input_layout_password1}) {
            assertEquals("*Required", ((TextInputLayout) change.findViewById(id)).getError());
        }
        submitChange(change, "Passw0rd!", "abc12345", "abc12346");
        // The mismatch is reported through a toast and is checked without waiting, because no
        // server call is made.
        assertEquals("Both Passwords seems to be different!", ShadowToast.getTextOfLatestToast());
        submitChange(change, "wrong", "abc12345", "abc12345");
        // A wrong old password is rejected by the server, so the test polls until its message
        // arrives as a toast.
        waitFor(() -> "The old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Passw0rd!", cand(42).getString("Password"));
        assertNull(shadowOf(change).peekNextStartedActivity());
    }

    private static void submitChange(ChangePasswordActivity change, String old, String pw, String confirm) {
        ((EditText) change.findViewById(R.id.edt_Login_Name)).setText(old);
        ((EditText) change.findViewById(R.id.edt_Login_Password)).setText(pw);
        ((EditText) change.findViewById(R.id.edt_Login_cPassword)).setText(confirm);
        // The change screen reuses the login layout's ids: edt_Login_Name holds the old password
        // and txt_Login_SignIn submits.
        change.findViewById(R.id.txt_Login_SignIn).performClick();
    }
}
