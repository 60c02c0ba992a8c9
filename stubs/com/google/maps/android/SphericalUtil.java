// Stand-in for com.google.maps.android.SphericalUtil of android-maps-utils: the published builds are typed
// against com.google.android.gms.maps, while this app uses the m4b map SDK's LatLng. Written from this
// app's calls: lengths and areas on a sphere of the Earth's mean radius, and the calculateBounds(centre,
// radius) the app calls (the box around a circle).
package com.google.maps.android;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.util.List;

public final class SphericalUtil {
    /** Mean Earth radius in metres. */
    static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /** Great-circle distance in metres (haversine). */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * Math.asin(Math.min(1, Math.sqrt(h))) * EARTH_RADIUS;
    }

    /** Length of the path in metres. */
    public static double computeLength(List<LatLng> path) {
        double length = 0;
        for (int i = 1; i < path.size(); i++) length += computeDistanceBetween(path.get(i - 1), path.get(i));
        return length;
    }

    /**
     * Area in square metres of the closed path. Each edge and the North Pole make a spherical triangle whose
     * signed excess is 2·atan2(t·sinΔλ, 1 + t·cosΔλ), t = tan(a/2)·tan(b/2) of the two colatitudes; their
     * sum is the polygon's excess.
     */
    public static double computeArea(List<LatLng> path) {
        int n = path.size();
        if (n < 3) return 0;
        double excess = 0;
        LatLng prev = path.get(n - 1);
        for (LatLng point : path) {
            double t = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2)
                    * Math.tan((Math.PI / 2 - Math.toRadians(point.latitude)) / 2);
            double dLng = Math.toRadians(point.longitude - prev.longitude);
            excess += 2 * Math.atan2(t * Math.sin(dLng), 1 + t * Math.cos(dLng));
            prev = point;
        }
        return Math.abs(excess) * EARTH_RADIUS * EARTH_RADIUS;
    }

    /** The point reached going distance metres from 'from' on the given heading (degrees clockwise from north). */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        double d = distance / EARTH_RADIUS, h = Math.toRadians(heading);
        double lat = Math.toRadians(from.latitude), lng = Math.toRadians(from.longitude);
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(d) + Math.cos(lat) * Math.sin(d) * Math.cos(h));
        double lng2 = lng + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat), Math.cos(d) - Math.sin(lat) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    /** The smallest LatLngBounds holding the circle of radius metres around center. */
    public static LatLngBounds calculateBounds(LatLng center, double radius) {
        double north = computeOffset(center, radius, 0).latitude;
        double south = computeOffset(center, radius, 180).latitude;
        // Widest longitude span of a circle of angular radius d at latitude φ: asin(sin d / cos φ).
        double ratio = Math.sin(radius / EARTH_RADIUS) / Math.cos(Math.toRadians(center.latitude));
        double dLng = Math.toDegrees(Math.asin(Math.min(1, ratio)));
        return new LatLngBounds(new LatLng(south, center.longitude - dLng), new LatLng(north, center.longitude + dLng));
    }
}
