/*
 * Checks how HistoryDataManager encodes the ticked event descriptions and how HistoryEventModel
 * reads the result. "*" stands for all, "-" for none, and otherwise the names are joined with "|".
 * It also checks that updating the filter notifies observers, and that clearing history data
 * leaves the filter in place.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.misc.ObserverEvent;
import com.ALTALIX.MSTMobile.oldDataModels.HistoryEventModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataManagerTest extends AppTest {

    @Test
    public void eventsFilterIsAllNoneOrTheTickedDescriptionsAndIsKept() throws Exception {
        // An empty choice becomes "-", which no event matches.
        assertEquals("-", HistoryDataManager.getFilterString(new ArrayList<>()));
        assertEquals("Idle", HistoryDataManager.getFilterString(new ArrayList<>(List.of("Idle"))));
        assertEquals("Idle|Speeding", HistoryDataManager.getFilterString(new ArrayList<>(List.of("Idle", "Speeding"))));
        HistoryEventModel speeding = new HistoryEventModel(new JSONObject().put("EventDescription", "Speeding: 92 km/h"));
        // "Speeding" matches the description "Speeding: 92 km/h", so an entry need not equal the
        // whole description.
        assertTrue(speeding.isInFilterString("*") && speeding.isInFilterString("Speeding") && speeding.isInFilterString("Idle|Speeding"));
        assertFalse(speeding.isInFilterString("-") || speeding.isInFilterString("Idle|Position"));

        assertEquals("*", HistoryDataManager.getInstance().eventFilter);
        List<Object> told = new ArrayList<>();
        HistoryDataManager.getInstance().addObserver((o, event) -> told.add(event));
        HistoryDataManager.getInstance().updateEventFilter(new ArrayList<>(List.of("Idle", "Position")));
        // The update reports FILTERFLEETUPDATED, once.
        assertEquals(List.of(ObserverEvent.FILTERFLEETUPDATED), told);
        HistoryDataManager.clearHistoryData();
        assertEquals("Idle|Position", HistoryDataManager.getInstance().eventFilter);
    }
}
