/*
 * Represents one tracked vehicle as a map entity that extends EventModel, filled either from a
 * server JSON object or by Room, which persists its input and output sets through Converters. The
 * JSON constructor runs EventModel's parsing first and then adds the vehicle type, fleet, terminal
 * data, probe and input lists, and four output ports. Map rendering runs getMarkerOptions, then
 * getIconBitmap, then getCenterIcon, and both the marker options and the icon are cached on the
 * instance. The drawing reads shared global state: DataManager's label filter, showByReg flag and
 * fleet colours, and the static label generator in Utilities. Filtering, equality and
 * identification go by company, fleet and registration number.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class VehicleModel extends EventModel implements ModelIdentification
{
    //region vars
    @Ignore private Bitmap icon;
    public int fleetId = 0;
    public String vehicleType = "Car";
    public String msisdn = "";
    public Double startOdometer = 0.0;
    public Boolean isLMU = false;
    /**
     * Room can't store a HashSet column directly, so each set goes through the type converters in
     * Converters.
     */
    @TypeConverters({Converters.class})
    public HashSet<DigitalInput> digitalInputs = new HashSet<>();
    @TypeConverters({Converters.class})
    public HashSet<AnalogInput> analogInputs = new HashSet<>();
    @TypeConverters({Converters.class})
    public HashSet<AnalogInput> temperatureInputs = new HashSet<>();
    @TypeConverters({Converters.class})
    public HashSet<IOPort> outputs = new HashSet<>();
    public String msgTerminalType;
    //endregion

    //region constructors
    public VehicleModel(){
        super();
    }

    /**
     * EventModel's constructor parses its own fields first, so inherited values such as speed,
     * heading and ignitionStatus are already set when the vehicle fields below are read.
     */
    public VehicleModel(JSONObject data){
        super(data);

        digitalInputs = new HashSet<>();
        analogInputs = new HashSet<>();
        temperatureInputs = new HashSet<>();
        outputs = new HashSet<>();

        // The "type" value is later matched case-insensitively in getCenterIcon and
        // getNotificationIcon. A type that matches none of the listed names falls through to the
        // default car drawables.
        vehicleType = JSONUtils.getString(data, "type");
        isLMU = JSONUtils.getBoolean(data, "isLMU", false);
        fleetId = JSONUtils.getInt(data, "fleetId", 0);
        msgTerminalType = JSONUtils.getString(data, "MessageTerminalType");
        msisdn = JSONUtils.getString(data, "msisdn");
        startOdometer = JSONUtils.getDouble(data, "startOdometer", 0.0);

        // A missing array leaves the set empty. IOPort and its subclasses don't override equals,
        // so every element is kept as a separate entry even when two have identical content.
        JSONArray inputsArr = JSONUtils.getArrayObject(data, "temperatureProbes");
        if(inputsArr != null){
            for(int i = 0; i < inputsArr.length(); i++){
                temperatureInputs.add(new AnalogInput(inputsArr.optJSONObject(i)));
            }
        }

        inputsArr = JSONUtils.getArrayObject(data, "analogInputs");
        if(inputsArr != null){
            for(int i = 0; i < inputsArr.length(); i++){
                analogInputs.add(new AnalogInput(inputsArr.optJSONObject(i)));
            }
        }

        inputsArr = JSONUtils.getArrayObject(data, "digitalInputs");
        if(inputsArr != null){
            for(int i = 0; i < inputsArr.length(); i++){
                digitalInputs.add(new DigitalInput(inputsArr.optJSONObject(i)));
            }
        }

        // Builds exactly four output ports, indexed 1 to 4, from flat keys. For example, i = 3
        // reads "isOutput3Connected" and "output3Description", and missing keys give false and "".
        for(int i = 1; i < 5; i++){
            IOPort port = new IOPort();
            port.index = i;
            port.isConnected = JSONUtils.getBoolean(data, "isOutput" + i + "Connected", false);
            port.desc = JSONUtils.getString(data, "output" + i + "Description", "");
            outputs.add(port);
        }
    }
    //endregion

    //region Methods
    public Bitmap getIconBitmap() {
        if (icon == null) {
            icon = getIconBitmap(DataManager.getInstance().getFleetColor(this.fleet));
        }
        return icon;
    }

    /**
     * Composes the marker bitmap from a 90x90 status square on the left and, when labels are on,
     * the name label placed at x = 90. For example, a label 150 px wide gives a 240x90 bitmap. The
     * drawing order matters: the status dot goes first, the translucent background glyph over it,
     * and the white centre icon last, on top.
     */
    public Bitmap getIconBitmap(Integer fillColor){
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap regBmp = null;
        // The "VEHICLES" entry of the shared label filter decides whether a text label is drawn at
        // all. The generator is a shared static, so the rotation settings made here stay in place
        // for later callers.
        if(DataManager.getInstance().labelsFilter.get("VEHICLES")) {
            Utilities.generator.setTextAppearance(R.style.bis_ClusterIcon_GeoAssetAppearance_Site);
            Utilities.generator.setRotation(90);
            Utilities.generator.setContentRotation(-90);
            regBmp = Utilities.generator.makeIcon((DataManager.getInstance().showByReg) ? this.registrationNumber : this.vehicleDescription);
        }
        Bitmap bmp = Bitmap.createBitmap(regBmp != null ? regBmp.getWidth() + 90 : 90, 90, conf);
        Canvas cv = new Canvas(bmp);
        Paint pntStatus = new Paint();
        pntStatus.setTypeface(Utilities.iconsFont);
        pntStatus.setTextSize(90);
        pntStatus.setTextAlign(Paint.Align.CENTER);
        pntStatus.setAntiAlias(true);
        if(this.ignitionStatus == 2){
            pntStatus.setColor(ContextCompat.getColor(BISApp.appContext, R.color.IgnitionGreen));
        }else {
            pntStatus.setColor(ContextCompat.getColor(BISApp.appContext, R.color.IgnitionRed));
        }
        // Only the first character of the circle_filled string is drawn, in the icon font at size
        // 90. It is centred at x = 45 with its baseline 7 px above the bottom, giving a baseline
        // of 83 on the 90 px canvas.
        cv.drawText(BISApp.appContext.getString(R.string.circle_filled), 0,1, 90 / 2, cv.getHeight() - 7, pntStatus);

        Paint pntBg = new Paint();
        pntBg.setTypeface(Utilities.iconsFont);
        pntBg.setColor(Utilities.convertAlpha(fillColor,70)); //70 is the alpha
        pntBg.setTextSize(80);
        pntBg.setTextAlign(Paint.Align.CENTER);
        pntBg.setAntiAlias(true);
        if(regBmp != null){
            cv.drawBitmap(regBmp, 90, 0, pntBg);
        }
        // The full record string is drawn at size 80 with a baseline of 78. Because it is drawn
        // after the status glyph, it covers the middle of that glyph and leaves the ignition
        // colour visible only around it.
        cv.drawText(BISApp.appContext.getString(R.string.record), 0, BISApp.appContext.getString(R.string.record).length(), 90 / 2, cv.getHeight() - 12, pntBg);

        Drawable dr = getCenterIcon();
        Paint pntCenter = new Paint();
        // SRC_IN keeps the icon's alpha but replaces its colour with white, so the green and red
        // drawable variants both come out white on the marker.
        pntCenter.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(BISApp.appContext, android.R.color.white), PorterDuff.Mode.SRC_IN));
        // The cast assumes getCenterIcon returns a BitmapDrawable. The icon is scaled into the box
        // from (20,20) to (70,80), inside the 90x90 status square.
        cv.drawBitmap(((BitmapDrawable)dr).getBitmap(), null, new Rect(20, 20, 70, cv.getHeight() - 10), pntCenter); //Position the center icon in the centre of the map icon

        return bmp;
    }

    /**
     * A vehicle moving faster than 10 with ignitionStatus 2 gets a heading arrow; otherwise the
     * drawable depends on the type, using the green variant only for ignitionStatus 2. For
     * example, speed 40 with heading 90 gives the arrow turned 90 degrees clockwise, while a speed
     * of exactly 10 uses the type icon.
     */
    public Drawable getCenterIcon(){
        if(this.speed > 10 && this.ignitionStatus == 2){
            Bitmap bmpOriginal = BitmapFactory.decodeResource(BISApp.appContext.getResources(), R.drawable.location_heading_green);
            int w = bmpOriginal.getWidth();
            int h = bmpOriginal.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(this.heading.floatValue());

            // When the bitmap is rotated by a matrix, its bounds grow to fit the rotated image,
            // for example at 45 degrees. The caller then scales that larger bitmap into its fixed
            // rectangle, and filtering smooths the result.
            Bitmap rBmp = Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, mtx, true);
            return new BitmapDrawable(BISApp.appContext.getResources(), rBmp);
        }

        if (vehicleType.equalsIgnoreCase("car")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_red);
            }
        } else if (vehicleType.equalsIgnoreCase("truck")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.truck_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.truck_red);
            }
        } else if (vehicleType.equalsIgnoreCase("plane")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.plane_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.plane_red);
            }
        } else if (vehicleType.equalsIgnoreCase("train")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.train_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.train_red);
            }
        } else if (vehicleType.equalsIgnoreCase("lorry")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.lorry_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.lorry_red);
            }
        } else if (vehicleType.equalsIgnoreCase("bus")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.bus_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.bus_red);
            }
        } else if (vehicleType.equalsIgnoreCase("van")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.van_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.van_red);
            }
        } else if (vehicleType.equalsIgnoreCase("boat")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.boat_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.boat_red);
            }
        } else if (vehicleType.equalsIgnoreCase("motorcycle")) {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.motorcycle_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.motorcycle_red);
            }
        }else {
            if(ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_default_green);
            }else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_default_red);
            }
        }
    }

    @Override
    public MarkerOptions getMarkerOptions() {
        if(markerOptions == null){
            Bitmap bmp = getIconBitmap();
            String title = "";

            title = (DataManager.getInstance().showByReg) ? registrationNumber : vehicleDescription;
            float newAnchor = (float)bmp.getWidth() - 45;
            newAnchor = 1.0f - (newAnchor / (float)bmp.getWidth());

            // The snippet joins the VEHICLE type constant, the id and the formatted transaction
            // date with ":" and "|". The map's marker click handling can use this text to find the
            // record.
            markerOptions = new MarkerOptions()
                    .title(title).position(new LatLng(position.latitude, position.longitude)).snippet(BISMarkerItem.Type.VEHICLE + ":" + id + "|" + Utilities.convertDateToString(transactionDate))
                    .anchor(newAnchor, 0.5f) //set the center of the icon inside the circle of the marker icon
                    .infoWindowAnchor(newAnchor, 0.1f)
                    .zIndex(0.8f);
        }

        return markerOptions;
    }

    /**Functions related to priority asset management*/
    public Bitmap getPriorityAssetIconBitmap(Integer fillColor){
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap regBmp = null;
        if(DataManager.getInstance().labelsFilter.get("VEHICLES")) {
            Utilities.generator.setTextAppearance(R.style.bis_ClusterIcon_GeoAssetAppearance_Site);
            regBmp = Utilities.generator.makeIcon((DataManager.getInstance().showByReg) ? this.registrationNumber : this.vehicleDescription);
        }
        Bitmap bmp = Bitmap.createBitmap(regBmp != null ? regBmp.getWidth() + 90 : 90, 90, conf);
        Canvas cv = new Canvas(bmp);
        Paint pntStatus = new Paint();
        pntStatus.setTypeface(Utilities.iconsFont);
        pntStatus.setTextSize(90);
        pntStatus.setTextAlign(Paint.Align.CENTER);
        pntStatus.setAntiAlias(true);
        if(this.ignitionStatus == 2){
            pntStatus.setColor(ContextCompat.getColor(BISApp.appContext, R.color.IgnitionGreen));
        }else {
            pntStatus.setColor(ContextCompat.getColor(BISApp.appContext, R.color.IgnitionRed));
        }
        cv.drawText(BISApp.appContext.getString(R.string.circle_filled), 0,1, cv.getWidth() / 2, cv.getHeight() - 7, pntStatus);

        Paint pntBg = new Paint();
        pntBg.setTypeface(Utilities.iconsFont);
        pntBg.setColor(Utilities.convertAlpha(fillColor,70)); //70 is the alpha
        pntBg.setTextSize(80);
        pntBg.setTextAlign(Paint.Align.CENTER);
        pntBg.setAntiAlias(true);
        if(regBmp != null){
            cv.drawBitmap(regBmp, 90, 0, pntBg);
        }
        cv.drawText(BISApp.appContext.getString(R.string.record), 0, BISApp.appContext.getString(R.string.record).length(), cv.getWidth() / 2, cv.getHeight() - 12, pntBg);

        cv.drawBitmap(((BitmapDrawable)getPriorityAssetCenterIcon()).getBitmap(), null, new Rect(20, 20, cv.getWidth() - 20, cv.getHeight() - 20), pntBg); //Position the center icon in the centre of the map icon

        return bmp;
    }

    public Drawable getPriorityAssetCenterIcon(){
        return BISApp.appContext.getResources().getDrawable(R.drawable.icons8_star_filled_34);
    }

    /**
     * This picks a single drawable per type with no ignition variants. Motorcycles use their green
     * drawable, and unknown types use the default car.
     */
    public Drawable getNotificationIcon() {
        if (vehicleType.equalsIgnoreCase("car")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.car_default);
        } else if (vehicleType.equalsIgnoreCase("truck")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.truck);
        } else if (vehicleType.equalsIgnoreCase("plane")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.plane);
        } else if (vehicleType.equalsIgnoreCase("train")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.train);
        } else if (vehicleType.equalsIgnoreCase("lorry")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.lorry);
        } else if (vehicleType.equalsIgnoreCase("bus")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.bus);
        } else if (vehicleType.equalsIgnoreCase("van")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.van);
        } else if (vehicleType.equalsIgnoreCase("boat")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.boat);
        } else if (vehicleType.equalsIgnoreCase("motorcycle")) {
            return BISApp.appContext.getResources().getDrawable(R.drawable.motorcycle_green);
        }else {
           return BISApp.appContext.getResources().getDrawable(R.drawable.car_default);
        }
    }

    @Override
    public boolean isInFilterString(String hashCode) {
        HashMap<String, ArrayList<String>> filterHashMap = new HashMap();

        if(hashCode.equals(""))
            return true;
        else if(hashCode.contains("|")) {
            String[] segments = hashCode.split("\\|");
            String curCompany = "";
            for(String seg : segments){
                if(seg.contains(":")){
                    curCompany = seg.split(":")[0];
                    ArrayList<String> fleets = new ArrayList<>();
                    fleets.add(seg.split(":")[1]);
                    filterHashMap.put(curCompany, fleets);
                }else if(filterHashMap.containsKey(curCompany)) {
                    filterHashMap.get(curCompany).add(seg);
                }
            }
        }
        else if(hashCode.contains(":")){
            ArrayList<String> fleets = new ArrayList<>();
            fleets.add(hashCode.split(":")[1]);
            filterHashMap.put(hashCode.split(":")[0], fleets);
        }

        // The match needs the vehicle's company as a key and its fleet in that key's list,
        // compared exactly and case-sensitively.
        if(filterHashMap.containsKey(this.company) && filterHashMap.get(this.company).contains(this.fleet)){
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof VehicleModel){
            VehicleModel vmodel = (VehicleModel)o;
            return (vmodel.registrationNumber.equals(this.registrationNumber) && vmodel.fleet.equalsIgnoreCase(this.fleet));
        }
        else if(o instanceof String){
            String regno = (String)o;
            return regno.equals(this.registrationNumber);
        }
        return false;
    }

    @Override
    public String toString() {
        return (DataManager.getInstance().showByReg) ? registrationNumber : vehicleDescription;
    }
    //endregion

    //region Getters, setters
    @Override
    public String getIdentifier() {
        return registrationNumber;
    }

    @Override
    public boolean isObjectModel(String identifier) {
        return registrationNumber.equalsIgnoreCase(identifier);
    }
    //endregion

    @Entity
    public static class DigitalInput extends IOPort
    {
        public Double value = 0.0;

        public DigitalInput(){
            super();
        }

        public DigitalInput(Double value){
            super();
            this.value = value;
        }

        public DigitalInput(JSONObject data){
            super(data);
            value = JSONUtils.getDouble(data, "value", 0.0);
        }

        @Override
        public JSONObject toJSON(){
            JSONObject data = new JSONObject();
            try {
                data.put("description", desc);
                data.put("index", index);
                data.put("isConnected", isConnected);
                data.put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }
    }

    @Entity
    public static class AnalogInput extends DigitalInput
    {
        public Double highLimit = 0.0;
        public Double lowLimit = 0.0;
        public Double offset = 0.0;
        public Double scaleFactor = 0.0;

        public AnalogInput(){
            super();
        }

        public AnalogInput(Double high, Double low, Double offset, Double scale){
            super();
            highLimit = high;
            lowLimit = low;
            this.offset = offset;
            scaleFactor = scale;
        }

        /**
         * The eight keys read here and in the parent constructors are the same ones toJSON writes.
         */
        public AnalogInput(JSONObject data){
            super(data);

            highLimit = JSONUtils.getDouble(data, "highLimit", 0.0);
            lowLimit = JSONUtils.getDouble(data, "lowLimit", 0.0);
            offset = JSONUtils.getDouble(data, "offset", 0.0);
            scaleFactor = JSONUtils.getDouble(data, "scaleFactor", 0.0);
        }

        @Override
        public JSONObject toJSON(){
            JSONObject data = new JSONObject();
            try {
                data.put("description", desc);
                data.put("index", index);
                data.put("isConnected", isConnected);
                data.put("value", value);
                data.put("highLimit", highLimit);
                data.put("lowLimit", lowLimit);
                data.put("offset", offset);
                data.put("scaleFactor", scaleFactor);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }
    }

    @Entity
    public static class IOPort
    {
        @PrimaryKey
        public int index = 0;
        public String desc = "";
        public boolean isConnected = false;

        @Ignore
        public IOPort(){}

        public IOPort(int index, String desc, boolean isConnected){
            this.index = index;
            this.desc = desc;
            this.isConnected = isConnected;
        }

        /**
         * Reads the same three keys that toJSON writes. A missing "isConnected" gives false.
         */
        public IOPort(JSONObject data){
            desc = JSONUtils.getString(data, "description");
            isConnected = JSONUtils.getBoolean(data, "isConnected", false);
            index = JSONUtils.getInt(data, "index");
        }

        /**
         * If a put throws, the exception is printed and the partly filled object is still
         * returned. Subclasses override this method to add their own keys.
         */
        public JSONObject toJSON(){
            JSONObject data = new JSONObject();
            try {
                data.put("description", desc);
                data.put("index", index);
                data.put("isConnected", isConnected);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return data;
        }
    }
}
