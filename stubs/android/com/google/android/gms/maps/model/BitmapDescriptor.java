/*
 * Stand-in for Play services maps' com.google.android.gms.maps.model.BitmapDescriptor (Play services is not
 * served by any registry): a marker image, kept as the bitmap or the drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap mBitmap;
    final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }
}
