/*
 * Page 0 of the contact pager: draws every point of the host as a marker on a small MapView and
 * shares the place in view as plain text. The host field must be set before the view is created,
 * as ContactPageHost does when it builds its pages.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Pager page with the points on a small map; it also shares the point in view.
 */
public class MapFragment extends PageFragment {

    ContactPageHost host;
    MapView mapView;
    public GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(host);
        mapView.onCreate(savedInstanceState);
        googleMap = mapView.getMap();
        for (int i = 0; i < host.points.length; i++) {
            LatLng position = position(host.points[i].data);
            if (position != null) {
                googleMap.addMarker(new MarkerOptions().position(position).title(host.points[i].data.get("name")));
                // The camera moves for each placeable point, so it ends on the last one at zoom
                // 15. With three points whose third has no latitude, it rests on the second.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            }
        }
        return mapView;
    }

    static LatLng position(HashMap<String, String> data) {
        // parseDouble throws NullPointerException for a missing value and NumberFormatException
        // for bad text, so such a point gets no marker.
        try {
            return new LatLng(Double.parseDouble(data.get("latitude")), Double.parseDouble(data.get("longitude")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Shares the point in view as "name (latitude, longitude)". */
    public void shareContact() {
        HashMap<String, String> data = host.pointOnPage(host.viewPager.getCurrentItem());
        // The map and photos pages hold no place, so nothing is shared there.
        if (data == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, data.get("name") + " (" + data.get("latitude") + ", " + data.get("longitude") + ")");
        host.startActivity(Intent.createChooser(share, data.get("name")));
    }
}
