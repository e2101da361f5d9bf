/*
 * Shows address search results as list rows with their distance, and turns a tapped row into a
 * saved user point that is handed back to the search screen. getView fills each row from a
 * MarkerDistance's data map and distance, converting kilometres to miles for US and GB locales. A
 * row tap inserts the point into the user table and clears the stored last map position and zoom.
 * It then finishes the hosting SearchActivity, returning the coordinates, the address and the
 * generated server id.
 */
package com.beldario.appid1469.map_module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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

public class OwnTableAddressAdapter extends BaseAdapter
{
    /**
     * Rows come straight from this array by position, and its length is the row count.
     */
    MarkerDistance[] results;

    /**
     * These are reassigned on every getView call, so they hold only the most recently bound row.
     * The click listener captures its own final locals instead.
     */
    TextView titleView;
    TextView distanceView;
    LinearLayout layout;

    Context context;
    final String logTag = "SearchAddressOwnTableAdapter";

    MyPreferencesManager preferences;
    
    Logger logger = Helper.getMyLog(OwnTableAddressAdapter.class.getName());

    public OwnTableAddressAdapter(Context context, MarkerDistance[] results)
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

        // A row is inflated only when no recycled view is offered; a recycled row keeps its views
        // and is refilled below.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.search_by_address_adapter, parent, false);
        }

        titleView = (TextView) convertView.findViewById(R.id.search_by_address_adapter_title);
        distanceView = (TextView) convertView.findViewById(R.id.search_by_address_adapter_coordinate);

        // The value under msa_address serves as both the title and the saved name. data and
        // address are final so the click listener can use them after getView returns.
        final HashMap data = results[position].data;
        final Object address = data.get("msa_address");
        if (address != null)
        {
            titleView.setText(address.toString());
        }

        // A distance of exactly 0 shows no distance.
        if (results[position].distance != 0)
        {

            // US and United Kingdom value in mills
            if (Locale.getDefault().getCountry().equals("US") == true || Locale.getDefault().getCountry().equals("GB") == true)
            {
                // This is kilometres per mile: a 10 km distance becomes 10 / 1.609344 ≈ 6.21,
                // shown as "6.21" plus the miles label.
                double exchangeValue = 1.609344;

                double distanceToPost = results[position].distance / exchangeValue;

                float postDistanceFloat = (float) distanceToPost;

                // String.format uses the default locale, so the decimal separator follows it, for
                // example a comma in many locales.
                distanceView.setText(String.format("%.2f", postDistanceFloat) + " " + context.getString(R.string.default_mills));
            } else
            {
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

                // The same random int becomes the row's server_id and the search_server_id extra,
                // tying the result to the inserted row.
                int randomNumberForServerId = new Random().nextInt();
                cv.put("server_id", randomNumberForServerId);

                cv.put("name", address.toString());
                cv.put("country", "");
                cv.put("city", "");
                cv.put("address", address.toString());

                cv.put("icon_url", "");
                // Coordinates are stored as the strings found in the data map and are parsed to
                // doubles only for the result intent.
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

                // The hosting context must be a SearchActivity: it receives RESULT_OK with this
                // intent and is then finished.
                Intent intent = new Intent();

                intent.putExtra("latitude", Double.valueOf((String) data.get("latitude")));
                intent.putExtra("longitude", Double.valueOf((String) data.get("longitude")));
                intent.putExtra("name", address.toString());
                intent.putExtra("search_server_id", String.valueOf(randomNumberForServerId));

                ((SearchActivity) context).setResult(Activity.RESULT_OK, intent);
                ((SearchActivity) context).finish();
            }
        });

        return convertView;
    }
}
