package com.beldario.appid1469.map_module.contact_page;

import android.util.SparseArray;

import com.beldario.appid1469.database.MarkersTable;

import java.util.HashMap;

/**
 * Contact pages opened from the menu: the places whose server ids the row's url names (comma
 * separated), or every place of the guide without one.
 */
public class ContactActivity extends ContactPageHost {

    @Override
    protected SparseArray<HashMap<String, String>> loadPoints() {
        String url = getIntent().getStringExtra("url");
        MarkersTable markers = new MarkersTable(this, mainDbFileName);
        SparseArray<HashMap<String, String>> rows;
        if (url == null || url.trim().equals("")) {
            rows = markers.select(NormalContactPageActivity.COLUMNS);
        } else {
            // Commas with any spaces around them separate the ids, so "3, 7,9" gives three ids.
            // The loop adds one placeholder per id after the first, giving server_id IN (?,?,?)
            // bound to the three ids.
            String[] ids = url.split("\\s*,\\s*");
            StringBuilder where = new StringBuilder("server_id IN (?");
            for (int i = 1; i < ids.length; i++) {
                where.append(",?");
            }
            rows = markers.select(NormalContactPageActivity.COLUMNS, where.append(")").toString(), ids);
        }
        markers.closeDatabase();
        return rows;
    }
}
