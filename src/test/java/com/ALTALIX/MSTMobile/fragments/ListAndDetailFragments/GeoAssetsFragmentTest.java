/*
 * Checks the geo-assets tab in the main screen's pager: a section per geo type plus sites, the
 * header filter dialogs, the FAB filters for geo types and fleets, and a refresh that picks up a
 * change made on the server. The private helpers read the list through the tab field, which the
 * test sets once the page is showing, so they work only after that. Opening the screen, ticking
 * dialog items and waiting come from the LiveViewTest base.
 */
package com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments;

import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.adapters.SeparatedListAdapter;
import com.ALTALIX.MSTMobile.fragments.LiveViewFragment;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.*;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

/** The geo-assets tab: a section per geo type and one for sites, their filters and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class GeoAssetsFragmentTest extends LiveViewTest {

    /**
     * Set by the test after it switches the pager; every list helper reads through it.
     */
    private GeoAssetsFragment tab;

    private ListView list() {
        return tab.getView().findViewById(R.id.ListAndDisplay_List);
    }

    /** Section title to the names it lists. */
    private Map<String, List<String>> sections() {
        // Insertion order keeps the adapter's section order, so the map prints the sections in the
        // order they are listed.
        Map<String, List<String>> shown = new LinkedHashMap<>();
        for (Map.Entry<String, Adapter> section : ((SeparatedListAdapter) list().getAdapter()).sections.entrySet()) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < section.getValue().getCount(); i++) names.add(section.getValue().getItem(i).toString());
            shown.put(section.getKey(), names);
        }
        return shown;
    }

    /** Touches the filter icon of the section header with that title. */
    private void headerFilter(String title) {
        ListView list = list();
        // Measuring and laying the list out at 1000 by 5000 creates its rows as child views,
        // including the header that carries this title.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View header = (View) withText(list, title).getParent();
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at (1, 1) inside the filter icon; the idle then lets the
        // dialog appear.
        header.findViewById(R.id.geoasset_list_header_filterview).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /** Another user of the fleet changes a geo asset's assignments on the server. */
    private static void assignOnServer(int geoId, String assignments) throws Exception {
        HttpsURLConnection put = (HttpsURLConnection) new URL("https://" + host() + "/api/GeoAssets/" + geoId + "/assignments").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Authorization", "Basic " + DataManager.getInstance().sessionId);
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            // getBytes uses the platform's default charset, which is enough here because the JSON
            // passed in is plain ASCII.
            out.write(assignments.getBytes());
        }
        // Any response other than 200 fails the test before the refresh is tried.
        assertEquals(200, put.getResponseCode());
    }

    @Test
    public void geoAssetsTabListsEachTypeAndSitesWithTheirFiltersAndRefreshes() throws Exception {
        openMain();
        // Page 2 of the pager is the geo-assets tab.
        LiveViewFragment.mPager.setCurrentItem(2);
        idle();
        tab = page(main, GeoAssetsFragment.class);
        assertEquals("{CIRCLE=[Airport zone, Port gate, Quarry], POLYGON=[Industrial zone], ROUTE=[Port to airport], "
                + "SITE=[Bellville Cab Rank, Harbour Depot, Tygerberg Quarry, Waterfront Mall]}", sections().toString());

        // The header reads "Geofences / CIRCLE", while the section key is CIRCLE.
        headerFilter("Geofences / CIRCLE");
        // Ticking Unassigned removes Airport zone from the circle section.
        tick(main, "AssignmentHeaderDialogFragment", "Unassigned");
        assertEquals(Arrays.asList("Port gate", "Quarry"), sections().get("CIRCLE"));
        headerFilter("SITE");
        // Ticking Depot and Rank removes Harbour Depot and Bellville Cab Rank.
        tick(main, "AssignmentHeaderDialogFragment", "Depot", "Rank");
        assertEquals(Arrays.asList("Tygerberg Quarry", "Waterfront Mall"), sections().get("SITE"));

        fabOption(tab.getView(), R.string.geoassets);
        // Ticking CIRCLE and ROUTE in the FAB menu hides those whole sections.
        tick(main, "GeoAssetMenuDialogFragment", "CIRCLE", "ROUTE");
        assertEquals("[POLYGON, SITE]", sections().keySet().toString());

        fabOption(tab.getView(), R.string.fleets);
        tick(main, "CustomMenuDialogFragment", "HEAVY HAUL");
        // Ticking a fleet removes it from the user's stored fleet filter.
        assertFalse(Repository.getUsersDatabase().userDao().getUser("demo", "Custom").fleetFilter.contains("HEAVY HAUL"));

        assignOnServer(602, "[{\"FleetName\":\"Couriers\",\"CompanyName\":\"Harbour Logistics\",\"AlertType\":2}]");
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.pullToRefresh);
        // Setting refreshing first means the wait below ends only when the refresh has finished.
        // The listener is read by reflection, so the refresh runs without a pull gesture.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor("the refreshed list", () -> !refresh.isRefreshing());
        // waitFor polls until the first POLYGON item shows as assigned.
        waitFor("the new assignment", () -> ((GeoAssetModel) ((SeparatedListAdapter) list().getAdapter()).sections.get("POLYGON").getItem(0)).isAssigned == 1);
    }
}
