/*
 * Lists map categories by map_name. A tap goes through SearchPoiCategoriesClickListener, either
 * back into selectMapId when the context is an EasyMapActivity, or to IntentChooser otherwise.
 * selectMapId hides the category list and hands the chosen id to the activity, as the select-mode
 * map id or the normal map id depending on the flag given at construction. It then shows the
 * matching map.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;

import java.util.HashMap;

public class SearchPoiCategoriesAdapter extends BaseAdapter {
    Context context;
    SparseArray<HashMap<String, String>> items;
    final String tag = "SearchPoiCategories";
    boolean isSelectMode;
    TextView titleView;

    public SearchPoiCategoriesAdapter(Context context, SparseArray<HashMap<String, String>> items, boolean isSelectMode) {
        this.context = context;
        this.items = items;
        this.isSelectMode = isSelectMode;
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
        View view = convertView;
        if (convertView == null) {
            // make view
            view = inflater.inflate(R.layout.search_poi_categories_item, parent, false);
        }
        titleView = (TextView) view.findViewById(R.id.search_poi_categories_item_title);
        HashMap<String, String> item = items.get(position);
        Object mapName = item.get("map_name");
        // Without a map_name the title is left unset, and the listener later skips IntentChooser
        // for this row.
        if (mapName != null) {
            titleView.setText(mapName.toString());
        }
        view.setOnClickListener(new SearchPoiCategoriesClickListener(this, item, mapName));
        return view;
    }

    /**
     * The cast throws ClassCastException for any other context, and the listener only calls this
     * after an instanceof check.
     */
    final void selectMapId(String mapId) {
        Log.d(tag, "mapId = " + mapId);
        EasyMapActivity activity = (EasyMapActivity) context;
        if (activity != null) {
            activity.hideCategoryList();
            if (isSelectMode) {
                // In select mode only selectModeMapId changes and mapId keeps its earlier value;
                // otherwise the reverse holds.
                activity.selectModeMapId = mapId;
                activity.showSelectModeMap();
            } else {
                activity.mapId = mapId;
                activity.showMap();
            }
        }
    }

}
