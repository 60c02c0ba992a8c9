/*
 * Checks the history screen's trips page for one day. The list holds three trips, and the first
 * trip's heading row shows its places, start and end times, duration and distance. A click on that
 * row expands it into its events, which run from ignition on to ignition off.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.HistoryTest;
import com.ALTALIX.MSTMobile.oldDataModels.TripModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryTripsFragmentTest extends HistoryTest {

    @Test
    public void tripsShowPlacesTimesDistanceAndDurationsAndExpandToTheirEvents() throws Exception {
        HistoryActivity activity = openDay();
        ExpandableListView list = page(activity, 2, HistoryTripsFragment.class).getView().findViewById(R.id.History_TripsList);
        ExpandableListAdapter trips = list.getExpandableListAdapter();
        assertEquals(3, trips.getGroupCount());
        View first = trips.getGroupView(0, false, null, list);
        assertEquals("Harbour Depot to Waterfront Mall", text(first, R.id.HistoryTrip_TripName));
        // The start and end labels carry nine characters ahead of the time, so substring(9) leaves
        // only the HH:mm part to compare.
        assertEquals("07:55", text(first, R.id.HistoryTrip_TripStartTime).substring(9));
        assertEquals("08:35", text(first, R.id.HistoryTrip_TripEndTime).substring(9));
        // 07:55 to 08:35 is forty minutes, which matches both this "40m" label and the model's
        // onDuration of 00:40:00.
        assertEquals("40m", text(first, R.id.HistoryTrip_TripDuration));
        assertEquals("4.8", text(first, R.id.HistoryTrip_TripDistance));
        TripModel trip = (TripModel) trips.getGroup(0);
        assertEquals("00:40:00", trip.onDuration);
        assertEquals("00:13:20", trip.idleDuration);

        list.performItemClick(first, 0, 0);
        // Lets the work the click posted run before the expanded state and the child views are
        // checked.
        idleFor(1);
        assertTrue(list.isGroupExpanded(0));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.HistoryTrip_TripExpandedSection).getVisibility());
        // The seven children run from Ignition On at index 0 to Ignition Off at index 6, which is
        // asked for with isLastChild set to true.
        assertEquals(7, trips.getChildrenCount(0));
        assertEquals("Ignition On", text(trips.getChildView(0, 0, false, null, list), R.id.HistoryEventView_EventDescription));
        assertEquals("Ignition Off", text(trips.getChildView(0, 6, true, null, list), R.id.HistoryEventView_EventDescription));
    }
}
