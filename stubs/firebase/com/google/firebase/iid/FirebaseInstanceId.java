/*
 * STAND-IN, not Firebase: a plain replacement for com.google.firebase.iid.FirebaseInstanceId with
 * only the members the app calls. Firebase's instance-id service can't be reached here, so the
 * token is made on the device: a random UUID, kept in the SharedPreferences file
 * "firebase_iid_standin" once FirebaseApp.initializeApp has run (else only for this process). The
 * result comes back through play-services-tasks' real Task (Tasks.forResult), so callers attach
 * their OnSuccessListener as they would to Firebase's.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_iid_standin";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A completed task holding this device's token. */
    public Task<InstanceIdResult> getInstanceId() {
        final String value = token();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return value;
            }
        });
    }

    private synchronized String token() {
        if (token != null) {
            return token;
        }
        FirebaseApp app = FirebaseApp.getInstanceOrNull();
        if (app != null) {
            SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
        } else {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
