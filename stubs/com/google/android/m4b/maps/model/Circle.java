// Stand-in for com.google.android.m4b.maps.model.Circle of the Maps for Business SDK (not public).
// Written from this app's calls: a circle on a GoogleMap, made from CircleOptions by GoogleMap.addCircle.
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

public final class Circle {
    private final GoogleMap map;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final int fillColor;
    private final boolean clickable;
    private boolean visible;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.visible = options.visible;
        this.clickable = options.clickable;
    }

    public LatLng getCenter() {
        return center;
    }

    /** In metres. */
    public double getRadius() {
        return radius;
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
