/*
 * Parses sites from the "d" array, keeps only those with both coordinates non-zero, and colors
 * each by its category. Category colors come from DataManager.sitesCategoryColorMap, which this
 * task fills and never clears, so a category keeps the same color across runs. The kept sites are
 * stored in DataManager on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.objects.dataModels.SiteModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToSitesListTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objects) {

        ArrayList<SiteModel> sites = new ArrayList();

        JSONObject jRoot = (JSONObject) objects[0];

        JSONArray jSites = JSONUtils.getArrayObject(jRoot, "d");
        SiteModel site;
        JSONObject jSite;

        for (int i = 0; i < jSites.length(); i++) {
            jSite = jSites.optJSONObject(i);

            site = new SiteModel(jSite);
            // A site with either coordinate exactly 0 is left out of the result.
            if(!(site.longitude == 0 || site.latitude == 0)) {
                // does our map have this category already? if not, add it.
                if (!DataManager.getInstance().sitesCategoryColorMap.containsKey(site.categoryDesc)) {
                    // A new category gets the map's size before insertion, taken modulo the
                    // palette length. For example, the third new category gets 2; with a
                    // five-color palette, the sixth would wrap back to 0.
                    DataManager.getInstance().sitesCategoryColorMap.put(site.categoryDesc, DataManager.getInstance().sitesCategoryColorMap.size() % Utilities.actualColors.length);
                }

                // fetch the actual color.
                site.colorIndex = DataManager.getInstance().sitesCategoryColorMap.get(site.categoryDesc);
                // colorIndex is always within the palette's range, because every stored value was
                // reduced modulo its length.
                site.colorInt = Utilities.actualColors[site.colorIndex];

                sites.add(site);
            }
        }

        return sites;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setSites((ArrayList<SiteModel>)o);
    }
}
