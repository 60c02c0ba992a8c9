package com.ALTALIX.MSTMobile.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.activities.NotificationActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragmentTest;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a push is stored for its user, shown with its actions and grouped by title; a tap brings the app to it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends ServerTest {
    static final String TITLE = "CY 88 120 - Cab 20";
    static final String MSG = "Panic button Vehicle Local Time 2024-05-14 17:57:00 Location: Bellville Station, Bellville, [-33.8905,18.6298]";

    @Before
    public void noEarlierPushes() {
        MyFirebaseMessagingService.msgsTitles.clear();
        MyFirebaseMessagingService.msgsContent.clear();
        MyFirebaseMessagingService.msgsNotificationsId.clear();
        MyFirebaseMessagingService.msgsCount = 0;
    }

    static void push(String title, String username, String message) throws InterruptedException {
        Intent intent = new Intent().putExtra("title", title).putExtra("username", username).putExtra("message", message);
        int before = MyFirebaseMessagingService.msgsCount;
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        waitFor("the push", () -> MyFirebaseMessagingService.msgsCount > before);
    }

    /** Follows the screens the app opens from the given one, as Android would start them, to the main screen. */
    static MainActivity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (!(activity instanceof MainActivity)) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return (MainActivity) activity;
    }

    static ShadowNotificationManager tray() {
        return shadowOf((NotificationManager) BISApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushCountsOnTheBellThenInTheBackgroundShowsGroupedWithActionsAndItsTapOpensTheAlert() throws Exception {
        ActivityController<MainActivity> app = AlertsFragmentTest.openMain();
        LiveViewFragment live = (LiveViewFragment) app.get().getSupportFragmentManager().findFragmentByTag("LiveViewFragment");
        push(TITLE, "demo", MSG);
        TextView count = live.mOptionsMenu.findItem(R.id.Menu_Notification).getActionView().findViewById(R.id.notify_text);
        waitFor("the bell's count", () -> count.getText().toString().equals("1") && count.getVisibility() == View.VISIBLE);
        NotificationModel stored = Repository.getUsersDatabase().notificationDao().getAllFromUser("demo", "Custom").get(0);
        assertEquals("CY 88 120", stored.unitReg);

        app.pause().stop();
        String later = MSG.replace("17:57", "18:02");
        push(TITLE, "demo", later);
        List<Notification> shown = tray().getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("2 Events for " + TITLE, shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vehicle", shown.get(0).actions[0].title.toString());
        assertEquals("History", shown.get(0).actions[1].title.toString());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity main = follow(tap);
        AlertsFragment alerts = (AlertsFragment) main.getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        assertTrue(alerts != null && alerts.areNotificationDetailsShown());
        assertEquals(later, ((NotificationModel) alerts.displayFragment.displayedObject).eventMsg);
    }
}
