package com.beldario.appid1469.map_module;

import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

/**
 * The map screen of one map (extra "url" = map id): list, online and offline map tabs.
 */
public class MapActivity extends BaseMapActivity {

    public String searchText;
    public MapListAdapter mapListAdapter;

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
