/*
 * Feeds a list view from an array of place-distance pairs, which updateItems replaces as a whole.
 * getView reuses the recycled row when one is given. It fills in the name, the address and the
 * distance in miles or kilometres, binds the favourite star through a new FavoriteHelper and makes
 * a tap open the place's page on the activity. The two circle views are only passed on to the
 * favourite binding.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Rows of the map list tab, one per place in the order MapSorter gives: its name, address and
 * distance, and the favourite star with the favourites' count bubble. A tap opens the place.
 */
public class MapListAdapter extends BaseAdapter {

    final BaseMapActivity activity;
    final CircleView circleView;
    final CircleSmallView circleSmallView;
    MarkerDistance[] items = new MarkerDistance[0];

    public MapListAdapter(BaseMapActivity activity, CircleView circleView, CircleSmallView circleSmallView) {
        this.activity = activity;
        this.circleView = circleView;
        this.circleSmallView = circleSmallView;
    }

    public void updateItems(MarkerDistance[] items) {
        // A null array becomes an empty one, so getCount and getItem never touch null;
        // notifyDataSetChanged then redraws the list.
        this.items = items != null ? items : new MarkerDistance[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever updateItems reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.search_poi_item, parent, false);
        final HashMap<String, String> data = items[position].data;
        ((TextView) view.findViewById(R.id.search_poi_title)).setText(data.get("name"));
        ((TextView) view.findViewById(R.id.search_poi_type)).setText(data.get("address"));

        // The stored distance is in kilometres.
        float distance = items[position].distance;
        TextView distanceView = (TextView) view.findViewById(R.id.search_poi_cite);
        // Only devices set to the US or GB country get miles: 10 km shows as 6.21 there (10 /
        // 1.609344) and as 10.00 elsewhere. %.2f follows the default locale, so the decimal mark
        // may be a comma.
        if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {
            distanceView.setText(String.format("%.2f", distance / 1.609344) + " " + activity.getString(R.string.default_mills));
        } else {
            distanceView.setText(String.format("%.2f", distance) + " " + activity.getString(R.string.default_kilometers));
        }

        ImageView star = (ImageView) view.findViewById(R.id.search_poi_favorite);
        // Each call makes a new helper; the star icon is refreshed from server_id before the star
        // is bound.
        FavoriteHelper favoriteHelper = new FavoriteHelper(activity);
        favoriteHelper.refreshFavoriteIcon(data.get("server_id"), star, null, null);
        favoriteHelper.bindListFavorite(star, data, circleView, circleSmallView, false);

        // The listener is set again on every call, so a recycled row opens the place it now shows,
        // not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContactPage(data);
            }
        });
        return view;
    }
}
