/*
 * Represents a map site parsed from a JSON object and draws it as a map marker. The JSON
 * constructor lets the superclass parse first, then getVariables overwrites identity, position and
 * contact fields, and geoType is fixed to SITE last. getMarkerOptions builds its marker lazily
 * from getIconBitmap, which caches the rendered glyph-plus-label bitmap in icon, so both reuse
 * earlier results once set. isInFilterString matches companyName and fleetName against a
 * client:fleet filter string, and getLatLongText formats the position for display.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.room.Entity;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@Entity
public class SiteModel extends GeoAssetModel{

    /**
     * siteCode is the value isObjectModel compares against, ignoring case.
     */
    public String siteCode="";
    public String phoneNumber="";
    public String contactSurname="";
    public String contactFirstName="";
    /**
     * siteCategory holds the CategoryId number, while categoryDesc holds its name, which is shown
     * after the '|' in the marker snippet.
     */
    public int siteCategory=0;
    public String categoryDesc="";
    public String comments="";

    /**
     * Leaves every field at its declared default.
     */
    public SiteModel(){

    }

    public SiteModel(JSONObject value) {
        super(value);
        getVariables(value);
        // Set after getVariables so the type is SITE whatever the parsing steps assigned.
        this.geoType = GeoType.SITE;
    }

    @Override
    public Bitmap getIconBitmap(){
        // Rendered only once; later calls return the cached bitmap while icon stays non-null.
        if(icon==null){
            Bitmap labelBM=null;
            // The name label is drawn only when the SITES entry exists and is true; checking
            // containsKey first avoids unboxing a missing (null) Boolean.
            if(DataManager.getInstance().labelsFilter.containsKey("SITES") && DataManager.getInstance().labelsFilter.get("SITES"))
                labelBM = Utilities.generator.makeIcon(this.name);
            // The left 80x80 square holds the marker glyph and any label sits to its right, so a
            // 120 px wide label gives a 200x80 bitmap.
            Bitmap bm = Bitmap.createBitmap(80+(labelBM!=null?labelBM.getWidth():0), // Width
                    80, // Height
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            Paint p = new Paint();
            p.setTypeface(Utilities.iconsFont);
            p.setTextSize(73);
            p.setTextAlign(Paint.Align.CENTER);
            p.setAntiAlias(true);
            p.setColor(this.colorInt);
            if(labelBM!=null)
                c.drawBitmap(labelBM,80,0,p);
            // Draws the first character of the marker_filled string in the icon font, centred at
            // x=40 with its baseline 10 px above the bottom.
            c.drawText(BISApp.appContext.getString(R.string.marker_filled), 0,1, 40,  c.getHeight() - 10, p);
            this.icon = bm;
        }
        return icon;
    }

    @Override
    public Bitmap getPriorityAssetIconBitmap() {
        // Builds a fresh 90x90 bitmap on every call, unlike getIconBitmap, by layering two font
        // glyphs and then the center drawable.
        Bitmap newIcon = Bitmap.createBitmap(90, // Width
                90, // Height
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(newIcon);
        Paint p = new Paint();
        p.setTypeface(Utilities.iconsFont);
        p.setTextSize(90);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        p.setColor(colorInt);
        // The circle glyph at size 90 goes first, in the site colour, so the later layers are
        // drawn over it.
        c.drawText(BISApp.appContext.getString(R.string.circle_filled), 0, 1,c.getWidth()/2, c.getHeight()-7, p);

        p.setTextSize(80);
        p.setTextAlign(Paint.Align.CENTER);
        p.setAntiAlias(true);
        // The whole record string is drawn at size 80 in the same colour, with its baseline 12 px
        // above the bottom.
        c.drawText(BISApp.appContext.getString(R.string.record), 0, BISApp.appContext.getString(R.string.record).length(), c.getWidth()/2, c.getHeight()-12, p);

        // The center icon is scaled into the 20..70 square, leaving a 20 px margin on each side;
        // the cast relies on getPriorityAssetCenterIcon returning a BitmapDrawable.
        c.drawBitmap(((BitmapDrawable)getPriorityAssetCenterIcon()).getBitmap(), null, new Rect(20,20, c.getWidth()-20, c.getHeight()-20), p);
        return newIcon;
    }

    @Override
    public Drawable getPriorityAssetCenterIcon() {
        return BISApp.appContext.getResources().getDrawable(R.drawable.icons8_star_filled_34,null);
    }

    @Override
    public String getIdentifier() {
        // geoId as a decimal string, which is also embedded in the marker snippet.
        return ""+this.geoId;
    }

    @Override
    public boolean isObjectModel(String value){
        return this.siteCode.equalsIgnoreCase(value);
    }

    @Override
    protected void getVariables(JSONObject value) {
        super.getVariables(value);
        // These values replace whatever super.getVariables set for the same fields.
        geoId = JSONUtils.getInt(value,"Id",0);
        this.name = JSONUtils.getString(value,"Name","");
        this.siteCategory = JSONUtils.getInt(value,"CategoryId",0);
        this.categoryDesc = JSONUtils.getString(value,"CategoryName","");
        this.companyName = JSONUtils.getString(value,"CompanyName","");
        this.fleetName = JSONUtils.getString(value,"FleetName","");
        this.latitude = JSONUtils.getDouble(value,"Position.lat",0d);
        this.longitude = JSONUtils.getDouble(value,"Position.lng",0d);
        this.siteCode = JSONUtils.getString(value,"Code","");
        // Sites carry no radius, so it is forced to 0 regardless of the JSON.
        this.radius = 0d;
        this.comments = JSONUtils.getString(value,"Comments","");
        this.contactFirstName = JSONUtils.getString(value,"FirstName","");
        this.contactSurname = JSONUtils.getString(value,"LastName","");
        this.phoneNumber = JSONUtils.getString(value,"MobileNumber","");
    }

    @Override
    public MarkerOptions getMarkerOptions() {
        if(markerOptions==null) {
            // Anchors the marker at x=40 px, the glyph's centre: the offset reduces to 40/width,
            // e.g. 40/80=0.5 without a label and 40/200=0.2 with a 120 px label.
            float offset = 1-(getIconBitmap().getWidth()-40f)/getIconBitmap().getWidth();
            markerOptions = new MarkerOptions().position(
                    new LatLng(this.latitude, this.longitude))
                    .title(this.name)
                    .snippet(this.geoType+":"+getIdentifier()+"|"+this.categoryDesc)
                    .anchor(offset, 1f).
                            icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap())).
                            infoWindowAnchor(offset, 0.10f);
        }
        return markerOptions;
    }

    // Filter format: "client:fleet|fleet|client:fleet..."; a segment without ':' adds a fleet to the previous client
    @Override
    public boolean isInFilterString(String filterString) {
        HashMap<String, ArrayList<String>> filterMap = new HashMap<String, ArrayList<String>>();
        String currClient="";
        // An empty filter accepts every site.
        if(filterString.equals(""))
            return true;
        else if (filterString.contains("|")){
            // Trace: 'A:f1|f2|B:f3' gives {A:[f1,f2], B:[f3]}; a later segment naming the same
            // client replaces that client's earlier fleet list.
            for(String x:filterString.split("\\|")){
                if(x.contains(":")){
                    currClient=x.split(":")[0];
                    ArrayList<String> fleets = new ArrayList<String>();
                    fleets.add(x.split(":")[1]);
                    filterMap.put(currClient,fleets);
                }
                else{
                    filterMap.get(currClient).add(x);
                }
            }
        }
        else if (filterString.contains(":")){
            ArrayList<String> fleets = new ArrayList<String>();
            fleets.add(filterString.split(":")[1]);
            filterMap.put(filterString.split(":")[0],fleets);
        }
        // Passes only when companyName is a key and fleetName appears in that client's list; a
        // non-empty string with neither '|' nor ':' leaves the map empty and so rejects every
        // site.
        return (filterMap.containsKey(this.companyName) && filterMap.get(this.companyName).contains(this.fleetName));
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public String getLatLongText() {
        Double absLat = Math.abs(this.latitude);
        Double absLon = Math.abs(this.longitude);
        // Degrees are rounded to whole seconds before splitting, e.g. latitude -33.8688 gives
        // 121928 s, i.e. 33°52'8".
        int latInSeconds = (int) Math.round(3600 * absLat);
        int latDeg = (latInSeconds / 3600);
        int latMin = Math.abs(latInSeconds % 3600) / 60;
        int latSec = Math.abs(latInSeconds % 3600) % 60;
        int lonInSeconds = (int) Math.round(3600 * absLon);
        int lonDeg = (lonInSeconds / 3600);
        int lonMin = Math.abs(lonInSeconds % 3600) / 60;
        int lonSec = Math.abs(lonInSeconds % 3600) % 60;
        // Hemisphere letters come from the sign, while the degree, minute and second parts use
        // absolute values.
        String latString = this.latitude>0?"N":"S";
        String lonString = this.longitude>0?"E":"W";
        // The first line holds degrees, minutes and seconds with hemispheres, and the second line
        // holds the signed decimal values to six places.
        return String.format("%s\n%.6f/%.6f",String.format("%d°%d\'%d\" %s, %d°%d\'%d\" %s",latDeg,latMin,latSec,latString,lonDeg,lonMin,lonSec,lonString),  this.latitude,  this.longitude  );
    }
}
