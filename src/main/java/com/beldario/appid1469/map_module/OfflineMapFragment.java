/*
 * Shows the host map screen's places on an offline mapsforge map, or offers a download while the
 * map file is missing from external storage. onCreateView builds the MapView and calls refresh.
 * refresh opens the file into a tile layer once per view, centres the camera that first time, and
 * then rebuilds the markers through refreshItems, which clears, loads and redraws. Markers and the
 * route line are added to the map's layer list and also kept in markers and routeLine, so
 * clearMarkers can take them out again. The host activity supplies mapItems, the centring flags,
 * the download helper and, on EasyMapActivity only, the route.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.menu.DownloadButton;

import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Paint;
import org.mapsforge.core.graphics.Style;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.MapPosition;
import org.mapsforge.core.model.Point;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.android.util.AndroidUtil;
import org.mapsforge.map.android.view.MapView;
import org.mapsforge.map.layer.overlay.Marker;
import org.mapsforge.map.layer.overlay.Polyline;
import org.mapsforge.map.layer.renderer.TileRendererLayer;
import org.mapsforge.map.reader.MapFile;
import org.mapsforge.map.rendertheme.InternalRenderTheme;
import org.osmdroid.util.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The offline map tab: the downloaded mapsforge map with the screen's places as markers, or the
 * download offer while the map file is missing.
 */
public class OfflineMapFragment extends Fragment {

    /**
     * Holds every marker on the map, both place markers and the route's two end markers, so
     * clearMarkers removes them all from the layers.
     */
    public ArrayList<Marker> markers = new ArrayList<Marker>();
    public MapView mapView;
    public boolean isPurchaseStarted;

    BaseMapActivity mapActivity;
    View missingLayout;
    ProgressBar progressBar;
    TextView progressText;
    DownloadButton downloadButton;
    /**
     * Null until the map file has been opened for the current view; loadMarkers draws nothing
     * while it is null.
     */
    TileRendererLayer tileLayer;
    /**
     * Kept so the next clearMarkers can remove the line; null while no route is drawn.
     */
    Polyline routeLine;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseMapActivity, or this cast throws.
        mapActivity = (BaseMapActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offline_map, container, false);
        missingLayout = rootView.findViewById(R.id.offline_map_missing);
        progressBar = (ProgressBar) rootView.findViewById(R.id.offline_map_progress);
        progressText = (TextView) rootView.findViewById(R.id.offline_map_progress_text);
        downloadButton = (DownloadButton) rootView.findViewById(R.id.offline_map_download);

        // mapsforge needs its graphic factory set up before any MapView is created.
        AndroidGraphicFactory.createInstance(getActivity().getApplication());
        mapView = new MapView(getActivity());
        mapView.setClickable(true);
        mapView.setBuiltInZoomControls(true);
        ((ViewGroup) rootView.findViewById(R.id.offline_map_container)).addView(mapView);
        // Runs before the purchase dialog, so the map or the download offer is already in place
        // behind it.
        refresh();

