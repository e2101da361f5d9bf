/*
 * Stand-in for Play services maps' com.google.android.gms.maps.model.CameraPosition (Play services is not
 * served by any registry): where the map's camera points and how far it is zoomed in.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
