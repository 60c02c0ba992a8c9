/*
 * Parses report parameter templates from the "d" array into a TreeMap keyed by parameter name,
 * which keeps them sorted by name. The map is handed to DataManager on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.formlib.ParameterTemplate;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToReportParamsListTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objects) {
        TreeMap<String, ParameterTemplate> parameters = new TreeMap<>();

        JSONObject jReporParams = (JSONObject) objects[0];

        JSONArray jParams = JSONUtils.getArrayObject(jReporParams, "d");
        ParameterTemplate param;
        JSONObject jParam;

        for (int i = 0; i < jParams.length(); i++) {
            jParam = jParams.optJSONObject(i);

            param = new ParameterTemplate(jParam);
            // If two parameters share a name, the later one replaces the earlier. A null name
            // makes the TreeMap throw NullPointerException under natural ordering.
            parameters.put(param.name, param);
        }

        return parameters;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setReportParameters((TreeMap<String, ParameterTemplate>)o);
    }
}
