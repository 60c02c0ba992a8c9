// Stand-in for com.google.android.m4b.maps.CameraUpdateFactory of the Maps for Business SDK (not public).
// Written from this app's calls: newCameraPosition, newLatLngZoom and newLatLngBounds(bounds, padding).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * Fits the bounds into the map view, less padding pixels on each side. Applying it throws
     * IllegalStateException while the map view has no size yet (not laid out).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
