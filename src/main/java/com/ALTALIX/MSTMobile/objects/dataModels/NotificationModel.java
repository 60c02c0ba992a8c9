/*
 * Stores a pushed event notification as a Room row and turns it into a vehicle map marker. Both
 * constructors split the title into registration and description. They also parse the message text
 * for a local time, a short event description and an optional location. One constructor takes raw
 * strings; the other takes a JSON object plus the login and domain held by DataManager.
 * getMarkerOptions builds the marker once and reuses it.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.MapObjects.BISMarkerItem;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.Date;

import org.json.JSONObject;

@Entity
public class NotificationModel {

    /**
     * Room assigns the id on insert when it is 0.
     */
    @PrimaryKey(autoGenerate = true) @NonNull
    public long id;
    public String username = "";
    public String domainName = "";
    public String eventTitle = "";

    public String eventMsg = "";
    public String unitDesc = "";
    /**
     * -500 lies outside any valid latitude or longitude; both values change only when the message
     * contains the location marker.
     */
    public Double latitude=-500.0,longitude=-500.0;
    public String unitReg = "",eventDesc="",driverName="";
    public Date localTime=new Date(),serverTime=new Date();
    public String geoLocation = "";
    /**
     * The display colours default to the first entry of each Utilities palette and are not
     * persisted, so rows read back from Room get these defaults again.
     */
    @Ignore
    public int fleetColor = Utilities.actualColors[0];
    @Ignore
    public String fleetColorName = Utilities.actualColorNames[0];
    @Ignore
    public int darkerfleetColor = Utilities.darkerActualColors[0];
    @Ignore
    protected MarkerOptions markerOptions;

    public NotificationModel() {
    }

    /**
     * A title like "ABC123 - Truck 7" becomes unitReg "ABC123", unitDesc "Truck 7" and eventTitle
     * "ABC123"; only the first two hyphen-separated parts are kept.
     */
    public NotificationModel(String username, String domainName, String eventMsg, String eventTitle, long localTime) {
        this.username=username;
        this.domainName=domainName;
        this.eventMsg = eventMsg;
        this.eventTitle = eventTitle;
        if(this.eventTitle.contains("-")) {
            this.unitReg = this.eventTitle.split("-")[0].trim();
            this.unitDesc = this.eventTitle.split("-")[1].trim();
            this.eventTitle = this.unitReg;
        }
        this.localTime= new Date(Utilities.getTime(this.eventMsg));

        // eventDesc is the text before the vehicle-local-time marker; when that marker is absent
        // it is the first space-delimited word, and with neither it stays empty.
        if (this.eventMsg.length() > 0 && this.eventMsg.contains(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)))
            this.eventDesc = this.eventMsg.substring(0,this.eventMsg.indexOf(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)));
        else if ( this.eventMsg.length() > 0 && this.eventMsg.contains(" ") && !this.eventMsg.contains(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)))
            this.eventDesc = this.eventMsg.substring(0,this.eventMsg.indexOf(" "));

        String s = BISApp.getStringFromAppContext(R.string.eventMsgLocation);
        if(this.eventMsg.contains(s)){
            // Coordinates come from the last [...] split at the comma, and geoLocation is the text
            // between the location marker and the last ", ["; a tail "<marker>Main St, [1.5,2.5]"
            // gives 1.5, 2.5 and "Main St".
            this.latitude = Double.parseDouble(this.eventMsg.substring(this.eventMsg.lastIndexOf("[")+1,this.eventMsg.lastIndexOf("]")).split(",")[0]);
            this.longitude = Double.parseDouble(this.eventMsg.substring(this.eventMsg.lastIndexOf("[")+1,this.eventMsg.lastIndexOf("]")).split(",")[1]);
            this.geoLocation = this.eventMsg.substring(this.eventMsg.indexOf(s)+s.length(),this.eventMsg.lastIndexOf(", ["));
        }

    }

    /**
     * Parses the message text the same way as the string constructor, but the user and domain come
     * from the DataManager session; serverTime keeps its construction-time value unless ServerDate
     * parses to a non-null date.
     */
    public NotificationModel(JSONObject object) {
           username = DataManager.getInstance().loginID;
           domainName = DataManager.getInstance().domainName    ;
        eventMsg = JSONUtils.getString(object, "EventMessage","");
        eventTitle = JSONUtils.getString(object, "EventTitle","");
        if (JSONUtils.getDateTime(object,"ServerDate",0) != null)
            serverTime = JSONUtils.getDateTime(object,"ServerDate",0);
        if(eventTitle.contains("-")) {
            unitReg = eventTitle.split("-")[0].trim();
            unitDesc = eventTitle.split("-")[1].trim();
            eventTitle = unitReg;
        }



        this.localTime= new Date(Utilities.getTime(this.eventMsg));

            if (this.eventMsg.length() > 0 && this.eventMsg.contains(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)))
                this.eventDesc = this.eventMsg.substring(0,this.eventMsg.indexOf(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)));
            else if ( this.eventMsg.length() > 0 && this.eventMsg.contains(" ") && !this.eventMsg.contains(BISApp.getStringFromAppContext(R.string.eventMsgVehicleLocalTime)))
                this.eventDesc = this.eventMsg.substring(0,this.eventMsg.indexOf(" "));

        String s = BISApp.getStringFromAppContext(R.string.eventMsgLocation);
        if(this.eventMsg.contains(s)){
            this.latitude = Double.parseDouble(this.eventMsg.substring(this.eventMsg.lastIndexOf("[")+1,this.eventMsg.lastIndexOf("]")).split(",")[0]);
            this.longitude = Double.parseDouble(this.eventMsg.substring(this.eventMsg.lastIndexOf("[")+1,this.eventMsg.lastIndexOf("]")).split(",")[1]);
            this.geoLocation = this.eventMsg.substring(this.eventMsg.indexOf(s)+s.length(),this.eventMsg.lastIndexOf(", ["));
        }
    }

    public MarkerOptions getMarkerOptions() {
        if (markerOptions == null) {
            // The title follows DataManager.showByReg at first build only; nothing here resets
            // markerOptions, so later calls return that same title and the VEHICLE:reg|time
            // snippet.
            String title = DataManager.getInstance().showByReg ? unitReg : unitDesc;
            markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(title)
                    .anchor(.5f, .5f);
            if (localTime != null)
                markerOptions.snippet(BISMarkerItem.Type.VEHICLE + ":" + unitReg + "|" + Utilities.convertDateToString(localTime));
            else
                markerOptions.snippet(BISMarkerItem.Type.VEHICLE + ":" + unitReg);
        }

        return markerOptions;
    }
    public LatLng getLatLong(){
        return new LatLng(this.latitude,this.longitude);
    }
}
