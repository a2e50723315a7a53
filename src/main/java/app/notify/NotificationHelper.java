/*
 * Builds and posts system notifications from a subject and body text, optionally with a picture
 * downloaded from a URL. showNotificationWithImage drops empty bodies and wraps the intent in a
 * back-stack PendingIntent. It then chooses a big-picture or big-text builder. On API 26+ both
 * builders register one high-importance channel, and both post with an id taken from the current
 * second. The bundled sound plays only when no image URL was given.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.obnotra.ewa.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class NotificationHelper {

    public Context context;

    public NotificationHelper(Context c) {
        this.context = c;
    }


    /**
     * Connects on the calling thread, so it must not run on the Android main thread. Returns null
     * on an IOException or when decodeStream cannot decode the data.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection httpcon = (HttpURLConnection) url.openConnection();
            httpcon.setDoInput(true);
            httpcon.connect();
            InputStream input = httpcon.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void playNotificationSound() {
        try {
            // Resolves to the raw resource named notification in this package. A null Ringtone or
            // any playback error is caught, so the notification itself is unaffected.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, soundUri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void buildImageNotification(Bitmap bitmapfinal, NotificationCompat.Builder nBuilder, int smallIcon, String title, String data, PendingIntent pIntent) {
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
        s.setBigContentTitle(title);
        // The summary has its HTML stripped, while the content text set below keeps the raw data
        // string.
        s.setSummaryText(Html.fromHtml(data).toString());
        s.bigPicture(bitmapfinal);

        // Will display the notification in the notification bar
        nBuilder.setSmallIcon(smallIcon);
        nBuilder.setTicker(title);
        nBuilder.setWhen(0l);
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setContentIntent(pIntent);
        nBuilder.setStyle(s);
        // Replaces the small icon set above, since the last setter wins.
        nBuilder.setSmallIcon(R.mipmap.ic_launcher);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
        nBuilder.setContentText((CharSequence) data);
        nBuilder.build();
        // Both builders use this id. Creating a channel whose id already exists leaves its
        // importance, lights and vibration as first created.
        String NOTIFICATION_CHANNEL_ID = "10001";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // On API 26+ a notification without a channel is not shown.
            nBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Seconds since the epoch, modulo Integer.MAX_VALUE, become the id; 5,000,999 ms gives
        // 5000. Two posts in the same second share an id and the later replaces the earlier.
        notificationManager.notify((int) (new Date().getTime() / 1000 % Integer.MAX_VALUE), nBuilder.build());
    }

    public final void buildTextNotification(NotificationCompat.Builder nBuilder, int smallIcon, String title, String data, PendingIntent pIntent) {
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.InboxStyle s = new NotificationCompat.InboxStyle();
        s.addLine(data);

        // Will display the notification in the notification bar
        nBuilder.setSmallIcon(R.drawable.ic_small_notification);
        nBuilder.setTicker(title);
        nBuilder.setAutoCancel(true);
        nBuilder.setContentTitle(title);
        nBuilder.setContentIntent(pIntent);
        // On API 26+ the channel's sound settings take the place of this builder sound.
        nBuilder.setSound(sound);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Lets the full body show when the notification is expanded.
        style.bigText(data);
        nBuilder.setStyle(style);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
        nBuilder.setContentText((CharSequence) data);
        nBuilder.build();
        String NOTIFICATION_CHANNEL_ID = "10001";

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            nBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Same id scheme as the image notification, so posts within one second replace each other.
        notificationManager.notify((int) (new Date().getTime() / 1000 % Integer.MAX_VALUE), nBuilder.build());
    }

    public void showNotification(final String subject, final String data, final Intent intent) {
        showNotificationWithImage(subject, data, intent, null);
    }

    public void showNotificationWithImage(final String subject, final String data, final Intent intent, final String imgUrl) {

        // A null or empty body posts nothing and plays no sound.
        if (TextUtils.isEmpty(data))
            return;

        // Brings an existing instance of the target activity to the top and clears the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras share
        // one PendingIntent, whose extras become the latest ones. FLAG_IMMUTABLE is required on
        // API 31 and later.
        PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Built without a channel; the channel id is added by the chosen builder on API 26+.
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this.context);

        if (!TextUtils.isEmpty(imgUrl)) {
            // An image address that is no web URL, or a bitmap that fails to download, still
            // produces a text notification, so the message is not lost.
            if (imgUrl != null && imgUrl.length() > 4 && Patterns.WEB_URL.matcher(imgUrl).matches()) {
                // The URL must be longer than 4 characters and match WEB_URL, so "abc" goes
                // straight to the text path. The download blocks this thread.
                Bitmap bitmapfinal = downloadBitmap(imgUrl);
                if (bitmapfinal != null) {
                    buildImageNotification(bitmapfinal, nBuilder, R.mipmap.ic_launcher, subject, data, pIntent);
                } else { //so if image is not valid then we have to show at least data
                    buildTextNotification(nBuilder, R.mipmap.ic_launcher, subject, data, pIntent);
                }

            } else {
                buildTextNotification(nBuilder, R.mipmap.ic_launcher, subject, data, pIntent);
            }
        } else {
            buildTextNotification(nBuilder, R.mipmap.ic_launcher, subject, data, pIntent);
            // Only the no-image path plays this sound; the image and fallback paths rely on the
            // notification's own sound.
            playNotificationSound();
        }
    }
}
