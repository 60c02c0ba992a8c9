/*
 * Builds fleet filter strings from a company-to-fleets map with DataManager.getFilterString. It
 * checks that VehicleModel.isInFilterString and DataManager.isFleetInFilterString read them the
 * same way. A company with an empty fleet list is in the map yet matches none of its fleets.
 */
package com.ALTALIX.MSTMobile.serviceManagers;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fleet filter string as the filter dialog writes it and the list, map and dialog read it. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest extends AppTest {

    /**
     * A bare vehicle carrying only the company and fleet the filter looks at.
     */
    static VehicleModel vehicle(String company, String fleet) {
        VehicleModel v = new VehicleModel();
        v.company = company;
        v.fleet = fleet;
        return v;
    }

    @Test
    public void aCompanyWithNoChosenFleetLeavesTheOtherCompaniesFleetsMatching() {
        LinkedHashMap<String, ArrayList<String>> chosen = new LinkedHashMap<>();
        chosen.put("Green Cabs", new ArrayList<>());
        chosen.put("Harbour Logistics", new ArrayList<>(Arrays.asList("COURIERS")));
        DataManager dm = DataManager.getInstance();
        // The field is set directly, so only the string decides the matches.
        dm.fleetFilter = DataManager.getFilterString(chosen);
        assertTrue(vehicle("Harbour Logistics", "COURIERS").isInFilterString(dm.fleetFilter));
        assertFalse(vehicle("Harbour Logistics", "HEAVY HAUL").isInFilterString(dm.fleetFilter));
        assertFalse(vehicle("Green Cabs", "CABS").isInFilterString(dm.fleetFilter));
        assertTrue(dm.isFleetInFilterString("Harbour Logistics", "COURIERS"));
        assertFalse(dm.isFleetInFilterString("Green Cabs", "CABS"));

        // With every list empty the string selects nothing at all, rather than falling back to
        // everything.
        chosen.get("Harbour Logistics").clear();
        dm.fleetFilter = DataManager.getFilterString(chosen);
        assertFalse("nothing chosen matches nothing", vehicle("Harbour Logistics", "COURIERS").isInFilterString(dm.fleetFilter)
                || dm.isFleetInFilterString("Green Cabs", "CABS") || dm.isFleetInFilterString("Harbour Logistics", "COURIERS"));
    }
}
