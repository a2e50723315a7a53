/*
 * Covers push notifications received by the app's Firebase messaging service and location updates
 * sent while tracking is on. The push tests feed a RemoteMessage straight to the service and
 * inspect what NotificationManager recorded, including the PendingIntent behind a tap, then start
 * home from that intent. The location test turns the switch on, grants the permission and calls
 * the connected callback. It then sends fixes through the PendingIntent the activity builds, with
 * the deliver helper filling in a LocationResult and idling the main looper. Finally it has the
 * server turn tracking off and checks that later fixes send no more requests.
 */
package com.obnotra.ewa.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import app.notify.PushMessagingService;
import app.ui.fragments.EnterTimeslipsFragment;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;
import com.obnotra.ewa.ServerTestBase;
import com.obnotra.ewa.activities.HomeActivity;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Location tracking and push notifications. */
public class PushAndLocationTest extends ServerTestBase {

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsScreenAndLogsItSeen() throws Exception {
        // The push is received after sign-in, and the home screen opened from the tap later
        // reports the notification as seen.
        signInToHome("jdoe", "Passw0rd!");
        // Firebase delivers the server's push for notification 9001 to the app's messaging service
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("title", "Timeslips due")
                .addData("body", "Your timeslips for last week are due today.")
                .addData("type", "TIMESLIP").addData("notificationId", "9001").build());

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Timeslips due", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent[] tapped = shadowOf(shown.contentIntent).getSavedIntents();
        // A PendingIntent can carry several intents, and the last one is the activity shown on
        // top, so that is the one checked.
        Intent open = tapped[tapped.length - 1];
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0); // required from API 31

        // Home built from the tap intent is expected to open the timeslip screen matching the push
        // type, and the server's notification record is then marked seen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        waitFor(() -> shownFragment(home) instanceof EnterTimeslipsFragment);
        JSONObject sent = server.state().area("home").getJSONArray("notifications").getJSONObject(0);
        waitFor(() -> sent.optBoolean("Seen"));
    }

    @Test
    public void aPushWhoseImageIsNoWebAddressIsShownAsText() throws Exception {
        // There is no sign-in here; the test checks that an image path without a scheme and host
        // still lets a notification with the title be posted.
        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("device").addData("title", "Pay day")
                .addData("body", "Your pay stub is ready.").addData("image", "/uploads/paystub.png").build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("Pay day", shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Play services hand a batch of locations to the app's PendingIntent. */
    static void deliver(PendingIntent pi, double lat, double lng) throws Exception {
        Location at = new Location("fused");
        at.setLatitude(lat);
        at.setLongitude(lng);
        // The extra carries the LocationResult under the key Play services use, and send merges it
        // into the PendingIntent's intent, which Android allows only when the PendingIntent is
        // mutable.
        Intent fillIn = new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(at)));
        pi.send(RuntimeEnvironment.getApplication(), 0, fillIn);
        // Idling the main looper runs whatever the sent intent reaches before deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLocationSwitchSendsEachPointUntilTheServerTurnsTrackingOff() throws Exception {
        HomeActivity home = signInToHome("jdoe", "Passw0rd!");
        assertEquals(View.VISIBLE, home.locationLayout.getVisibility());
        home.locationSwitch.performClick();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result callback is called by hand with a grant, because Robolectric does not answer
        // the permission request itself; afterwards the switch row is hidden.
        home.onRequestPermissionsResult(129, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, home.locationLayout.getVisibility());
        home.onConnected(null); // Play services connected: updates are requested through the PendingIntent

        // The static factory is called again to get a PendingIntent for the same target the
        // activity asked Play services to use.
        PendingIntent updates = HomeActivity.createLocationPendingIntent();
        assertTrue((shadowOf(updates).getFlags() & PendingIntent.FLAG_MUTABLE) != 0); // the locations are filled in
        JSONArray stored = server.state().area("home").getJSONArray("locations");
        deliver(updates, 39.7817, -89.6501);
        // Each fix becomes one stored point; latitude is compared as a double, and longitude as
        // the string the preferences keep.
        waitFor(() -> stored.length() == 1);
        assertEquals(39.7817, stored.getJSONObject(0).getDouble("latitude"), 1e-9);
        assertEquals("-89.6501", home.prefs.getLongitude());

        // Adding candidate 42 to the tracking-off list makes the server's reply to the next point
        // switch tracking off, which the preference shows as 0.
        server.state().area("home").getJSONArray("trackingOff").put(42);
        deliver(updates, 39.79, -89.64);
        waitFor(() -> home.prefs.getLocationTracking().equals("0"));
        // The request count is taken once tracking is off; a further fix, a short sleep for
        // background work and a looper idle must leave both the request count and the stored
        // points unchanged.
        int sent = server.requests().size();
        deliver(updates, 39.80, -89.63);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests().size());
        assertEquals(1, stored.length());
    }
}
