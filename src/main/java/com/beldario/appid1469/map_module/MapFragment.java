/*
 * onAttach takes the host BaseMapActivity and makes the DownloadHelper. Each onCreateView
 * registers the completion receiver and calls checkOfflineMap, which builds the MapView when the
 * file is complete and removes it when not. startOfflineDownload enqueues the raster download and
 * turns the button into cancel; the receiver calls checkOfflineMap again when that download ends.
 * A null mapView means no map is shown, and onDestroyView restores that state.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.menu.DownloadButton;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import java.io.File;
import java.util.HashMap;

/**
 * The raster offline map (osmdroid) with DroidMarker places and their details panel. It reads the
 * MBTiles file that the download button fetches; the same button cancels a download and deletes
 * the file.
 */
public class MapFragment extends Fragment {

    public DroidMarker activeMarker;
    public MapViewHelper markerInfoHelper;
    public RelativeLayout infoLayout;
    /**
     * Keeps the enqueued download ids that the receiver and startOfflineDownload use.
     */
    public DownloadHelper downloadHelper;

    BaseMapActivity mapActivity;
    MapView mapView;
    ViewGroup mapContainer;
    DownloadButton downloadButton;
    ProgressBar progressBar;

    // Shows the map once its download has finished.
    final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every DownloadManager completion arrives here, so only the id stored under
            // RASTER_MAP passes; checkOfflineMap then decides by file size whether the download
            // really succeeded.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadHelper.getEnqueue(DownloadHelper.RASTER_MAP)) {
                checkOfflineMap();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a BaseMapActivity, otherwise this cast throws.
        mapActivity = (BaseMapActivity) activity;
        markerInfoHelper = mapActivity.mapViewHelper;
        downloadHelper = new DownloadHelper(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.raster_map, container, false);
        mapContainer = (ViewGroup) rootView.findViewById(R.id.raster_map_container);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.raster_map_info);
        progressBar = (ProgressBar) rootView.findViewById(R.id.raster_map_progress);
        downloadButton = (DownloadButton) rootView.findViewById(R.id.raster_map_download);
        downloadButton.setBackGround(new ColorsManager(mapActivity).getTitleColor());
        // Registered once per view and unregistered in onDestroyView, so the two calls stay
        // paired.
        mapActivity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        checkOfflineMap();
        // The raster map is offline too: the purchase dialog decides as for the vector map.
        mapActivity.showPurchaseDialog();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapActivity.unregisterReceiver(downloadReceiver);
        if (mapView != null) {
            // Detaching the tile provider and clearing mapView makes the next view's
            // checkOfflineMap build a new MapView instead of keeping one tied to the destroyed
            // layout.
            mapView.getTileProvider().detach();
            mapView = null;
        }
    }

    private File getMapFile() {
        // For example, a stored name "city.zip" gives the external storage directory plus
        // "/mobotex/city.mbtiles".
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/"
                + mapActivity.myPreferencesManager.loadStringPreferences("offline_map_name").replace(".zip", ".mbtiles"));
    }

    private long getMapSize() {
        try {
            // Any value that does not parse as a long gives 0.
            return Long.parseLong(mapActivity.myPreferencesManager.loadStringPreferences("offline_map_file_size_mbtiles"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public DroidMarker createMarker(HashMap<String, String> data, boolean active) {
        // The marker is bound to the current mapView, so it is only created once mapView exists.
        DroidMarker marker = new DroidMarker(mapView, data, this);
        marker.setPosition(new GeoPoint(Double.parseDouble(data.get("latitude")), Double.parseDouble(data.get("longitude"))));
        return marker;
    }

    /** The map with its places when the whole file is there, otherwise the download offer. */
    public void checkOfflineMap() {
        File file = getMapFile();
        // Only an exact size match counts as present: a 40 MB partial file against an expected 50
        // MB counts as absent.
        boolean present = file.exists() && file.length() == getMapSize();
        // The map is built only once; later calls with the file present leave the existing view as
        // it is.
        if (present && mapView == null) {
            // Tiles come only from the archive, at zoom levels 12 to 14, 256 pixels each, as png.
            XYTileSource tileSource = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 12, 14, 256, ".png", new String[0]);
            MapTileModuleProviderBase archiveProvider = new MapTileFileArchiveProvider(new SimpleRegisterReceiver(mapActivity),
                    tileSource, new IArchiveFile[]{MBTilesFileArchive.getDatabaseFileArchive(file)});
            mapView = new MapView(mapActivity, 256, new DefaultResourceProxyImpl(mapActivity),
                    new MapTileProviderArray(tileSource, null, new MapTileModuleProviderBase[]{archiveProvider}));
            // With the data connection off, tiles missing from the file are not fetched over the
            // network.
            mapView.setUseDataConnection(false);
            mapView.setBuiltInZoomControls(true);
            mapView.setMultiTouchControls(true);
            mapView.getOverlays().add(new DroidOverlay(mapActivity));
            // With mapItems null or empty, the map shows without markers, and the centring below
            // is skipped.
            for (int i = 0; mapActivity.mapItems != null && i < mapActivity.mapItems.size(); i++) {
                mapView.getOverlays().add(createMarker(mapActivity.mapItems.valueAt(i), false));
            }
            if (mapActivity.mapItems != null && mapActivity.mapItems.size() > 0) {
                final GeoPoint center = mapActivity.computeDataCenter();
                // The altitude of the computed centre is used as the zoom level.
                mapView.getController().setZoom(center.getAltitude());
                // osmdroid centres by the view's size, so only once the view is laid out.
                mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself, so the map is centred after the first
                        // layout only and later layout changes keep the user's position.
                        view.removeOnLayoutChangeListener(this);
                        ((MapView) view).getController().setCenter(center);
                    }
                });
            }
            mapContainer.addView(mapView);
        } else if (!present && mapView != null) {
            mapContainer.removeView(mapView);
            mapView.getTileProvider().detach();
            mapView = null;
            infoLayout.setVisibility(View.GONE);
        }
        // These are reset on every call, which also replaces the "cancel" state set by
        // startOfflineDownload with "delete" at 100 or "startDownload" at 0.
        downloadButton.setType(present ? "delete" : "startDownload", 0);
        progressBar.setProgress(present ? 100 : 0);
        downloadButton.setClickAction(mapActivity, this, file, mapActivity.easyTracker, false);
    }

    public void startOfflineDownload() {
        File file = getMapFile();
        // The URL is the stored one with ".zip" replaced by ".mbtiles", saved under getMapFile's
        // name, so checkOfflineMap later finds the file at the same path.
        downloadHelper.beginDownload(getMapSize(), mapActivity.myPreferencesManager.loadStringPreferences("offline_map_url")
                .replace(".zip", ".mbtiles"), file.getName(), DownloadHelper.RASTER_MAP, true);
        downloadHelper.showProgress(progressBar, null, downloadButton, DownloadHelper.RASTER_MAP);
        // The button stays "cancel" until the receiver's checkOfflineMap sets it again.
        downloadButton.setType("cancel", 0);
    }
}
