// Stand-in for com.google.maps.android.geometry.Point of android-maps-utils (published builds are typed
// against com.google.android.gms.maps, not the m4b map SDK this app uses). Written from this app's
// calls: a point on the flat Mercator plane the clustering works in.
package com.google.maps.android.geometry;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
