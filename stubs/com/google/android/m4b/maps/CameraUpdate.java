// Stand-in for com.google.android.m4b.maps.CameraUpdate of the Maps for Business SDK (not public). Written
// from this app's calls: a camera move made by CameraUpdateFactory and applied by GoogleMap.move/animateCamera,
// either to a fixed position or to fit a LatLngBounds into the view with padding (Web-Mercator math).
package com.google.android.m4b.maps;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position) {
        this.position = position;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.position = null;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a map view of the given size in pixels. */
    CameraPosition apply(int width, int height, float density) {
        if (bounds == null) return position;
        if (width == 0 || height == 0)
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                    + "Most likely, layout has not yet occured for the map view.");
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double east = Projection.mercatorX(bounds.northeast.longitude);
        if (east < west) east += 1; // crosses the 180th meridian
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        // Largest zoom at which the box still fits inside the view less the padding on each side.
        double zoomX = Math.log((width - 2.0 * padding) / (east - west) / (256 * density)) / Math.log(2);
        double zoomY = Math.log((height - 2.0 * padding) / (south - north) / (256 * density)) / Math.log(2);
        double zoom = Math.min(zoomX, zoomY);
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2), (west + east) / 2 * 360 - 180);
        return new CameraPosition(center, Double.isNaN(zoom) ? 0 : (float) zoom);
    }
}
