/*
 * Exercises DataManager's geo-asset filters: the per-type assignment filters and the type filter.
 * The assignment filters are written to the logged-in User row and read back by a fresh instance.
 * Each update notifies observers once with its own event. Every test logs in first, so the filters
 * have a user row to land on.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import com.ALTALIX.MSTMobile.*;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.objects.dataModels.User;
import java.lang.reflect.Field;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import static com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel.GeoType.*;
import static org.junit.Assert.*;

/** The geo-asset filters the map and the geo-assets tab rest on: assignment/category filters (kept on the User row) and the type filter. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerGeoFilterTest extends AppTest {

    /**
     * Sets the preferences and login answer so that dana/Custom is the current user, with UseSites
     * as the only permission.
     */
    private static DataManager loggedIn() throws Exception {
        DataManager.getInstance().setPreferences("dana", "secret", "Custom", "localhost:1", "localhost:2");
        DataManager.getInstance().setLoginDetails(new JSONObject("{\"FirstName\":\"Dana\",\"SessionId\":\"s-1\",\"Permissions\":[\"UseSites\"]}"));
        return DataManager.getInstance();
    }

    /** As the app starts again: a new DataManager reads the current User row. */
    private static DataManager restarted() throws Exception {
        // Clears the private singleton field so the next getInstance builds a new DataManager, the
        // way a restarted process would.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DataManager.getInstance();
    }

    /**
     * Wraps the items in the ArrayList type that the filter updates are given.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void assignmentFiltersJoinGeofenceTypesAndAreKeptOnTheUserRow() throws Exception {
        DataManager dm = loggedIn();
        assertFalse("no filter before the first load", dm.containsGeoTypeFilter(CIRCLE, null));
        List<Object> events = new ArrayList<>();
        dm.addObserver((o, arg) -> events.add(arg));

        // POLYGON and CIRCLE share one filter: setting POLYGON also writes assignmentFilterCIRCLE,
        // as the row check below shows.
        dm.updateAssignmentFilter(POLYGON, list("Assigned"));
        dm.updateAssignmentFilter(SITE, list("Depot", "Rank"));
        // A null list clears the filter. The row then holds an empty string, and for that type
        // only the null assignment still matches.
        dm.updateAssignmentFilter(ROUTE, null);
        assertEquals(Arrays.asList(ObserverEvent.FILTERASSIGNMENTSUPDATED, ObserverEvent.FILTERASSIGNMENTSUPDATED, ObserverEvent.FILTERASSIGNMENTSUPDATED), events);
        // Once a type has a filter, a null assignment passes it, while an assignment not in the
        // list does not.
        assertTrue(dm.containsGeoTypeFilter(CIRCLE, "Assigned") && dm.containsGeoTypeFilter(CIRCLE, null));
        assertFalse(dm.containsGeoTypeFilter(CIRCLE, "Unassigned"));
        assertTrue(dm.containsGeoTypeFilter(ROUTE, null));
        assertFalse(dm.containsGeoTypeFilter(ROUTE, "Assigned"));

        User user = Repository.getUsersDatabase().userDao().getUser("dana", "Custom");
        assertEquals("Assigned", user.assignmentFilterCIRCLE);
        assertEquals("Assigned", user.assignmentFilterPOLYGON);
        // Several values are stored joined with "$".
        assertEquals("Depot$Rank", user.assignmentFilterSITE);
        assertEquals("", user.assignmentFilterROUTE);

        // The new instance has only the stored row to go on, so these checks show the filters
        // survive a restart.
        DataManager again = restarted();
        assertTrue(again.containsGeoTypeFilter(POLYGON, "Assigned") && again.containsGeoTypeFilter(SITE, "Rank"));
        assertFalse(again.containsGeoTypeFilter(SITE, "Customer") || again.containsGeoTypeFilter(ROUTE, "Assigned"));
    }

    @Test
    public void typeFilterPassesEveryTypeWhenEmptyElseOnlyTheNamedOnes() throws Exception {
        DataManager dm = loggedIn();
        // Before any update the type filter is empty, so ROUTE passes.
        assertTrue(dm.isGeoAssetTypeInFilterString(ROUTE));
        List<Object> events = new ArrayList<>();
        dm.addObserver((o, arg) -> events.add(arg));
        // "Site" matches SITE just as "CIRCLE" matches CIRCLE, so letter case doesn't decide. A
        // partial name such as "CIRC" matches nothing.
        dm.updateGeoAssetFilter(list("CIRCLE", "Site"));
        assertEquals(Arrays.asList(ObserverEvent.FILTERGEOASSETSUPDATED), events);
        assertTrue(dm.isGeoAssetTypeInFilterString(CIRCLE) && dm.isGeoAssetTypeInFilterString(SITE));
        assertFalse(dm.isGeoAssetTypeInFilterString(POLYGON) || dm.isGeoAssetTypeInFilterString("CIRC"));
        dm.updateGeoAssetFilter(list());
        assertTrue(dm.isGeoAssetTypeInFilterString(POLYGON));
    }
}
