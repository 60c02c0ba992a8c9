/*
 * Checks how the vehicle details show analog inputs: the value is multiplied by its scale and cut
 * to a whole number, and the icon is a check mark only when that number lies strictly between the
 * low and high limits. A changed vehicle is sent through Messenger, and the open details fragment
 * redraws from it.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.view.View;
import android.widget.TextView;

import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.ServerTest;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragment;
import com.ALTALIX.MSTMobile.fragments.ListAndDetailFragments.DetailFragments.VehicleDetailsFragmentTest;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import static org.junit.Assert.assertEquals;

/** The detail rows' rules that the vehicle details rest on. */
@RunWith(RobolectricTestRunner.class)
public class DetailsCustomAdapterTest extends ServerTest {

    /**
     * Builds a connected input; the constructor takes high, low, an unused 0.0 and scale in that
     * order, which differs from this helper's order.
     */
    static VehicleModel.AnalogInput input(int index, String desc, double value, double scale, double high, double low) {
        VehicleModel.AnalogInput input = new VehicleModel.AnalogInput(high, low, 0.0, scale);
        input.index = index;
        input.desc = desc;
        input.isConnected = true;
        input.value = value;
        return input;
    }

    @Test
    public void analogInputsShowTheTruncatedScaledValueCheckedStrictlyWithinTheirLimits() throws Exception {
        VehicleDetailsFragment details = VehicleDetailsFragmentTest.openDetails("CA 456 789");
        VehicleModel tipper = (VehicleModel) details.displayedObject;
        // A new model with the same registration and company, fleet and position identifies the
        // shown vehicle, so the update replaces its analog inputs in place.
        VehicleModel update = new VehicleModel();
        update.registrationNumber = tipper.registrationNumber;
        update.company = tipper.company;
        update.fleet = tipper.fleet;
        update.fleetId = tipper.fleetId;
        update.position = tipper.position;
        update.analogInputs = new HashSet<>(Arrays.asList(input(1, "Fuel", 64, 1, 100, 10), input(2, "Load", 12.7, 0.5, 6, 1),
                input(3, "Spare", 5, 1, 0, 0)));
        // Load works out as 12.7 × 0.5 = 6.35, shown as 6.00. Since 6 is not below the high limit
        // of 6 it gets the exclamation mark, while Fuel's 64 lies inside 10 to 100 and gets the
        // check.
        Messenger.getInstance().triggerShowVehicle(update);

        List<String> rows = VehicleDetailsFragmentTest.rows(details);
        int first = rows.indexOf("Analog inputs") + 1;
        // The three inputs follow the "Analog inputs" heading, ordered by index even though they
        // came in a HashSet.
        assertEquals(Arrays.asList("1: Fuel: 64.00", "2: Load: 6.00", "3: Spare: 5.00"), rows.subList(first, first + 3));
        List<String> icons = new ArrayList<>();
        for (View row : VehicleDetailsFragmentTest.rowViews(details).subList(first, first + 3)) icons.add(((TextView) row.findViewById(R.id.analogInputIcon)).getText().toString());
        // Spare has both limits at zero and gets no icon at all.
        assertEquals(Arrays.asList(details.getString(R.string.green_check_mark), details.getString(R.string.exclamation_mark), ""), icons);
    }
}
