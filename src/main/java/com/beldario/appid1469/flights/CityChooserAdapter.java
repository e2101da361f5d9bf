/*
 * Adapts a SparseArray of city maps for a list view, showing each city as its "name" entry
 * followed by its "code" entry in brackets. A row layout is inflated only when no recycled
 * convertView is given, and is reused otherwise.
 */
package com.beldario.appid1469.flights;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.util.HashMap;

public class CityChooserAdapter extends BaseAdapter {
    Context context;
    TextView titleView;
    SparseArray<HashMap<String, String>> cities;

    public CityChooserAdapter(Context context, SparseArray<HashMap<String, String>> cities) {
        super();

        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.flights_city_chooser_item, null);
        }

        titleView = (TextView) convertView.findViewById(R.id.flight_country_chooser_item_title);
        // SparseArray.get looks up by key, not by index, so the position is used as a key and the
        // array's keys must run from 0 to size-1. Each map needs "name" and "code"; for example,
        // name Paris and code PAR gives "Paris (PAR)".
        titleView.setText(cities.get(position).get("name") + " (" + cities.get(position).get("code") + ")");

        return convertView;
    }

}
