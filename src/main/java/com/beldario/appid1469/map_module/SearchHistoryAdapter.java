/*
 * Lists earlier search points for SearchActivity. Each row shows the stored name and, when a
 * current fix was known at construction, the distance from it in kilometres, or in miles for US
 * and GB locales. Items are string maps keyed by position and read for name, latitude and
 * longitude. A tap goes to SearchHistoryAdapterClickListener, which returns the point to the
 * activity. The adapter reuses the address result row layout and gives each row a lavender pressed
 * and focused background over white.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.location.Location;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.util.HashMap;
import java.util.Locale;

public class SearchHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Entries are looked up with items.get(position), so the keys must run from 0 to size minus
     * one. A missing key yields null, and getView then throws when it reads the item.
     */
    SparseArray<HashMap<String, String>> items;
    StateListDrawable background;
    ShapeDrawable pressedShape, focusedShape, normalShape;
    LinearLayout layout;
    Location currentLocation, location;
    TextView titleView, coordinateView;
    float distance;

    public SearchHistoryAdapter(Context context, SparseArray<HashMap<String, String>> items, ActivityTracker tracker) {
        this.items = items;
        this.context = context;
        // Unlike SearchByAddressAdapter, this uses the passed tracker, so it must not be null.
        currentLocation = tracker.getLocation();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if (convertView == null) {
            // make view
            view = inflater.inflate(R.layout.search_by_address_adapter, parent, false);
        }
        // A fresh StateListDrawable is built on each call, since a drawable's state belongs to one
        // view. The first matching state wins, so the empty state set must be added last as the
        // fallback.
        background = new StateListDrawable();
        pressedShape = new ShapeDrawable(new RectShape());
        pressedShape.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        background.addState(new int[] { android.R.attr.state_pressed }, pressedShape);
        focusedShape = new ShapeDrawable(new RectShape());
        focusedShape.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        background.addState(new int[] { android.R.attr.state_focused }, focusedShape);
        normalShape = new ShapeDrawable(new RectShape());
        normalShape.getPaint().setColor(Color.WHITE);
        background.addState(new int[] {}, normalShape);
        view.setBackgroundDrawable(background);


        HashMap<String, String> item = items.get(position);
        // Latitude and longitude are stored as strings, so a missing or non-numeric value throws
        // here.
        double latitude = Double.valueOf(item.get("latitude"));
        double longitude = Double.valueOf(item.get("longitude"));

        coordinateView = (TextView) view.findViewById(R.id.search_by_address_adapter_coordinate);
        location = new Location("location");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        if (currentLocation != null) {
            // Metres divided by 1000; for example, 1234 m shows as "1.23" km, or as "0.77" miles
            // after the 1.609344 division.
            distance = location.distanceTo(currentLocation);
            distance = distance / 1000;
        }
        if (distance != 0) {
            if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {
                distance = (float) (distance / 1.609344);
                coordinateView.setText(String.format("%.2f", distance) + " " + context.getString(R.string.default_mills));
            } else {
                coordinateView.setText(String.format("%.2f", distance) + " " + context.getString(R.string.default_kilometers));
            }
        }
        titleView = (TextView) view.findViewById(R.id.search_by_address_adapter_title);
        titleView.setText(item.get("name"));
        layout = (LinearLayout) view.findViewById(R.id.search_by_address_adapter_layout);
        // The parsed coordinates go to the listener so a tap does not parse them again, and the
        // item map supplies the name and server id.
        layout.setOnClickListener(new SearchHistoryAdapterClickListener(this, latitude, longitude, item));

        return view;
    }
}
