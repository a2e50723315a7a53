/*
 * STAND-IN, not Firebase: a plain replacement for com.google.firebase.FirebaseApp with only the
 * member the app calls. Firebase's instance-id service can't be reached from this project's
 * builds and tests, so FirebaseApp only remembers the application context, which the stand-in
 * FirebaseInstanceId uses to keep its device token.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Initialises the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    /** The default app, or null before initializeApp. */
    public static synchronized FirebaseApp getInstanceOrNull() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
