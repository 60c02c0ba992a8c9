// Stand-in for com.google.android.m4b.maps.model.LatLngBounds of the Maps for Business SDK (not public).
// Written from this app's calls: a latitude/longitude box that may cross the 180th meridian.
package com.google.android.m4b.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude)
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    public LatLngBounds including(LatLng point) {
        Builder b = new Builder();
        b.south = southwest.latitude;
        b.north = northeast.latitude;
        b.west = southwest.longitude;
        b.east = northeast.longitude;
        return b.include(point).build();
    }

    public LatLng getCenter() {
        double west = southwest.longitude, east = northeast.longitude;
        if (west > east) east += 360;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (west + east) / 2);
    }

    static boolean containsLongitude(double west, double east, double lng) {
        return west <= east ? (west <= lng && lng <= east) : (west <= lng || lng <= east);
    }

    /** Degrees travelled eastwards from one longitude to the other, in [0, 360). */
    static double eastwardGap(double from, double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        /** Grows the box to take in the point, extending east or west, whichever is shorter. */
        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!containsLongitude(west, east, lng)) {
                // On a tie this stub widens westwards, where the Maps SDK widens eastwards: a box
                // at longitude 0 taking in a point at -180 (both gaps 180) gets west -180 here but
                // east -180 there.
                if (eastwardGap(east, lng) < eastwardGap(lng, west)) east = lng;
                else west = lng;
            }
            return this;
        }

        /** Throws IllegalStateException when no point was included. */
        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
