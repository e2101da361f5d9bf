/*
 * Lists saved region ids and shows for each the name stored under "region_bind_activity_name_"
 * plus the id. RegionBindActivity writes that name when a region is picked from the downloaded
 * list.
 */
package com.beldario.appid1469.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.ArrayList;

public class RegionListAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds only the most recently bound row's text view; getView looks it up again for every row.
     */
    TextView textView;
    ArrayList<String> regionIds;
    MyPreferencesManager preferences;

    RegionListAdapter(Context context, ArrayList<String> ids) {
        this.context = context;
        this.regionIds = ids;
        preferences = new MyPreferencesManager(context);
    }

    @Override
    public int getCount() {
        return regionIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Clicks are resolved from the id list itself in RegionBindActivity, so no item or id is
        // exposed here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.standart_listview_item, parent, false);
        textView = (TextView) convertView.findViewById(R.id.standart_listview_item_text);
        String itemId = regionIds.get(position);
        // An id picked only from the saved list, never from the downloaded one, has no stored
        // name, so its row shows whatever the preference load returns for a missing key.
        String itemName = preferences.loadStringPreferences("region_bind_activity_name_" + itemId);
        textView.setText(itemName);
        return convertView;
    }
}
