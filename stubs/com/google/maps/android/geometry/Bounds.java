// Stand-in for com.google.maps.android.geometry.Bounds of android-maps-utils (published builds are typed
// against com.google.android.gms.maps, not the m4b map SDK this app uses). Written from this app's
// calls: an axis-aligned rectangle on the Mercator plane, edges included.
package com.google.maps.android.geometry;

public class Bounds {
    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;
    public final double midX;
    public final double midY;

    public Bounds(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
        this.midX = (minX + maxX) / 2;
        this.midY = (minY + maxY) / 2;
    }

    public boolean contains(double x, double y) {
        return minX <= x && x <= maxX && minY <= y && y <= maxY;
    }

    public boolean contains(Bounds other) {
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY;
    }

    public boolean intersects(Bounds other) {
        // Here rectangles that only touch at an edge count as intersecting, while the library's
        // test uses strict comparisons.
        return minX <= other.maxX && other.minX <= maxX && minY <= other.maxY && other.minY <= maxY;
    }
}
