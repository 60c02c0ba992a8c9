/*
 * Room type converters that let entities store dates, enum codes, assignment and waypoint lists,
 * and vehicle IO sets in single columns. Dates become epoch milliseconds, and the two enums become
 * their integer code. Lists and sets become JSON array strings, and each "to" method rebuilds
 * objects through the model's JSONObject constructor, parsed with JSONUtils. A null set or string
 * maps to null both ways, so Room stores SQL NULL. The list converters have no null check.
 */
package com.ALTALIX.MSTMobile.misc;

import androidx.room.TypeConverter;

import com.ALTALIX.MSTMobile.objects.dataModels.AssignmentModel;
import com.ALTALIX.MSTMobile.objects.dataModels.GeoAssetModel;
import com.ALTALIX.MSTMobile.objects.dataModels.VehicleModel;
import com.ALTALIX.MSTMobile.oldDataModels.WaypointModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Converters
{
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // Null passes through so a nullable column round-trips; otherwise the long is taken as
        // milliseconds since the epoch.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static GeoAssetModel.GeoType GeoType(final int value)
    {
        // Maps the stored integer back through GeoType.getType, the reverse of toInteger below.
        return GeoAssetModel.GeoType.getType(value);
    }

    @TypeConverter
    public static Integer toInteger(final GeoAssetModel.GeoType geoType)
    {
        return geoType.code;
    }

    @TypeConverter
    public static AssignmentModel.AlertType AlertType(final int value)
    {
        return AssignmentModel.AlertType.getType(value);
    }

    @TypeConverter
    public static Integer toInteger(final AssignmentModel.AlertType alertType)
    {
        return alertType.code;
    }

    /** Assignments as a JSON array in the server's shape, which AssignmentModel(JSONObject) reads back. */
    @TypeConverter
    public static String fromAssignments(ArrayList<AssignmentModel> assignments) {
        JSONArray array = new JSONArray();
        for (AssignmentModel a : assignments) {
            JSONObject o = new JSONObject();
            JSONUtils.addKV(o, "Id", a.id);
            JSONUtils.addKV(o, "GeoId", a.geoId);
            JSONUtils.addKV(o, "Name", a.name);
            JSONUtils.addKV(o, "CompanyName", a.companyName);
            JSONUtils.addKV(o, "FleetName", a.fleetName);
            JSONUtils.addKV(o, "AlertType", a.alertType.code);
            JSONUtils.addKV(o, "SpeedLimit", a.speedLimit);
            JSONUtils.addKV(o, "MaxTime", a.maxTime);
            JSONUtils.addKV(o, "RegNo", a.regNo);
            // The date is written in the "/Date(ms)/" form that JSONUtils.getDateTime parses. A
            // null date leaves the key out, so it is absent when read back.
            if (a.dateAssigned != null) JSONUtils.addKV(o, "DateChanged", "/Date(" + a.dateAssigned.getTime() + ")/");
            array.put(o);
        }
        return array.toString();
    }

    @TypeConverter
    public static ArrayList<AssignmentModel> toAssignments(String string) {
        ArrayList<AssignmentModel> assignments = new ArrayList<>();
        // A string that is not a JSON array makes jsonString2ArrayList print the error and return
        // the empty list, so this gives an empty list instead of throwing.
        for (JSONObject object : JSONUtils.jsonString2ArrayList(string, new ArrayList<JSONObject>())) {
            assignments.add(new AssignmentModel(object));
        }
        return assignments;
    }

    /** Waypoints as a JSON array in the server's shape, which WaypointModel(JSONObject) reads back. */
    @TypeConverter
    public static String fromWaypoints(ArrayList<WaypointModel> waypoints) {
        JSONArray array = new JSONArray();
        for (WaypointModel w : waypoints) {
            // addKV returns the object it was given, which lets the calls nest. Each waypoint
            // becomes {"label", "type", "position": {"lat", "lng"}}.
            JSONObject position = JSONUtils.addKV(JSONUtils.addKV(new JSONObject(), "lat", w.latitude), "lng", w.longitude);
            array.put(JSONUtils.addKV(JSONUtils.addKV(JSONUtils.addKV(new JSONObject(), "label", w.label), "type", w.type), "position", position));
        }
        return array.toString();
    }

    @TypeConverter
    public static ArrayList<WaypointModel> toWaypoints(String string) {
        ArrayList<WaypointModel> waypoints = new ArrayList<>();
        for (JSONObject object : JSONUtils.jsonString2ArrayList(string, new ArrayList<JSONObject>())) {
            waypoints.add(new WaypointModel(object));
        }
        return waypoints;
    }

    @TypeConverter
    public static String fromOutput(HashSet<VehicleModel.IOPort> ioPorts) {
        if (ioPorts == null) {
            return null;
        }
        Iterator<VehicleModel.IOPort> it = ioPorts.iterator();
        // Built by string concatenation: an empty set gives "[]", and elements follow HashSet
        // iteration order, which is not stable across runs.
        String output = "[";
        while (it.hasNext()) {
            VehicleModel.IOPort ioPort = it.next();
            output += ioPort.toJSON().toString() + ",";
        }
        // drop the trailing comma, if any
        if (output.endsWith(",")) {
            output = output.substring(0, output.length() - 1);
        }
        output = output + "]";
        return output;
    }

    @TypeConverter
    public static HashSet<VehicleModel.IOPort> toOutput(String string) {
        if (string == null) {
            return null;
        }
        HashSet<VehicleModel.IOPort> output = new HashSet<>();
        ArrayList<JSONObject> list = JSONUtils.jsonString2ArrayList(string, new ArrayList<>());
        for (JSONObject object : list) {
            VehicleModel.IOPort ioPort = null;
            try {
                // Each element must have description, index and isConnected keys, matching what
                // IOPort.toJSON writes.
                String label = object.getString("description");
                if (label == null) {
                    label = "";
                }
                ioPort = new VehicleModel.IOPort(object.getInt("index")
                        , label
                        , object.getBoolean("isConnected"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            output.add(ioPort);
        }

        return output;
    }

    @TypeConverter
    public static String fromAnalogInputs(HashSet<VehicleModel.AnalogInput> inputs) {
        if (inputs == null) {
            return null;
        }
        Iterator<VehicleModel.AnalogInput> it = inputs.iterator();
        String output = "[";
        while (it.hasNext()) {
            VehicleModel.AnalogInput analogInput = it.next();
            output += analogInput.toJSON().toString() + ",";
        }
        // drop the trailing comma, if any
        if (output.endsWith(",")) {
            output = output.substring(0, output.length() - 1);
        }
        output = output + "]";
        return output;
    }

    @TypeConverter
    public static HashSet<VehicleModel.AnalogInput> toAnalogInputs(String string) {
        if (string == null) {
            return null;
        }
        HashSet<VehicleModel.AnalogInput> output = new HashSet<>();
        ArrayList<JSONObject> list = JSONUtils.jsonString2ArrayList(string, new ArrayList<>());
        for (JSONObject object : list) {
            // Each element is rebuilt through the AnalogInput(JSONObject) constructor, so the
            // stored shape is whatever AnalogInput.toJSON produced.
            output.add(new VehicleModel.AnalogInput(object));
        }

        return output;
    }

    @TypeConverter
    public static String fromDigitalInputs(HashSet<VehicleModel.DigitalInput> inputs) {
        if (inputs == null) {
            return null;
        }
        Iterator<VehicleModel.DigitalInput> it = inputs.iterator();
        String output = "[";
        while (it.hasNext()) {
            VehicleModel.DigitalInput digitalInput = it.next();
            output += digitalInput.toJSON().toString() + ",";
        }
        // drop the trailing comma, if any
        if (output.endsWith(",")) {
            output = output.substring(0, output.length() - 1);
        }
        output = output + "]";
        return output;
    }

    @TypeConverter
    public static HashSet<VehicleModel.DigitalInput> toDigitalInputs(String string) {
        if (string == null) {
            return null;
        }
        HashSet<VehicleModel.DigitalInput> output = new HashSet<>();
        ArrayList<JSONObject> list = JSONUtils.jsonString2ArrayList(string, new ArrayList<>());
        for (JSONObject object : list) {
            // Each element is rebuilt through the DigitalInput(JSONObject) constructor, the
            // counterpart of DigitalInput.toJSON in fromDigitalInputs.
            output.add(new VehicleModel.DigitalInput(object));
        }

        return output;
    }

}
