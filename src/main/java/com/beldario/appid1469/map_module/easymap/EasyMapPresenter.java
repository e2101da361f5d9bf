package com.beldario.appid1469.map_module.easymap;

import android.os.Build;
import android.util.SparseArray;

import com.beldario.appid1469.database.AddressVirtualTable;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.MarkersVirtualTable;
import com.beldario.appid1469.map_module.MapItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the easy map search: history, maps, places and addresses (own table or geocoders) go into
 * items one task after another, and the results are saved for the map.
 */
public class EasyMapPresenter {

    final EasyMapActivity activity;
    final List<MapItem> items = new ArrayList<MapItem>();
    final int apiLevel = Build.VERSION.SDK_INT;

    public EasyMapPresenter(EasyMapActivity activity) {
        this.activity = activity;
    }

    SparseArray<HashMap<String, String>> searchAddresses(String query, AddressVirtualTable table) {
        return null;
    }

    SparseArray<HashMap<String, String>> searchAddresses(String query) {
        return null;
    }

    SparseArray<HashMap<String, String>> searchMarkersFullText(String query, MarkersVirtualTable table) {
        return null;
    }

    SparseArray<HashMap<String, String>> searchMarkers(String query, MarkersVirtualTable table) {
        return null;
    }

    SparseArray<HashMap<String, String>> searchMarkers(String query, MarkersTable table) {
        return null;
    }

    void onItemsLoaded(boolean refreshMap) {
    }

    void onMapsFound(String query) {
    }

    void onMarkersFound(String query) {
    }

    void onResultsSaved() {
    }

    void onItemClick(String name, String address, String serverId, String mapId, String latitude, String longitude) {
    }

    public void onGeocodeResult(String body, int type) {
    }

    public void onSearchFailed() {
    }
}
