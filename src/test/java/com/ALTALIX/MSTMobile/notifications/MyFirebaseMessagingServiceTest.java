package com.ALTALIX.MSTMobile.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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
    static ActivityController<? extends Activity> follow(Intent intent) throws Exception {
        while (true) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            if (screen.get() instanceof MainActivity) return screen;
            waitFor("the screen after " + screen.get(), () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return screen.get().isFinishing(); });
            intent = shadowOf(screen.get()).getNextStartedActivity();
        }
    }

    /** The next screen of that kind the activity started (other starts, e.g. permission requests, are passed over). */
    static Intent started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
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
        MainActivity main = (MainActivity) follow(tap).get();
        AlertsFragment alerts = (AlertsFragment) main.getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        assertTrue(alerts != null && alerts.areNotificationDetailsShown());
        assertEquals(later, ((NotificationModel) alerts.displayFragment.displayedObject).eventMsg);
    }

    @Test
    public void vehicleAndHistoryActionsOpenTheVehicleAndItsHistoryAroundTheEvent() throws Exception {
        AlertsFragmentTest.openMain().pause().stop();
        push(TITLE, "demo", MSG);
        Notification shown = tray().getAllNotifications().get(0);
        ActivityController<? extends Activity> app = follow(shadowOf(shown.actions[0].actionIntent).getSavedIntent());
        LiveViewFragment live = (LiveViewFragment) ((MainActivity) app.get()).getSupportFragmentManager().findFragmentByTag("LiveViewFragment");
        assertTrue(live.areVehicleDetailsShown());
        assertEquals("CY 88 120", ((VehicleModel) live.detailViewShown.get(0).displayFragment.displayedObject).registrationNumber);

        app.pause().stop().destroy();
        Intent history = started(follow(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).get(), HistoryActivity.class);
        long event = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-05-14 17:57:00").getTime();
        assertEquals(event - 300000, history.getLongExtra("StartDate", 0));
        assertEquals(event + 300000, history.getLongExtra("EndDate", 0));
    }

    @Test
    public void tapWithoutSessionGoesThroughTheLoginScreen() throws Exception {
        push(TITLE, "demo", MSG);
        Intent tap = shadowOf(tray().getAllNotifications().get(0).contentIntent).getSavedIntent();
        Activity start = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Activity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        intro.findViewById(R.id.intro_button).performClick();
        Activity login = Robolectric.buildActivity(MultisessionLoginActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        Spinner domains = login.findViewById(R.id.Login_Domain);
        domains.setSelection(domains.getCount() - 1);
        ((EditText) login.findViewById(R.id.Login_WcfHost)).setText(host());
        ((EditText) login.findViewById(R.id.Login_RestHost)).setText(host());
        ((EditText) login.findViewById(R.id.Login_LoginId)).setText("demo");
        ((EditText) login.findViewById(R.id.Login_Password)).setText("demo");
        login.findViewById(R.id.Login_SubmitBtn).performClick();
        waitFor("the login", login::isFinishing);
        MainActivity main = (MainActivity) follow(shadowOf(login).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertsFragment alerts = (AlertsFragment) main.getSupportFragmentManager().findFragmentByTag("AlertsFragment");
        assertTrue(alerts.isVisible());
        ListView list = alerts.layout.findViewById(R.id.ListAndDisplay_List);
        waitFor("the alert in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((NotificationModel) list.getAdapter().getItem(0)).eventMsg.equals(MSG));
    }
}
