package com.beldario.appid1469.map_module;

import android.location.Location;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;

import java.util.HashMap;

/**
 * The map screen of the user's favourite and own points (extra "map_trigger" picks the tab).
 */
public class FavoriteMapActivity extends BaseMapActivity {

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
