/*
 * Builds one vehicle trip from a history JSON record and turns it into map-ready pieces: a display
 * name, a duration text, a distance text, a recoloured flag icon and a marker. The constructor
 * reads the record once. getMarkerOptions calls getIconBitmap and looks up the trip's event ids in
 * the history events held by HistoryDataManager to place the marker. Both the icon and the marker
 * are built on first use and then kept, so colorInt and name must be set before either is first
 * asked for. Trips order by start date through compareTo.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.ALTALIX.MSTMobile.serviceManagers.HistoryDataManager;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripModel implements Comparable {
    public int id = 0;
    /**
     * Keys into the allHistoryEvents map of HistoryDataManager's historyPackage, kept in the order
     * the record lists them; getMarkerOptions uses the first one found there.
     */
    public ArrayList<Integer> eventIds = new ArrayList<>();
    public String name = "";
    public String vehicleReg = "";
    public Date startDate = null;
    public Date endDate = null;
    public String startLocation = "";
    public String endLocation = "";
    public Double distance = 0.0;
    public String onDuration = "00:00:00"; // timespan
    public String idleDuration = "00:00:00"; // timespan
    /**
     * Colour swapped in for the flag's pure black pixels; it is read only when the icon is first
     * built.
     */
    public int colorInt = Color.BLACK;
    /**
     * Cached marker, built once by getMarkerOptions and reused on every later call.
     */
    protected MarkerOptions markerOptions;
    protected Bitmap icon = null;
    public Bitmap mapSnippet;

    public TripModel(JSONObject data, int id)
    {
        this.id = id;
        // The "Indexes" array is read item by item with optInt, so an item that is not a number is
        // stored as 0.
        JSONArray eventIdsArr = JSONUtils.getArrayObject(data,"Indexes");
        for(int i =0; i < eventIdsArr.length(); i++)
        {
            int ndx = eventIdsArr.optInt(i);
            eventIds.add(Integer.valueOf(ndx));
        }
        vehicleReg = JSONUtils.getString(data,"VehicleRegistrationNumber","");
        // Both dates sit in one try block: if StartDate fails to parse, EndDate is never parsed
        // and stays null, and getDuration then returns an empty string.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            String sDate = JSONUtils.getString(data,"StartDate","");
            String eDate = JSONUtils.getString(data,"EndDate","");
            // The pattern quotes 'Z' as a literal letter, so the UTC zone set here is what makes
            // the text read as UTC rather than as device-local time.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (sDate.length()>0)
                startDate = simpleDateFormat.parse(sDate);
            if (eDate.length()>0)
                endDate = simpleDateFormat.parse(eDate);
        } catch (ParseException e) {
            if (Debug.on)
                Log.d("TripModel",e.getMessage());
        }
        startLocation = JSONUtils.getString(data,"StartLocation","");
        endLocation = JSONUtils.getString(data,"EndLocation","");
        distance = JSONUtils.getDouble(data,"Distance",0.0);
        onDuration = JSONUtils.getString(data,"OnDuration","00:00:00");
        idleDuration = JSONUtils.getString(data,"IdleDuration","00:00:00");
        // Each location is cut at its first comma. For example, "High St, Leeds" to "Mill Rd,
        // York" gives "High St to Mill Rd". A start with no comma becomes the whole name, and the
        // end location is then ignored.
        if (startLocation.contains(","))
        {
            name = startLocation.substring(0,startLocation.indexOf(","));
            if (endLocation.contains(","))
                name = name + " to " + endLocation.substring(0,endLocation.indexOf(","));
            else if (!endLocation.isEmpty())
                name = name + " to " + endLocation;
        }
        else
            name = startLocation;
    }

    /**
     * Splits the gap between the dates into days, hours and minutes; seconds are dropped. Example:
     * 93,784,000 ms is 93,784 s, which is 1,563 min, giving 3 min and 26 h, which gives 2 h and 1
     * day, so the result is "1D, 2h, 3m".
     */
    public String getDuration()
    {
        String duration = "";
        if (endDate != null && startDate != null) {
            long millis = (endDate.getTime() - startDate.getTime());
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            long totalMinutes = seconds / 60;
            int minutes = (int) (totalMinutes % 60);
            long totalHours = totalMinutes / 60;
            int hours = (int) (totalHours % 24);
            int day = (int) (totalHours / 24);

            // Days and hours appear only when at least 1, but minutes always appear, so a
            // 20-second trip shows "0m".
            if (day >= 1)
                duration = duration + day + "D, ";
            if (hours >= 1)
                duration = duration + hours + "h, ";
            duration = duration + minutes + "m";
        }
        return duration;
    }

    /**
     * Formats the distance with two decimals, converting km to miles by 0.6213 when the app is set
     * to miles; for example, 10.0 becomes "6.21 Mi".
     */
    public String getSpeedString()
    {
        if (DataManager.getInstance().speedInMiles)
            return String.format("%.2f %s", distance*0.6213, "Mi");
        else
            return String.format("%.2f %s", distance, "Km");
    }

    /**
     * Orders trips by startDate. Any object that is not a TripModel compares as equal.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof TripModel)
        {
            TripModel c = (TripModel)o;
            return startDate.compareTo(c.startDate);
        }
        return 0;
    }

    /**
     * Builds the icon once and caches it. The flag drawable's pixels are copied, recoloured, and
     * written into the left part of a new ARGB bitmap. When site labels are on, a name label is
     * drawn to their right at x = 60, and the bitmap is widened by the label's width to fit it.
     */
    public Bitmap getIconBitmap()
    {
        if(icon==null) {
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Resources resources = BISApp.appContext.getResources();
            Bitmap bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.flag2,null)).getBitmap();
            int[] allpixels = new int[bitmap.getHeight() * bitmap.getWidth()];
            bitmap.getPixels(allpixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // recolour the black parts of the flag with the trip colour
            for (int i = 0; i < allpixels.length; i++) {
                // Only exact opaque black matches, so anti-aliased edge pixels keep their own
                // colour.
                if (allpixels[i] == Color.BLACK)
                    allpixels[i] = this.colorInt;
            }
            Bitmap labels = null;
            // A label is made only when the "SITES" key is present in the filter and its value is
            // true.
            if (DataManager.getInstance().labelsFilter.containsKey("SITES"))
                if (DataManager.getInstance().labelsFilter.get("SITES"))
                    labels = Utilities.generator.makeIcon(this.name);

            Bitmap dest = Bitmap.createBitmap(labels != null ? bitmap.getWidth() + labels.getWidth() : bitmap.getWidth(), bitmap.getHeight(), conf);

            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            // setPixels writes the recoloured flag straight into dest, so the canvas is needed
            // only for drawing the label.
            dest.setPixels(allpixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (labels != null)
                canvas.drawBitmap(labels, 60, 0, paint);
            icon = dest;
        }
        return icon;
    }

    /**
     * Places the marker at the position of the first event id that resolves in the history events.
     * If none resolves, it returns null, builds nothing, and tries again on the next call.
     */
    public MarkerOptions getMarkerOptions()
    {
        MarkerOptions vehicleMarker = null;
        if (markerOptions == null)
        {
            for (Integer evtId: eventIds)
            {
                HistoryEventModel event = HistoryDataManager.getInstance().historyPackage.allHistoryEvents.get(evtId);
                if ( event != null ) {
                    float width = getIconBitmap().getWidth();
                    // The snippet is "id|start time in ms", for example "7|1000". Anchor (0, 1)
                    // puts the icon's bottom-left corner on the event. The info window x-anchor 1
                    // - (w - 40) / w equals 40 / w; for a 200 px icon that is 0.2, which is 40 px
                    // from the left.
                    vehicleMarker = new MarkerOptions().position(event.getLatLong())
                            .title(this.name).snippet(this.id + "" + "|" + this.startDate.getTime())
                            .icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap()))
                            .anchor(0.0f, 1.0f)
                            .infoWindowAnchor(1.0f - (width - 40) / width, 0.1f);

                    markerOptions = vehicleMarker;
                    return markerOptions;
                }
            }
        }
        return markerOptions;
    }

}
