/*
 * Extracts the "d" array from the response in the background and returns it as the task result.
 * The class defines no onPostExecute, so it does not store the array anywhere itself.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToRemoveRegistrationTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object... objects) {

        JSONObject jRoot = (JSONObject) objects[0];
        JSONArray jResponse = JSONUtils.getArrayObject(jRoot, "d");

        return jResponse;
    }
}
