// Stand-in for com.google.maps.android.projection.SphericalMercatorProjection of android-maps-utils
// (published builds are typed against com.google.android.gms.maps, not the m4b map SDK this app uses).
// Written from this app's calls: LatLng to a point on a square Mercator world of the given width, with
// x growing eastwards from longitude -180 and y southwards from the top.
package com.google.maps.android.projection;

import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.geometry.Point;

public class SphericalMercatorProjection {
    private final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        double x = (latLng.longitude / 360 + 0.5) * worldWidth;
        double sinLat = Math.sin(Math.toRadians(latLng.latitude));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldWidth;
        return new Point(x, y);
    }
}
