/*
 * Builds a form parameter description from a JSON object and carries it between Android components
 * as a Parcelable. The constructor reads the name, description, bounds and default. It parses the
 * "ReturnType" and "Type" strings through getParamReturnType and getParamType, which fill
 * returnOptions and selectionOptions as a side effect. Those lists already exist when the
 * constructor calls them because field initializers run before the constructor body. Sub-parameter
 * names are grouped by their Index in subParamNames, and writeToParcel and readFromParcel must
 * move every field in the same order, starting with the original JSON text.
 */
package com.ALTALIX.formlib;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterTemplate implements Parcelable {

    /**
     * getParamType converts these with valueOf, which is case-sensitive, so a JSON type must match
     * a constant's spelling exactly or valueOf throws IllegalArgumentException.
     */
    public enum ParameterType{
        String,EmailAddress,Integer, Decimal, Selection, SysConfig, DateTime, Date, Time ;
    }
    /**
     * Bare names are case-normalized before valueOf, but in the "String:..." form the text before
     * the first colon is passed to valueOf unchanged.
     */
    public enum ParameterReturnType {
        Integer, Decimal, String, Index, Date;
    }

    public String name = "";
    public String desc = "";
    private String minValue = "";
    private String maxValue ="";
    private String defaultValue = "";
    public ParameterType type;
    public ParameterReturnType returnType;
    public ArrayList<String> selectionOptions = new ArrayList<String>();
    public ArrayList<String> returnOptions = new ArrayList<String>();
    /**
     * Keyed by each sub-parameter's Index; a later sub-parameter with the same Index replaces the
     * earlier list.
     */
    public HashMap<Integer, ArrayList<String>> subParamNames = new HashMap<>();
    /**
     * Kept so writeToParcel can send the source JSON along with the parsed fields.
     */
    JSONObject originalJsonObject;


    public ParameterTemplate (JSONObject pTemplate){
        originalJsonObject = pTemplate;
        name = JSONUtils.getString(pTemplate, "Name", "ParameterName");
        desc = JSONUtils.getString(pTemplate, "Desc", "ParameterDesc");


        this.returnType = getParamReturnType(JSONUtils.getString(pTemplate, "ReturnType", "String"));
        this.type = getParamType(JSONUtils.getString(pTemplate, "Type", "String"));

        maxValue = JSONUtils.getString(pTemplate, "MaxValue", "");
        minValue = JSONUtils.getString(pTemplate, "MinValue", "");

        // Unlike the bounds, whose fallback argument is "", the fallback passed for the default is
        // "0.0".
        defaultValue = JSONUtils.getString(pTemplate, "DefaultValue", "0.0");

        JSONArray subParams = JSONUtils.getArrayObject(pTemplate, "ItemSubParameters");
        if(subParams != null){
            try {
                for (int i = 0; i < subParams.length(); i++) {
                    JSONObject subparam = subParams.getJSONObject(i);
                    // A sub-parameter with no "Index" is given the fallback 0, so several such
                    // entries overwrite one another.
                    int index = JSONUtils.getInt(subparam, "Index", 0);
                    JSONArray theNames = JSONUtils.getArrayObject(subparam, "Values");
                    ArrayList<String> names = new ArrayList<>();
                    for (int j=0; j<theNames.length(); j++){
                        names.add(j, theNames.getString(j));
                    }
                    subParamNames.put(index, names);
                }
            } catch (JSONException e) {
                // A JSONException stops the loop; entries already put into subParamNames stay, and
                // later sub-parameters are skipped.
                Log.i("GetSubParam", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Used by CREATOR; the fields are restored only from the parcel, without parsing the JSON
     * again.
     */
    public ParameterTemplate(Parcel source) {
        super();
        readFromParcel(source);
    }

    protected void readFromParcel(Parcel in) {
        try {
            // The JSON string comes first because writeToParcel writes it first; a parse failure
            // is only logged, and reading continues with name.
            originalJsonObject = new JSONObject(in.readString());
        } catch (JSONException e) {
            Log.e("ParameterTemplate", e.getLocalizedMessage());
        }

        name = in.readString();
        desc = in.readString();

        // Enums are Serializable, so the same constant read back matches the one written.
        type =  (ParameterType) in.readSerializable();
        returnType = (ParameterReturnType) in.readSerializable();

        minValue = in.readString();
        maxValue = in.readString();
        defaultValue = in.readString();

        // The unchecked casts hold because writeToParcel writes these fields as ArrayList and
        // HashMap instances.
        selectionOptions = (ArrayList<String>) in.readSerializable();
        returnOptions = (ArrayList<String>) in.readSerializable();


        subParamNames = (HashMap<Integer, ArrayList<String>>) in.readSerializable();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read order in readFromParcel; a new field must be added to both at
     * the same position, or every later read gets the wrong value.
     */
    public void writeToParcel(Parcel dest, int arg1) {

        dest.writeString(originalJsonObject.toString());

        dest.writeString(name);
        dest.writeString(desc);

        dest.writeSerializable(type);
        dest.writeSerializable(returnType);

        dest.writeString(minValue);
        dest.writeString(maxValue);
        dest.writeString(defaultValue);

        dest.writeSerializable(selectionOptions);
        dest.writeSerializable(returnOptions);


        dest.writeSerializable(subParamNames);

    }

    /**
     * Parcelable requires this static CREATOR field to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ParameterTemplate> CREATOR = new Parcelable.Creator<ParameterTemplate>() {
        public ParameterTemplate createFromParcel(Parcel in) {
            return new ParameterTemplate(in);
        }

        public ParameterTemplate[] newArray(int size) {
            return new ParameterTemplate[size];
        }
    };

    /**
     * Example: "String:Yes:No" has its colon at 6, so the options "Yes:No" split into
     * returnOptions [Yes, No] and the type is String. "integer" becomes Integer. "Text" is added
     * to returnOptions and gives String. "" gives String and adds nothing.
     */
    private ParameterReturnType getParamReturnType(String returnType){
        ParameterReturnType rReturnType;

        // Only a value starting with "String" takes this branch, so "Integer:5" falls to the last
        // branch: the whole text is added as an option and the type becomes String.
        if(returnType.startsWith("String") && returnType.contains(":")) {
            int colon = returnType.indexOf(":");
            String options = returnType.substring(colon + 1);
            // This branch replaces returnOptions with a new list, while the last branch appends to
            // the existing one.
            returnOptions = new ArrayList<String>(Arrays.asList(options.split(":")));
            rReturnType = ParameterReturnType.valueOf(returnType.substring(0, colon));
        }
        else if(returnType.equalsIgnoreCase("Index") ||
                returnType.equalsIgnoreCase("Integer") ||
                returnType.equalsIgnoreCase("Decimal") ||
                returnType.equalsIgnoreCase("String") ||
                returnType.equalsIgnoreCase("Date")){
            // valueOf is case-sensitive, so the name is spelt as the constants are: "integer" gives Integer.
            rReturnType = ParameterReturnType.valueOf(returnType.substring(0, 1).toUpperCase() + returnType.substring(1).toLowerCase());
        }
        else{
            // An empty type string adds no option.
            if(!returnType.equals("")) {
                returnOptions.add(returnType);
            }
            rReturnType = ParameterReturnType.String;
        }
        return rReturnType;
    }

    /**
     * Example: "Selection:Red:Green" has its first colon at 9, so "Selection" is converted and Red
     * and Green join selectionOptions. "Selection:Red" adds just Red. "Date" converts directly. ""
     * adds an empty option and returns String.
     */
    private ParameterType getParamType(String sType){
        ParameterType pType;

        //Selection parameters
        if(sType.contains(":")){

            int firstColon = sType.indexOf(":");
            String typeValue = sType.substring(0,firstColon);
            String list = sType.substring(firstColon+1);

            sType=typeValue;
            if(list.contains(":")) {
                selectionOptions.addAll(Arrays.asList(list.split(":")));
            }
            else{
                selectionOptions.add(list);
            }
        }
        else if(!sType.equalsIgnoreCase("")){
            // No colon and not empty: the whole text must name a constant exactly, or valueOf
            // throws.
            pType = ParameterType.valueOf(sType);
            return pType;
        }
        else {
            selectionOptions.add(sType);
            return ParameterType.String;
        }
        // Reached only from the colon branch, where sType now holds the text before the first
        // colon.
        pType = ParameterType.valueOf(sType);
        return pType;
    }




    /**
     * The bounds and default are returned as stored strings, with no numeric parsing or checking.
     */
    public String getMaxTemplate(){
        return maxValue;
    }

    public String getMinTemplate(){
        return minValue;
    }

    public String getDefaultTemplate(){
        return defaultValue;
    }

    /**
     * The setters store the value as given and do not compare min against max.
     */
    public void setMinTemplate(String min) {
        minValue = min;
    }

    public void setMaxTemplate(String max) {
        maxValue = max;
    }

    public void setDefaultTemplate(String value) {
        defaultValue = value;
    }

}
