// Stand-in for com.google.maps.android.PolyUtil of android-maps-utils: the published builds are typed
// against com.google.android.gms.maps, while this app uses the m4b map SDK's LatLng. Written from this
// app's calls: only decode is used.
package com.google.maps.android;

import com.google.android.m4b.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolyUtil {
    private PolyUtil() {
    }

    /**
     * Decodes a path in Google's encoded-polyline format: per point, the latitude and longitude
     * differences from the previous point in 1e-5 degrees, zig-zag signed, in 5-bit groups offset by 63.
     */
    public static List<LatLng> decode(String encoded) {
        List<LatLng> path = new ArrayList<>();
        int[] index = {0};
        int lat = 0, lng = 0;
        while (index[0] < encoded.length()) {
            lat += nextValue(encoded, index);
            lng += nextValue(encoded, index);
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }
        return path;
    }

    private static int nextValue(String encoded, int[] index) {
        int result = 0, shift = 0, chunk;
        do {
            chunk = encoded.charAt(index[0]++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
