/*
 * Stores the latest known position and status of one vehicle as a Room row filled from a server
 * JSON object, and turns it into map output. The embedded Position holds the coordinates that
 * getLatLong, getLatLongText and getMarkerOptions read. getIcon picks a marker image from speed,
 * ignition state and heading. Marker options are built lazily and cached in an ignored field, so
 * they are not stored and must be cleared when the event changes.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

@Entity
public class EventModel{
    /**
     * As primary key, the registration number allows one row per vehicle.
     */
    public @PrimaryKey  @NonNull String registrationNumber="";
    public                        int    id=0;
    public                        String company="";
    public                        String fleet="";
    public                        @NonNull String  driverId="";
    public                        @NonNull String  driverName="";
    public                        String eventId="";
    /**
     * Stays at epoch 0 when lastUpdate is absent, empty or fails to parse.
     */
    public                        Date   transactionDate= new Date(0L);
    protected @Ignore             MarkerOptions markerOptions;
    public                        String unitId="";
    public                        String eventDescription="";
    public                        Double speed=0.0;
    public                        String vehicleDescription="";
    public                        @Embedded Position  position;
    public                        int    ignitionStatus=0;
    public                        Double heading=0.0;
    public                        String  geoLocation="";
    public                        Double  odometer=0.0;
    public                        String  gpsStatus="";
    public                        Double  altitude=0.0;

    @Entity
    public static class Position{
        public                        Double latitude=-500.0;
        public                        Double longitude=-500.0;
        public                        boolean isValid;
    }

    public EventModel(){
        this.position=new Position();
    }
    public EventModel(JSONObject jsObj){
        this.position=new Position();
        this.unitId=JSONUtils.getString(jsObj,"unitId","");
        this.speed=JSONUtils.getDouble(jsObj,"speed",0.0);
        this.vehicleDescription=JSONUtils.getString(jsObj, "description","");
        this.registrationNumber=JSONUtils.getString(jsObj, "registrationNumber");
        this.ignitionStatus=JSONUtils.getInt(jsObj,"ignitionStatus",0);
        this.position.latitude=JSONUtils.getDouble(jsObj,"position.lat",-500.0);
        this.position.longitude=JSONUtils.getDouble(jsObj,"position.lng",-500.0);
        this.position.isValid=JSONUtils.getBoolean(jsObj,"position.isValid",false);
        this.heading=JSONUtils.getDouble(jsObj,"heading",0.0);
        this.geoLocation=JSONUtils.getString(jsObj,"location","");
        // Fleet names are upper-cased here, so comparisons against them need upper case or must
        // ignore case.
        this.fleet=JSONUtils.getString(jsObj,"fleetName","").toUpperCase();
        this.company=JSONUtils.getString(jsObj,"companyName","");
        this.odometer=JSONUtils.getDouble(jsObj,"odometer",0.0);
        String td =JSONUtils.getString(jsObj,"lastUpdate","");
        if(td.length()>0) {
            // lastUpdate is read as UTC with a literal Z right after the seconds. Fractional
            // seconds or an offset in place of Z make the parse fail.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                transactionDate = df.parse(td);
            } catch (ParseException e) {
                if(Debug.on)Log.d("transactionDate error: ", e.getMessage());
                transactionDate = new Date(0L);
            }
        }
        id=JSONUtils.getInt(jsObj, "id", 0);
        gpsStatus = JSONUtils.getString(jsObj, "gpsStatus");
        driverId = JSONUtils.getString(jsObj, "driverId");
        driverName=JSONUtils.getString(jsObj,"driverName");
        eventDescription=JSONUtils.getString(jsObj,"lastEventDescription","");
        eventId=JSONUtils.getString(jsObj,"lastEventId","");
        this.altitude=JSONUtils.getDouble(jsObj,"altitude",0.0);
    }

    public LatLng getLatLong(){
        return new LatLng(position.latitude,position.longitude);
    }

    /**
     * Rounds each absolute coordinate to whole seconds before splitting it, so a part can never
     * show 60 seconds. For example, 51.5 gives 185400 s, which is 51°30'0". Positive values read
     * N/E, and zero or negative values read S/W. A second line repeats the decimals to six places
     * in the default locale.
     */
    public String getLatLongText(){
        Double latAbs=Math.abs(position.latitude);
        Double lngAbs=Math.abs(position.longitude);
        int tmp=(int) Math.round(latAbs*3600);
        int latDeg = tmp / 3600;
        tmp = Math.abs(tmp % 3600);
        int latMin= tmp/60;
        int latSec= tmp%60;
        tmp=(int) Math.round(lngAbs*3600);
        int lngDeg = tmp / 3600;
        tmp = Math.abs(tmp % 3600);
        int lngMin= tmp/60;
        int lngSec= tmp%60;

        String latText=(position.latitude>0)?"N":"S";
        String lngText=(position.longitude>0)?"E":"W";

        return String.format("%s\n%.6f/%.6f",
                String.format("%d°%d'%d\" %s, %d°%d'%d\" %s",
                        latDeg,latMin,latSec,latText,
                        lngDeg,lngMin,lngSec,lngText),
                position.latitude,position.longitude);
    }

    public void clearMarkerOptions(){
        markerOptions=null;
    }

    /**
     * Built on the first call only. The snippet joins id and transaction time in milliseconds,
     * such as "12|0" for id 12 with no parsed time. Call clearMarkerOptions after changing
     * position or description.
     */
    public MarkerOptions getMarkerOptions(){
        if(markerOptions==null) {
            markerOptions = new MarkerOptions()
                    .position(new LatLng(position.latitude,position.longitude))
                    .title(eventDescription);
            if (this.transactionDate != null) markerOptions.snippet(""+id+"|"+this.transactionDate.getTime());
            else markerOptions.snippet(""+id+"|");
        }
        return markerOptions;
    }

    /**
     * Speed over 10 with ignitionStatus 2 gives the green arrow, rotated by heading degrees and
     * decoded afresh on each call. Status 2 at lower speed gives the green car, and any other
     * status gives the red car.
     */
    public Drawable getIcon(){
        Drawable retVal=null;
        if (speed>10 && ignitionStatus==2) {
            Bitmap bmUnrotated= BitmapFactory.decodeResource(BISApp.appContext.getResources(), R.drawable.location_heading_green);
            int width=bmUnrotated.getWidth();
            int height=bmUnrotated.getHeight();
            Matrix matrix=new Matrix();
            matrix.postRotate((float)(double)heading);
            Bitmap bmRotated=Bitmap.createBitmap(bmUnrotated,0,0,width,height,matrix,true);
            retVal = new BitmapDrawable(BISApp.appContext.getResources(), bmRotated);
        } else {
            if (ignitionStatus == 2) retVal= BISApp.appContext.getResources().getDrawable(R.drawable.car_default_green);
            else retVal= BISApp.appContext.getResources().getDrawable(R.drawable.car_default_red);
        }
        return retVal;
    }
}
