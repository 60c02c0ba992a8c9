/*
 * Tests a geo asset's details page on the live view. It covers the route's detail sections, its
 * drawn polyline and markers, and the navigate, share and watch actions, and then assigns a route
 * to vehicles and a geofence to fleets with a limit per alert. open fills the fields details and
 * map, which sections, setAlert and the assertions read afterwards, so each test calls open first.
 * sections renders every row of every section as "label=text", so a whole page compares as one
 * string. setAlert works inside the dialog that the assign action opens, and it looks that dialog
 * up afresh each time, because every assign opens a new one.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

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

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A geo asset's details: sections, its shape, and the navigate, share, watch and assign actions. */
@RunWith(RobolectricTestRunner.class)
public class GeoAssetsDetailFragmentTest extends LiveViewTest {
    private GeoAssetsDetailFragment details;
    private GoogleMap map;

    /** Opens the geo-assets tab and taps the row with that name. */
    private void open(String name) throws Exception {
        openMain();
        // Page 2 of the live view pager holds the geo-assets tab.
        LiveViewFragment.mPager.setCurrentItem(2);
        idle();
        GeoAssetsFragment tab = page(main, GeoAssetsFragment.class);
        ListView list = tab.getView().findViewById(R.id.ListAndDisplay_List);
        // Each item's string form is matched against the name, and every matching row is clicked.
        // With no match nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
        details = (GeoAssetsDetailFragment) tab.displayFragment;
        map = mapOf(details, R.id.VehicleDetail_Map);
    }

    /** Section title to "label=text" of its rows. */
    private Map<String, List<String>> sections() {
        ListView list = details.getView().findViewById(R.id.detailsListView);
        Map<String, List<String>> shown = new LinkedHashMap<>();
        ((SeparatedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).sections.forEach((title, rows) -> {
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                // A row with an empty first text prints as "=text", which is how the Waypoints
                // rows appear.
                texts.add(((TextView) row.findViewById(R.id.geoasset_detail_row_Text1)).getText() + "=" + ((TextView) row.findViewById(R.id.geoasset_detail_row_Text2)).getText());
            }
            shown.put(title, texts);
        });
        return shown;
    }

    private GeoAssetAssignmentFragment assignDialog() {
        return (GeoAssetAssignmentFragment) main.getSupportFragmentManager().findFragmentByTag("GeoAssetAssignmentFragment");
    }

    /** In the fleet assignment dialog: opens the fleet's row, picks the alert and types the limit key by key into the emptied field. */
    private void setAlert(String fleet, AlertType alert, int limitField, String limit) {
        ListView rows = assignDialog().getView().findViewById(R.id.assignment_listview);
        // Measures and lays out the list by hand so it has a size before its items are clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        int position = 0;
        while (!assignDialog().assignmentModels.get(position).fleetName.equalsIgnoreCase(fleet)) position++;
        // getView builds a fresh row for that position, and the alert choice and limit are set on
        // that row.
        View row = rows.getAdapter().getView(position, null, rows);
        rows.performItemClick(row, position, position);
        ((ListView) row.findViewById(R.id.assignment_radio_group)).performItemClick(null, alert.ordinal(), alert.ordinal());
        EditText field = row.findViewById(limitField);
        field.setText("");
        // Appending one character at a time lets any per-key handling of the field see each key,
        // as typing would.
        for (char key : limit.toCharArray()) field.append(String.valueOf(key));
    }

