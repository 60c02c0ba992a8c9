// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging): the real library receives messages
// from Google's servers through Play services, which this build lacks. This one wraps the Bundle of extras that
// FirebaseMessagingService was started with; only the members notifications/MyFirebaseMessagingService calls.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String COLLAPSE_KEY = "collapse_key";

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    // The message's string entries, without the collapse key and transport keys ("google.*", "gcm.*").
    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Unlike the real getData, the "from" and "message_type" keys are kept here as
                // data.
                if (value instanceof String && !key.equals(COLLAPSE_KEY)
                        && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public String getCollapseKey() {
        return bundle.getString(COLLAPSE_KEY);
    }
}
