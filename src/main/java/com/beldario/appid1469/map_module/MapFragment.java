package com.beldario.appid1469.map_module;

import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.beldario.appid1469.helper.DownloadHelper;

import java.util.HashMap;

/**
 * The raster offline map (osmdroid) with DroidMarker places and their details panel.
 */
public class MapFragment extends Fragment {

    public DroidMarker activeMarker;
    public MapViewHelper markerInfoHelper;
    public RelativeLayout infoLayout;
    public DownloadHelper downloadHelper;

    public DroidMarker createMarker(HashMap<String, String> data, boolean active) {
        return null;
    }

    public void checkOfflineMap() {
    }

    public void startOfflineDownload() {
    }
}
