/*
 * Tests the watch-vehicle picker reached two ways: launched with a geo asset id, and opened from a
 * vehicle's detail page through the FAB. pick taps list rows by matching each row's tagged
 * registration text, then the Done menu item; the picker either shows a refusal dialog or starts
 * WatchActivity, which the test builds from the captured intent. Results are read from
 * DataManager.selectedVehicles once the watch screen has filled it, and from the markers and
 * circles on the watch map. openMain, main, page, mapOf, shown, idle and db come from
 * LiveViewTest.
 */
package com.ALTALIX.MSTMobile.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.FleetFragment;
import com.ALTALIX.MSTMobile.fragments.WatchMapFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.*;
import com.google.android.m4b.maps.GoogleMap;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Watching vehicles: picking them from a vehicle's or geo asset's details, then seeing them on the watch map. */
@RunWith(RobolectricTestRunner.class)
public class SelectWatchVehiclesActivityTest extends LiveViewTest {

    /** Taps the rows of those registrations, then Done. */
    private static void pick(SelectWatchVehiclesActivity picker, String... registrations) {
        // Each registration scans the whole list, so the order of rows and arguments does not
        // matter; a fresh row view is built for each index to read its tag.
        ListView list = picker.findViewById(R.id.listViewWatch);
        for (String registration : registrations) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                // The registration is read from the TextView stored under the R.id.text tag, and
                // only a row whose text matches exactly is clicked.
                if (registration.contentEquals(((TextView) row.getTag(R.id.text)).getText())) list.performItemClick(row, i, i);
            }
        }
        // Done is a menu item, so it is clicked through the activity shadow rather than as a view.
        shadowOf(picker).clickMenuItem(R.id.done);
        idle();
    }

    private static List<Integer> selectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (VehicleModel v : DataManager.getInstance().selectedVehicles) ids.add(v.id);
        // A null comparator sorts in natural order, so the expected list does not depend on the
        // order of selection.
        ids.sort(null);
        return ids;
    }

    @Test
    public void atMostFiveVehiclesArePickedAndWatchedOnTheMapWithTheGeoAsset() throws Exception {
        openMain();
        Intent fromGeoAsset = new Intent(main, SelectWatchVehiclesActivity.class).putExtra("GeoAssetId", 605);
        SelectWatchVehiclesActivity picker = Robolectric.buildActivity(SelectWatchVehiclesActivity.class, fromGeoAsset).setup().get();
        // Six registrations are one over the limit of five, so Done is refused.
        pick(picker, "CA 123 456", "CA 234 567", "CA 345 678", "CA 456 789", "CA 567 890", "CY 88 120");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(picker.getString(R.string.select_less_vehicles), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The refused picker stays open, keeping the current selection for the next pick.
        assertFalse(picker.isFinishing());

        // Tapping a picked row again deselects it, bringing the selection down to five, so this
        // Done is accepted.
        pick(picker, "CA 345 678");
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(picker.isFinishing());
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class, next).setup().get();
        // The watch screen fills the selected list asynchronously, so the test polls for its size.
        waitFor("the watched vehicles", () -> DataManager.getInstance().selectedVehicles.size() == 5);
        assertEquals("[101, 102, 201, 202, 301]", selectedIds().toString());
        GoogleMap map = mapOf(watch.getSupportFragmentManager().findFragmentByTag(WatchMapFragment.class.getSimpleName()), R.id.map);
        assertEquals(5, shown(map, "VEHICLE", R.string.vehicles));
        // The geo asset from the intent is drawn as one circle, plus a marker whose snippet starts
        // with CIRCLE:605.
        assertEquals(1, map.getCircles().size());
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getSnippet() != null && m.getSnippet().startsWith("CIRCLE:605")));
    }

    @Test
    public void vehicleDetailsWatchShowsTheVehicleWithThePickedOnes() throws Exception {
        openMain();
        // Shows this vehicle's details on the fleet page, where the FAB offers the watch option.
        Messenger.getInstance().triggerShowVehicle(db().vehicleDao().get("CA 456 789"));
        idle();
        fabOption(page(main, FleetFragment.class).displayFragment.getView(), R.string.watch_detail);
        SelectWatchVehiclesActivity picker = Robolectric.buildActivity(SelectWatchVehiclesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(5 + 3, ((ListView) picker.findViewById(R.id.listViewWatch)).getAdapter().getCount());
        // Two picks plus the vehicle whose details were open give the three watched vehicles
        // checked below.
        pick(picker, "CA 123 456", "CY 88 120");
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        waitFor("the watched vehicles", () -> DataManager.getInstance().selectedVehicles.size() == 3);
        assertEquals("[101, 201, 301]", selectedIds().toString());
        GoogleMap map = mapOf(watch.getSupportFragmentManager().findFragmentByTag(WatchMapFragment.class.getSimpleName()), R.id.map);
        assertEquals(3, shown(map, "VEHICLE", R.string.vehicles));
    }
}
