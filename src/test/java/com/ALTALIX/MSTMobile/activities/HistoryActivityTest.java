package com.ALTALIX.MSTMobile.activities;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryEventsFragment;
import com.ALTALIX.MSTMobile.fragments.HistoryFragments.HistoryTripsFragment;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest extends HistoryTest {
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    private static int eventsLoaded(HistoryActivity activity) throws InterruptedException {
        TabLayout tabs = activity.findViewById(R.id.history_sliding_tabs);
        waitFor("the history pages", () -> tabs.getTabCount() == 3);
        return HistoryDataManager.getInstance().historyPackage.allHistoryEvents.size();
    }

    @Test
    public void rangeWithNoEventsAndFailedRequestToastAndCloseHistory() throws Exception {
        logInWithVehicles();
        HistoryActivity noEvents = start(history("CA 123 456", "2024-05-12T00:00:00Z", "2024-05-12T23:59:59Z"));
        waitFor("history to close", noEvents::isFinishing);
        assertEquals(BISApp.appContext.getString(R.string.HistoryRequestFailed), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The server refuses an end before the start (400).
        HistoryActivity refused = start(history("CA 123 456", "2024-05-14T12:00:00Z", "2024-05-14T06:00:00Z"));
        waitFor("history to close", refused::isFinishing);
        assertEquals(BISApp.appContext.getString(R.string.HistoryRequestFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestRunsADayFromTheStartOrFromADayBeforeTheLastReportInUtcWhateverTheSetting() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        logInWithVehicles();
        // StartDate only: 13 May 08:00Z to 14 May 08:00Z holds 1001..1007 (1008 is at 08:01:40).
        assertEquals(7, eventsLoaded(start(history("CA 123 456", "2024-05-13T08:00:00Z", null))));
        // No dates: the vehicle last reported 14 May 16:50Z, so 13 May 16:50Z to 14 May 16:50Z: all 24 events.
        DataManager.getInstance().switchLocalTime();
        assertEquals(24, eventsLoaded(start(history("CA 123 456", null, null))));
    }

    @Test
    public void timesFollowTheLocalOrUtcSetting() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Johannesburg"));
        HistoryActivity activity = openDay();
        showPage(activity, 1);
        ListView events = page(activity, HistoryEventsFragment.class).getView().findViewById(R.id.ListAndDisplay_List);
        showPage(activity, 2);
        ExpandableListView trips = page(activity, HistoryTripsFragment.class).getView().findViewById(R.id.History_TripsList);
        // First event 03:00Z, first trip 07:55Z to 08:35Z; Johannesburg is UTC+2.
        assertTrue(text(events.getAdapter().getView(0, null, events), R.id.HistoryEventView_EventDate).endsWith(" 05:00"));
        assertTrue(text(trips.getExpandableListAdapter().getGroupView(0, false, null, trips), R.id.HistoryTrip_TripStartTime).endsWith(" 09:55"));

        DataManager.getInstance().switchLocalTime();
        assertTrue(text(events.getAdapter().getView(0, null, events), R.id.HistoryEventView_EventDate).endsWith(" 03:00"));
        assertTrue(text(trips.getExpandableListAdapter().getGroupView(0, false, null, trips), R.id.HistoryTrip_TripEndTime).endsWith(" 08:35"));
    }
}
