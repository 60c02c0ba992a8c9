/*
 * Parses geo assets from the "d" array in the background, giving each one a display color, and
 * stores the list in DataManager on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToGeoAssetListTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object... objects) {

        ArrayList<GeoAssetModel> geoAssets = new ArrayList();

        JSONObject jRoot = (JSONObject) objects[0];

        JSONArray jGeoAssets = JSONUtils.getArrayObject(jRoot, "d");
        GeoAssetModel asset;
        JSONObject jAsset;

        for (int i = 0; i < jGeoAssets.length(); i++) {
            jAsset = jGeoAssets.optJSONObject(i);

            asset = new GeoAssetModel(jAsset);
            // The color depends on both the asset's type and whether it is assigned. It is
            // computed here, once per asset, so it is already set before the list reaches the UI.
            asset.colorInt = asset.geoType.getColor(asset.isAssigned);
            geoAssets.add(asset);
        }

        return geoAssets;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setGeoAssets((ArrayList<GeoAssetModel>)o);
    }
}
