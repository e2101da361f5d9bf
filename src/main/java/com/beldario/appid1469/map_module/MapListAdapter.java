package com.beldario.appid1469.map_module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of the map list tab, one per place in the order MapSorter gives.
 */
public class MapListAdapter extends BaseAdapter {

    public void updateItems(MarkerDistance[] items) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