        // Every opening of the tab asks again while access is not owned (showPurchaseDialog
        // decides); a purchase started from an earlier dialog has ended by then.
        isPurchaseStarted = false;
        mapActivity.showPurchaseDialog();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view's objects. tileLayer is set to null so the next onCreateView
        // opens the file into its new MapView instead of reusing a layer bound to the old one.
        markers.clear();
        tileLayer = null;
        mapView.destroyAll();
    }

    private File getMapFile() {
        String name = mapActivity.getOfflineMapName();
        // For a map name n, the file is <external storage>/mobotex/n-gh/n.map, and the n-gh folder
        // is what the download button receives.
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/" + name + "-gh/", name + ".map");
    }

    /** Opens the map file when it is there (after a download's unzip too) and puts the places on it. */
    public void refresh() {
        File file = getMapFile();
        if (!file.exists()) {
            onMapMissing();
            return;
        }
        missingLayout.setVisibility(View.GONE);
        mapView.setVisibility(View.VISIBLE);
        // The layer is built once per view, so later refreshes only rebuild the markers and leave
        // the camera where the user put it.
        if (tileLayer == null) {
            tileLayer = new TileRendererLayer(AndroidUtil.createTileCache(getActivity(), "offline_map",
                    mapView.getModel().displayModel.getTileSize(), 1f, mapView.getModel().frameBufferModel.getOverdrawFactor()),
                    new MapFile(file), mapView.getModel().mapViewPosition, false, true, false, AndroidGraphicFactory.INSTANCE);
            tileLayer.setXmlRenderTheme(InternalRenderTheme.OSMARENDER);
            // Index 0 keeps the tiles beneath the markers and route line added later.
            mapView.getLayerManager().getLayers().add(0, tileLayer);
            centre();
        }
        refreshItems();
    }

    /**
     * On the home's route when there is one, on the place of server_id when the screen was asked
     * to centre on it, otherwise on the box of all places.
     */
    public void centre() {
        List<LatLong> route = route();
        if (route != null) {
            // The box spans only the route's first and last points; points in between do not widen
            // it.
            LatLong start = route.get(0), end = route.get(route.size() - 1);
            showBox(mapActivity.computeCenter(start.latitude, start.longitude, end.latitude, end.longitude));
            return;
        }
        // The search runs only while isNeedMapCenter is set; if no item matches serverId, control
        // falls through to the box of all places.
        for (int i = 0; mapActivity.isNeedMapCenter && mapActivity.mapItems != null && i < mapActivity.mapItems.size(); i++) {
            HashMap<String, String> item = mapActivity.mapItems.valueAt(i);
            LatLong position = position(item);
            // String.valueOf turns a missing server_id into "null" instead of throwing.
            if (position != null && String.valueOf(item.get("server_id")).equals(mapActivity.serverId)) {
                mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(position, (byte) 16));
                return;
            }
        }
        // With no places the camera is not moved.
        if (mapActivity.mapItems != null && mapActivity.mapItems.size() > 0) {
            showBox(mapActivity.computeDataCenter());
        }
    }

    /** A box's centre at its zoom (the altitude), as computeCenter and computeDataCenter give it. */
    private void showBox(GeoPoint box) {
        // The altitude is cast to byte to serve as the zoom level, so an altitude of 14.0 gives
        // zoom 14.
        mapView.getModel().mapViewPosition.setMapPosition(new MapPosition(
                new LatLong(box.getLatitude(), box.getLongitude()), (byte) box.getAltitude()));
    }

    static LatLong position(HashMap<String, String> item) {
        try {
            // A missing key makes parseDouble throw NullPointerException and a non-number throws
            // NumberFormatException. Both are RuntimeExceptions and give null, so such items get
            // no marker.
            return new LatLong(Double.parseDouble(item.get("latitude")), Double.parseDouble(item.get("longitude")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void refreshItems() {
        // Clearing first stops each refresh from adding a second copy of every marker.
        clearMarkers();
        loadMarkers();
        refreshMap();
    }

    public void showMarkers() {
        for (Marker marker : markers) {
            // Only changes visibility; the markers must already be loaded.
            marker.setVisible(true);
        }
    }

    public void showNoMarkers() {
        Toast.makeText(mapActivity, R.string.map_listview_no_markers, Toast.LENGTH_SHORT).show();
    }

    /** The download offer in place of the map, following a download that runs. */
    public void onMapMissing() {
        // mapView and missingLayout are null before onCreateView, so these checks let the method
        // be called before the view exists.
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
        }
        if (missingLayout == null) {
            return;
        }
        missingLayout.setVisibility(View.VISIBLE);
        downloadButton.setBackGround(new ColorsManager(mapActivity).getTitleColor());
        downloadButton.setType("startDownload", 0);
        // The host activity is passed twice, together with the map file's folder.
        downloadButton.setClickAction(mapActivity, mapActivity, getMapFile().getParentFile(), mapActivity.easyTracker, true);
        // Progress starts at zero; registerDownloadProgress then attaches a running download if
        // there is one.
        progressBar.setProgress(0);
        progressText.setText("");
        registerDownloadProgress();
    }

    public void showMyLocation() {
        Location location = mapActivity.locationTracker.getLocation();
        if (mapView != null && location != null) {
            // Moves only the centre and keeps the current zoom, unlike the online tab's
            // showMyLocation.
            mapView.getModel().mapViewPosition.setCenter(new LatLong(location.getLatitude(), location.getLongitude()));
        }
    }

    public void clearMarkers() {
        for (Marker marker : markers) {
            // The route's end markers are in this list too, so they are removed here along with
            // the places.
            mapView.getLayerManager().getLayers().remove(marker);
        }
        markers.clear();
        if (routeLine != null) {
            mapView.getLayerManager().getLayers().remove(routeLine);
            routeLine = null;
        }
    }

    /** A marker per place of the screen; a tap on one opens the place. */
    public void loadMarkers() {
        // Without an opened map file or without places, nothing is drawn and the route is not
        // loaded either.
        if (tileLayer == null || mapActivity.mapItems == null) {
            return;
        }
        // One bitmap is shared by every place marker.
        Bitmap icon = AndroidGraphicFactory.convertToBitmap(getResources().getDrawable(R.drawable.ic_map_grey600_24dp));
        for (int i = 0; i < mapActivity.mapItems.size(); i++) {
            final HashMap<String, String> item = mapActivity.mapItems.valueAt(i);
            LatLong position = position(item);
            if (position == null) {
                continue;
            }
            // A vertical offset of minus half the icon's height puts the icon's bottom edge on the
            // place.
            Marker marker = new Marker(position, icon, 0, -icon.getHeight() / 2) {
                @Override
                public boolean onTap(LatLong tapLatLong, Point layerXY, Point tapXY) {
                    // contains tests whether the tap hit this marker's bitmap. true stops the tap
                    // from reaching the layers below; false passes it on.
                    if (contains(layerXY, tapXY)) {
                        mapActivity.openContactPage(item);
                        return true;
                    }
                    return false;
                }
            };
            markers.add(marker);
            mapView.getLayerManager().getLayers().add(marker);
        }
        // The route is added after the places, so its line and end markers are drawn above them.
        loadRoute();
    }

    /** The home map's last route: a line with a marker at its start and its end. */
    void loadRoute() {
        List<LatLong> route = route();
        if (route == null) {
            return;
        }
        Paint paint = AndroidGraphicFactory.INSTANCE.createPaint();
        // An alpha of 200 out of 255 leaves the line partly see-through.
        paint.setColor(AndroidGraphicFactory.INSTANCE.createColor(200, 21, 101, 192));
        paint.setStrokeWidth(8);
        paint.setStyle(Style.STROKE);
        routeLine = new Polyline(paint, AndroidGraphicFactory.INSTANCE);
        routeLine.getLatLongs().addAll(route);
        mapView.getLayerManager().getLayers().add(routeLine);
        Bitmap end = AndroidGraphicFactory.convertToBitmap(getResources().getDrawable(R.drawable.ic_explore_grey600_24dp));
        for (LatLong point : new LatLong[]{route.get(0), route.get(route.size() - 1)}) {
            // Offsets of 0 centre these icons on the route's ends. They go into markers so
            // clearMarkers removes them with the rest.
            Marker marker = new Marker(point, end, 0, 0);
            markers.add(marker);
            mapView.getLayerManager().getLayers().add(marker);
        }
    }

    private List<LatLong> route() {
        // Only EasyMapActivity carries a route; on any other host nothing is drawn or centred for
        // a route.
        return mapActivity instanceof EasyMapActivity ? ((EasyMapActivity) mapActivity).route : null;
    }

    public void refreshMap() {
        if (mapView != null) {
            // Needed after layers change so the map shows the change.
            mapView.getLayerManager().redrawLayers();
        }
    }

    /** Shows the progress of the offline map download that runs, and lets it be cancelled. */
    public void registerDownloadProgress() {
        // Acts only while the file is still missing and a download helper exists; that helper then
        // drives the progress views for the vector map download.
        if (downloadButton != null && mapActivity.downloadHelper != null && !getMapFile().exists()) {
            mapActivity.downloadHelper.showProgress(progressBar, progressText, downloadButton, DownloadHelper.VECTOR_MAP);
        }
    }
}
