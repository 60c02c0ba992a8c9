package com.ALTALIX.formlib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONUtils does common json utility.
 *
 */
public class JSONUtils {
	
	/*
	 * Log Tag.
	 */
	private static final String TAG = "JSONUtils";
	
	/*
	 * Delimiter of object.property string.
	 */
	private static final String kPathDelimiter = "\\.";
	
	/**
	 * Add key value to json.
	 * 
	 * @param json		The json object.
	 * @param key		The key
	 * @param value		The value (can be a JSONObject or value)
	 */
	public static JSONObject addKV(JSONObject json, String key, Object value) {
 		// Failures from put, such as a null key or a NaN or infinite number, are logged and the
 		// key is left out. The same object is returned for chaining.
 		try {
    		json.put(key, value);
    	} catch (Exception e) {
    		Log.e(TAG, "addKV(Object) failed", e);
    	}
    	return json;
	}
	
	/**
	 * Convert the json in to URL parameter string.
	 * 
	 * @param json		JSONObject 
	 * @return			The URL string.
	 */
	public static String jsonToURLString(JSONObject json) {
		// Keys and values are not encoded, except that spaces become %20. Example: {"a":"x
		// y","b":1} gives ?a=x%20y&b=1, in key iteration order. An empty object gives "?".
		String retVal = "?";
		String value = "";
		Iterator<?> iter = json.keys();
		while (iter.hasNext()){
			String key = (String)iter.next();
			try {
				value = json.get(key).toString();
				retVal += key + "=" + value;
				if(iter.hasNext())
					retVal += "&";
			} catch (JSONException e) {
				continue;
			}
		}
		
		return retVal.replace(" ", "%20");
	}
	
	/**
	 * Gets the string value of a property, based on objectPath in JSONObject. Returns empty string if the value is null.
	 *
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @return				 The string value of the property in objectPath. 
	 */
	public static String getString(JSONObject object, String objectPath) {
		return getString(object, objectPath,"");
	}
	
	/**
	 * Gets the string value of a property, based on objectPath in JSONObject. Returns the defaultValue if the value is null.
	 * 
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @param defaultValue   The default value in case of null.
	 * @return				 The string value of the property in objectPath.
	 */
	public static String getString(JSONObject object, String objectPath, String defaultValue) {
		// The last step uses optString, which returns "" for a missing field. defaultValue
		// therefore applies only when object is null or an intermediate object is missing.
		Object obj = getObject(object, objectPath, defaultValue);
		return  obj == null || JSONObject.NULL == obj? null : obj.toString();
	}
	
	/**
	 * Gets the value of a property, based on objectPath in JSONObject. Can have any datatype.
	 * 
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @param defaultValue   The default value in case of null.
	 * @return				 The value of the property in objectPath.
	 */
	private static Object getObject(JSONObject object, String objectPath, Object defaultValue) {
		// The type of defaultValue picks a typed opt accessor. These accessors supply their own
		// fallback for a missing field: NaN for Double, 0 for Long and Integer, false for Boolean.
		// defaultValue is then returned only when the path cannot be walked. Example: getInt(o,
		// "user.age", 5) gives 5 without "user", but 0 with "user" present and no "age".
		Object retVal = null;
		if(object != null) {
			//Get json at the path.
			String[] paths = objectPath.split(kPathDelimiter);
			JSONObject optObject = object;
			for(int i = 0; i < paths.length - 1 && optObject != null; i++) {
				String path = paths[i];
				optObject = optObject.optJSONObject(path);
			}
			
			if(paths.length > 0 && optObject != null) {
				String pathField = paths[paths.length - 1];
				if(defaultValue instanceof String) {
					retVal =  optObject.optString(pathField);
				} else if(defaultValue instanceof Double) {
					retVal = optObject.optDouble(pathField);
				} else if(defaultValue instanceof Long) {
					retVal = optObject.optLong(pathField);
				} else if(defaultValue instanceof Integer) {
					retVal = optObject.optInt(pathField);
				} else if(defaultValue instanceof Boolean) {
					retVal = optObject.optBoolean(pathField);
				} 
				else if(!optObject.isNull(pathField)) {
					retVal = optObject.opt(pathField);
				}
			}
		} 
		
		if(retVal == null) {
			retVal = defaultValue;
		}
		return retVal;
	}
	
	
	
	/**
	 * Gets the value of a property, based on objectPath in JSONObject. 
	 * Returns an empty array if not existed.
	 *
	 * @param object		The target JSONObject.
	 * @param objectPath	The string of object path.
	 * @return				The JSON array value of the property in objectPath.
	 */
	public static JSONArray getArrayObject(JSONObject object, String objectPath) {
		// Never returns null; a missing or non-array value gives a new empty array.
		JSONArray retVal = null;
		if(object != null) {
			//Get json at the path.
			String[] paths = objectPath.split(kPathDelimiter);
			JSONObject optObject = object;
			for(int i = 0; i < paths.length - 1 && optObject != null; i++) {
				String path = paths[i];
				optObject = optObject.optJSONObject(path);
			}
			
			if(paths.length > 0 && optObject != null) {
				String pathField = paths[paths.length - 1];
				retVal =  optObject.optJSONArray(pathField);
			}
		} 
		
		if(retVal == null) {
			retVal = new JSONArray();
		}
		return retVal;
	}
	
