// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid): the real one asks Google Play services and
// Google's servers for a token, which this build lacks. This one hands out a random per-install token, kept in the
// app's SharedPreferences, through a completed play-services Task (listeners run on the main thread).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "FirebaseInstanceIdStandIn";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // The token is a random UUID made on the device and kept until the app's data is
            // cleared, not one issued by Firebase's servers as in the real class.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        final String result = token;
        return Tasks.forResult(() -> result);
    }

    // Like the real getInstance(), takes no Context: the running application is read from the framework.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
