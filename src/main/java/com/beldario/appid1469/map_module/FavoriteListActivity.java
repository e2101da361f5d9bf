/*
 * Reads the user's favourite rows, lists their names and hands the tapped row back to the caller
 * as the activity result. The names list is filled from the same SparseArray in index order, so
 * list position i is always valueAt(i) of that array.
 */
package com.beldario.appid1469.map_module;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.helper.SubActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of the user's favourite points; a picked point goes back as the result (latitude, longitude, name).
 */
public class FavoriteListActivity extends SubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.standart_listview, null, false), 0);
        UserTable userTable = new UserTable(this);
        // The table is created first so the select has a table to read; with no favourites the
        // loop below adds nothing and the list is empty.
        userTable.createTableIfNotExists();
        final SparseArray<HashMap<String, String>> favorites = userTable.select(
                new String[]{"name", "latitude", "longitude"}, "favorite=?", new String[]{"1"}, "name ASC");
        // The database is closed here, but the selected rows stay in memory in favorites, which
        // the click listener reads later and which therefore has to be final.
        userTable.closeDatabase();
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < favorites.size(); i++) {
            names.add(favorites.valueAt(i).get("name"));
        }
        ListView listView = (ListView) findViewById(R.id.standart_listview_listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly to valueAt(position) because names was built by the
                // same index loop.
                HashMap<String, String> point = favorites.valueAt(position);
                // The coordinates are stored as strings and parsed to doubles here; a null or
                // non-numeric value makes parseDouble throw.
                setResult(RESULT_OK, new Intent().putExtra("latitude", Double.parseDouble(point.get("latitude")))
                        .putExtra("longitude", Double.parseDouble(point.get("longitude"))).putExtra("name", point.get("name")));
                finish();
            }
        });
    }

    @Override
    public void setActionBarTitle() {
    }
}
