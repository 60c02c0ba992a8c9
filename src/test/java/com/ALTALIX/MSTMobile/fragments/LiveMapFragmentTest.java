/*
 * Drives the live map tab through Robolectric and reads markers, circles, polygons and polylines
 * off its GoogleMap. openMap opens the main screen, finds the LiveMapFragment page and its map,
 * then picks the floating menu's zoom-to-all option. The tests move the camera, click markers,
 * shapes and info windows, and tick entries in the menu's dialogs. They then check the pager page
 * and the object shown in details, or the User row and DataManager filters that the choices were
 * saved to. The mapPage and map fields are set only by openMap, so every test calls it first.
 */
package com.ALTALIX.MSTMobile.fragments;

import android.app.AlertDialog;
import android.graphics.*;
import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.*;
import com.ALTALIX.MSTMobile.misc.MapObjects.MapClicker;
import com.ALTALIX.MSTMobile.objects.dataModels.*;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.*;
import com.google.android.m4b.maps.model.*;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The live map tab: vehicles, sites, geofences and routes, its floating menu and its info windows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // marker icons are compared pixel by pixel
public class LiveMapFragmentTest extends LiveViewTest {

    /**
     * Null until openMap runs; the tests reach the page's view through it to open floating menu
     * options.
     */
    private LiveMapFragment mapPage;
    private GoogleMap map;

    /**
     * The last step picks zoom-to-all, so every test starts from the camera that option sets and
     * not from the map's initial one.
     */
    private void openMap() throws Exception {
        openMain();
        mapPage = page(main, LiveMapFragment.class);
        map = mapOf(mapPage, R.id.map);
        fabOption(mapPage.getView(), R.string.zoomToAll);
    }

