// Stand-in for com.google.maps.android.clustering.Cluster of android-maps-utils as this app uses it:
// typed on the m4b map SDK's LatLng (published builds use com.google.android.gms.maps) and with the
// float getZIndex() the app's clusters implement (no published version has it).
package com.google.maps.android.clustering;

import com.google.android.m4b.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();

    float getZIndex();
}
