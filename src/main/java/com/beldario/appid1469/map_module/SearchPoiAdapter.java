/*
 * Lists object search results and category headers in one list. Each item is a string map. An item
 * with a map_name is a category header, shown in large plain text, and a tap opens that map
 * through IntentChooser. Any other item is an object row showing its name in bold, a category
 * title looked up in the database, its distance and a favourite star, and a tap returns it to
 * SearchActivity. The category title comes from the map list table when that table exists,
 * otherwise from the main menu buttons, matched in both cases on the item's map_id. The tracker
 * and the database file name are fixed at construction and shared with the click listeners.
 */
package com.beldario.appid1469.map_module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.Settings;

import java.util.HashMap;
import java.util.Locale;

public class SearchPoiAdapter extends BaseAdapter {
    Context context;
    SparseArray<HashMap<String, String>> items;
    final String tag = "SearchPoiAdapter";
    EasyTracker tracker;
    StateListDrawable background;
    ShapeDrawable pressedShape, focusedShape, normalShape;
    TextView titleView, distanceView, typeView;
    ImageView favoriteIcon;
    /**
     * Each object row opens and closes one of these inside getView, and the fields only hold the
     * latest instance.
     */
    DbManager mapTable, buttonTable;
    String dbFileName="";

    public SearchPoiAdapter(Context context, SparseArray<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        tracker = EasyTracker.getInstance(this.context);
        Settings settings = new Settings();
        // The file name selects which database MapList and MainMenu open in getView.
        dbFileName = settings.getDbFileName(this.context);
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        if (view == null) {
            // With a null parent, the layout attributes on the item's root are not applied from
            // the list.
            view = inflater.inflate(R.layout.search_poi_item, null);
        }
        // Built anew on each call because a drawable's state is tied to one view. The empty state
        // set is added last because the first matching entry wins.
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

        titleView = (TextView) view.findViewById(R.id.search_poi_title);
        distanceView = (TextView) view.findViewById(R.id.search_poi_cite);
        typeView = (TextView) view.findViewById(R.id.search_poi_type);
        favoriteIcon = (ImageView) view.findViewById(R.id.search_poi_favorite);

        HashMap<String, String> item = items.get(position);
        // A null item, from a key missing in the sparse array, leaves a recycled row showing its
        // old text and listener.
        if (item != null) {
            String mapName = item.get("map_name");
            // A missing map_name marks an object row, and a present map_name marks a category
            // header, which the else branch handles.
            if (mapName == null) {
                mapTable = new MapList(context,dbFileName);
                ColorsManager colorsManager = new ColorsManager(context);
                // Each draw of an object row opens the database, runs one query and closes it
                // again.
                if (mapTable.isTableExists()) {
                    Log.d(tag, "mapId= " + item.get("map_id"));
                    // Selects map_name from the map list where map_id equals the item's map_id,
                    // and the first match, if any, becomes the type label.
                    SparseArray<HashMap<String, String>> maps = mapTable.select(new String[]{"map_name"}, "map_id=?",
                            new String[]{item.get("map_id")}, null, null, null, null);
                    mapTable.closeDatabase();
                    if (maps != null && maps.size() > 0) {
                        typeView.setText(maps.get(0).get("map_name"));
                        typeView.setTextColor(colorsManager.getTitleColor());
                        typeView.setVisibility(View.VISIBLE);
                    } else {
                        typeView.setVisibility(View.GONE);
                    }
                } else {
                    // Without a map list table, the same map_id is matched against button_id in
                    // the main menu, and the button title is used instead.
                    buttonTable = new MainMenu(context,dbFileName);
                    SparseArray<HashMap<String, String>> buttons = buttonTable.select(new String[]{"title"}, "button_id=?",
                            new String[]{item.get("map_id")}, null, null, null, null);
                    buttonTable.closeDatabase();
                    if (buttons != null && buttons.size() > 0) {
                        typeView.setText(buttons.get(0).get("title"));
                        typeView.setTextColor(colorsManager.getTitleColor());
                        typeView.setVisibility(View.VISIBLE);
                    } else {
                        typeView.setVisibility(View.GONE);
                    }
                }
                Object name = null;
                if (item.get("name") != null) {
                    name = item.get("name");
                    titleView.setText(name.toString());
                } else {
                    titleView.setText("");
                }
                // Size and typeface are set on every row because a recycled view may last have
                // shown a header at 20 sp in plain text.
                titleView.setTextSize(16.0f);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                Object distance = item.get("distance");
                // The distance string is treated as kilometres; for example, "3.2" shows as "3.20"
                // km, or as "1.99" miles in US and GB locales.
                if (distance != null && !distance.toString().equals("")) {
                    // An empty string is skipped above, but any other non-numeric text throws
                    // NumberFormatException here.
                    float distanceValue = Float.parseFloat(distance.toString());
                    distanceView.setVisibility(View.VISIBLE);
                    if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {
                        distanceValue = (float) (distanceValue / 1.609344);
                        distanceView.setText(String.format("%.2f", distanceValue) + " " + context.getString(R.string.default_mills));
                    } else {
                        distanceView.setText(String.format("%.2f", distanceValue) + " " + context.getString(R.string.default_kilometers));
                    }
                } else {
                    distanceView.setText("");
                }
                String favValue = item.get("favorite");
                // Only the value 1 shows the star. Null, empty or any other number hides it, which
                // also clears a star left over on a recycled row.
                if (favValue != null && !favValue.equals("") && Integer.valueOf(favValue) == 1) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    favoriteIcon.setVisibility(View.GONE);
                }
                double latitude = Double.valueOf(item.get("latitude"));
                double longitude = Double.valueOf(item.get("longitude"));
                // The listener gets the parsed coordinates, the shown name and the whole item,
                // from which it reads the server id.
                view.setOnClickListener(new SearchPoiClickListener(this, latitude, longitude, name, item));
            } else {
                // For a category header, every object-row element is hidden, so a recycled object
                // row shows only the title.
                titleView.setText(mapName);
                titleView.setTextSize(20f);
                titleView.setTypeface(Typeface.DEFAULT);
                distanceView.setVisibility(View.GONE);
                typeView.setVisibility(View.GONE);
                favoriteIcon.setVisibility(View.GONE);
                view.setOnClickListener(new SearchPoiCategoryClickListener(this, item, mapName));
            }
        }
        return view;
    }
}
