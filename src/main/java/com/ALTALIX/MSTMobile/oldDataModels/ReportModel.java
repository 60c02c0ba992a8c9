/*
 * Describes one report that can be run: its display name, its code, the parameter names it takes
 * and a rule map for each parameter, all read from a JSON object. The constructor parses a
 * bar-separated rules string into nested maps and copies the ReportParameters array into a list.
 * The object can be parceled, with both collections written as Serializable values.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportModel implements Parcelable {
    public String name;
    public String code;
    public HashMap<String, HashMap<String, String>> parameterRules;
    public ArrayList<String> params;

    public ReportModel(JSONObject json) {
        this.parameterRules = new HashMap<String, HashMap<String, String>>();
        this.params = new ArrayList<>();

        name = JSONUtils.getString(json, "ReportName", "ReportName");
        // Each colon becomes a space plus the localized ReportBy text, so "Trips:Vehicle" becomes
        // "Trips ", then that text, then "Vehicle".
        if (name.contains(":")) {
            name = name.replace(":", " " + BISApp.appContext.getResources().getString(R.string.ReportBy));
        }
        code = JSONUtils.getString(json, "ReportCode", "ReportCode");

        // region Obtaining rules for parameters
        String paramRules = JSONUtils.getString(json, "ParameterRules", "");
        if (!paramRules.equalsIgnoreCase("")) {
            // Rules take the form param:key=value:key=value, joined by bars. "Date:min=1:max=7"
            // gives paramName Date and the map min=1, max=7. Empty parts between bars are skipped.
            for (String paramRule : paramRules.split("\\|")) {
                if (Debug.on) Log.d("ReportModel", "paramRule: " + paramRule);
                if (paramRule.length() > 0) {
                    // Obtaining param name
                    String paramName = paramRule.substring(0, paramRule.indexOf(":"));

                    // Obtaining value for the param of given name
                    String ruleValue = paramRule.replace(paramName + ":", "");

                    // Fill dictionary with rules for each parameter
                    HashMap<String, String> ruleValueDictionary = new HashMap<>();
                    for (String keyValuePair : ruleValue.split(":")) {
                        String[] sides = keyValuePair.split("=");
                        ruleValueDictionary.put(sides[0], sides[1]);
                    }
                    parameterRules.put(paramName, ruleValueDictionary);
                }
            }
        }
        // endregion Obtaining rules for parameters

        // region Obtaining params list
        JSONArray arr = JSONUtils.getArrayObject(json, "ReportParameters");
        // Elements that cannot be read as strings are skipped.
        for(int i = 0; i < arr.length(); i++) {
            try {
                params.add(arr.getString(i));
            } catch (JSONException e) { }
        }
        // endregion Obtaining params list
    }

    public ReportModel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The order must match writeToParcel: name, code, params, then rules.
     */
    protected void readFromParcel(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.params = (ArrayList<String>) in.readSerializable();
        this.parameterRules = (HashMap<String, HashMap<String, String>>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeSerializable(this.params);
        dest.writeSerializable(this.parameterRules);
    }

    public static final Parcelable.Creator<ReportModel> CREATOR = new Parcelable.Creator<ReportModel>() {
        public ReportModel createFromParcel(Parcel in) {
            return new ReportModel(in);
        }

        public ReportModel[] newArray(int size) {
            return new ReportModel[size];
        }
    };
}
