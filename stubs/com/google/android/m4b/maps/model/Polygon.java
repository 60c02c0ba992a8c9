// Stand-in for com.google.android.m4b.maps.model.Polygon of the Maps for Business SDK (not public).
// Written from this app's calls: an area on a GoogleMap, made from PolygonOptions by GoogleMap.addPolygon.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final GoogleMap map;
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private final boolean clickable;
    private boolean visible;

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.visible = options.visible;
        this.clickable = options.clickable;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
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
