package com.beldario.appid1469.map_module;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

/**
 * Keeps the screen's map tabs in step with its places: refresh redraws the markers of the map
 * tab in view.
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
        activity.getMapItems();
        if (activity.onlineMapFragment != null && activity.onlineMapFragment.isVisible()) {
            activity.onlineMapFragment.refreshItems();
        }
        if (activity.offlineMapFragment != null && activity.offlineMapFragment.isVisible()) {
            activity.offlineMapFragment.refreshItems();
        }
    }

    public void showMarkerInfo(HashMap<String, String> data, RelativeLayout infoLayout, View mapView, GoogleMap googleMap) {
    }
}
