/*
 * Shows one chosen item as a standalone marker with its info window open, and removes it on the
 * next map click. The selection lives in a static field, so a new instance replaces the one shared
 * by all instances. clear() removes the marker, re-runs clustering and detaches the map click
 * listener.
 */
package com.ALTALIX.MSTMobile.misc.MapObjects;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

public class MapClicker implements GoogleMap.OnMapClickListener{
    public static BISMarkerItem selectedMarker;
    private final GoogleMap map;
    private ClusterManager<BISMarkerItem> returningClusterManager = null;
    /**
     * Requires markerOptions to be set, and leaves registering this object as the map's click
     * listener to the caller.
     */
    public MapClicker(BISMarkerItem selectedMarker,
                      ClusterManager<BISMarkerItem> returningClusterManager,GoogleMap map) {
        this.map = map;
        MapClicker.selectedMarker = selectedMarker;
        MapClicker.selectedMarker.marker = this.map.addMarker(selectedMarker.markerOptions);
        MapClicker.selectedMarker.marker.setVisible(true);
        MapClicker.selectedMarker.marker.showInfoWindow();
        this.returningClusterManager = returningClusterManager;
    }

    @Override
    public void onMapClick(LatLng arg0) {
        clear();
    }
    public void clear()
    {
        if(selectedMarker != null){
            selectedMarker.marker.remove();
            if(returningClusterManager != null)
                returningClusterManager.cluster();
            selectedMarker = null;
        }
        map.setOnMapClickListener(null);
    }
}
