/*
 * Tests the history map page: one line through each trip's events, a flag marker per trip, and
 * playback that moves the camera from event to event on a timer. Playback state shows in the
 * slider, whose progress is the number of the current step and goes back to 0 on stop, and in the
 * time label, hidden when stopped. The second test uses the floating menu to hide and show trip
 * lines and to filter events, then checks that back asks before leaving. openDay, mapOf, fabOption
 * and idleFor come from HistoryTest.
 */
package com.ALTALIX.MSTMobile.fragments.HistoryFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.HistoryActivity;
import com.ALTALIX.MSTMobile.activities.HistoryTest;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryMapFragmentTest extends HistoryTest {

    @Test
    public void mapShowsEventsAndTripLinesAndPlaysPausesAndStops() throws Exception {
        HistoryActivity activity = openDay();
        View view = page(activity, 0, HistoryMapFragment.class).getView();
        GoogleMap map = mapOf(page(activity, 0, HistoryMapFragment.class));
        SeekBar slider = view.findViewById(R.id.HistoryMap_PlaybackSlider);
        TextView time = view.findViewById(R.id.HistoryMap_PlaybackTitle);

        // A line through each trip's events and a flag per trip; the 19 events are (clustered) markers and playback steps.
        assertEquals(List.of(7, 5, 6), map.getPolylines().stream().map(line -> line.getPoints().size()).toList());
        List<String> titles = map.getMarkers().stream().map(Marker::getTitle).toList();
        // More than three markers means event markers are drawn beside the three trip flags.
        assertTrue(titles.size() > 3 && titles.containsAll(List.of("Harbour Depot to Waterfront Mall", "Waterfront Mall to Port Gate", "Port Gate to Harbour Depot")));
        // The slider's maximum is the number of playback steps, one per event.
        assertEquals(19, slider.getMax());

        view.findViewById(R.id.HistoryMap_PlaybackBtn).performClick();
        // The first step comes after idleFor(1); each later step needs another idleFor(2).
        idleFor(1);
        assertEquals(1, slider.getProgress());
        assertEquals("Tue 3:00", time.getText().toString()); // the first event first
        // The camera follows each step, centring on that event's position.
        assertEquals(new LatLng(-33.913, 18.469), map.getCameraPosition().target);
        idleFor(2);
        assertEquals("Tue 7:55", time.getText().toString());
        idleFor(2);
        assertEquals("Tue 8:01", time.getText().toString());
        assertEquals(new LatLng(-33.91023, 18.46095), map.getCameraPosition().target);

        view.findViewById(R.id.HistoryMap_PlaybackBtn).performClick(); // pause
        // While paused, any amount of time leaves the progress at 3.
        idleFor(6);
        assertEquals(3, slider.getProgress());
        view.findViewById(R.id.HistoryMap_PlaybackStopBtn).performClick();
        // Stop resets progress to 0 and hides the time label.
        assertEquals(0, slider.getProgress());
        assertEquals(View.GONE, time.getVisibility());

        // Played through, one event a step: the last event last, then playback stops by itself.
        view.findViewById(R.id.HistoryMap_PlaybackBtn).performClick();
        idleFor(1);
        // Steps 2 to 19 take 18 rounds of idleFor(2) after the first idleFor(1).
        for (int step = 2; step <= 19; step++) idleFor(2);
        assertEquals(19, slider.getProgress());
        assertEquals("Tue 16:50", time.getText().toString());
        // The last event is at the same place as the first, so the camera is back at the start.
        assertEquals(new LatLng(-33.913, 18.469), map.getCameraPosition().target);
        // One more step past the last event ends playback, which resets the same way the stop
        // button does.
        idleFor(2);
        assertEquals(0, slider.getProgress());
        assertEquals(View.GONE, time.getVisibility());
    }

    @Test
    public void fabTogglesTripsAndFiltersEventsAndBackAsksToLeave() throws Exception {
        HistoryActivity activity = openDay();
        View view = page(activity, 0, HistoryMapFragment.class).getView();
        GoogleMap map = mapOf(page(activity, 0, HistoryMapFragment.class));
        String trips = BISApp.appContext.getString(R.string.trips);
        // The trips option toggles every trip line's visibility, so a second tap undoes the first.
        fabOption(view, trips);
        for (Polyline line : map.getPolylines()) assertFalse(line.isVisible());
        fabOption(view, trips);
        for (Polyline line : map.getPolylines()) assertTrue(line.isVisible());

        // Untick "Idle" and close: the two Idle events leave the map's markers and the playback.
        fabOption(view, BISApp.appContext.getString(R.string.events));
        DialogFragment filter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomMenuDialogFragment");
        ExpandableListView list = filter.getDialog().findViewById(R.id.expandableListView);
        // Only the rows already drawn are searched; tapping the "Idle" row unticks it.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.listTitle).equals("Idle")) list.performItemClick(list.getChildAt(i), i, i);
        // The filter takes effect on close, and the slider gets its new maximum only after that.
        filter.getDialog().findViewById(R.id.closeButton).performClick();
        SeekBar slider = view.findViewById(R.id.HistoryMap_PlaybackSlider);
        // 19 events less the 2 idle ones leaves 17 steps.
        waitFor("the filtered events", () -> slider.getMax() == 17);
        assertFalse(HistoryDataManager.getInstance().eventFilter.contains("Idle"));

        // Back does not leave at once; it opens a confirmation dialog first.
        activity.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(BISApp.appContext.getString(R.string.exit_history), shadowOf(leave).getTitle().toString());
        // Choosing the positive button finishes the history screen once the looper has run.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }
}
