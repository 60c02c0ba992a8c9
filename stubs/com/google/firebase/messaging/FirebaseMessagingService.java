// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging): the real one is fed by
// Google Play services, which this build lacks. This one is a plain Service: each Intent it is started with is a
// message, whose extras reach onMessageReceived on a background thread, one message at a time, as in the real one.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every start Intent becomes a message here, whatever its action; the real service
        // dispatches on the action and also handles token and deletion events.
        final Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        executor.execute(() -> {
            try {
                onMessageReceived(new RemoteMessage(extras));
            } finally {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
