package com.beldario.appid1469.map_module;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

/**
 * Shows the details of the selected place over the map in the screen's map container.
 */
public class MapViewHelper {
    final BaseMapActivity activity;
    final RelativeLayout mapContainer;
    final ActivityTracker tracker;

    public MapViewHelper(BaseMapActivity activity, RelativeLayout mapContainer, ActivityTracker tracker) {
        this.activity = activity;
        this.mapContainer = mapContainer;
        this.tracker = tracker;
    }

    public void refresh() {
    }

    public void showMarkerInfo(HashMap<String, String> data, RelativeLayout infoLayout, View mapView, GoogleMap googleMap) {
    }
}