	/**
	 * Conver JSONAnyArry to ArrayList.
	 * This method takes a JSONArray and a target ArrayList and adds every element of the array to it.
	 * JSONObjArray:{ "GetValuesResult": [ "Straightedged-100", "Burn-47" ] }
	 *             ===> { getValueResult, [ Straightedged-100, Burn-47 ] } => {"Straightedged-100","Burn-47"}
	 * 
	 * @param fromJSONArray		The JSONAnyArray
	 * @param toArrayList		The arrayList need to add, i.e. {"String"}
	 * @return					The filled list
	 */
	public static <T extends ArrayList> T jsonAnyArray2arrayList(JSONArray fromJSONArray, T toArrayList){
		// Elements are added as stored, with no conversion; the raw type leaves element types
		// unchecked.
		for(int i = 0; i<fromJSONArray.length(); i++){
			toArrayList.add( fromJSONArray.opt(i) );
		}
		return toArrayList;
	}

	
	/**
	 * Gets the value of a property, based on objectPath in JSONObject. 
	 * Return null if not existed.
	 *
	 * @param object		The target JSONObject.
	 * @param objectPath	The string of object path.
	 * @return				The Object value of the property in objectPath.
	 */
	public static Object getObject(JSONObject object, String objectPath) {
		return getObject(object, objectPath, null);
	}
	
	/**
	 * Gets the raw object of a property, based on objectPath in JSONObject. Return null if not existed.
	 *
	 * @param object		The target JSONObject.
	 * @param objectPath	The string of object path.
	 * @return				The raw value of the property in objectPath.
	 */
	public static Object getRawObject(JSONObject object, String objectPath) {
		return getObject(object, objectPath, null);
	}
	
	/**
	 * Gets the double value of a property, based on objectPath in JSONObject.
	 * 
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @param defaultValue   The default value in case of null.
	 * @return				 The double value of the property in objectPath.
	 */
	public static Double getDouble(JSONObject object, String objectPath, Double defaultValue) {
		// With a null default, getObject returns the raw value, which may be an Integer and then
		// fails this cast. Pass a non-null default; getLong and getInt behave the same way.
		return (Double) getObject(object, objectPath, defaultValue);
	}
	
	/**
	 * Gets the long value of a property, based on objectPath in JSONObject.
	 * 
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @param defaultValue   The default value in case of null.
	 * @return				 The long value of the property in objectPath.
	 */
	public static Long getLong(JSONObject object, String objectPath, Long defaultValue) {
		return (Long) getObject(object, objectPath, defaultValue);
	}
	
	/**
	 * Gets the Int value of a property, based on objectPath in JSONObject.
	 *
	 * @param object 		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @param defaultValue   The default value in case of null.
	 * @return				 The int value of the property in objectPath.
	 */
	public static Integer getInt(JSONObject object, String objectPath, Integer defaultValue) {
		return (Integer) getObject(object, objectPath, defaultValue);
	}
	
	/**
	 * Gets the Int value of a property, based on objectPath in JSONObject.
	 * 
	 * @param object		 The target JSONObject.
	 * @param objectPath	 The string of object path.
	 * @return				 The int value of the property in objectPath.
	 */
	public static Integer getInt(JSONObject object, String objectPath) {
		return getInt(object, objectPath, 0);
	}
	
	/**
	 * Gets the Datetime value of a property, based on objectPath and defaultVlaue in JSONObject. 
	 * Datetime value is represented as a string containing "Date(long number)"
	 * 
	 * @param object		The target JSONObject.
	 * @param objectPath	The string of object path.
	 * @param defaultValue	The default value in case of null.				
	 * @return				The datetime object of the property in objectPath.
	 */
	public static Date getDateTime(JSONObject object, String objectPath, Integer defaultValue){
		// The default is wrapped in the same Date(...) form so both paths parse alike. The text
		// between the first "(" and the first ")" must be a plain long: "Date(1000)" parses, but
		// "Date(1000+0000)" throws NumberFormatException.
		String defaultString ="Date(" + defaultValue + ")da";
		String dateValue = getString(object, objectPath,defaultString);
		if(dateValue.indexOf("(") < 0 || dateValue.indexOf(")") < 0)
			dateValue = defaultString;
		String datNum= dateValue.substring(dateValue.indexOf("(")+1, dateValue.indexOf(")"));
		
		// Adds the zone's raw offset, which excludes daylight saving. Example: at UTC+1, Date(0)
		// becomes 3600000 ms.
		int tsf = TimeZone.getDefault().getRawOffset();
		Date date = new Date( Long.parseLong( datNum ) + tsf);
		return date;
	}
	
	/**
	 * Gets the Datetime value of a property, based on objectPath and defaultVlaue = 0 in JSONObject. 
	 * Datetime value is represented as a string containing "Date(long)"
	 * 
	 * @param object		The target JSONObject.
	 * @param objectPath	The string of object path.
	 * @return				The datetime object of the property in objectPath.
	 */
	public static Date getDateTime(JSONObject object, String objectPath){

		return getDateTime(object, objectPath, 0);
	}

}
