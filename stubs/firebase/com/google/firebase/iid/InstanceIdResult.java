/*
 * STAND-IN, not Firebase: a plain replacement for com.google.firebase.iid.InstanceIdResult with
 * only the member the app calls (getToken). See FirebaseInstanceId.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The device token the app sends to its server as DeviceToken. */
    String getToken();
}
