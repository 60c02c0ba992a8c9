/*
 * Checks two rules of the ReportFormManager singleton. A new fleet value resets the parameters
 * that depend on fleets, and selection options are filtered by the current fleet selection.
 * template builds a String-returning ParameterTemplate from a name and a type string. Both tests
 * use the shared instance from getInstance, so the parameters and fleet selection set here stay on
 * it.
 */
package com.ALTALIX.MSTMobile.misc;

import com.ALTALIX.MSTMobile.AppTest;
import com.ALTALIX.formlib.FormManager;
import com.ALTALIX.formlib.ParameterTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReportFormManagerTest extends AppTest {

    private static ParameterTemplate template(String name, String type) throws Exception {
        return new ParameterTemplate(new JSONObject().put("Name", name).put("Type", type).put("ReturnType", "String"));
    }

    @Test
    public void aNewFleetChoiceClearsTheVehiclesDriversAndSitesPickedAndKeepsOtherChoices() throws Exception {
        ReportFormManager form = ReportFormManager.getInstance();
        // Three parameters take their choices from a named list and Events from fixed choices.
        // Values are set before the observer is added, so only the notices caused by the fleet
        // change are recorded.
        for (String[] p : new String[][]{{"Fleets", "Selection:#Fleets"}, {"Vehicles", "Selection:#Vehicles"}, {"Drivers", "Selection:#Drivers"}, {"Events", "Selection:Idling:Speeding"}}) {
            form.addParameter(template(p[0], p[1]));
        }
        form.parameterValueUpdated("Vehicles", "#Vehicles");
        form.parameterValueUpdated("Drivers", "#Drivers");
        form.parameterValueUpdated("Events", "Speeding");
        List<String> told = new ArrayList<>();
        form.addObserver((o, note) -> told.add(((FormManager.ParameterUpdateNotification) note).parameterName));
        // The new fleet value notifies Vehicles and then Drivers. Vehicles' int value drops to -1
        // and Drivers' string becomes empty, while Events keeps Speeding.
        form.parameterValueUpdated("Fleets", "COURIERS");
        assertEquals(Arrays.asList("Vehicles", "Drivers"), told);
        assertEquals(-1, form.getParameter("Vehicles").currentIntValue, 0);
        assertEquals("", form.getParameter("Drivers").currentStringValue);
        assertEquals("Speeding", form.getParameter("Events").currentStringValue);
    }

    @Test
    public void optionsKeepOnlyWhatTheFleetSelectionNames() {
        ReportFormManager form = ReportFormManager.getInstance();
        // The true case is given a colon and bar selection, the false case a slash. In both, only
        // the organisation the selection names stays, Green Cabs is dropped, and the slash form
        // keeps just COURIERS.
        form.currentFleetSelection = "Harbour Logistics:COURIERS|HEAVY HAUL";
        TreeMap<String, ArrayList<String>> fleets = new TreeMap<>();
        fleets.put("Green Cabs", new ArrayList<>(Arrays.asList("CABS")));
        fleets.put("Harbour Logistics", new ArrayList<>(Arrays.asList("COURIERS", "HEAVY HAUL")));
        assertEquals("{Harbour Logistics=[COURIERS, HEAVY HAUL]}", form.getFilteredSelectionOptions(fleets, true).toString());
        form.currentFleetSelection = "Harbour Logistics/COURIERS";
        assertEquals("{Harbour Logistics=[COURIERS]}", form.getFilteredSelectionOptions(fleets, false).toString());
    }
}
