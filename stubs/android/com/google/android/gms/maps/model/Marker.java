/*
 * Stand-in for Play services maps' com.google.android.gms.maps.model.Marker (Play services is not served by
 * any registry). The map renderer is not rebuilt here: a marker only keeps what it was made with and
 * leaves its map when removed.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String mId;
    private final List<Marker> mMapMarkers;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;

    /** Made by GoogleMap.addMarker, which passes the map's marker list. */
    public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
        mId = id;
        mMapMarkers = mapMarkers;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /** Takes the marker off its map. */
    public void remove() {
        mMapMarkers.remove(this);
    }
}
