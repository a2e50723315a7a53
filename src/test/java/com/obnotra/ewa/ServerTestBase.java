package com.obnotra.ewa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnotra.ewa.activities.HomeActivity;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.payroll.model.ContactDetails;
import app.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.squareup.picasso.PicassoProvider;

import app.network.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;

/** Starts the server stand-in on a free loopback port and points the app's ApiClient at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("ewa.api.url", server.baseUrl());
        ApiClient.retrofit = null;
        // Android starts the Picasso AAR's provider (in the manifest) with the app; Robolectric leaves it to the test
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obnotra.ewa.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** LoginActivity as the launcher starts it. */
    protected static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obnotra.ewa");
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    protected static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_Login_Name)).setText(user);
        ((EditText) login.findViewById(R.id.edt_Login_Password)).setText(password);
        login.findViewById(R.id.txt_Login_SignIn).performClick();
    }

    /** Starts the activity that the given one started last (waiting for it), as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextIntent(from, expected)).setup().get();
    }

    /** The intent the given activity started last (waiting for it), checked to name the expected class. */
    protected static Intent nextIntent(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return intent;
    }

    /** Signs in from the launcher and returns the home screen once its drawer menu has arrived. */
    protected static HomeActivity signInToHome(String user, String password) throws Exception {
        return signInTo(HomeActivity.class, user, password);
    }

    /** As signInToHome, for the screen with the drawer that sign-in opens (e.g. PermenentEmpActivity). */
    protected static <T extends Activity> T signInTo(Class<T> screen, String user, String password) throws Exception {
        Activity login = launch();
        signIn(login, user, password);
        T home = next(login, screen);
        ExpandableListView menu = home.findViewById(R.id.navigationmenu);
        waitFor(() -> menu.getExpandableListAdapter() != null);
        return home;
    }

    /** Taps the drawer item with this LinkText (a group, or a child under any group). */
    protected static void openMenuItem(HomeActivity home, String linkText) {
        openMenu(home, linkText, true);
    }

    /** Taps the drawer child with this LinkText (a group may carry the same text), on any drawer screen. */
    protected static void openMenuChild(Activity screen, String linkText) {
        openMenu(screen, linkText, false);
    }

    private static void openMenu(Activity screen, String linkText, boolean groups) {
        ExpandableListView menu = screen.findViewById(R.id.navigationmenu);
        ExpandableListAdapter adapter = menu.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (groups && linkText.equals(((ContactDetails) adapter.getGroup(g)).getLinkText())) {
                menu.performItemClick(adapter.getGroupView(g, false, null, menu),
                        menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            menu.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (linkText.equals(((ContactDetails) adapter.getChild(g, c)).getLinkText())) {
                    long packed = ExpandableListView.getPackedPositionForChild(g, c);
                    menu.performItemClick(adapter.getChildView(g, c, false, null, menu),
                            menu.getFlatListPosition(packed), adapter.getChildId(g, c));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no drawer item " + linkText);
    }

    /** The fragment shown in the content frame of the home screen (or PermenentEmpActivity). */
    protected static Fragment shownFragment(FragmentActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /** The message of the last alert shown (DialogHelper's custom alerts), or null. */
    protected static String alertText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView message = shown.get(i).findViewById(R.id.txt_CustomAlert_Message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /** Whether a loading dialog is still on screen. */
    protected static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps a time field and sets the picker that it opens as a user does: scrolls its minute wheel to the
     * step that shows this minute, its hour and AM/PM wheels to theirs, then taps OK.
     */
    protected static void pickTime(View field, int hour, int minute) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        View wheels = picker.getWindow().getDecorView();
        scroll(wheels, "minute", String.format(Locale.US, "%02d", minute));
        scroll(wheels, "hour", String.valueOf(hour % 12 == 0 ? 12 : hour % 12));
        scroll(wheels, "amPm", hour < 12 ? "AM" : "PM");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls a wheel step by step, as a finger does, to the entry that shows this text. */
    private static void scroll(View wheels, String wheel, String shown) {
        NumberPicker picker = wheels.findViewById(Resources.getSystem().getIdentifier(wheel, "id", "android"));
        String[] values = picker.getDisplayedValues();
        int target = picker.getMinValue();
        while (values == null ? target != Integer.parseInt(shown) : !values[target - picker.getMinValue()].equals(shown)) {
            if (++target > picker.getMaxValue()) {
                throw new AssertionError(wheel + " wheel shows no " + shown);
            }
        }
        while (picker.getValue() != target) {
            int old = picker.getValue();
            picker.setValue(old + Integer.signum(target - old));
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        }
    }

    /**
     * Runs the main looper until the condition holds (server replies arrive on the main thread). The condition is
     * read only when no call of the app's HTTP client is in flight and the main looper has run the replies, so a
     * later reply can't undo what it saw.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            if (callsInFlight() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (callsInFlight() == 0 && condition.getAsBoolean()) {
                    return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not met in 10 s");
    }

    /** Running and queued calls of the OkHttp client behind ApiClient.retrofit (0 before it is built). */
    private static int callsInFlight() {
        if (ApiClient.retrofit == null) {
            return 0;
        }
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }
}
