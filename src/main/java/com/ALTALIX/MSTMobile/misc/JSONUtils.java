/*
 * Static helpers for org.json used by parsers and converters. addKV puts a value, logs any error
 * and returns the same object for chaining. The getters take dotted paths such as "a.b.c", walk
 * the nested objects through getObject, and pick the opt method from the default's type. Missing
 * data yields defaults or empty values, not exceptions. getDateTime parses strings like
 * "/Date(1500000000000+0200)/" into a Date.
 */
package com.ALTALIX.MSTMobile.misc;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils
{
    private static final String TAG = "JSONUtils";
    private static final String kPathDelimiter = "\\.";

    public static JSONObject addKV(JSONObject jsonObject, String key, Object value)
    {
        try {
            // Failures such as a null key or a NaN double are caught and logged, so the value is
            // silently missing and the chain goes on.
            jsonObject.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "addKV(Object) failed", e);
        }
        return jsonObject;
    }

    public static String jsonToURLString(JSONObject jsonObject)
    {
        String url = "";

        // A null object gives "", and an empty object gives "?".
        if (jsonObject != null) {
            url = "?";
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext() ) {
                String key = keys.next();
                try {
                    String value = jsonObject.get(key).toString();
                    // Keys come in the order keys() yields them, and "&" goes between pairs only
                    // while more keys remain.
                    url += key + "=" + value + (keys.hasNext() ? "&" : "");
                } catch (JSONException e) {
                    continue;
                }
            }
            // Only brackets, double quotes and spaces are percent-encoded, so {"ids":[1,2],"q":"a
            // b"} becomes "?ids=%5B1,2%5D&q=a%20b".
            url = url.replace("[", "%5B");
            url = url.replace("]", "%5D");
            url = url.replace("\"", "%22");
            url = url.replace(" ", "%20");
        }
        return url;
    }

    public static String getString(final JSONObject jsonObject, final String key)
    {
        return getString(jsonObject, key, "");
    }

    public static String getString(final JSONObject jsonObject, final String key, final String defaultValue)
    {
        // With a String default the last key is read by optString, which returns "" for an absent
        // key. The default therefore comes back only when jsonObject is null or an intermediate
        // object is missing.
        Object jsonObj = getObject(jsonObject, key, defaultValue);
        return (jsonObj != null && (JSONObject.NULL != jsonObj) && "null" != jsonObj) ? jsonObj.toString() : defaultValue;
    }

    private static Object getObject(final JSONObject jsonObject, final String key, final Object defaultValue) {
        Object target = null;
        JSONObject tmpObject = jsonObject;
        if (tmpObject != null) {
            // "a.b.c" splits into a, b and c. Every part but the last selects a nested object, and
            // the last is the field to read.
            final String[] tmpKeys = key.split(kPathDelimiter);
            for (int i =0; i < tmpKeys.length - 1; ++i) {
                if (tmpObject != null) {
                    // A missing or non-object step makes tmpObject null, which stops the walk and
                    // leaves target null.
                    tmpObject = tmpObject.optJSONObject(tmpKeys[i]);
                } else {
                    break;
                }
            }
            if (tmpKeys.length > 0 && tmpObject != null) {
                String tmpKey = tmpKeys[tmpKeys.length - 1];
                // The default's type picks the reader, and most typed readers never return null.
                // Absent fields give a NaN Double for a Double or Float default, 0 for a Long or
                // Integer, and false for a Boolean, not the supplied default.
                if (defaultValue instanceof String) {
                    target = tmpObject.optString(tmpKey);
                } else if (defaultValue instanceof Double) {
                    target = tmpObject.optDouble(tmpKey);
                } else if (defaultValue instanceof Long) {
                    target = tmpObject.optLong(tmpKey);
                } else if (defaultValue instanceof Float) {
                    target = tmpObject.optDouble(tmpKey);
                } else if (defaultValue instanceof Integer) {
                    target = tmpObject.optInt(tmpKey);
                } else if (defaultValue instanceof Boolean) {
                    target = tmpObject.optBoolean(tmpKey);
                } else if (!tmpObject.isNull(tmpKey)){
                    target = tmpObject.opt(tmpKey);
                }
            }
        }

        return (target == null) ? defaultValue : target;
    }

    public static JSONArray getArrayObject(final JSONObject jsonObject, final String key) {
        JSONArray target = null;
        JSONObject tmpObject = jsonObject;
        if (tmpObject != null) {
            final String[] tmpKeys = key.split(kPathDelimiter);
            for (int i =0; i < tmpKeys.length - 1; ++i) {
                if (tmpObject != null) {
                    tmpObject = tmpObject.optJSONObject(tmpKeys[i]);
                } else {
                    break;
                }
            }
            if (tmpKeys.length > 0 && tmpObject != null) {
                String tmpKey = tmpKeys[tmpKeys.length - 1];
                // optJSONArray gives null for a missing key or a non-array value, which turns into
                // the empty array below.
                target = tmpObject.optJSONArray(tmpKey);
            }
        }

        // Callers always get a JSONArray, empty instead of null, so they can loop without a null
        // check.
        return (target == null) ? new JSONArray() : target;
    }

    /**
     * Elements go in unchecked through the raw ArrayList type, so a list typed for JSONObject gets
     * whatever the array actually holds.
     */
    public static <T extends ArrayList> T jsonAnyArray2arrayList(JSONArray anyArray, T outList)
    {
        for (int i = 0; i < anyArray.length(); i++) {
            outList.add(anyArray.opt(i));
        }
        return outList;
    }

    public static <T extends ArrayList> T jsonString2ArrayList(final String anyArray, T outList)
    {
        try {
            // If parsing fails, nothing has been added yet, so outList comes back unchanged after
            // the stack trace is printed.
            JSONArray array = new JSONArray(anyArray);
            for (int i = 0; i < array.length(); i++) {
                outList.add(array.opt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outList;
    }

    public static Object getObject(final JSONObject jsonObject, final String key) {
        return getObject(jsonObject, key, null);
    }

    public static Object getRawObject(final JSONObject jsonObject, final String key) {
        return getObject(jsonObject, key, null);
    }

    public static Double getDouble(final JSONObject jsonObject, final String key, final Double defaultValue) {
        // Safe to cast because a Double default makes getObject return a Double from optDouble.
        // getLong, getInt and getBoolean below follow the same pairing.
        return (Double)getObject(jsonObject, key, defaultValue);
    }

    public static Long getLong(final JSONObject jsonObject, final String key, final Long defaultValue) {
        return (Long)getObject(jsonObject, key, defaultValue);
    }

    public static Integer getInt(final JSONObject jsonObject, final String key, final Integer defaultValue) {
        return (Integer)getObject(jsonObject, key, defaultValue);
    }

    public static Boolean getBoolean(final JSONObject jsonObject, final String key, final Boolean defaultValue) {
        return (Boolean)getObject(jsonObject, key, defaultValue);
    }

    public static Integer getInt(final JSONObject jsonObject, final String key) {
        return getInt(jsonObject, key, 0);
    }

    public static Date getDateTime(final JSONObject json, final String key)
    {
        return getDateTime(json, key, 0);
    }

    public static Date getDateTime(final JSONObject json, final String key, final Integer defaultValue)
    {
        Date utilDate = null;
        // An absent final key gives "" (see getString), which has no parentheses, so null is
        // returned. The "Date(default)" text is used only when the path cannot be walked.
        final String jsonUtcDate = getString(json, key, "Date(" + defaultValue + ")");
        final int startKey = jsonUtcDate.indexOf("(");
        int endKey = jsonUtcDate.indexOf(")");
        long correction = 0;

        // For "/Date(1500000000000+0200)/", the two digits after '+' give 2 h = 7,200,000 ms and
        // the next two give 0 min. The end of the number moves to the '+'.
        if (startKey != -1 && endKey != -1 && jsonUtcDate.contains("+")) {
            // positive offset in hhmm form after the sign
            String sign = "+";
            endKey = jsonUtcDate.indexOf(sign);
            long correctionhrs = Long.parseLong(jsonUtcDate.substring(endKey + 1, endKey + 3)) * 60 * 60 * 1000;
            long correctionmin = Long.parseLong(jsonUtcDate.substring(endKey + 3, endKey + 5)) * 60 * 1000;
            correction = correctionhrs + correctionmin;
        } else if (startKey != -1 && endKey != -1 && jsonUtcDate.lastIndexOf("-", endKey) > startKey + 1) {
            // negative offset in hhmm form after the sign
            String sign = "-";
            endKey = jsonUtcDate.lastIndexOf(sign, endKey);
            long correctionhrs = Long.parseLong(jsonUtcDate.substring(endKey + 1, endKey + 3)) * 60 * 60 * 1000;
            long correctionmin = Long.parseLong(jsonUtcDate.substring(endKey + 3, endKey + 5)) * 60 * 1000;
            correction = 0 - correctionhrs - correctionmin;
        }
        if (startKey != -1 && endKey != -1) {
            // Digits between '(' and the offset sign, or ')', are the epoch milliseconds.
            // Non-numeric text throws NumberFormatException to the caller.
            long milliSeconds = Long.parseLong(jsonUtcDate.substring(startKey + 1, endKey));

            if (correction != 0) {
                // The offset is added to the instant: the example above becomes 1500007200000 ms.
                milliSeconds += correction;
            }
            utilDate = new Date(milliSeconds);
        }
        return utilDate;
    }
}
