/*
 * Stand-in for Play services maps' com.google.android.gms.maps.CameraUpdate (not served by any registry): the
 * camera move that CameraUpdateFactory describes, kept for GoogleMap.moveCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
