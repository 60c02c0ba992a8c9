/*
 * Holds one vehicle's latest status as a Room table row keyed by registration number, filled from
 * a server JSON object, from a Parcel, or field by field. The JSON constructor maps each key to a
 * public field, with a default for most keys; readFromParcel and writeToParcel must handle the
 * same fields in the same order. Map code reads getMarkerOptions, which builds marker options once
 * and caches them until clearMarkerOptions runs, and getIcon, which picks a drawable from speed,
 * ignition and heading. isInFilterString tests eventShortDescription and company against a filter
 * string, and getLatLongText formats the position for display.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

// Note: Entity annotation is required to define table
@Entity
public class EventModel implements Parcelable {
    private static final long serialVersionUID = 465489L;

    /**
     * Name of the primary-key column, matching the registrationNumber field below.
     */
    public static final String DAO_PRIMARY_COLUMN = "registrationNumber";
    public static final String DAO_TAG = "EventModel";

    public EventModel() { }
    /**
     * Used by the Parcelable creator; field values come only from readFromParcel.
     */
    protected EventModel(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Missing keys fall back to the defaults given here. eventShortDescription is not read, so it
     * keeps its empty default unless a subclass sets it.
     */
    public EventModel(JSONObject json) {
        this.unitId = JSONUtils.getString(json, "unitId", "");
        this.speed = JSONUtils.getDouble(json, "speed", 0.0);
        this.vehicleDescription = JSONUtils.getString(json, "description", "");
        this.registrationNumber = JSONUtils.getString(json, "registrationNumber");
        this.ignitionStatus = JSONUtils.getInt(json, "ignitionStatus", 0);

        // -500 lies outside any valid latitude or longitude, and it is the same default the fields
        // use.
        this.latitude = JSONUtils.getDouble(json, "position.lat", -500.0);
        this.longitude = JSONUtils.getDouble(json, "position.lng", -500.0);

        this.heading = JSONUtils.getDouble(json, "heading", 0.0);

        this.geoLocation = JSONUtils.getString(json, "location", "");
        this.fleet = JSONUtils.getString(json, "fleetName", "");
        this.company = JSONUtils.getString(json, "companyName", "");
        this.odometer = JSONUtils.getDouble(json, "odometer", 0.0);

        // An empty or absent lastUpdate leaves transactionDate at its epoch default, and a string
        // that fails the UTC pattern also ends at epoch 0, so transactionDate is never null after
        // this constructor.
        String lastUpdateString = JSONUtils.getString(json, "lastUpdate", "");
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

        this.id = JSONUtils.getInt(json, "id", 0);
        this.gpsStatus = JSONUtils.getString(json, "gpsStatus");
        this.driverId = JSONUtils.getString(json, "driverId");
        this.driverName = JSONUtils.getString(json, "driverName");

        this.eventDescription = JSONUtils.getString(json, "lastEventDescription", "");
        this.eventId = JSONUtils.getString(json, "lastEventId", "");

        altitude = JSONUtils.getDouble(json, "altitude", 0.0);
    }

    /**
     * Room primary key; it must not be null, hence the empty default.
     */
    @NonNull
    @PrimaryKey
    public String registrationNumber = "";
    public String unitId = "";
    public String company = "";
    public String fleet = "";
    public int location_heading_height;
    public String gpsStatus = "";
    public String driverId = "";
    public String driverName = "";

    public double speed = 0;

    public int ignitionStatus = 0;
    public double latitude = -500;
    public double longitude = -500;
    public double heading = 0;
    public int getLocation_heading_height() {
        return location_heading_height;
    }
    public String geoLocation = "";
    public double odometer = 0;
    public String errorString = "";
    public int id = 0;
    public Double altitude = 0.0;
    public Date transactionDate = new Date(0);

    public String eventDescription = "";
    public String eventShortDescription = "";
    public String vehicleDescription = "";
    public String eventId = "";

    /**
     * Map marker state only: it is kept out of the Room table, is not parceled, and is built
     * lazily by getMarkerOptions.
     */
    @Ignore
    protected MarkerOptions markerOptions;

    /**
     * Builds the options on the first call and returns the same object after that, so later
     * changes to position, title or date show only after clearMarkerOptions. The snippet joins id
     * and date millis with a bar, e.g. id 7 and time 1000 give "7|1000".
     */
    public MarkerOptions getMarkerOptions() {
        if (this.markerOptions == null) {
            this.markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(eventDescription);
            if (transactionDate != null) {
                this.markerOptions.snippet(id + "|" + transactionDate.getTime());
            } else {
                this.markerOptions.snippet(id + "|");
            }
        }
        return this.markerOptions;
    }
    /**
     * Speed above 10 with ignition status 2 gives the green arrow rotated by heading degrees.
     * Otherwise status 2 gives the green car and any other status the red car; for example speed 5
     * with status 2 yields the unrotated green car.
     */
    public Drawable getIcon() {
        if (speed > 10 && ignitionStatus == 2) {
            Bitmap arrowBmp = BitmapFactory.decodeResource(BISApp.appContext.getResources(), R.drawable.location_heading_green);
            int w = arrowBmp.getWidth();
            int h = arrowBmp.getHeight();
            Matrix mat = new Matrix();
            mat.postRotate((float) this.heading);
            Bitmap bmpRotated = Bitmap.createBitmap(arrowBmp, 0, 0, w, h, mat, true);
            return new BitmapDrawable(BISApp.appContext.getResources(), bmpRotated);
        } else {
            if (ignitionStatus == 2) {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_default_green);
            } else {
                return BISApp.appContext.getResources().getDrawable(R.drawable.car_default_red);
            }
        }
    }
    /**
     * An empty filter or "*" matches everything. Bar-separated parts build a map from company to
     * short descriptions: a part with a colon starts a new company list, and a plain part joins
     * the last company's list. Plain parts before any company entry match eventShortDescription
     * directly. For "North:Speeding|Idle" the map is North to [Speeding, Idle], so an Idle event
     * of company North returns true.
     */
    public boolean isInFilterString(String filter) {
        boolean result = false;

        HashMap<String, ArrayList<String>> filterPackage = new HashMap<>();
        if (filter.equals("") || filter.equals("*")) return true;

        if (filter.contains("|")) { // multiple events or Vehicle + multiple events
            String[] comp = filter.split("\\|");
            String section = "";
            for (String event : comp) {
                if (event.contains(":")) {
                    section = event.split(":")[0];
                    ArrayList<String> list = new ArrayList<>();
                    list.add(event.split(":")[1]);
                    // A section named twice replaces its earlier list, since put overwrites.
                    filterPackage.put(section, list);
                } else {
                    if (filterPackage.size() > 0) {
                        filterPackage.get(section).add(event);
                    } else {
                        if (event.equals(eventShortDescription)) return true;
                    }
                }
            }
        } else {
            if (!filter.contains(":")) { // single event like "12 Hours On, Ignition Off"
                return eventShortDescription.equals(filter);
            } else { // single "company:event" pair
                ArrayList<String> list = new ArrayList<>();
                list.add(filter.split(":")[1]);
                filterPackage.put(filter.split(":")[0], list);
            }
        }

        // Reached only for company-scoped filters. The event's company must be a key, and its
        // short description must appear in that company's list.
        if (filterPackage.size() > 0) {
            if (filterPackage.containsKey(company)) {
                result = filterPackage.get(company).contains(eventShortDescription);
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added to one must be
     * added to the other at the same position, and subclasses append their fields after these.
     */
    protected void readFromParcel(Parcel in) {
        this.id = in.readInt();
        this.registrationNumber = in.readString();
        this.vehicleDescription = in.readString();
        this.company = in.readString();
        this.fleet = in.readString();
        this.gpsStatus = in.readString();
        this.driverId = in.readString();
        this.driverName = in.readString();
        // A flag byte comes before the optional date, so a null transactionDate round-trips as
        // null.
        if (in.readByte() != 0) {
            this.transactionDate = new Date(in.readLong());
        } else {
            this.transactionDate = null;
        }
        this.unitId = in.readString();
        this.eventDescription = in.readString();
        this.eventShortDescription = in.readString();
        this.eventId = in.readString();
        this.speed = in.readDouble();
        this.ignitionStatus = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.heading = in.readDouble();
        this.geoLocation = in.readString();
        this.odometer = in.readDouble();
        this.errorString = in.readString();
        this.altitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(registrationNumber);
        dest.writeString(vehicleDescription);
        dest.writeString(company);
        dest.writeString(fleet);
        dest.writeString(gpsStatus);
        dest.writeString(driverId);
        dest.writeString(driverName);
        // Flag 1 means a long of epoch millis follows; flag 0 means nothing follows.
        dest.writeByte((byte) (transactionDate != null ? 1 : 0));
        if (transactionDate != null) {
            dest.writeLong(transactionDate.getTime());
        }
        dest.writeString(unitId);
        dest.writeString(eventDescription);
        dest.writeString(eventShortDescription);
        dest.writeString(eventId);
        dest.writeDouble(speed);
        dest.writeInt(ignitionStatus);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(heading);
        dest.writeString(geoLocation);
        dest.writeDouble(odometer);
        dest.writeString(errorString);
        dest.writeDouble(altitude);
    }

    public static final Parcelable.Creator<EventModel> CREATOR = new Parcelable.Creator<EventModel>() {
        public EventModel createFromParcel(Parcel in) {
            return new EventModel(in);
        }

        public EventModel[] newArray(int size) {
            return new EventModel[size];
        }
    };

    public LatLng getLatLong() {
        return new LatLng(latitude, longitude);
    }
    /**
     * Rounds each absolute coordinate to whole arc seconds before splitting it into degrees,
     * minutes and seconds, so seconds never reach 60. For 51.5 and -0.1275 the first line is
     * 51°30'0" N, 0°7'39" W and the second is 51.500000/-0.127500. Zero counts as S or W because
     * the tests are strictly greater than zero.
     */
    public String getLatLongText() {
        double tempLatitude = Math.abs(latitude);
        double tempLongitude = Math.abs(longitude);
        int latSeconds = (int) Math.round(tempLatitude * 3600);
        int latDegrees = latSeconds / 3600;
        latSeconds = Math.abs(latSeconds % 3600);
        int latMinutes = latSeconds / 60;
        latSeconds %= 60;

        int longSeconds = (int) Math.round(tempLongitude * 3600);
        int longDegrees = longSeconds / 3600;
        longSeconds = Math.abs(longSeconds % 3600);
        int longMinutes = longSeconds / 60;
        longSeconds %= 60;

        String convertedLatDirection = (latitude > 0) ? "N" : "S";
        String convertedLongDirection = (longitude > 0) ? "E" : "W";

        String convertedDegree = String.format("%d°%d'%d\" %s, %d°%d'%d\" %s", latDegrees, latMinutes, latSeconds, convertedLatDirection,
                longDegrees, longMinutes, longSeconds, convertedLongDirection);

        String convertedDecimal = String.format("%.6f/%.6f", latitude, longitude);

        String full = String.format("%s\n%s", convertedDegree, convertedDecimal);
        return full;
    }

    /**
     * Drops the cached options so the next getMarkerOptions call rebuilds them from the current
     * fields.
     */
    public void clearMarkerOptions() {
        markerOptions = null;
    }
}
