/*
 * Builds a GoogleMap on a sized view with a ClusterManager and the app's MarkerRenderer, adds
 * vehicles as marker items, then moves the camera and checks the markers drawn. Each marker is
 * traced back to its cluster or lone item, and its title and position are compared with what those
 * items imply. The item counts are summed to show that the markers account for every vehicle. The
 * tests look at cluster counts at low and high zoom, and at cluster centres across overlapping
 * zooms.
 */
package com.google.maps.android.clustering.algo;

import android.os.Looper;
import android.view.View;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.MapObjects.MarkerRenderer;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own clustering algorithm behind the map's ClusterManager and MarkerRenderer, as LiveMapFragment sets them up. */
@RunWith(RobolectricTestRunner.class)
public class DynamicClusteringTest extends AppTest {

    /**
     * Set by showVehicles and read by zoomTo, so showVehicles must run first in each test.
     */
    private GoogleMap map;
    private ClusterManager<BISMarkerItem> manager;

    /** A map with clustering on, showing the given vehicles as LiveMapFragment.displayMapMarkers adds them. */
    private void showVehicles(double[][] positions) throws Exception {
        View view = new View(BISApp.appContext);
        // The laid-out size gives the map a screen area for the camera to project onto.
        view.layout(0, 0, 1080, 1920);
        map = new GoogleMap(view);
        manager = new ClusterManager<>(BISApp.appContext, map);
        // The manager reclusters when the camera goes idle, which zoomTo relies on.
        map.setOnCameraIdleListener(manager);
        // A minimum cluster size of 1 lets as few as two vehicles form a cluster marker.
        manager.setRenderer(new MarkerRenderer(BISApp.appContext, map, manager));
        ((MarkerRenderer) manager.getRenderer()).setMinClusterSize(1);
        for (int i = 0; i < positions.length; i++) {
            // Each vehicle gets id i+1 and the registration "CA " plus that id, which the snippets
            // later list.
            VehicleModel vehicle = new VehicleModel(new JSONObject().put("id", i + 1).put("registrationNumber", "CA " + (i + 1))
                    .put("position", new JSONObject().put("lat", positions[i][0]).put("lng", positions[i][1]).put("isValid", true)));
            BISMarkerItem item = new BISMarkerItem(vehicle.getMarkerOptions());
            item.icon = vehicle.getIconBitmap(0);
            item.type = BISMarkerItem.Type.VEHICLE;
            item.id = vehicle.id;
            manager.addItem(item);
        }
    }

    /** Moves the camera and lets the map report it idle; returns each marker's cluster. */
    private List<Cluster<BISMarkerItem>> zoomTo(double lat, double lng, float zoom) {
        // Idling the main looper delivers the camera-idle callback and lets the renderer place its
        // markers.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
        shadowOf(Looper.getMainLooper()).idle();
        List<Cluster<BISMarkerItem>> clusters = new ArrayList<>();
        int items = 0;
        for (Marker marker : map.getMarkers()) {
            Cluster<BISMarkerItem> cluster = manager.getRenderer().getCluster(marker);
            if (cluster == null) { // a lone vehicle (no more items than the minimum cluster size) has its own marker
                BISMarkerItem item = manager.getRenderer().getClusterItem(marker);
                assertEquals(item.getTitle(), marker.getTitle());
                DynamicCluster<BISMarkerItem> one = new DynamicCluster<>(item.getPosition());
                one.add(item);
                cluster = one;
            } else {
                // Cluster titles read "n Vehicles", where n is the item count.
                assertEquals(cluster.getSize() + " Vehicles", marker.getTitle());
            }
            clusters.add(cluster);
            items += cluster.getSize();
            // The expected position is the mean of the items' coordinates, each item adding its
            // share of 1/size.
            double lat0 = 0, lng0 = 0;
            for (BISMarkerItem item : cluster.getItems()) {
                lat0 += item.getPosition().latitude / cluster.getSize();
                lng0 += item.getPosition().longitude / cluster.getSize();
            }
            assertEquals("centre of " + marker.getSnippet(), lat0, marker.getPosition().latitude, 1e-9);
            assertEquals("centre of " + marker.getSnippet(), lng0, marker.getPosition().longitude, 1e-9);
        }
        // The sizes summed over all markers must equal the algorithm's item count.
        assertEquals(manager.getAlgorithm().getItems().size(), items);
        return clusters;
    }

    @Test
    public void nearbyVehiclesClusterAtLowZoomAndSplitAtHighZoom() throws Exception {
        // three vehicles within a kilometre in Cape Town, one in Johannesburg
        showVehicles(new double[][]{{-33.920, 18.420}, {-33.925, 18.425}, {-33.918, 18.428}, {-26.204, 28.047}});
        // Centred between the cities at zoom 5, the three Cape Town vehicles merge and
        // Johannesburg stands alone.
        List<Cluster<BISMarkerItem>> clusters = zoomTo(-30, 23, 5);
        assertEquals(2, clusters.size());
        // The three-vehicle cluster's marker is picked by its size rather than by assuming its
        // place in the list.
        Marker capeTown = map.getMarkers().get(clusters.get(0).getSize() == 3 ? 0 : 1);
        assertEquals("3 Vehicles", capeTown.getTitle());
        // The snippet lists three registrations and ends with "...".
        assertTrue(capeTown.getSnippet(), capeTown.getSnippet().matches("CA \\d, CA \\d, CA \\d\\.\\.\\."));

        // At zoom 17 every vehicle stands apart; zooming back out merges them again.
        assertEquals(4, zoomTo(-33.92, 18.42, 17).size());
        assertEquals(2, zoomTo(-30, 23, 5).size());
    }

    @Test
    public void eachClusterStandsAtTheCentreOfItsOwnVehicles() throws Exception {
        // a row of vehicles about 1.6 km apart: at zoom 11 neighbours overlap, so clusters compete for the ones between them
        double[][] row = new double[8][];
        // 0.017° of longitude at latitude -33.9 is about 111.3 km × cos 33.9° × 0.017 ≈ 1.57 km.
        for (int i = 0; i < row.length; i++) row[i] = new double[]{-33.9, 18.4 + 0.017 * i};
        showVehicles(row);
        // Zooms from 9 to 13 in half steps, nine levels, each checked by zoomTo for centres and
        // counts.
        for (float zoom = 9; zoom <= 13; zoom += 0.5f) zoomTo(-33.9, 18.46, zoom);
    }
}
