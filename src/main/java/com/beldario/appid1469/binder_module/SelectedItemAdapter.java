/*
 * Backs a single-choice list of JSON objects, showing each object's "name" and a check icon on the
 * row at selectedPosition. The selection is fixed at construction, and no method here changes it.
 */
package com.beldario.appid1469.binder_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1469.R;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SelectedItemAdapter extends BaseAdapter {

    Context context;
    JSONArray items;
    TextView nameView;
    ImageView checkIcon;
    /**
     * Row index that gets the visible check icon. A value outside 0..count-1 leaves every row
     * unchecked.
     */
    int selectedPosition;

    public SelectedItemAdapter(Context context, JSONArray items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(view == null) {
                view = inflater.inflate(R.layout.standart_listview_item, parent, false);
        }

        nameView = (TextView) view.findViewById(R.id.standart_listview_item_text);

        checkIcon = (ImageView) view.findViewById(R.id.standart_listview_item_icon);
        // Visibility is set in both branches because rows are recycled. INVISIBLE rather than GONE
        // keeps the icon's space in the layout.
        if(position == selectedPosition){
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
        }

        // Each element must be a JSONObject or null, or the cast throws. With a null object or no
        // "name" key, the text is left as the recycled row had it.
        JSONObject obj = (JSONObject) items.get(position);
        if( obj != null) {
            Object nameObject = obj.get("name");
            if( nameObject != null) {
                nameView.setText(nameObject.toString());
            }
        }

        return view;
    }
}
