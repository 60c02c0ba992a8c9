// Stand-in for com.google.maps.android.MarkerManager of android-maps-utils (0.6-2.x API level; the
// published builds are typed against com.google.android.gms.maps, not the m4b map SDK this app uses).
// Written from this app's calls: ClusterManager keeps its item and cluster markers in two Collections,
// which the app shows or hides as a whole.
package com.google.maps.android;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    public class Collection {
        private final List<Marker> markers = new ArrayList<>();

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        /** Takes every marker of the collection off the map. */
        public void clear() {
            for (Marker marker : markers) marker.remove();
            markers.clear();
        }

        public java.util.Collection<Marker> getMarkers() {
            // A copy the caller may change, unlike the real getMarkers, which returns an
            // unmodifiable view of the collection's live set.
            return new ArrayList<>(markers);
        }

        public void showAll() {
            for (Marker marker : markers) marker.setVisible(true);
        }

        public void hideAll() {
            for (Marker marker : markers) marker.setVisible(false);
        }
    }
}
