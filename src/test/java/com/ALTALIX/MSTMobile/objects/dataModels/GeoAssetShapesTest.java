/*
 * Logs the demo user in, opens MainActivity and waits until the served geo-assets and sites are
 * stored in that user's fleet database. It then takes the GoogleMap from the live map fragment's
 * SupportMapFragment and compares what is drawn with the stored models. Circles, the polygon and
 * the route are checked against their models' centres, radii, areas, vertices and distance. The
 * route's waypoints are checked against a model parsed straight from the served JSON, since the
 * database keeps none. assertAt compares coordinates to within 1e-6 degrees, and marker returns
 * only visible markers, so a title hidden in a cluster fails the lookup.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ALTALIX.MSTMobile.AppDatabase;
import com.ALTALIX.MSTMobile.Repository;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.activities.MainActivity;
import com.ALTALIX.MSTMobile.fragments.LiveMapFragment;
import com.ALTALIX.MSTMobile.oldDataModels.WaypointModel;
import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.SupportMapFragment;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The server's geo-assets and sites, stored as the app's models, drawn on the live map where they lie. */
@RunWith(RobolectricTestRunner.class)
public class GeoAssetShapesTest extends ServerTest {

    static void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lng, point.longitude, 1e-6);
    }

    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle()) && marker.isVisible()) return marker;
        throw new AssertionError("no marker " + title);
    }

    @Test
    public void geoAssetsAndSitesAreDrawnWithTheirShapesCentresAndRadii() throws Exception {
        logIn("demo", "demo");
        AppDatabase db = Repository.getInstance().getInfoFleetDatabase(Repository.getUsersDatabase().userDao().getUser("demo", "Custom").id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("geo-assets and sites", () -> db.geoAssetDao().count() == 5 && db.siteDao().getAll().size() == 4);
        // The map arrives through a callback, so it is held in a one-element array and read only
        // after the looper is idled.
        GoogleMap[] map = new GoogleMap[1];
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LiveMapFragment) for (Fragment child : f.getChildFragmentManager().getFragments())
                if (child instanceof SupportMapFragment) ((SupportMapFragment) child).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.93, 18.5), 12));
        shadowOf(Looper.getMainLooper()).idle();

        // circles: centre and radius as served, marker on the centre
        assertEquals(3, map[0].getCircles().size());
        // Each circle is paired with the stored CIRCLE asset of the same centre latitude. The
        // asset's area must equal pi times the radius squared, and the stroke colour is the type's
        // colour for its assigned flag.
        for (Circle circle : map[0].getCircles()) {
            GeoAssetModel asset = null;
            for (GeoAssetModel a : db.geoAssetDao().getGeoType(GeoAssetModel.GeoType.CIRCLE))
                if (Math.abs(a.latitude - circle.getCenter().latitude) < 1e-9) asset = a;
            assertNotNull(asset);
            assertEquals(asset.radius, circle.getRadius(), 0);
            assertEquals(Math.PI * asset.radius * asset.radius, asset.area, 1e-6);
            assertEquals(GeoAssetModel.GeoType.CIRCLE.getColor(asset.isAssigned), circle.getStrokeColor());
            assertAt(asset.latitude, asset.longitude, marker(map[0], asset.name).getPosition());
        }
        Marker port = marker(map[0], "Port gate");
        assertAt(-33.908, 18.434, port.getPosition());
        // A circle marker's snippet holds the type, the geo id and the assigned label, joined as
        // CIRCLE:601| followed by that label.
        assertEquals("CIRCLE:601|" + main.getString(com.ALTALIX.MSTMobile.R.string.assigned), port.getSnippet());

        // the polygon's encoded vertices, its marker on their centre
        double[][] industrial = {{-33.9105, 18.4602}, {-33.9102, 18.4712}, {-33.918, 18.4741}, {-33.9212, 18.463}, {-33.9161, 18.4578}};
        List<LatLng> polygon = map[0].getPolygons().get(0).getPoints();
        assertEquals(industrial.length, polygon.size());
        // The expected marker position is the mean of the five vertices, built up by adding each
        // vertex divided by five.
        double lat = 0, lng = 0;
        for (int i = 0; i < industrial.length; i++) {
            assertAt(industrial[i][0], industrial[i][1], polygon.get(i));
            lat += industrial[i][0] / industrial.length;
            lng += industrial[i][1] / industrial.length;
        }
        assertAt(lat, lng, marker(map[0], "Industrial zone").getPosition());
        GeoAssetModel zone = db.geoAssetDao().getGeoType(GeoAssetModel.GeoType.POLYGON).get(0);
        assertEquals(1.31e6, zone.area, 0.01e6); // m², from the decoded vertices

        // the route's line runs from its first to its last waypoint (as parsed: Room keeps no waypoints)
        Polyline route = map[0].getPolylines().get(0);
        assertEquals(6, route.getPoints().size());
        assertEquals(16535, db.geoAssetDao().getGeoType(GeoAssetModel.GeoType.ROUTE).get(0).distance, 20); // m along the decoded line
        // The served geo-asset at index 2 is the route. Parsed here it has 3 waypoints, but the
        // drawn line has 6 points, so only its ends are compared with the first and last waypoint.
        // The middle waypoint's marker options carry its name and position.
        JSONArray served = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/fleet-data.json")))).getJSONArray("geoAssets");
        GeoAssetModel parsed = new GeoAssetModel(served.getJSONObject(2));
        assertEquals(3, parsed.waypoints.size());
        WaypointModel first = parsed.waypoints.get(0), last = parsed.waypoints.get(2);
        assertAt(first.latitude, first.longitude, route.getPoints().get(0));
        assertAt(last.latitude, last.longitude, route.getPoints().get(5));
        MarkerOptions via = parsed.waypoints.get(1).getMarkerOptions();
        assertEquals("Settlers Way", via.getTitle());
        assertAt(-33.942, 18.51, via.getPosition());

        // closer in, a site stands on its own marker with its category
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.913, 18.469), 15));
        shadowOf(Looper.getMainLooper()).idle();
        // At zoom 15 the site's own marker sits on its position, and its snippet gives the type,
        // id 501 and category.
        Marker depot = marker(map[0], "Harbour Depot");
        assertAt(-33.913, 18.469, depot.getPosition());
        assertEquals("SITE:501|Depot", depot.getSnippet());
    }
}
