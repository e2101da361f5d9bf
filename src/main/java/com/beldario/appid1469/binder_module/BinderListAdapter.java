/*
 * Binds a JSON array of app entries to list rows. Each row shows the entry's name and an icon
 * chosen by whether its package is installed, and a tap either launches that app or opens the
 * entry's url with a view intent. Each item must be a JSONObject with "name", "package" and "url"
 * keys.
 */
package com.beldario.appid1469.binder_module;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Helper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BinderListAdapter extends BaseAdapter {

    JSONArray items;
    Context context;

    public BinderListAdapter(Context context, JSONArray items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from the array in getView, so no item or stable id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused; the text, icon and click listener are all reset below, so
        // nothing from an earlier position survives.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.binder_listview_item, null);
        }
        final JSONObject item = (JSONObject)items.get(position);
        Log.d("BinderListAdapter", "item= "+item);
        TextView text = (TextView)convertView.findViewById(R.id.binder_listview_item_text);
        text.setText(item.get("name").toString());
        ImageView icon = (ImageView)convertView.findViewById(R.id.binder_listview_item_icon);
        // The install check runs at bind time for the icon and again at click time, so a package
        // installed or removed in between still takes the right click path.
        if(Helper.isPackageInstalled(item.get("package").toString(), context)){
            icon.setImageResource(R.drawable.abc_cab_background_top_material);} else {
            icon.setImageResource(R.drawable.abc_cab_background_internal_bg);}
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isPackageInstalled(item.get("package").toString(), context)) {
                    Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(item.get("package").toString());
                    context.startActivity(LaunchIntent);
                } else {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(item.get("url").toString()));
                    context.startActivity(viewIntent);
                }
            }
        });
        return convertView;
    }
}
