// Stand-in for com.google.android.m4b.maps.OnMapReadyCallback of the Maps for Business SDK (not public).
// Written from this app's calls: SupportMapFragment.getMapAsync hands the GoogleMap through it.
package com.google.android.m4b.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
