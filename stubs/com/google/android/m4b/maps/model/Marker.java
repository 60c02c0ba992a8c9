// Stand-in for com.google.android.m4b.maps.model.Marker of the Maps for Business SDK (not public).
// Written from this app's calls: a marker on a GoogleMap, made from MarkerOptions by GoogleMap.addMarker.
// Position and snippet are handed back as the very objects given (the app compares them with ==).
package com.google.android.m4b.maps.model;

import com.google.android.m4b.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private final float zIndex;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        // The anchors and info-window anchor in the options are not carried over, so they change
        // nothing here, though the real marker places its icon and info window by them.
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) infoWindowShown = false;
    }

    /** Opens this marker's info window (closing any other); the map asks its InfoWindowAdapter for the view. */
    public void showInfoWindow() {
        infoWindowShown = true;
        map.onShowInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        map.onRemove(this);
    }
}
