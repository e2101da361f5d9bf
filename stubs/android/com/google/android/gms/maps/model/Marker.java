/*
 * Stand-in for Play services maps' com.google.android.gms.maps.model.Marker (Play services is not served by
 * any registry). The map renderer is not rebuilt here: a marker is its position and title.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
