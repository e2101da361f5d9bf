/*
 * Feeds the left menu list from rows keyed by position, each row a map from column names to
 * values. getView reuses a recycled row view when one is passed and sets the title from item_name.
 * It picks an icon from item_type through a fixed type-to-drawable table, falling back to an info
 * icon for types not in the table.
 */
package com.beldario.appid1469.menu;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1469.R;

import java.util.HashMap;

/**
 * Adapter for left menu
 *
 */
public class LeftMenuAdapter extends BaseAdapter {
    final String TAG = "LeftMenuSqlAdapter";
    /**
     * Hold only the views of the row built last; each getView call overwrites them.
     */
    ImageView iconView;
    TextView titleView;
    Context context;
    /**
     * Rows are read with get(i) for positions 0 to size-1, so keys are expected to run from 0
     * without gaps; a missing key returns null.
     */
    SparseArray<HashMap<String, String>> items;

    public LeftMenuAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * get icon according to type of left menu item
     */
    private int iconForType(String type) {
        int drawable;
        // Each listed menu type maps to one drawable; any type not listed gets the info icon.
        if (type.equals("main")) {
            drawable = R.drawable.ic_home_grey600_24dp;
        } else if (type.equals("favorites")) {
            drawable = R.drawable.ic_favorite_grey600_24dp;
        } else if (type.equals("invitation")) {
            drawable = R.drawable.ic_event_grey600_24dp;
        } else if (type.equals("route")) {
            drawable = R.drawable.ic_explore_grey600_24dp;
        } else if (type.equals("link_to_single_guide")) {
            drawable = R.drawable.ic_file_download_black_24dp;
        } else if (type.equals("apps_relations")) {
            drawable = R.drawable.ic_map_grey600_24dp;
        } else if (type.equals("add_company")) {
            drawable = R.drawable.ic_add_grey600_24dp;
        } else if (type.equals("contact_us")) {
            drawable = R.drawable.ic_mail_grey600_24dp;
        } else if (type.equals("settings")) {
            drawable = R.drawable.ic_settings_grey600_24dp;
        } else if (type.equals("premium_access")) {
            drawable = R.drawable.ic_cake_grey600_24dp;
        } else if (type.equals("picture")) {
            drawable = R.drawable.ic_directions_subway_grey600_24dp;
        } else {
            drawable = R.drawable.ic_info_grey600_24dp;
        }

        return drawable;
    }


    @Override
    public int getCount() {
        // The list shows exactly as many rows as the array holds.
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object and an id of 0 for every position, so list callbacks can go only by
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old content, and only the parts set below are replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.left_menu_item, viewGroup, false);
        }
        HashMap<String, String> hashItem = this.items.get(i);
        String type = hashItem.get("item_type");
        titleView = (TextView) view.findViewById(R.id.left_menu_item_title);

        // When item_name is absent the title is not written.
        Object nameIn = hashItem.get("item_name");
        if (nameIn != null) {
            titleView.setText(nameIn.toString());
        }

        iconView = (ImageView) view.findViewById(R.id.left_menu_item_icon);
        int drawableIn = iconForType(type);
        // A zero id hides the icon; any other id sets and shows it, which also restores visibility
        // on a recycled row.
        if (drawableIn == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(drawableIn);
            iconView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
