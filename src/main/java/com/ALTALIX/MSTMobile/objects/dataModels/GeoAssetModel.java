/*
 * Models a geofence, route or site as a Room entity that is filled from a server JSON object and
 * then drawn as a map marker. The JSON constructor calls getVariables to read the scalar fields
 * and derive location text, area and length. It then uses the resulting isAssigned and geoType to
 * decide whether to parse assignments and waypoints. getMarkerOptions builds the marker lazily
 * from getIconBitmap, and both results stay cached until clearMarkerOptions drops them. Search
 * screens filter models through isInFilterString and geoAssetContainsCustomFilter against state
 * held by DataManager.
 */
package com.ALTALIX.MSTMobile.objects.dataModels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Converters;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.misc.UtilityInterfaces.ModelIdentification;
import com.ALTALIX.MSTMobile.oldDataModels.WaypointModel;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class GeoAssetModel implements ModelIdentification {
    /**
     * Taken from GeoId in the JSON (0 when absent) and returned as text by getIdentifier for
     * isObjectModel matches.
     */
    @PrimaryKey
    public int geoId = 0;
    /**
     * Unlike the other strings, location has no initial value, so it is null until getVariables
     * sets it, which it does on every call, falling back to formatted coordinates.
     */
    public String companyName = "", fleetName = "", name = "",
            location, encodedPolygon = "" ;
    public GeoType geoType = GeoType.UNKNOWN;
    /**
     * area and distance are derived only in getVariables: area for polygons, circles and routes,
     * and distance for routes only; otherwise both stay 0.0.
     */
    public Double
            latitude = 0.0,
            longitude = 0.0,
            radius = 0.0,
            area = 0.0,
            distance = 0.0;
    /**
     * 1 when the JSON IsAssigned flag is true, else 0; the class tests it both with > 0 and with
     * == 1.
     */
    public int isAssigned = 0;
    // Stored as JSON text through Converters (@Embedded found no columns in a list, so both were lost).
    public ArrayList<AssignmentModel> assignments = new ArrayList<>();
    public ArrayList<WaypointModel>waypoints = new ArrayList<>();
    /**
     * Parsed from the DateChanged text by Utilities.convertDateFromString.
     */
    public Date dateChanged;
    //Variable not to be saved to DB
    @Ignore
    protected Bitmap icon = null;
    /**
     * Paint colour for the symbol drawn by getIconBitmap and getPriorityAssetIconBitmap; it stays
     * dark grey until a caller assigns another.
     */
    public int colorInt = Color.DKGRAY;
    public int colorIndex = 0;

    //alphabetically sorts geofence list
    @Ignore
    public static Comparator<GeoAssetModel> Comparator =
            (lhs, rhs) -> lhs.name.compareToIgnoreCase(rhs.name);
    /**
     * Filled by getMarkerOptions and cleared by clearMarkerOptions; it is not a column.
     */
    @Ignore
    protected MarkerOptions markerOptions;

    /**
     * Codes 0 to 6 map one-to-one through getType, and any other int falls back to UNKNOWN; TRIP
     * and DAY have codes, but getGeoType never yields them from server text.
     */
    @TypeConverters(Converters.class)
    public enum GeoType {
        CIRCLE(0), POLYGON(1), ROUTE(2), SITE(3), TRIP(4), DAY(5), UNKNOWN(6);

        @PrimaryKey
        public final int code;

        GeoType(int code) {
            this.code = code;
        }

        GeoType() {
            code = 6;
        }

        public static GeoType getType(int type) {
            switch (type) {
                case 0:
                return CIRCLE;
                case 1:
                    return POLYGON;
                case 2:
                    return ROUTE;
                case 3:
                    return SITE;
                case 4:
                    return TRIP;
                case 5:
                    return DAY;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * A positive colorId picks teal for CIRCLE and POLYGON and royal blue for ROUTE, while
         * zero or negative picks amber or lavender; SITE and every other type get azure whatever
         * colorId is.
         */
        public int getColor(int colorId){
            switch (this) {
                case CIRCLE:
                case POLYGON:
                    return BISApp.appContext.getResources().getColor(colorId > 0 ?
                            R.color.teal : R.color.amber);
                case ROUTE:
                    return BISApp.appContext.getResources().getColor(colorId > 0 ?
                            R.color.royalBlue : R.color.lavender);
                case SITE:
                default:
                    return BISApp.appContext.getResources().getColor(R.color.azure);

            }
        }

        /**
         * Expects upper-case enum names such as GeoType.name(), unlike getGeoType; CIRCLE and
         * POLYGON share the label Geofence, and unmatched names give an empty string.
         */
        public static String getTypeName(String typeName) {
            switch (typeName){
                case "CIRCLE":
                case "POLYGON":
                    return "Geofence";
                case "ROUTE":
                    return "Route";
                case "SITE":
                    return "Site";
                default:
                    return "";
            }
        }

        public Integer getCode() {
            return code;
        }
    }

    /**
     * One generator is shared by all instances: its rotation and padding are set once here, while
     * getIconBitmap sets the text style just before each makeIcon, so the style must always be set
     * right before the call that uses it.
     */
    static IconGenerator generator = new IconGenerator(BISApp.appContext) {{
        setRotation(90);
        setContentRotation(-90);
        setContentPadding(-3, -5, -1, -4);
    }};

    public GeoAssetModel() {
    }

    public String assignedCategory() {
        return this.isAssigned > 0 ?
                BISApp.appContext.getString(R.string.assigned) :
                BISApp.appContext.getString(R.string.unassigned);
    }

    /**
     * getVariables must run first because the loops below are gated on the isAssigned and geoType
     * it sets; an element that cannot be read as a JSONObject is logged and skipped, so the lists
     * can be shorter than the JSON arrays.
     */
    public GeoAssetModel(JSONObject object) {
        getVariables(object);
        if (this.isAssigned == 1){
            JSONArray assignmentsArr = JSONUtils.getArrayObject(object,"Assignments");
            for (int aI = 0; aI < assignmentsArr.length(); aI++) {
                try {
                    JSONObject a = (JSONObject) assignmentsArr.get(aI);
                    AssignmentModel assignment = new AssignmentModel(a);
                    this.assignments.add(assignment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.geoType == GeoType.ROUTE) {
            JSONArray waypointsArr = JSONUtils.getArrayObject(object, "Waypoints");
            for (int aI = 0; aI < waypointsArr.length(); aI++) {
                try {
                    JSONObject a = (JSONObject) waypointsArr.get(aI);
                    WaypointModel waypoint = new WaypointModel(a);
                    this.waypoints.add(waypoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds once and caches. A label is generated only when the type's entry in
     * DataManager.labelsFilter is present and true; a 60px column for the symbol is then placed
     * left of it. A 140x40 label gives a 200x40 bitmap, and no label gives 60x60. Because of the
     * cache, a later labelsFilter change shows only after clearMarkerOptions.
     */
    public Bitmap getIconBitmap() {
        if (icon == null) {
            Bitmap arrowIcon = null;
            // containsKey is checked before get so that a missing key never reaches the Boolean
            // unboxing.
            if ((geoType == GeoType.POLYGON || geoType == GeoType.CIRCLE)
                    && DataManager.getInstance().labelsFilter.containsKey("GEOFENCES")
                    && DataManager.getInstance().labelsFilter.get("GEOFENCES")) {
                generator.setTextAppearance(isAssigned > 0 ?
                        R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFenceAssigned :
                        R.style.bis_ClusterIcon_GeoAssetAppearance_GeoFence);
                arrowIcon = generator.makeIcon(name);
            } else if (geoType == GeoType.ROUTE
                    && DataManager.getInstance().labelsFilter.containsKey("ROUTES")
                    && DataManager.getInstance().labelsFilter.get("ROUTES")) {
                generator.setTextAppearance(isAssigned > 0 ?
                        R.style.bis_ClusterIcon_GeoAssetAppearance_RouteAssigned :
                        R.style.bis_ClusterIcon_GeoAssetAppearance_Route);
                arrowIcon = generator.makeIcon(name);
            }
             Bitmap markerBitmap = Bitmap.createBitmap(arrowIcon != null ? arrowIcon.getWidth() + 60 : 60,
                                                    arrowIcon != null ? arrowIcon.getHeight() : 60,
                                                    Bitmap.Config.ARGB_8888);

            //Create a new image bitmap and attach a brand new canvas to it
            Canvas canvas = new Canvas(markerBitmap);
            Paint paint = new Paint();
            paint.setTypeface(Utilities.iconsFont);
            paint.setColor(colorInt);
            paint.setTextSize(73);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            if (arrowIcon != null)
                canvas.drawBitmap(arrowIcon, 60, 0, paint);
            // Draws only the first character of the record string, centred at x=30 in the symbol
            // column; the baseline (h-60)/2+60 is 60 for h=60 and 70 for h=80.
            canvas.drawText(BISApp.appContext.getString(R.string.record),
                            0,1,
                            30, (canvas.getHeight() - 60)/2 + 60,
                            paint);

            icon = markerBitmap;
        }
        return icon;
    }

    /**
     * Builds a new 90x90 bitmap on every call, without caching. Layers: the first character of
     * circle_filled at size 90 (baseline 83), then the whole record string at size 80 (baseline
     * 78), both centred at x=45, then the star scaled into the 20..70 square. The cast below
     * requires getPriorityAssetCenterIcon to return a BitmapDrawable.
     */
    public Bitmap getPriorityAssetIconBitmap(){
        Bitmap markerBitmap = Bitmap.createBitmap(90 ,90, Bitmap.Config.ARGB_8888);

        //Create a new image bitmap and attach a brand new canvas to it
        Canvas canvas = new Canvas(markerBitmap);
        Paint paint = new Paint();
        paint.setTypeface(Utilities.iconsFont);
        paint.setTextSize(90);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setColor(colorInt);
        canvas.drawText(BISApp.appContext.getString(R.string.circle_filled),
                        0, 1,
                        canvas.getWidth()/2, canvas.getHeight()-7,
                        paint);
        paint.setTextSize(80);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        canvas.drawText(BISApp.appContext.getString(R.string.record),
                0, BISApp.appContext.getString(R.string.record).length(),
                canvas.getWidth()/2, canvas.getHeight()-12,
                paint);

        //Draw the star
        canvas.drawBitmap(((BitmapDrawable)getPriorityAssetCenterIcon()).getBitmap(),
                null,
                new Rect(20,20,canvas.getWidth() - 20,canvas.getHeight()-20),
                paint);


        return markerBitmap;
    }

    public Drawable getPriorityAssetCenterIcon(){
        return BISApp.appContext.getResources().getDrawable(R.drawable.icons8_star_filled_34);
    }

    @Override
    public String getIdentifier() {
        return geoId + "";
    }

    @Override
    public boolean isObjectModel(String identifier) {
        // Compares the decimal text of geoId, so geoId 42 matches only "42".
        if (getIdentifier().equalsIgnoreCase(identifier))
            return true;
        return false;
    }

    /**
     * Each read falls back to its default when the key is missing. Radius is read only when the
     * key yields an object, otherwise it is 0.0. Location falls back to the coordinates at three
     * decimals in the default locale, e.g. -33.8688, 151.2093 becomes "-33.869, 151.209".
     */
    protected void getVariables(JSONObject object){
        geoId = JSONUtils.getInt(object, "GeoId",0);
        companyName = JSONUtils.getString(object, "CompanyName", "");
        fleetName = JSONUtils.getString(object,"FleetName","");
        name = JSONUtils.getString(object, "Name","");
        geoType = getGeoType(JSONUtils.getString(object, "Type", ""));
        dateChanged = Utilities.convertDateFromString(JSONUtils.getString(object,
                "DateChanged", ""));
        encodedPolygon = JSONUtils.getString(object, "EncodedPolygon","");
        latitude = JSONUtils.getDouble(object, "Center.lat", 0.0);
        longitude = JSONUtils.getDouble(object, "Center.lng", 0.0);
        isAssigned = JSONUtils.getBoolean(object, "IsAssigned", false)?1:0;

        if (JSONUtils.getObject(object,"Radius") == null) {
            radius = 0.0;
        }else
            radius = JSONUtils.getDouble(object, "Radius", 0.0);

        this.location = JSONUtils.getString(object, "Location", "");
        if (this.location.isEmpty()) {
            this.location = String.format("%.3f, %.3f", this.latitude, this.longitude);
        }

        // Polygons and routes decode the encoded polyline and take its spherical area, and routes
        // also get the path length. Circles use πr², so radius 100 gives about 31415.9. An empty
        // polyline leaves both values at 0.0.
        if (!encodedPolygon.equals("") && geoType == GeoType.POLYGON) {
            area = SphericalUtil.computeArea(PolyUtil.decode(encodedPolygon));
        } else if (geoType == GeoType.CIRCLE) {
            area = Math.PI * Math.pow(radius, 2);
        } else if (!encodedPolygon.equals("") && geoType == GeoType.ROUTE) {
            List<LatLng> points = PolyUtil.decode(encodedPolygon);
            distance = SphericalUtil.computeLength(points);
            area = SphericalUtil.computeArea(points);
        }

    }

    /**
     * Maps the server's capitalised Type text; the match is case-sensitive, so "circle" or an
     * empty string gives UNKNOWN.
     */
    public static GeoType getGeoType(String typeName){
        switch (typeName) {
            case "Circle":
                return GeoType.CIRCLE;
            case "Polygon":
                return GeoType.POLYGON;
            case "Route":
                return GeoType.ROUTE;
            case "Site":
                return GeoType.SITE;
            default:
                return GeoType.UNKNOWN;
        }

    }

    /**
     * Call after changing anything the icon depends on (colorInt, name, isAssigned, labelsFilter)
     * so the next getMarkerOptions rebuilds both caches.
     */
    public void clearMarkerOptions(){
        markerOptions = null;
        icon = null;
    }

    public MarkerOptions getMarkerOptions() {

        if (markerOptions == null) {
            Bitmap b = getIconBitmap();
            // Width for the anchor below: w=200 gives 1-(170/200)=0.15, i.e. x=30, and w=60 gives
            // 0.5.
            float w = b.getWidth();

            // The snippet packs type, id and assignment as TYPE:id|label, e.g. POLYGON:42 followed
            // by | and the assigned or unassigned string; the second getIconBitmap call returns
            // the cached bitmap.
            markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude)).title(name)
                    .snippet(this.geoType + ":" + getIdentifier() + "|" + (isAssigned == 0 ?
                            BISApp.appContext.getString(R.string.unassigned):
                            BISApp.appContext.getString(R.string.assigned)))
                    .icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap()))
                    //Anchor on the centre of the 60px symbol at the left of the icon
                    .anchor(1f - (w - 30f) / w, .5f)
                    .infoWindowAnchor(1f - (w - 30f) / w, 0.1f);
        }

        return markerOptions;
    }
    @Override
    public boolean isInFilterString(String filter) {
        // An empty filter matches everything. Otherwise segments split at | are company:fleet
        // pairs, and a segment without a colon adds a fleet to the previous company:
        // "A:F1|F2|B:F3" gives A→[F1,F2], B→[F3]. A repeated company replaces its earlier list. A
        // filter with neither | nor : builds an empty map and matches nothing.
        HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
        String currentName = "";
        if (filter.equals(""))
            return true;
        else {
            if(filter.contains("|")){
                String [] filterArr = filter.split("\\|");
                for (String filterString : filterArr) {
                    if (filterString.contains(":")) {
                        currentName = filterString.split(":")[0];
                        ArrayList<String> list = new ArrayList<>();
                        list.add(filterString.split(":")[1]);
                        filterMap.put(currentName, list);
                    } else {
                        filterMap.get(currentName).add(filterString);
                    }
                }

            }else if(filter.contains(":")) {
                ArrayList<String> list = new ArrayList<>();
                list.add(filter.split(":")[1]);
                filterMap.put(filter.split(":")[0], list);
            }
            return filterMap.containsKey(companyName)
                    && filterMap.get(companyName).contains(fleetName);
        }
    }

    public boolean geoAssetContainsCustomFilter(){
        // Only the model side is lower-cased, so customFilter must already be lower case to match.
        // A SITE-typed object is cast to SiteModel to search its extra fields, so it must be a
        // SiteModel.
        if(fleetName.toLowerCase().contains(DataManager.getInstance().customFilter)
                || name.toLowerCase().contains(DataManager.getInstance().customFilter)
                || location.toLowerCase().contains(DataManager.getInstance().customFilter)
                || companyName.toLowerCase().contains(DataManager.getInstance().customFilter)
        ){
            return true;
        }else if (geoType == GeoType.SITE) {
            SiteModel siteModel = (SiteModel) this;
            if (siteModel.categoryDesc.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.fleetName.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.name.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.comments.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.contactFirstName.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.contactSurname.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.location.toLowerCase().contains(DataManager.getInstance().customFilter)
                || siteModel.companyName.toLowerCase().contains(DataManager.getInstance().customFilter)

                    )
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getLatLongText() {
        // Rounds each absolute coordinate to whole arc-seconds before splitting, e.g. latitude
        // -33.8688 → 121928 s → 33°52'8" S; the second line repeats the signed decimals to six
        // places.
        Double p1Lat=Math.abs(latitude),p1Lng=Math.abs(longitude);
        int lat=(int)Math.round(p1Lat*3600);
        int degLat=lat/3600;
        lat=Math.abs(lat%3600);
        int minLat=lat/60;
        int secLat=lat%60;


        int ln=(int)Math.round(p1Lng*3600);
        int degLon=ln/3600;
        ln=Math.abs(ln%3600);
        int minLon=ln/60;
        int secLon=ln%60;

        String ns = latitude > 0 ? "N" : "S";
        String ew = longitude > 0 ? "E" : "W";
        String locationText = String.format("%d°%d'%d\" %s, %d°%d'%d\" %s",
                degLat, minLat, secLat, ns, degLon, minLon, secLon, ew);

        return String.format("%s\n%.6f/%.6f", locationText, latitude,
                longitude);

    }
    public LatLng getLatLong(){
        return new LatLng(latitude,longitude);
    }
}
