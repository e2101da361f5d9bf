package com.beldario.appid1469.map_module;

import android.support.v4.app.Fragment;

import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.overlay.Marker;

import java.util.ArrayList;

/**
 * The offline map tab: the downloaded mapsforge map with the screen's places as markers, or the
 * download offer while the map file is missing.
 */
public class OfflineMapFragment extends Fragment {

    public ArrayList<Marker> markers = new ArrayList<Marker>();
    public MapView mapView;
    public boolean isPurchaseStarted;

    public void refreshItems() {
    }

    public void showMarkers() {
    }

    public void showNoMarkers() {
    }

    public void onMapMissing() {
    }

    public void showMyLocation() {
    }

    public void clearMarkers() {
    }

    public void loadMarkers() {
    }

    public void refreshMap() {
    }

    public void refresh() {
    }

    public void registerDownloadProgress() {
    }
}
