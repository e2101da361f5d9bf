/*
 * Stand-in for Play services maps' com.google.android.gms.maps.CameraUpdate (Play services is not served by
 * any registry): a camera move, made by CameraUpdateFactory; a part it leaves unset keeps its value.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(mTarget != null ? mTarget : current.target,
                mZoom != null ? mZoom : current.zoom);
    }
}
