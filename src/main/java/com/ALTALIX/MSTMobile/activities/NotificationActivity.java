package com.ALTALIX.MSTMobile.activities;

/**
 * Target of the push notification and of its Vehicle and History actions. It opens the app on
 * that notification exactly as StartActivity does: the notification extras (NotificationTitle,
 * NotificationUsername, NotificationMsg, NotificationStatus, ACTION) are passed on to the welcome
 * or intro screen.
 */
public class NotificationActivity extends StartActivity {
}