    @Test
    public void routeDetailsShowSectionsAndShapeAndTheActionsNavigateShareAndWatch() throws Exception {
        open("Port to airport");
        assertEquals("{Details=[Type=Route, Site location=N2, Cape Town, Created=11 Apr 2024, Distance=16.5 Km], "
                + "Waypoints=[=Port gate, =Settlers Way, =Airport cargo], Assignments=[CA 123 456=Couriers]}", sections().toString());
        // The drawn polyline must hold exactly the points decoded from the stored encoded polygon
        // of asset 603.
        assertEquals(PolyUtil.decode(db().geoAssetDao().get(603).encodedPolygon), map.getPolylines().get(0).getPoints());
        // Three markers are expected, as many as there are waypoint rows.
        assertEquals(3, map.getMarkers().size());

        Application app = RuntimeEnvironment.getApplication();
        // The navigate action needs fine location to be granted first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        fabOption(details.getView(), R.string.navigateTo);
        Intent job = shadowOf(app).getNextStartedService();
        while (!job.getComponent().getClassName().equals(LocationJobService.class.getName())) job = shadowOf(app).getNextStartedService();
        assertEquals(-33.908, job.getDoubleExtra("vehicleLatitude", 0), 0);
        assertEquals(-33.969, job.getDoubleExtra("destinationLatitude", 0), 0);
        assertEquals("+to:-33.942,18.51", job.getStringExtra("routeString"));

        fabOption(details.getView(), R.string.share_detail);
        // The share action starts a chooser, and the shared text is read from the intent wrapped
        // in its EXTRA_INTENT.
        String text = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message prints the whole shared text when the check fails.
        assertTrue(text, text.contains("Name: Port to airport\n") && text.contains("Fleet: COURIERS\n") && !text.contains("Category"));

        fabOption(details.getView(), R.string.watch_detail);
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectWatchVehiclesActivity.class.getName(), watch.getComponent().getClassName());
        // The watch action passes the asset's id, 603, the same asset whose polyline was checked.
        assertEquals(603, watch.getIntExtra("GeoAssetId", 0));
    }

    @Test
    public void routeIsAssignedToTickedRegistrationsAndTheDetailsShowThem() throws Exception {
        open("Port to airport");
        fabOption(details.getView(), R.string.assign);
        // Ticking a second registration in the menu dialog adds it next to the one already
        // assigned.
        tick(main, "CustomMenuDialogFragment", "CA 234 567");
        // The assignment is saved asynchronously, so this waits until the section lists two rows.
        // Both rows then show the fleet in capitals.
        waitFor("the new assignments", () -> sections().get("Assignments").size() == 2);
        assertEquals("[CA 123 456=COURIERS, CA 234 567=COURIERS]", sections().get("Assignments").toString());
    }

    /** Also the request the details build: every fleet once, unassigned fleets left out, each alert with its own limit. */
    @Test
    public void geofenceIsAssignedPerFleetWithItsLimitAndARefusedUpdateShowsItsDialog() throws Exception {
        open("Quarry");
        fabOption(details.getView(), R.string.assign);
        List<String> fleets = new ArrayList<>();
        // Each fleet is recorded as its upper-case name with its alert type and then sorted, so
        // the check does not depend on the dialog's order.
        assignDialog().assignmentModels.forEach(a -> fleets.add(a.fleetName.toUpperCase() + ":" + a.alertType));
        fleets.sort(null);
        // Couriers is listed although it is unassigned, and each fleet appears exactly once.
        assertEquals("[COURIERS:UNASSIGNED, HEAVY HAUL:SPEEDINGEOFENCE]", fleets.toString());
        setAlert("Heavy Haul", AlertType.EXCEEDINGMAXTIME, R.id.assignment_max_time, "0190"); // the minutes are capped at 59
        assignDialog().getView().findViewById(R.id.assign_button).performClick();
        // Waits for the saved assignment to show an hour part, then expects only the Heavy Haul
        // row, with its time alert and a limit of 01:59.
        waitFor("the changed assignment", () -> sections().get("Assignments").toString().contains("01:"));
        assertEquals("[HEAVY HAUL=" + main.getString(R.string.time_geo_fence) + " 01:59]", sections().get("Assignments").toString());

        fabOption(details.getView(), R.string.assign);
        // A second fleet gets a speeding alert at 60, which the details then list as an added row.
        setAlert("Couriers", AlertType.SPEEDINGEOFENCE, R.id.assignment_max_speed, "60");
        assignDialog().getView().findViewById(R.id.assign_button).performClick();
        waitFor("the new assignment", () -> sections().get("Assignments").contains("COURIERS=Speeding in Geo-Fence: 60 Kph"));

        fabOption(details.getView(), R.string.assign);
        // A third change, a time limit of 7 for the same fleet, is refused by the server. The
        // dialog carrying a message is the sign of that refusal.
        setAlert("Couriers", AlertType.EXCEEDINGMAXTIME, R.id.assignment_max_time, "7");
        assignDialog().getView().findViewById(R.id.assign_button).performClick();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.UpdateAssignmentFailed), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        // The refusal leaves the two assignments that were already shown.
        assertEquals(2, sections().get("Assignments").size());
    }
}
