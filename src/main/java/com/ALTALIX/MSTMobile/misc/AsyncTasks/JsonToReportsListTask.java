/*
 * Parses report definitions from the "d" array into a TreeMap keyed by report code, sorted by that
 * code, and hands the map to DataManager on the UI thread.
 */
package com.ALTALIX.MSTMobile.misc.AsyncTasks;

import android.os.AsyncTask;

import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.oldDataModels.ReportModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonToReportsListTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object... objects) {
        TreeMap<String, ReportModel> reports = new TreeMap<>();

        JSONObject jReports = (JSONObject) objects[0];

        JSONArray jReportRR = JSONUtils.getArrayObject(jReports, "d");
        ReportModel report;
        JSONObject jReport;

        for (int i = 0; i < jReportRR.length(); i++) {
            jReport = jReportRR.optJSONObject(i);

            report = new ReportModel(jReport);

            // If two reports share a code, the later one replaces the earlier. A null code makes
            // the TreeMap throw NullPointerException.
            reports.put(report.code, report);
        }

        return reports;
    }

    @Override
    protected void onPostExecute(Object o) {
        DataManager.getInstance().setReportConfigs((TreeMap<String, ReportModel>)o);
    }
}
