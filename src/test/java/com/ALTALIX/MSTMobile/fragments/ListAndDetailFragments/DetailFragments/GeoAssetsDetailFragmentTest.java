package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.LiveViewTest;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.activities.SelectWatchVehiclesActivity;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.fragments.GeoAssetAssignmentFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.GeoAssetsFragment;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel.AlertType;
import com.ALTALIX.MSTMobile.serviceManagers.LocationJobService;
import com.google.android.m4b.maps.GoogleMap;
import com.google.maps.android.PolyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A geo asset's details: sections, its shape, and the navigate, share, watch and assign actions. */
@RunWith(RobolectricTestRunner.class)
public class GeoAssetsDetailFragmentTest extends LiveViewTest {

    private GeoAssetsDetailFragment details;
    private GoogleMap map;

    /** Opens the geo-assets tab and taps the row with that name. */
    private void open(String name) throws Exception {
        openMain();
        LiveViewFragment.mPager.setCurrentItem(2);
        idle();
        GeoAssetsFragment tab = page(main, GeoAssetsFragment.class);
        ListView list = tab.getView().findViewById(R.id.ListAndDisplay_List);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        idle();
        details = (GeoAssetsDetailFragment) tab.displayFragment;
        map = mapOf(details, R.id.VehicleDetail_Map);
    }

    /** Section title to "label=text" of its rows. */
    private Map<String, List<String>> sections() {
        ListView list = details.getView().findViewById(R.id.detailsListView);
        SeparatedListAdapter adapter = (SeparatedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Map<String, List<String>> shown = new LinkedHashMap<>();
        for (Map.Entry<String, Adapter> section : adapter.sections.entrySet()) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < section.getValue().getCount(); i++) {
                View row = section.getValue().getView(i, null, list);
                rows.add(((TextView) row.findViewById(R.id.geoasset_detail_row_Text1)).getText() + "=" + ((TextView) row.findViewById(R.id.geoasset_detail_row_Text2)).getText());
            }
            shown.put(section.getKey(), rows);
        }
        return shown;
    }

    /** In the open fleet assignment dialog: opens the fleet's row, picks the alert and types the limit key by key into the emptied field. */
    private static void setAlert(GeoAssetAssignmentFragment dialog, String fleet, AlertType alert, int limitField, String limit) {
        ListView rows = dialog.getView().findViewById(R.id.assignment_listview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        int position = 0;
        while (!dialog.assignmentModels.get(position).fleetName.equalsIgnoreCase(fleet)) position++;
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, position);
        ((ListView) row.findViewById(R.id.assignment_radio_group)).performItemClick(null, alert.ordinal(), alert.ordinal());
        EditText field = row.findViewById(limitField);
        field.setText("");
        for (char key : limit.toCharArray()) field.append(String.valueOf(key));
    }

    private GeoAssetAssignmentFragment openFleetAssignment() {
        fabOption(details.getView(), R.string.assign);
        return (GeoAssetAssignmentFragment) main.getSupportFragmentManager().findFragmentByTag("GeoAssetAssignmentFragment");
    }

    @Test
    public void routeDetailsShowSectionsAndShapeAndTheActionsNavigateShareAndWatch() throws Exception {
        open("Port to airport");
        assertEquals("{Details=[Type=Route, Site location=N2, Cape Town, Created=11 Apr 2024, Distance=16.5 Km], "
                + "Waypoints=[=Port gate, =Settlers Way, =Airport cargo], Assignments=[CA 123 456=Couriers]}", sections().toString());
        assertEquals(PolyUtil.decode(db().geoAssetDao().get(603).encodedPolygon), map.getPolylines().get(0).getPoints());
        assertEquals(3, map.getMarkers().size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fabOption(details.getView(), R.string.navigateTo);
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!job.getComponent().getClassName().equals(LocationJobService.class.getName())) job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(-33.908, job.getDoubleExtra("vehicleLatitude", 0), 0);
        assertEquals(-33.969, job.getDoubleExtra("destinationLatitude", 0), 0);
        assertEquals("+to:-33.942,18.51", job.getStringExtra("routeString"));

        fabOption(details.getView(), R.string.share_detail);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Name: Port to airport\n") && text.contains("Fleet: COURIERS\n") && !text.contains("Category"));

        fabOption(details.getView(), R.string.watch_detail);
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectWatchVehiclesActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(603, watch.getIntExtra("GeoAssetId", 0));
    }

    @Test
    public void routeIsAssignedToTickedRegistrationsAndTheDetailsShowThem() throws Exception {
        open("Port to airport");
        fabOption(details.getView(), R.string.assign);
        tick(main, "CustomMenuDialogFragment", "CA 234 567");
        waitFor("the new assignments", () -> sections().get("Assignments").size() == 2);
        assertEquals("[CA 123 456=COURIERS, CA 234 567=COURIERS]", sections().get("Assignments").toString());
    }

    @Test
    public void geofenceIsAssignedPerFleetAndARefusedUpdateShowsItsDialog() throws Exception {
        open("Airport zone");
        assertEquals(1, map.getCircles().size());
        setAlert(openFleetAssignment(), "Cabs", AlertType.SPEEDINGEOFENCE, R.id.assignment_max_speed, "60");
        openFleetAssignmentButton();
        waitFor("the new assignment", () -> sections().containsKey("Assignments"));
        assertEquals("[CABS=Speeding in Geo-Fence: 60 Kph]", sections().get("Assignments").toString());

        setAlert(openFleetAssignment(), "Cabs", AlertType.EXCEEDINGMAXTIME, R.id.assignment_max_time, "7");
        openFleetAssignmentButton();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.UpdateAssignmentFailed), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertEquals("[CABS=Speeding in Geo-Fence: 60 Kph]", sections().get("Assignments").toString());
    }

    private void openFleetAssignmentButton() {
        GeoAssetAssignmentFragment dialog = (GeoAssetAssignmentFragment) main.getSupportFragmentManager().findFragmentByTag("GeoAssetAssignmentFragment");
        dialog.getView().findViewById(R.id.assign_button).performClick();
        idle();
    }

    @Test
    public void fleetAssignmentRequestSendsOnlyAssignedFleetsEachWithItsOwnLimit() throws Exception {
        open("Quarry");
        GeoAssetAssignmentFragment dialog = openFleetAssignment();
        List<String> fleets = new ArrayList<>();
        dialog.assignmentModels.forEach(a -> fleets.add(a.fleetName.toUpperCase() + ":" + a.alertType));
        fleets.sort(null);
        assertEquals(Arrays.asList("COURIERS:UNASSIGNED", "HEAVY HAUL:SPEEDINGEOFENCE"), fleets);
        setAlert(dialog, "Heavy Haul", AlertType.EXCEEDINGMAXTIME, R.id.assignment_max_time, "0130");
        openFleetAssignmentButton();
        waitFor("the changed assignment", () -> sections().get("Assignments").get(0).contains("01:30"));
        assertEquals(1, sections().get("Assignments").size());
    }
}
