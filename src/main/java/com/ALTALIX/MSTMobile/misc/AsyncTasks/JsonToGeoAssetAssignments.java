/*
 * Parses the assignment records from the "d" array into AssignmentModel objects in the background.
 * On the UI thread it stores them in DataManager together with the geo asset id given as the
 * second argument.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToGeoAssetAssignments extends AsyncTask {

    /**
     * Stays -1 unless a String second argument is supplied. The field carries the id from
     * doInBackground to onPostExecute.
     */
    int geoID = -1;
    @Override
    protected Object doInBackground(Object... objects) {
        ArrayList<AssignmentModel> geoAssetAssignments = new ArrayList();

        JSONObject jGeoAssetAssignments = (JSONObject) objects[0];

        // objects[1] is read unconditionally, so at least two arguments must be passed; a
        // non-String value leaves geoID at -1. For example, "42" becomes 42, while a non-numeric
        // string throws NumberFormatException.
        if(objects[1] instanceof String){
            geoID = Integer.valueOf((String)objects[1]);
        }

        JSONArray jGeoAssetAssignrr = JSONUtils.getArrayObject(jGeoAssetAssignments, "d");
        AssignmentModel assignment;
        JSONObject jObj;

        for (int i = 0; i < jGeoAssetAssignrr.length(); i++) {
            jObj = jGeoAssetAssignrr.optJSONObject(i);

            assignment = new AssignmentModel(jObj);
            geoAssetAssignments.add(assignment);
        }

        return geoAssetAssignments;
    }

    @Override
    protected void onPostExecute(Object o) {
        // The list and the id are passed together in one call.
        DataManager.getInstance().setGeoAssetsAssignmenets((ArrayList<AssignmentModel>)o, geoID);
    }
}
