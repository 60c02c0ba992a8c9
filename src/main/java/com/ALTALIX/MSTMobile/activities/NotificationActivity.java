/*
 * Sets NotificationStatus to 1 on its own launch intent, then runs StartActivity's startup
 * unchanged, so the forwarded extras mark the notification as tapped.
 */
package com.ALTALIX.MSTMobile.activities;

import android.os.Bundle;

/**
 * Target of the push notification and of its Vehicle and History actions. It opens the app on
 * that notification exactly as StartActivity does: the notification extras (NotificationTitle,
 * NotificationUsername, NotificationMsg, NotificationStatus, ACTION) are passed on to the welcome
 * or intro screen. The push posts NotificationStatus 0 (only the in-app badge); reaching this
 * screen means the user tapped it, so it goes on as status 1, which makes the main screen open
 * that alert, vehicle or history (LiveViewFragment.handleNotificationAction).
 */
public class NotificationActivity extends StartActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because StartActivity reads and forwards the extras
        // during its onCreate.
        getIntent().putExtra("NotificationStatus", 1);
        super.onCreate(savedInstanceState);
    }
}
