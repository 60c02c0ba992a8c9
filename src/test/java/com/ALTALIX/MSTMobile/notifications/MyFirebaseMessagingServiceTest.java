/*
 * Sends pushes through MyFirebaseMessagingService, started as a Robolectric service, and checks
 * what follows. That covers the stored notification row, the bell count on the live view, the
 * notifications in the shadow NotificationManager, and where their taps and actions lead. The
 * service keeps titles, contents, notification ids and a running count in static fields, so
 * noEarlierPushes empties them before each test and push waits for the count to rise. follow
 * replays the chain of activities an intent starts until the main screen, and alerts finds the
 * alerts fragment there. The tests vary whether the app is in front, stopped or never opened, and
 * whether a session exists.
 */
package com.ALTALIX.MSTMobile.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.IntroActivity;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.activities.MultisessionLoginActivity;
import com.ALTALIX.MSTMobile.activities.NotificationActivity;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.AlertsFragmentTest;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.NotificationModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Job 14: a push is stored for its user, counted on the bell, shown grouped with its actions; a tap brings the app to it. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest extends ServerTest {
    /**
     * The title's part before " - " becomes the stored registration. The message's vehicle local
     * time is what the History action centres its window on.
     */
    static final String TITLE = "CY 88 120 - Cab 20";
    static final String MSG = "Panic button Vehicle Local Time 2024-05-14 17:57:00 Location: Bellville Station, Bellville, [-33.8905,18.6298]";

    @Before
    public void noEarlierPushes() {
        MyFirebaseMessagingService.msgsTitles.clear();
        MyFirebaseMessagingService.msgsContent.clear();
        MyFirebaseMessagingService.msgsNotificationsId.clear();
        MyFirebaseMessagingService.msgsCount = 0;
    }

    /**
     * Puts the push's fields on the intent as extras and starts the service. The count taken
     * before lets the wait end when this push is handled, not an earlier one.
     */
    static void push(String title, String username, String message) throws InterruptedException {
        int before = MyFirebaseMessagingService.msgsCount;
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("title", title)
                .putExtra("username", username).putExtra("message", message)).create().startCommand(0, 1);
        waitFor("the push", () -> MyFirebaseMessagingService.msgsCount > before);
    }

    /**
     * All notifications posted so far, read from the shadow of the application context's
     * NotificationManager.
     */
    static List<Notification> tray() {
        return shadowOf((NotificationManager) BISApp.appContext.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Starts the screens the app opens one after the other, as Android would, up to the main screen. */
    static ActivityController<? extends Activity> follow(Intent intent) throws Exception {
        while (true) {
            // Sets up each activity from the intent. If it is not MainActivity, the looper
            // advances a second at a time until the activity finishes, and the next activity it
            // started becomes the next screen. If an activity never finishes, the wait fails.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            if (screen.get() instanceof MainActivity) return screen;
            waitFor("the screen after " + screen.get(), () -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return screen.get().isFinishing(); });
            intent = shadowOf(screen.get()).getNextStartedActivity();
        }
    }

    static AlertsFragment alerts(Activity main) {
        // Idling first lets a pending fragment transaction commit before the lookup by tag.
        idleMainLooper();
        return (AlertsFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("AlertsFragment");
    }

    @Test
    public void pushCountsOnTheBellThenInTheBackgroundShowsWithActionsAndItsTapOpensTheAlert() throws Exception {
        ActivityController<MainActivity> app = AlertsFragmentTest.openMain();
        // With the app in front, the push is stored for demo under CY 88 120 and the bell shows 1.
        push(TITLE, "demo", MSG);
        LiveViewFragment live = (LiveViewFragment) app.get().getSupportFragmentManager().findFragmentByTag("LiveViewFragment");
        View bell = live.mOptionsMenu.findItem(R.id.Menu_Notification).getActionView();
        TextView count = bell.findViewById(R.id.notify_text);
        waitFor("the bell's count", () -> count.getText().toString().equals("1") && count.getVisibility() == View.VISIBLE);
        assertEquals("CY 88 120", Repository.getUsersDatabase().notificationDao().getAllFromUser("demo", "Custom").get(0).unitReg);
        // Tapping the bell shows the alerts page and hides the count.
        bell.performClick();
        assertTrue(alerts(app.get()).isVisible());
        assertEquals(View.GONE, count.getVisibility());
        finishTheAppsWork(); // the alerts list is loaded before the app goes to the background

        // Once the app is stopped, the push goes to the tray titled "To: demo - " plus the title,
        // with Vehicle and History actions. Its tap targets NotificationActivity, and following it
        // ends on the alerts with that message's details.
        app.pause().stop();
        // Moving the time from 17:57 to 18:02 tells the second message apart from the first in the
        // details check.
        String later = MSG.replace("17:57", "18:02");
        push(TITLE, "demo", later);
        Notification shown = tray().get(0);
        assertEquals("To: demo - " + TITLE, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vehicle", shown.actions[0].title.toString());
        assertEquals("History", shown.actions[1].title.toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        AlertsFragment alerts = alerts(follow(tap).get());
        assertTrue(alerts.areNotificationDetailsShown());
        assertEquals(later, ((NotificationModel) alerts.displayFragment.displayedObject).eventMsg);
    }

    @Test
    public void vehicleAndHistoryActionsOpenTheVehicleAndItsHistoryAroundTheEvent() throws Exception {
        AlertsFragmentTest.openMain().pause().stop();
        push(TITLE, "demo", MSG);
        Notification shown = tray().get(0);
        // The Vehicle action, followed from a stopped app, opens the live view's vehicle details
        // for the title's registration.
        ActivityController<? extends Activity> app = follow(shadowOf(shown.actions[0].actionIntent).getSavedIntent());
        LiveViewFragment live = (LiveViewFragment) ((MainActivity) app.get()).getSupportFragmentManager().findFragmentByTag("LiveViewFragment");
        assertTrue(live.areVehicleDetailsShown());
        assertEquals("CY 88 120", ((VehicleModel) live.detailViewShown.get(0).displayFragment.displayedObject).registrationNumber);

        // The main screen is destroyed so the History action starts it anew. Its started
        // activities are skipped until HistoryActivity, whose window runs 300000 ms, five minutes,
        // either side of the event time parsed in the default zone.
        app.pause().stop().destroy();
        Activity main = follow(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).get();
        Intent history = shadowOf(main).getNextStartedActivity();
        while (!history.getComponent().getClassName().equals(HistoryActivity.class.getName())) history = shadowOf(main).getNextStartedActivity();
        long event = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-14 17:57:00").getTime();
        assertEquals(event - 300000, history.getLongExtra("StartDate", 0));
        assertEquals(event + 300000, history.getLongExtra("EndDate", 0));
    }

    @Test
    public void tapWithoutSessionGoesThroughTheLoginScreenToTheAlerts() throws Exception {
        // With no session, NotificationActivity leads to IntroActivity, whose button leads to the
        // login screen. After logIn, the login screen's next activity is followed to the alerts,
        // which list the pushed message once loaded.
        push(TITLE, "demo", MSG);
        Activity start = Robolectric.buildActivity(NotificationActivity.class, shadowOf(tray().get(0).contentIntent).getSavedIntent()).setup().get();
        idleMainLooper();
        Activity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.intro_button).performClick();
        Activity login = Robolectric.buildActivity(MultisessionLoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        logIn("demo", "demo"); // as the login screen's submit does
        AlertsFragment alerts = alerts(follow(shadowOf(login).getNextStartedActivity()).get());
        assertTrue(alerts.isVisible());
        ListView list = alerts.layout.findViewById(R.id.ListAndDisplay_List);
        waitFor("the alert in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((NotificationModel) list.getAdapter().getItem(0)).eventMsg.equals(MSG));
    }

    @Test
    public void pushesGroupByUserAndTitleAndOpeningTheAlertsClearsOnlyThatUsers() throws Exception {
        // Three pushes go to demo and one to a user with no session. Only the three for demo are
        // stored, but all four are counted. Two share a title, so the tray holds three
        // notifications, one of them a group titled with its count of 2 and listing both messages.
        logIn("demo", "demo");
        push(TITLE, "demo", "first");
        push("CA 123 456 - Courier van 1", "demo", "other vehicle");
        push(TITLE, "demo", "second");
        push(TITLE, "nobody", "not logged in");
        assertEquals(3, Repository.getUsersDatabase().notificationDao().getAll().size());
        assertEquals(3, tray().size());
        Notification group = null;
        for (Notification n : tray()) if (n.extras.getString(Notification.EXTRA_TITLE).equals("2 Events for " + TITLE)) group = n;
        assertEquals("To: demo - " + TITLE, group.extras.getString(Notification.EXTRA_SUMMARY_TEXT));
        assertEquals("[first, second]", Arrays.toString(group.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals(4, MyFirebaseMessagingService.msgsCount);

        // Clearing demo removes both of demo's tray entries and takes its 3 pushes off the count
        // of 4, leaving 1 and the other user's notification.
        DataManager.clearNotificationsForUser("demo");
        assertEquals(1, tray().size());
        assertEquals("To: nobody - " + TITLE, tray().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(1, MyFirebaseMessagingService.msgsCount);
    }
}
