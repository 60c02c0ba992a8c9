/*
 * Converts the JSON array under key "d" of a response object into a list of DriverModel on a
 * background thread, one model per element in array order. The list is handed to DataManager on
 * the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.DriverModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToDriversListTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objects) {
        // The first argument must be a JSONObject; any other type throws ClassCastException.
        JSONObject jsonDrivers = (JSONObject) objects[0];

        ArrayList<DriverModel> drivers = new ArrayList<>();

        JSONArray jDrivers = JSONUtils.getArrayObject(jsonDrivers, "d");

        DriverModel driver;
        JSONObject jDriver;


        for (int i = 0; i < jDrivers.length(); i++) {
            // optJSONObject returns null for an element that is not an object, and DriverModel
            // receives that null as is.
            jDriver = jDrivers.optJSONObject(i);

            driver = new DriverModel(jDriver);
            drivers.add(driver);
        }

        return drivers;
    }

    @Override
    protected void onPostExecute(Object drivers) {
        // Runs on the UI thread, so DataManager receives the drivers on the main thread.
        DataManager.getInstance().setDrivers((ArrayList<DriverModel>) drivers);
    }
}
