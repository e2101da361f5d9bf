/*
 * Lists address search results with their distance and saves a tapped result as a user point
 * before returning it to the search screen. Each row gets a background that turns lavender while
 * pressed or focused and is white otherwise. getView fills the row from a MarkerDistance's data
 * map, converting kilometres to miles for US and GB locales. A tap inserts the point into the user
 * table and clears the stored last map position and zoom. It then finishes the hosting
 * SearchActivity with the coordinates and the generated server id.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.MyPreferencesManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.logging.Logger;

public class SearchAddressAdapter extends BaseAdapter
{
    /**
     * Rows come straight from this array by position, and its length is the row count.
     */
    MarkerDistance[] results;

    TextView titleView;
    TextView distanceView;
    LinearLayout layout;

    Context context;

    MyPreferencesManager preferences;

    /**
     * These are rebuilt on each getView call, so they hold only the last bound row's drawables.
     */
    ShapeDrawable pressedDrawable;
    ShapeDrawable focusedDrawable;
    ShapeDrawable normalDrawable;
    StateListDrawable stateDrawable;
    
    Logger logger = Helper.getMyLog(SearchAddressAdapter.class.getName());

    public SearchAddressAdapter(Context context, MarkerDistance[] results)
    {
        this.context = context;
        this.results = results;
        preferences = new MyPreferencesManager(this.context);
    }

    @Override
    public int getCount()
    {
        return results.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are not exposed through getItem or getItemId; getView reads the results array
        // directly.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.search_by_address_adapter, parent, false);
        }

        // A new state list is built on every bind, recycled rows included.
        this.stateDrawable = new StateListDrawable();

        this.pressedDrawable = new ShapeDrawable(new RectShape());
        pressedDrawable.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

        this.focusedDrawable = new ShapeDrawable(new RectShape());
        focusedDrawable.getPaint().setColor(context.getResources().getColor(R.color.Lavender));
        stateDrawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);

        this.normalDrawable = new ShapeDrawable(new RectShape());
        normalDrawable.getPaint().setColor(Color.WHITE);
        // The empty state set matches any state, so it must be added last. StateListDrawable uses
        // the first entry that matches, and placed earlier it would hide the pressed and focused
        // colors.
        stateDrawable.addState(new int[] {}, normalDrawable);

        convertView.setBackgroundDrawable(stateDrawable);

        titleView = (TextView) convertView.findViewById(R.id.search_by_address_adapter_title);
        distanceView = (TextView) convertView.findViewById(R.id.search_by_address_adapter_coordinate);

        final HashMap data = results[position].data;
        // The title comes from the address key, while the saved name comes from a separate name
        // key in the same map.
        final Object address = data.get("address");
        // A missing address leaves the title empty, and the saved point gets an empty address.
        if (address != null)
        {
            titleView.setText(address.toString());
        } else
        {
            titleView.setText("");
        }

        // A distance of exactly 0 shows no distance.
        if (results[position].distance != 0)
        {

            // US and United Kingdom value in mills
            if (Locale.getDefault().getCountry().equals("US") == true || Locale.getDefault().getCountry().equals("GB") == true)
            {
                // This is kilometres per mile: 5 km shows as 5 / 1.609344 ≈ 3.11 in miles.
                double exchangeValue = 1.609344;

                double distanceToPost = results[position].distance / exchangeValue;

                float postDistanceFloat = (float) distanceToPost;

                distanceView.setText(String.format("%.2f", postDistanceFloat) + " " + context.getString(R.string.default_mills));
            } else
            {
                // Elsewhere the distance is shown as is with two decimals, e.g. 3.456 becomes
                // "3.46" kilometres, in the default locale's number format.
                distanceView.setText(String.format("%.2f", results[position].distance) + " " + context.getString(R.string.default_kilometers));
            }
        } else
        {
            distanceView.setText("");
        }

        layout = ((LinearLayout) convertView.findViewById(R.id.search_by_address_adapter_layout));
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DbManager userDb = new UserTable(context);

                ContentValues cv = new ContentValues();

                // The random int is both the stored server_id and the search_server_id extra,
                // linking the result to the inserted row.
                int randomNumberForServerId = new Random().nextInt();
                cv.put("server_id", randomNumberForServerId);

                cv.put("name", (String) data.get("name"));
                cv.put("country", "");
                cv.put("city", "");
                cv.put("address", address == null ? "" : address.toString());

                cv.put("icon_url", "");
                // Coordinates are stored as the strings from the data map and are parsed to
                // doubles only for the result.
                cv.put("latitude", (String) data.get("latitude"));
                cv.put("longitude", (String) data.get("longitude"));
                cv.put("more_info_url", "");
                cv.put("favorite", 0);
                cv.put("user_point", 1);
                cv.put("description", "");

                userDb.insert(cv);

                // The database is closed right after the single insert.
                userDb.closeDatabase();

                // Zeroing the stored last latitude, longitude and zoom clears the remembered map
                // view before the search screen closes.
                preferences.saveFloatPreferences("last_latitude", 0);
                preferences.saveFloatPreferences("last_longitude", 0);
                preferences.saveIntPreferences("last_zoom", 0);

                Intent intent = new Intent();

                // Latitude and longitude go back as doubles, as every other search result does.
                intent.putExtra("latitude", Double.valueOf((String) data.get("latitude")));
                intent.putExtra("longitude", Double.valueOf((String) data.get("longitude")));
                // No name extra is returned here. The hosting context must be a SearchActivity,
                // which gets RESULT_OK with the coordinates and id and is then finished.
                intent.putExtra("search_server_id", String.valueOf(randomNumberForServerId));
                ((SearchActivity) context).setResult(Activity.RESULT_OK, intent);
                ((SearchActivity) context).finish();
            }
        });

        return convertView;
    }

}
