/*
 * Represents one event from a vehicle's history as an EventModel read from PascalCase keys, plus
 * day, trip and event indexes. The constructor first lets EventModel read its camelCase keys, then
 * overwrites those fields from the history keys. getIconBitmap draws a colored circle, an optional
 * label and a record glyph once and caches the bitmap, and getMarkerOptions anchors that bitmap on
 * the circle. Parceling appends the three indexes after the parent's fields, and Comparator orders
 * events by date.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.Debug;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.ALTALIX.MSTMobile.serviceManagers.DataManager;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class HistoryEventModel extends EventModel implements Parcelable {

    private HistoryEventModel(Parcel in) {
        super(in);
    }

    public HistoryEventModel(JSONObject json) {
        super(json);

        // History data uses Id rather than id, and the fields below follow the same overwrite
        // pattern.
        id = JSONUtils.getInt(json, "Id", 0);

        String lastUpdateString = JSONUtils.getString(json, "Date", "");
        if (lastUpdateString.length() > 0) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                this.transactionDate = f.parse(lastUpdateString);
            } catch (ParseException e) {
                if (Debug.on) Log.d("transactionDate error: ", e.getMessage());
                this.transactionDate = new Date(0);
            }
        }

        // Speed and heading are read as integers, so any fractional part in the JSON is lost.
        speed = JSONUtils.getInt(json, "Speed", 0).intValue();
        heading = JSONUtils.getInt(json, "Heading", 0).intValue();
        altitude = JSONUtils.getDouble(json, "Altitude", 0.0);
        this.geoLocation = JSONUtils.getString(json, "Location", "");
        this.odometer = JSONUtils.getDouble(json, "Odometer", 0.0);
        this.eventId = JSONUtils.getString(json, "EventId", "");
        eventDescription = JSONUtils.getString(json, "EventDescription", "");
        eventShortDescription = JSONUtils.getString(json, "EventDescription", "");
        // The short description is the text before the first colon, else before the first
        // semicolon, else the whole text; "Speeding: 120" gives "Speeding". The colon is tested
        // first, so "A;B:C" gives "A;B".
        if (eventDescription.contains(":")) {
            eventShortDescription = eventDescription.substring(0, eventDescription.indexOf(":"));
        } else if (eventDescription.contains(";")) {
            eventShortDescription = eventDescription.substring(0, eventDescription.indexOf(";"));
        }

        vehicleDescription = JSONUtils.getString(json, "VehicleDescription", "");
        registrationNumber = JSONUtils.getString(json, "RegistrationNumber", "");

        ignitionStatus = JSONUtils.getInt(json, "IgnitionStatus", 0);

        tripGroupIndex = JSONUtils.getInt(json, "TripGroupIndex", 0);
        dayGroupIndex = JSONUtils.getInt(json, "DayGroupIndex", 0);
    }

    public int colorInt = Color.BLACK;
    public int dayGroupIndex;
    public int eventIndex;
    public int tripGroupIndex;
    protected Bitmap icon = null;

    @Override
    public MarkerOptions getMarkerOptions() {
        if (this.markerOptions == null) {
            Bitmap b = getIconBitmap();

            float width = b.getWidth();
            // Equals 40 / width, which puts the anchor at x = 40 px, the center of the 80 px
            // circle. A 200 px bitmap gives 0.2, and a bare 80 px icon gives 0.5.
            float anchor = 1.0f - (width - 40) / width;

            this.markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(eventDescription)
                    .icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap()))
                    .anchor(anchor, 0.5f)
                    .infoWindowAnchor(anchor, 0.1f);

            // The snippet holds only the date millis, unlike the parent's id-and-date form.
            if (transactionDate != null) {
                this.markerOptions.snippet(transactionDate.getTime() + "");
            } else {
                this.markerOptions.snippet("");
            }
        }
        return this.markerOptions;
    }

    @Override
    protected void readFromParcel(Parcel in) {
        // Parent fields come first, matching the order in writeToParcel.
        super.readFromParcel(in);
        dayGroupIndex = in.readInt();
        eventIndex = in.readInt();
        tripGroupIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(dayGroupIndex);
        dest.writeInt(eventIndex);
        dest.writeInt(tripGroupIndex);
    }

    public static final Creator<HistoryEventModel> CREATOR = new Creator<HistoryEventModel>() {
        public HistoryEventModel createFromParcel(Parcel in) {
            return new HistoryEventModel(in);
        }

        public HistoryEventModel[] newArray(int size) {
            return new HistoryEventModel[size];
        }
    };

    /**
     * Built once and cached, so colorInt and the labels filter must be set before the first call;
     * later changes to them are not drawn. The canvas is 80 px wide, or the label width plus 80
     * with the label drawn from x = 80, and its height is 80 or the label height. Both glyphs are
     * centered at x = 40; at height 80 the circle baseline is 72 and the record baseline 68.
     */
    public Bitmap getIconBitmap() {
        if (icon == null) {
            Bitmap vehicleDescIconBitmap = null;
            if (DataManager.getInstance().labelsFilter.containsKey("VEHICLE")) {
                vehicleDescIconBitmap = Utilities.generator.makeIcon(this.eventShortDescription);
            }

            Bitmap bitmap = Bitmap.createBitmap(vehicleDescIconBitmap != null ? vehicleDescIconBitmap.getWidth() + 80 : 80, vehicleDescIconBitmap != null ? vehicleDescIconBitmap.getHeight() : 80, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(bitmap);
            Paint paint;

            paint = new Paint();
            paint.setTypeface(Utilities.iconsFont);
            paint.setTextSize(80);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setColor(this.colorInt);
            // Draws only the first character of the circle string.
            cv.drawText(BISApp.appContext.getString(R.string.circle_filled), 0, 1, 40, (cv.getHeight() - 80) / 2 + 80 - 8, paint);

            if (vehicleDescIconBitmap != null) {
                cv.drawBitmap(vehicleDescIconBitmap, 80, 0, paint);
            }

            // draw record icon
            paint.setTextSize(70);
            paint.setColor(ContextCompat.getColor(BISApp.appContext, R.color.azure));
            cv.drawText(BISApp.appContext.getString(R.string.record), 0, BISApp.appContext.getString(R.string.record).length(), 40, (cv.getHeight() - 80) / 2 + 80 - 12, paint);
            this.icon = bitmap;
        }

        return this.icon;
    }

    /**
     * Sorts events in ascending transactionDate order.
     */
    public static Comparator<HistoryEventModel> Comparator = (t1, t2) -> t1.transactionDate.compareTo(t2.transactionDate);
}
