/*
 * Parses vehicles from the "d" array. An optional Boolean second argument chooses where they go.
 * For a selection, the parsed list goes unchanged to setSelectedVehicles. Otherwise, on the UI
 * thread, the list is sorted, each vehicle's company and fleet are merged into DataManager.fleets,
 * and the sorted list goes to setVehicles.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToVehicleListTask extends AsyncTask {
    /**
     * Set in doInBackground and read in onPostExecute.
     */
    boolean isSelection = false;

    @Override
    protected Object doInBackground(Object... objects) {

        // A missing or null second argument leaves this false; a value of any other type throws
        // ClassCastException on the cast.
        if ((objects.length > 1) && (objects[1] != null))
        {
            isSelection = (boolean) objects[1];
        }
        ArrayList<VehicleModel> vehicles = new ArrayList<>();

        JSONObject jsonVehicles = (JSONObject) objects[0];

        JSONArray jVehicles = JSONUtils.getArrayObject(jsonVehicles, "d");

        VehicleModel vehicle;
        JSONObject jVehicle;


        for (int i = 0; i < jVehicles.length(); i++) {
            jVehicle = jVehicles.optJSONObject(i);

            vehicle = new VehicleModel(jVehicle);

            vehicles.add(vehicle);
        }

        return vehicles;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onPostExecute(Object vehicles) {

        if (!isSelection) {
            ArrayList<VehicleModel> listOfVehicles = ((ArrayList<VehicleModel>) vehicles);

            // Sorts case-insensitively, by registration number or by description depending on
            // showByReg, which is re-read on every comparison. For example, "abc" sorts before
            // "ABD". Collections.sort is stable, so vehicles that compare equal keep their parsed
            // order.
            Collections.sort(listOfVehicles, (vehicle1, vehicle2) -> {
                if (DataManager.getInstance().showByReg) {
                    return vehicle1.registrationNumber.compareToIgnoreCase(vehicle2.registrationNumber);
                } else {
                    return vehicle1.vehicleDescription.compareToIgnoreCase(vehicle2.vehicleDescription);
                }
            });

            ArrayList<String> startList = null;
            for (VehicleModel vehicle : listOfVehicles) {
                // Builds a map from company to its distinct fleet names. The first vehicle of a
                // company creates that company's list, and later vehicles add their fleet only if
                // it is not already present. For example, (A,F1), (A,F2), (A,F1) gives A:[F1,F2].
                // Entries accumulate across runs, and fleet order follows the sorted vehicle
                // order.
                if (!DataManager.getInstance().fleets.containsKey(vehicle.company)) {
                    startList = new ArrayList<>();
                    startList.add(vehicle.fleet);
                    DataManager.getInstance().fleets.put(vehicle.company, startList);

                } else {

                    if (!DataManager.getInstance().fleets.get(vehicle.company).contains(vehicle.fleet)) {
                        DataManager.getInstance().fleets.get(vehicle.company).add(vehicle.fleet);
                    }
                }
            }

            // Stored only after the fleets map has been updated, so the fleet data is already in
            // place when the vehicles arrive.
            DataManager.getInstance().setVehicles(listOfVehicles);
        } else {
            DataManager.getInstance().setSelectedVehicles((ArrayList<VehicleModel>) vehicles);
        }
    }
}
