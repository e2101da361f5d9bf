package com.beldario.appid1469.map_module;

import android.support.v4.app.Fragment;

/**
 * The online map tab (Google Maps) with the screen's places as markers.
 */
public class OnlineMapFragment extends Fragment {

    public void refreshItems() {
    }

    public void updateCamera() {
    }

    public void showMyLocation() {
    }

    public void clearMarkers() {
    }

    public void loadMarkers() {
    }

    public void refreshMap() {
    }
}
