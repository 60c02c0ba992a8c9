// Stand-in for com.google.maps.android.clustering.ClusterItem of android-maps-utils as this app uses it:
// typed on the m4b map SDK's LatLng (published builds use com.google.android.gms.maps) and with the
// float getZIndex() the app's items implement (no published version has it).
package com.google.maps.android.clustering;

import com.google.android.m4b.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();

    float getZIndex();
}
