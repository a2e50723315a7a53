/*
 * STAND-IN, not Firebase: a plain replacement for com.google.firebase.messaging.FirebaseMessagingService
 * with only the member the app's push service overrides. Firebase's messaging service can't be
 * reached here, so nothing delivers messages on its own: whoever has one (a test, as Firebase would)
 * starts the service and hands it to onMessageReceived. Declared in the manifest with the intent
 * filter com.google.firebase.MESSAGING_EVENT, as Firebase's is.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push message for this device arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
