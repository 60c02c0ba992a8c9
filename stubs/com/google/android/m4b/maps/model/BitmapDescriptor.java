// Stand-in for com.google.android.m4b.maps.model.BitmapDescriptor of the Maps for Business SDK (not public).
// Written from this app's calls: the image a marker is drawn with.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
