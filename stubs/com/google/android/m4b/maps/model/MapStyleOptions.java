// Stand-in for com.google.android.m4b.maps.model.MapStyleOptions of the Maps for Business SDK (not public).
// Written from this app's calls: holds the style JSON handed to GoogleMap.setMapStyle.
package com.google.android.m4b.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json;
    }
}
