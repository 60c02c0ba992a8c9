/*
 * Builds the fleet list from the "d" array. While doing so, it records each fleet's color in
 * DataManager, keyed by the upper-cased fleet name. The color updates happen on the background
 * thread, element by element, before setFleets stores the finished list on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.FleetModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToFleetListTask extends AsyncTask {
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected Object doInBackground(Object... objects) {

        // Reads the current user id from the "MSTMobilePref" preferences, defaulting to 0 when the
        // key is absent.
        SharedPreferences prefs = BISApp.appContext.getSharedPreferences("MSTMobilePref", Context.MODE_PRIVATE);
        long userID = prefs.getLong("current_user", 0);

        ArrayList<FleetModel> fleets = new ArrayList();

        JSONObject jRoot = (JSONObject) objects[0];
        JSONArray jFleets = JSONUtils.getArrayObject(jRoot, "d");

        FleetModel fleet;
        Integer color;

        for (int i = 0; i < jFleets.length(); i++) {
            // Two separate models are parsed from the same element: fleet drives the color update,
            // and a second instance is the one added to the list.
            fleet = new FleetModel(jFleets.optJSONObject(i));
            fleets.add(new FleetModel(jFleets.optJSONObject(i)));
            // Null or empty colors fall back to black. Otherwise parseColor converts a string such
            // as "#FF0000" to 0xFFFF0000, and throws IllegalArgumentException for strings it does
            // not recognise.
            if(fleet.color != null && !fleet.color.isEmpty()){
                color = Color.parseColor(fleet.color);
            }else{
                color = Color.parseColor("#000000");
            }

            // Because the name is upper-cased, "North" and "NORTH" share one color entry, and the
            // later one processed wins.
            DataManager.getInstance().updateFleetsColor(fleet.name.toUpperCase(), color);
        }

        return fleets;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setFleets((ArrayList<FleetModel>)o);
    }
}
