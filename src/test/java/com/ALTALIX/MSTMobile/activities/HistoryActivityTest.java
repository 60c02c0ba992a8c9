/*
 * Drives the history screen through its launch extras and checks three behaviours: a range with no
 * events, or one the server refuses, shows the request-failed toast and closes the screen; the
 * requested window is one day from the start or from a day before the last report, whatever the
 * zone and local-time setting; and displayed times follow that setting. Each test uses HistoryTest
 * to log in, build the activity from an intent and wait for its three tabs. Loaded events are read
 * from the HistoryDataManager singleton, not from the activity.
 */
package com.ALTALIX.MSTMobile.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryEventsFragment;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryTripsFragment;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends HistoryTest {

    /**
     * Waits for the three tabs before counting, so the count is taken once the activity has built
     * its pages and not while an answer is still being handled.
     */
    private static int eventsLoaded(HistoryActivity activity) throws InterruptedException {
        waitForPages(activity);
        return HistoryDataManager.getInstance().historyPackage.allHistoryEvents.size();
    }

    @Test
    public void rangeWithNoEventsAndFailedRequestToastAndCloseHistory() throws Exception {
        logInWithVehicles();
        // The expected text is read from the app's own resources, so the check holds in any locale
        // the resources are built for.
        String failed = BISApp.appContext.getString(R.string.HistoryRequestFailed);
        HistoryActivity noEvents = start("CA 123 456", "2024-05-12T00:00:00Z", "2024-05-12T23:59:59Z");
        // The screen finishing itself is the sign that the failure was handled; the toast is only
        // checked after that.
        waitFor("history to close", noEvents::isFinishing);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());

        // Clears the first case's toast so the second assertion cannot pass on a stale message.
        ShadowToast.reset();
        // The end instant is before the start instant.
        HistoryActivity refused = start("CA 123 456", "2024-05-14T12:00:00Z", "2024-05-14T06:00:00Z"); // the server answers 400
        waitFor("history to close", refused::isFinishing);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestRunsADayFromTheStartOrFromADayBeforeTheLastReportInUtcWhateverTheSetting() throws Exception {
        // A non-UTC default set inside the test runs after HistoryTest's UTC @Before and is undone
        // by its @After; the expected counts show the window does not move with the device zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        logInWithVehicles();
        // StartDate only: 13 May 08:00Z to 14 May 08:00Z holds 1001..1007 (1008 is at 08:01:40). The user leaves
        // before the answer comes (the app's background work waits until then); on return the pages are there.
        CountDownLatch left = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this task, blocked on the latch, holds
        // back every AsyncTask queued after it until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { left.await(); } catch (InterruptedException e) { } });
        // The activity is created, paused and stopped while its request is still queued, so the
        // answer arrives while it is in the background.
        ActivityController<HistoryActivity> away = Robolectric.buildActivity(HistoryActivity.class, new Intent(BISApp.appContext, HistoryActivity.class)
                .putExtra("VehicleReg", "CA 123 456").putExtra("StartDate", Instant.parse("2024-05-13T08:00:00Z").toEpochMilli())).setup().pause().stop();
        // Releases the blocked task so the queued request can run.
        left.countDown();
        // Polls the singleton rather than the activity, because the stopped activity's pages are
        // only checked after it comes back.
        waitFor("the answer", () -> HistoryDataManager.getInstance().historyPackage.allHistoryEvents.size() == 7);
        // start().resume() brings back the same instance; eventsLoaded then needs its tabs to
        // exist after the return.
        assertEquals(7, eventsLoaded(away.start().resume().get()));
        // No dates: last report 14 May 16:50Z, so 13 May 16:50Z to 14 May 16:50Z holds all 24 events.
        DataManager.getInstance().switchLocalTime();
        // Flipping the local-time setting before a launch without dates checks that the window
        // computed from the last report ignores it; 24 events means nothing was cut off.
        assertEquals(24, eventsLoaded(start("CA 123 456", null, null)));
    }

    @Test
    public void timesFollowTheLocalOrUtcSetting() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg")); // UTC+2
        HistoryActivity activity = openDay();
        // Selecting tab 1 builds the events page; tab 2 below gives the trips page.
        ListView events = page(activity, 1, HistoryEventsFragment.class).getView().findViewById(R.id.ListAndDisplay_List);
        ExpandableListView trips = page(activity, 2, HistoryTripsFragment.class).getView().findViewById(R.id.History_TripsList);
        // The first event is at 03:00Z, the first trip starts at 07:55Z.
        assertEquals("05:00", text(events.getAdapter().getView(0, null, events), R.id.HistoryEventView_EventDate).substring(9));
        assertEquals("09:55", text(trips.getExpandableListAdapter().getGroupView(0, false, null, trips), R.id.HistoryTrip_TripStartTime).substring(9));

        // The same adapters are asked for fresh views after the switch, so the new setting applies
        // without reopening the screen: 07:55Z now shows as 07:55 instead of 09:55.
        DataManager.getInstance().switchLocalTime();
        assertEquals("03:00", text(events.getAdapter().getView(0, null, events), R.id.HistoryEventView_EventDate).substring(9));
        assertEquals("07:55", text(trips.getExpandableListAdapter().getGroupView(0, false, null, trips), R.id.HistoryTrip_TripStartTime).substring(9));
    }
}