    /**
     * Returns the first marker with exactly this title, whether visible or not. A missing title
     * fails at once with the title in the message.
     */
    private Marker marker(String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    /**
     * Reads the Marker's private icon field and then the descriptor's private bitmap field by
     * reflection. If either field name is absent, it throws NoSuchFieldException.
     */
    private static Bitmap icon(Marker marker) throws Exception {
        Field icon = Marker.class.getDeclaredField("icon");
        icon.setAccessible(true);
        Object descriptor = icon.get(marker);
        Field bitmap = descriptor.getClass().getDeclaredField("bitmap");
        bitmap.setAccessible(true);
        return (Bitmap) bitmap.get(descriptor);
    }

    /**
     * Looks the User row up again on every call, so a test sees what the last menu choice wrote.
     */
    private static User user() {
        return Repository.getUsersDatabase().userDao().getUser("demo", "Custom");
    }

    @Test
    public void mapShowsClusteredVehiclesAndSitesThatSplitWhenZoomedInAndOpenTheirDetails() throws Exception {
        openMap();
        // At the zoom-to-all camera, 6 vehicles and 4 sites are counted, and at least one cluster
        // marker stands for several vehicles under a title ending in " Vehicles".
        assertEquals(6, shown(map, "VEHICLE", R.string.vehicles));
        assertEquals(4, shown(map, "SITE", R.string.sites));
        assertTrue(map.getMarkers().stream().anyMatch(m -> m.getTitle().endsWith(" Vehicles")));

        // Zoom 16 on this point shows the two registrations as their own markers. Each icon must
        // match its model's bitmap built with its fleet's colour.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.913, 18.469), 16));
        idle();
        Marker van = marker("CA 123 456"), tipper = marker("CA 456 789");
        VehicleModel vanModel = db().vehicleDao().get("CA 123 456"), tipperModel = db().vehicleDao().get("CA 456 789");
        assertTrue("fleet colour", icon(van).sameAs(vanModel.getIconBitmap(Color.parseColor("#1E88E5"))));
        assertTrue("fleet colour", icon(tipper).sameAs(tipperModel.getIconBitmap(Color.parseColor("#F4511E"))));

        // The info-window tap goes to the marker that MapClicker kept as selected after the click.
        // For a vehicle it switches the pager to page 0, with vehicle 101 in the fleet details.
        map.clickMarker(van);
        map.clickInfoWindow(MapClicker.selectedMarker.marker);
        idle();
        assertEquals(0, LiveViewFragment.mPager.getCurrentItem());
        assertEquals(101, ((VehicleModel) page(main, FleetFragment.class).displayFragment.displayedObject).id);

        // A site's info window leads instead to pager page 2, with site 501 in the geo-assets
        // details.
        map.clickMarker(marker("Harbour Depot"));
        map.clickInfoWindow(MapClicker.selectedMarker.marker);
        idle();
        assertEquals(2, LiveViewFragment.mPager.getCurrentItem());
        assertEquals(501, ((GeoAssetModel) page(main, GeoAssetsFragment.class).displayFragment.displayedObject).geoId);
    }

    @Test
    public void floatingMenuChangesWhatTheMapHolds() throws Exception {
        openMap();
        // Zoom-to-all leaves the camera closer than zoom 9 here. Item 1 of the layers dialog
        // switches the map to satellite.
        assertTrue(map.getCameraPosition().zoom > 9);
        fabOption(mapPage.getView(), R.string.mapLayers);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // Unticking Depot hides one of the 4 sites and saves the remaining choice on the user's
        // site assignment filter.
        fabOption(mapPage.getView(), R.string.sites);
        tick(main, "CustomMenuDialogFragment", "Depot");
        assertEquals(3, shown(map, "SITE", R.string.sites));
        assertEquals("Customer$Rank", user().assignmentFilterSITE);

        // Unticking the HEAVY HAUL fleet leaves 4 vehicles shown and removes the name from the
        // user's fleet filter.
        fabOption(mapPage.getView(), R.string.fleets);
        tick(main, "CustomMenuDialogFragment", "HEAVY HAUL");
        assertEquals(4, shown(map, "VEHICLE", R.string.vehicles));
        assertFalse(user().fleetFilter.contains("HEAVY HAUL"));

        // Unticking Unassigned hides the polygon and leaves no visible 1500 m circle. Unticking
        // Assigned then hides the route line.
        fabOption(mapPage.getView(), R.string.geofences);
        tick(main, "CustomMenuDialogFragment", "Unassigned");
        assertFalse(map.getPolygons().get(0).isVisible());
        assertEquals(0, map.getCircles().stream().filter(c -> c.isVisible() && c.getRadius() == 1500).count());
        fabOption(mapPage.getView(), R.string.routes);
        tick(main, "CustomMenuDialogFragment", "Assigned");
        assertFalse(map.getPolylines().get(0).isVisible());

        // The test waits for DataManager's VEHICLES label flag before choosing cluster. With
        // clustering off, no cluster title remains, 4 vehicles stand alone and the labelled icon
        // is wider than 90 pixels.
        fabOption(mapPage.getView(), R.string.labels);
        tick(main, "CustomMenuDialogFragment", "VEHICLES");
        waitFor("labelled vehicle icons", () -> DataManager.getInstance().labelsFilter.get("VEHICLES"));
        fabOption(mapPage.getView(), R.string.cluster);
        assertFalse(user().clusterMarkers);
        for (Marker m : map.getMarkers()) assertFalse(m.getTitle().endsWith(" Vehicles"));
        assertEquals(4, shown(map, "VEHICLE", R.string.vehicles));
        assertTrue(icon(marker("CA 123 456")).getWidth() > 90);
    }

    @Test
    public void geofencesAndRoutesShowAboveTheirShareOfTheViewAndATapOpensTheirDetails() throws Exception {
        openMap(); // the shapes themselves: objects/dataModels/GeoAssetShapesTest
        // The 250 m circle starts hidden at the zoom-to-all camera while the 1500 m circle, the
        // polygon and the route show. Zooming to 15 on the small circle's centre makes it visible.
        Circle portGate = map.getCircles().stream().filter(c -> c.getRadius() == 250).findFirst().get();
        Circle airport = map.getCircles().stream().filter(c -> c.getRadius() == 1500).findFirst().get();
        assertFalse(portGate.isVisible());
        assertTrue(airport.isVisible() && map.getPolygons().get(0).isVisible() && map.getPolylines().get(0).isVisible());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(portGate.getCenter(), 15));
        idle();
        assertTrue(portGate.isVisible());

        // Tapping a shape opens the info window of the marker titled after it. That marker's
        // window tap leads to pager page 2 with geo-asset 601.
        map.clickPolyline(map.getPolylines().get(0));
        assertTrue(marker("Port to airport").isInfoWindowShown());
        map.clickCircle(portGate);
        Marker portGateMarker = marker("Port gate");
        assertTrue(portGateMarker.isInfoWindowShown());
        map.clickInfoWindow(portGateMarker);
        idle();
        assertEquals(2, LiveViewFragment.mPager.getCurrentItem());
        assertEquals(601, ((GeoAssetModel) page(main, GeoAssetsFragment.class).displayFragment.displayedObject).geoId);
    }
}
