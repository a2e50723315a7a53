package app.notify;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obnotra.ewa.activities.HomeActivity;

import java.util.Map;

/**
 * Receives the server's push messages and shows each through NotificationHelper. Tapping the
 * notification opens HomeActivity with the extras it reads: "type" (the screen to open, e.g.
 * "TIMESLIP") and "notificationId" (the log id HomeActivity reports as seen). Data keys: title,
 * body, type, notificationId and an optional image URL.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("type", data.get("type"));
        intent.putExtra("notificationId", data.get("notificationId"));
        new NotificationHelper(this).showNotificationWithImage(data.get("title"), data.get("body"), intent, data.get("image"));
    }
}
