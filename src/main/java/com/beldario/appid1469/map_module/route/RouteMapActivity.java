package com.beldario.appid1469.map_module.route;

import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;

import java.util.HashMap;

/**
 * Map and ordered list of the points of one day route.
 */
public class RouteMapActivity extends BaseMapActivity {
    public SparseArray<HashMap<String, String>> getRoutePoints() {
        return null;
    }

    public void updateRoute() {
    }

    public void addRouteItems() {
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
        return null;
    }

    @Override
    public void setActionBarTitle() {
    }
}
