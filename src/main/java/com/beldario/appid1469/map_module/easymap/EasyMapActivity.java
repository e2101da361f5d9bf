package com.beldario.appid1469.map_module.easymap;

import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;
import com.beldario.appid1469.map_module.MapListAdapter;

import java.util.HashMap;

import retrofit.client.Response;

/**
 * Home screen of the "easy" guides: the map with the directory of categories, one search field
 * over maps, places and addresses, the offline map download and routing in the right drawer.
 */
public class EasyMapActivity extends BaseMapActivity {

    public String mapId;
    public String selectModeMapId;
    public MapListAdapter mapListAdapter;
    public EasyMapPresenter geocodeHandler;

    public void resetSearch() {
    }

    public void showDirectory() {
    }

    public void hideCategoryList() {
    }

    public void showMap() {
    }

    public void showSelectModeMap() {
    }

    public void loadPlaceList(String placeListId) {
    }

    public void showPlacesOnMap() {
    }

    public void showDownloadProgress() {
    }

    public void showOfflineDownload() {
    }

    public void enableOfflineMap() {
    }

    public void disableOfflineMap() {
    }

    public void registerRightDrawerFragment() {
    }

    public void showRoute(String routingType, double startLat, double startLng, double endLat, double endLng) {
    }

    public void onGeocodeResponse(Response response, int type) {
    }

    @Override
    public void setActionBarTitle() {
    }

    @Override
    protected void reloadMap() {
    }

    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
    }

    @Override
    protected BaseAdapter getAdapter() {
        return null;
    }

    @Override
    protected void drawItem(HashMap<String, String> item, RelativeLayout layout, View point, GoogleMap googleMap) {
    }

    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        return mapItems;
    }
}
