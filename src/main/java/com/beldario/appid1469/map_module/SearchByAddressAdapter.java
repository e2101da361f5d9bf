/*
 * Shows address search results as list rows, each with the address text and, when a current fix is
 * known, the straight-line distance to that point in kilometres, or in miles for US and GB
 * locales. The fix is read once in the constructor, so every row measures from where the user was
 * when the adapter was built. getView fills a row and attaches a
 * SearchByAddressAdapterClickListener holding that row's AddressResult. The listener reads this
 * adapter's context back to store the point and close the search screen.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.map_module.AddressResult;

import java.util.ArrayList;
import java.util.Locale;

public class SearchByAddressAdapter extends BaseAdapter {
    /**
     * Rows come from this list in order, and getCount is its size, so it must not be null.
     */
    ArrayList<AddressResult> items;
    Context context;
    String name;
    String searchText;
    Location currentLocation;
    Location location;
    TextView titleView;
    TextView coordinateView;
    LinearLayout layout;

    /**
     * context must be the SearchActivity, because the row click listener casts it to that type to
     * set a result and finish.
     */
    public SearchByAddressAdapter(Context context, ArrayList<AddressResult> itemsList, String urlName, String searchString, ActivityTracker tracker) {
        items = itemsList;
        this.context = context;
        name = urlName;
        searchText = searchString;
        // A null fix leaves every row without a distance.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        float distance = 0;
        View view = convertView;
        if (convertView == null) {
            // make view
            view = inflater.inflate(R.layout.search_by_address_adapter, parent, false);
        }
        AddressResult addressResult = items.get(position);
        location = new Location("location");
        location.setLatitude(addressResult.getLatitude());
        location.setLongitude(addressResult.getLongitude());

        if (currentLocation != null) {
            // distanceTo gives metres, so dividing by 1000 gives kilometres; for example, 2500 m
            // becomes 2.5.
            distance = (location.distanceTo(currentLocation)) / 1000;
        }
        titleView = (TextView) view.findViewById(R.id.search_by_address_adapter_title);
        titleView.setText(addressResult.getAddress());
        coordinateView = (TextView) view.findViewById(R.id.search_by_address_adapter_coordinate);
        // Zero means either no current fix or a point at the user's exact position; both show no
        // distance.
        if (distance != 0) {
            if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {
                // One mile is 1.609344 km, so 2.5 km is shown as "1.55" followed by the miles
                // string.
                distance = (float) (distance / 1.609344);
                coordinateView.setText(String.format("%.2f", distance) + " " + context.getString(R.string.default_mills));
            } else {
                coordinateView.setText(String.format("%.2f", distance) + " " + context.getString(R.string.default_kilometers));
            }
        } else {
            coordinateView.setText("");
        }

        layout = (LinearLayout) view.findViewById(R.id.search_by_address_adapter_layout);
        // A new listener is bound on every call because a recycled row must act on the item it now
        // shows, not the one it showed before.
        layout.setOnClickListener(new SearchByAddressAdapterClickListener(this, addressResult));

        return view;
    }
}
