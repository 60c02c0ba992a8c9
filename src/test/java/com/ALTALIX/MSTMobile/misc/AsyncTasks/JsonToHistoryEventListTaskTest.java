/*
 * Feeds JsonToHistoryEventListTask.doInBackground a hand-built answer of history events and trip
 * groups, and checks the HistoryPackage it returns. event builds one event with a fixed timestamp,
 * an empty driver name and longitude 18.4, so only latitude, description and group indexes vary.
 * The package is put on HistoryDataManager before HistoryGroupAdapter is built over its trips, and
 * the adapter then lists a trip's events.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.adapters.HistoryGroupAdapter;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryPackage;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.ALTALIX.MSTMobile.misc.Utilities.actualColors;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JsonToHistoryEventListTaskTest extends AppTest {

    private static JSONObject event(String description, double lat, int trip, int day) throws Exception {
        return new JSONObject().put("Date", "2024-05-14T08:00:00Z").put("EventDescription", description).put("TripGroupIndex", trip)
                .put("DayGroupIndex", day).put("position", new JSONObject().put("lat", lat).put("lng", 18.4)).put("driverName", "");
    }

    @Test
    public void eventsKeepTheirAnswerIndexForTripsAndDaysAndColoursFollowDescriptions() throws Exception {
        // Five events sit at answer indexes 0 to 4. Index 2 has latitude 0 and is dropped, and
        // index 4 has trip index -1, so it joins no trip.
        JSONArray events = new JSONArray().put(event("Ignition On", -33.9, 0, 0)).put(event("Speeding: 92 km/h", -33.9, 0, 0))
                .put(event("Position", 0, 0, 1)) // no fix: dropped, its index stays unused
                .put(event("Ignition Off", -33.9, 0, 1)).put(event("Idle", -33.9, -1, 1));
        JSONArray trips = new JSONArray().put(new JSONObject().put("Indexes", new JSONArray(List.of(0, 1, 2, 3)))
                .put("StartLocation", "Depot, North").put("EndLocation", "Yard, South"));
        HistoryPackage history = (HistoryPackage) new JsonToHistoryEventListTask()
                .doInBackground(new JSONObject().put("HistoryEvents", events).put("TripGroups", trips));

        // Keys are answer indexes, so dropping index 2 leaves 0, 1, 3 and 4 rather than
        // renumbering. Event 3 keeps id 3 and day group 1.
        assertEquals(List.of(0, 1, 3, 4), new ArrayList<>(history.allHistoryEvents.keySet()));
        assertEquals(3, history.allHistoryEvents.get(3).id);
        assertEquals(1, history.allHistoryEvents.get(3).dayGroupIndex);
        assertEquals(-1, history.allHistoryEvents.get(4).tripGroupIndex);
        // The trip name joins the part of each location before the comma, Depot and Yard. The
        // first trip takes the first palette colour.
        assertEquals("Depot to Yard", history.historyTrips.get(0).name);
        assertEquals(actualColors[0], history.historyTrips.get(0).colorInt);
        // Ignition on/off are green/red; other descriptions (the part before ':') take the palette in first-seen order.
        assertEquals(BISApp.appContext.getColor(R.color.green), history.allHistoryEvents.get(0).colorInt);
        assertEquals(BISApp.appContext.getColor(R.color.red), (int) history.eventDescriptions.get("Ignition Off"));
        assertEquals(actualColors[0], (int) history.eventDescriptions.get("Speeding"));
        assertEquals(actualColors[1], (int) history.eventDescriptions.get("Idle"));

        // A trip's events are the positioned ones among its indexes.
        HistoryDataManager.getInstance().historyPackage = history;
        HistoryGroupAdapter tripEvents = new HistoryGroupAdapter(BISApp.appContext, history.historyTrips);
        // Trip 0 names indexes 0 to 3, but index 2 was dropped, so it has 3 children. The third
        // child, at position 2, is Ignition Off.
        assertEquals(3, tripEvents.getChildrenCount(0));
        assertEquals("Ignition Off", ((HistoryEventModel) tripEvents.getChild(0, 2)).eventDescription);
    }
}
