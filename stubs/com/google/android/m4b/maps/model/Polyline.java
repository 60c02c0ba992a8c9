// Stand-in for com.google.android.m4b.maps.model.Polyline of the Maps for Business SDK (not public).
// Written from this app's calls: a line on a GoogleMap, made from PolylineOptions by GoogleMap.addPolyline.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final boolean clickable;
    private boolean visible;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.visible = options.visible;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.onRemove(this);
    }
}
