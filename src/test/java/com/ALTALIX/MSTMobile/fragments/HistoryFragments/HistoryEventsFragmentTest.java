/*
 * Tests the events page of one history day: events listed in time order with a fast-scroll section
 * for each hour, a detail view for a tapped event, and that view's navigate and share options.
 * openDay from HistoryTest supplies the day; the list, the detail fragment and the started service
 * or chooser are each read back through the views and shadows. A tap on a row opens the detail
 * fragment, whose options start the location job service or a share chooser.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.Manifest;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.HistoryTest;
import com.ALTALIX.MSTMobile.serviceManagers.LocationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryEventsFragmentTest extends HistoryTest {

    @Test
    public void eventsInTimeOrderOpenTheirDetailsToNavigateToAndShare() throws Exception {
        HistoryActivity activity = openDay();
        ListView list = page(activity, 1, HistoryEventsFragment.class).getView().findViewById(R.id.ListAndDisplay_List);
        ListAdapter events = list.getAdapter();
        List<String> times = new ArrayList<>();
        // Each row is built with getView and its date text read, so the order checked is the order
        // shown.
        for (int i = 0; i < events.getCount(); i++) times.add(text(events.getView(i, null, list), R.id.HistoryEventView_EventDate));
        assertEquals(19, times.size());
        // Time texts are compared as strings, so this holds only while their text sorts in the
        // same order as their times.
        assertEquals(times.stream().sorted().toList(), times);
        // Fast scrolling has one section per hour that has events.
        assertEquals(times.stream().map(time -> time.substring(0, 11)).distinct().count(), ((SectionIndexer) events).getSections().length);
        // Position 4 is the speeding event, the fifth in time order.
        View speeding = events.getView(4, null, list);
        assertEquals("Speeding: 92 km/h", text(speeding, R.id.HistoryEventView_EventDescription));
        assertEquals("Sipho Dlamini", text(speeding, R.id.HistoryEventView_EventDriver));

        // performItemClick calls the list's item listener with position 4 and id 4, the same way a
        // tap does.
        list.performItemClick(speeding, 4, 4);
        idleFor(0);
        HistoryEventDetailFragment detail = (HistoryEventDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(HistoryEventDetailFragment.TAG);
        View view = detail.getView();
        assertTrue(detail.isVisible());
        assertEquals("Speeding", text(view, R.id.Title));
        ListAdapter rows = ((ListView) view.findViewById(R.id.detailsListView)).getAdapter();
        List<Object> values = new ArrayList<>();
        // Detail rows are label-value pairs; null rows are skipped and only the values are
        // gathered.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItem(i) != null) values.add(((Pair<?, ?>) rows.getItem(i)).second);
        assertTrue(values.containsAll(List.of("92.0 Kph", "Near Waterfront Mall, V&A Waterfront", "48218 Km", "12.0 m", "Speeding: 92 km/h", "Sipho Dlamini")));

        ShadowApplication app = shadowOf(activity.getApplication());
        // Location permission is granted first, so the navigate option starts its service rather
        // than asking.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fabOption(view, BISApp.appContext.getString(R.string.navigateTo));
        Intent job = app.getNextStartedService();
        while (!job.getComponent().getClassName().equals(LocationJobService.class.getName())) job = app.getNextStartedService();
        // Coordinates are compared with a tolerance of 1e-9.
        assertEquals(-33.9071, job.getDoubleExtra("vehicleLatitude", 0), 1e-9);
        assertEquals(18.44485, job.getDoubleExtra("vehicleLongitude", 0), 1e-9);

        fabOption(view, BISApp.appContext.getString(R.string.share_detail));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, and the text being shared is on the intent wrapped
        // inside it.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Reg: CA 123 456\nDescription: Courier van 1\nSpeed: 92.0 Kph\n"));
    }
}
