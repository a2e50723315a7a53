/*
 * STAND-IN, not Firebase: a plain replacement for com.google.firebase.messaging.RemoteMessage with
 * only the data payload (getData) and the Builder that makes one. See FirebaseMessagingService.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /** The message's data payload (key/value strings). */
    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {
        private final Map<String, String> data = new LinkedHashMap<>();

        /** to: the receiving device's token, as Firebase's Builder takes it. */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> values) {
            data.clear();
            data.putAll(values);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
