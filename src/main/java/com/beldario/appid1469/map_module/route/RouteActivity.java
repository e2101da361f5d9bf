/*
 * Lists the user's day routes for this app from RouteTable. onCreate puts the layout into the
 * drawer and makes sure both route tables exist. It also wires a row tap to RouteMapActivity and
 * the days button to RouteDaysDialog. The list is rebuilt from the database on each resume, so
 * changes made on other screens show up on return.
 */
package com.beldario.appid1469.map_module.route;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.database.RouteTable;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;

import java.util.HashMap;

/**
 * List of the user's day routes; the button picks the number of days, a tap opens the day.
 */
public class RouteActivity extends SubActivity {

    ListView listView;
    SparseArray<HashMap<String, String>> routes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.route, null, false), 0);

        // Both tables live in user_db.sqlite, where only the first opener's table is created.
        RouteTable routeTable = new RouteTable(this);
        // Only the call's side effect is needed; its result is not used.
        routeTable.isTableExists();
        routeTable.closeDatabase();
        RoutePointsTable routePointsTable = new RoutePointsTable(this);
        routePointsTable.createTableIfNotExists();
        routePointsTable.closeDatabase();

        listView = (ListView) findViewById(R.id.route_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RouteActivity.this, RouteMapActivity.class);
                // position indexes routes directly, which holds because reloadRoutes builds the
                // adapter from this same routes array. The route's id goes out as the url extra,
                // which RouteMapActivity reads as the route id.
                intent.putExtra("url", routes.get(position).get("id"));
                intent.putExtra("title", routes.get(position).get("name"));
                intent.putExtra("map_trigger", "list");
                startActivity(intent);
            }
        });
        findViewById(R.id.route_days).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RouteDaysDialog(RouteActivity.this).showDialog();
            }
        });
    }

    public void reloadRoutes() {
        RouteTable routeTable = new RouteTable(this);
        // Only rows of type user with the current app id are listed. The id column is selected so
        // a tap can pass it on.
        routes = routeTable.select(new String[]{"name", "type", "id"}, "type=? AND app_id=?",
                new String[]{"user", new Settings().getAppId(this)});
        routeTable.closeDatabase();
        // A new adapter over the fresh rows replaces the old one each time.
        listView.setAdapter(new RouteListAdapter(this, routes));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A day's places and legs change on its map screen.
        reloadRoutes();
    }

    @Override
    public void setActionBarTitle() {
        // Without a title extra the default title stays.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }
}
