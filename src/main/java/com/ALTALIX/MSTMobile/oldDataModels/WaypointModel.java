/*
 * Holds a named map waypoint read from JSON and draws it as a marker: a grey glyph from the icon
 * font with the label image to its right. The icon and the marker options are built on first
 * request and then cached. The marker is anchored on the glyph's centre rather than on the
 * bitmap's edge.
 */
package com.ALTALIX.MSTMobile.oldDataModels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.room.Entity;

import com.ALTALIX.MSTMobile.BISApp;
import com.ALTALIX.MSTMobile.R;
import com.ALTALIX.MSTMobile.misc.JSONUtils;
import com.ALTALIX.MSTMobile.misc.Utilities;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MarkerOptions;

import org.json.JSONObject;

@Entity
public class WaypointModel {
    public String label;
    public String type;
    public double latitude;
    public double longitude;
    private boolean isAssigned = true;
    protected MarkerOptions markerOptions;
    protected Bitmap icon = null;

    /**
     * No-argument constructor, needed by the Room entity.
     */
    public WaypointModel() {
    }

    public WaypointModel(JSONObject data){
        Double temp = (double)0;
        this.label = JSONUtils.getString(data, "label", "");
        this.type = JSONUtils.getString(data,"type","");
        // Missing coordinates fall back to 0.0.
        this.latitude = JSONUtils.getDouble(data,"position.lat", temp);
        this.longitude = JSONUtils.getDouble(data,"position.lng", temp);
    }

    /**
     * The bitmap is a 60 px glyph column followed by the label, whose height sets the bitmap
     * height, or 60 px tall with no label. The glyph is centred at x = 30 with its baseline at 60
     * + (h - 60) / 2; for an 80 px tall label that is y = 70.
     */
    public Bitmap getIconBitmap() {
        if(icon==null) {
            Bitmap labels = Utilities.generator.makeIcon(this.label);

            Bitmap dest = Bitmap.createBitmap(labels != null ? 60 + labels.getWidth() : 60,
                    labels != null ? labels.getHeight() : 60,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            paint.setTypeface(Utilities.iconsFont);
            paint.setColor(Color.LTGRAY);
            paint.setTextSize(63);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            if (labels != null)
                canvas.drawBitmap(labels, 60, 0, paint);
            // first character of the icon font string is the waypoint glyph
            canvas.drawText(BISApp.appContext.getString(R.string.record), 0, 1, 30, 60 + ((canvas.getHeight() - 60) / 2), paint);
            icon = dest;
        }
        return icon;
    }

    public MarkerOptions getMarkerOptions()
    {
        if (markerOptions == null)
        {
            LatLng position = new LatLng(this.latitude, this.longitude);
            // offset = (w - 30) / w, so 1 - offset equals 30 / w, which is the glyph column's
            // centre. For w = 150 that is 0.2. The marker is anchored there at half height.
            float offset = (getIconBitmap().getWidth()-30)/(float)getIconBitmap().getWidth();
            MarkerOptions vehicleMarker = new MarkerOptions().position(position).title(this.label).snippet("")
                    .icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap()))
                    .anchor(1.0f - offset, 0.5f)
                    .infoWindowAnchor(1.0f - offset, 0.1f);

            markerOptions = vehicleMarker;
        }
        return markerOptions;
    }

}
