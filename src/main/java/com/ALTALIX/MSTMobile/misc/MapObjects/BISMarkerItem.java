/*
 * Adapts map marker options to the clustering library's item contract, so position, title, snippet
 * and z-index are read straight from the wrapped MarkerOptions. Each item also carries a category,
 * a numeric id, an optional custom icon bitmap and, once placed, the live Marker. Equality and
 * hashing key on type and id.
 */
package com.ALTALIX.MSTMobile.misc.MapObjects;

import android.graphics.Bitmap;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

public class BISMarkerItem implements ClusterItem {
    public enum Type {VEHICLE, EVENT, ROUTE, SITE, OTHER, TRIP, HISTORY, GEOFENCE}


    public MarkerOptions markerOptions;

    public Marker marker;
    public Type type =Type.OTHER;
    public  Bitmap icon = null;
    public int id = 0;

    /**
     * Leaves markerOptions null, so the getters below and equals need it assigned before they are
     * called.
     */
    public BISMarkerItem(int id, Type type) {
        this.id = id;
        this.type = type;
    }
    public BISMarkerItem(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public LatLng getPosition() {
        return markerOptions.getPosition();
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    @Override
    public String getSnippet() {
        return markerOptions.getSnippet();
    }

    @Override
    public float getZIndex() {
        return markerOptions.getZIndex();
    }

    @Override
    public boolean equals(Object obj) {
           if (this == obj)
            return true;

        if (obj instanceof BISMarkerItem)
        {
            BISMarkerItem other = (BISMarkerItem) obj;
            // Position is compared with ==, so only the same LatLng instance matches, not an equal
            // copy.
            if((other.type == type) && (other.id == id) &&
                    (other.markerOptions.getPosition() == markerOptions.getPosition()) &&
                        other.getSnippet().equals(getSnippet()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses only type and id, both of which equals requires to match, so equal items always
        // hash alike.
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ("" + id).hashCode();
        return result;
    }
}
