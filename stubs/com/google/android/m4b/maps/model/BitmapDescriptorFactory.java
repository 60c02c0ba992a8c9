// Stand-in for com.google.android.m4b.maps.model.BitmapDescriptorFactory of the Maps for Business SDK
// (not public). Written from this app's calls: only fromBitmap is used.
package com.google.android.m4b.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works before any map exists, whereas the real factory throws until the maps library has
        // been initialized.
        return new BitmapDescriptor(image);
    }
}
