package com.beldario.appid1469.map_module;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

/**
 * Keeps the screen's map tabs in step with its places: refresh redraws the markers of the map
 * tab in view, showMarkerInfo shows a place in a map's info panel.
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
        // This runs before the tabs redraw, so they read the items it leaves in the activity.
        activity.getMapItems();
        // Only a tab in view redraws here. A hidden tab loads its markers again when its view is
        // next created.
        if (activity.onlineMapFragment != null && activity.onlineMapFragment.isVisible()) {
            activity.onlineMapFragment.refreshItems();
        }
        if (activity.offlineMapFragment != null && activity.offlineMapFragment.isVisible()) {
            activity.offlineMapFragment.refreshItems();
        }
    }

    /** Shows the place's name and address in the map's info panel; a tap on the panel opens the place. */
    public void showMarkerInfo(final HashMap<String, String> data, RelativeLayout infoLayout, View mapView, GoogleMap googleMap) {
        ((TextView) infoLayout.findViewById(R.id.raster_map_info_name)).setText(data.get("name"));
        ((TextView) infoLayout.findViewById(R.id.raster_map_info_address)).setText(data.get("address"));
        infoLayout.setVisibility(View.VISIBLE);
        // The listener is replaced on every call, so a tap opens the place shown last.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContactPage(data);
            }
        });
    }
}
