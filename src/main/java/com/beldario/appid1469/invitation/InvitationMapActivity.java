/*
 * Shows the stored coupons on the map and in the list that BaseMapActivity drives. getMapItems
 * reads every coupon row from CouponTable into mapItems. handleLocation builds the adapter over
 * those rows once and afterwards only feeds it new data. Both reload entry points go through
 * refreshMapData.
 */
package com.beldario.appid1469.invitation;

import android.location.Location;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.beldario.appid1469.database.CouponTable;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;

import java.util.HashMap;

/**
 * Map and list of the saved offers (coupons).
 */
public class InvitationMapActivity extends BaseMapActivity {

    InvitationAdapter invitationAdapter;

    /**
     * Reloads the coupons after one was deleted.
     */
    public void reloadCoupons() {
        refreshMapData();
    }

    @Override
    protected void reloadMap() {
        refreshMapData();
    }

    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
        // The adapter is built once, and later calls pass it the fresh mapItems, so the list keeps
        // the same adapter object.
        if (invitationAdapter == null) {
            invitationAdapter = new InvitationAdapter(this, mapItems);
        } else {
            invitationAdapter.updateData(mapItems);
        }
        // The adapter is set only when the list exists and isn't already showing it, so a repeated
        // call doesn't reset the list.
        if (listView != null && listView.getAdapter() != invitationAdapter) {
            listView.setAdapter(invitationAdapter);
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        return invitationAdapter;
    }

    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        CouponTable couponTable = new CouponTable(this);
        // The table is created first, so a fresh install selects from an empty table instead of a
        // missing one.
        couponTable.createTableIfNotExists();
        // The rows are kept in the field as well, because handleLocation hands that field to the
        // adapter.
        mapItems = couponTable.select(couponTable.ALL_COLUMNS);
        couponTable.closeDatabase();
        return mapItems;
    }

    @Override
    public void setActionBarTitle() {
    }
}
