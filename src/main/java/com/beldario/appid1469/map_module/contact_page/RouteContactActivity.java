package com.beldario.appid1469.map_module.contact_page;

import android.util.SparseArray;

import com.beldario.appid1469.database.RoutePointsTable;

import java.util.HashMap;

/**
 * Contact pages of the points of a route (extra map_id, the route's id) in their order, starting
 * at the chosen one (id, the route point's id).
 */
public class RouteContactActivity extends ContactPageHost {

    @Override
    protected SparseArray<HashMap<String, String>> loadPoints() {
        RoutePointsTable routePoints = new RoutePointsTable(this);
        // The table is created first so the select never runs against a missing table.
        routePoints.createTableIfNotExists();
        // Ordering by my_order keeps the pages in route order. The id extra then chooses the start
        // page among them.
        SparseArray<HashMap<String, String>> rows = routePoints.select(RoutePointsTable.allUserColumns, "map_id=?",
                new String[]{String.valueOf(getIntent().getStringExtra("map_id"))}, "my_order ASC");
        routePoints.closeDatabase();
        return rows;
    }
}
