package com.beldario.appid1469.invitation;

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
 * Map and list of the saved offers (coupons).
 */
public class InvitationMapActivity extends BaseMapActivity {

    /**
     * Reloads the coupons after one was deleted.
     */
    public void reloadCoupons() {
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
