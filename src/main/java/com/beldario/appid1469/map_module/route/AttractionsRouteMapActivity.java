/*
 * Lists and maps the guide's places from MarkersTable, with an optional name filter, so they can
 * be added to a route. getMapItems loads the rows. handleLocation creates the list adapter once
 * and feeds it those rows, sorted by distance from the given location. openContactPage stores the
 * tapped place's server id under the route id from the starting intent and confirms with a toast,
 * and the screen stays open so more places can be added.
 */
package com.beldario.appid1469.map_module.route;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;
import com.beldario.appid1469.map_module.MapActivity;
import com.beldario.appid1469.map_module.MapListAdapter;

import java.util.HashMap;

/**
 * Catalogue of the guide's places to add to a route (extra "route_id"): a tap on a place adds it
 * to the end of that day.
 */
public class AttractionsRouteMapActivity extends BaseMapActivity {
    public String searchText;
    public RouteMapFragment routeMapFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // One fragment serves as both the base class's listFragment and this class's
        // routeMapFragment. It is assigned before super.onCreate runs.
        listFragment = routeMapFragment = new RouteMapFragment();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openContactPage(HashMap<String, String> itemInfo) {
        // If the starting intent has no route_id extra, null is passed on as the route id.
        new RoutePointSaveHelper(this).saveRoutePoint(itemInfo.get("server_id"), getIntent().getStringExtra("route_id"));
        Toast.makeText(this, getString(R.string.route_point_added, itemInfo.get("name")), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void reloadMap() {
        refreshMapData();
    }

    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
        // The adapter is made only on the first call. Later location updates reuse it and only
        // swap its items.
        if (routeMapFragment.adapter == null) {
            routeMapFragment.adapter = new MapListAdapter(this, circleView, circleSmallView);
        }
        // listView may still be null, so the adapter is attached only once the list exists.
        if (listView != null) {
            listView.setAdapter(routeMapFragment.adapter);
        }
        routeMapFragment.updateItems(mapSorter.sortItems(location, mapItems));
    }

    @Override
    protected BaseAdapter getAdapter() {
        return routeMapFragment.adapter;
    }

    /** The guide's places, only those whose name holds searchText while it is set. */
    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        MarkersTable markersTable = new MarkersTable(this, mainDbFileName);
        // A null and an empty searchText both mean no filter.
        if (searchText == null || searchText.equals("")) {
            mapItems = markersTable.select(MapActivity.COLUMNS);
        } else {
            // The % on both sides match the text anywhere in the name. Any % or _ typed into
            // searchText also act as wildcards.
            mapItems = markersTable.select(MapActivity.COLUMNS, "name LIKE ?", new String[]{"%" + searchText + "%"});
        }
        markersTable.closeDatabase();
        showQuery(searchText);
        return mapItems;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.map_action_filter) {
            showSearchDialog();
            return true;
        }
        // Only the filter action is handled here; every other item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so no title is set from the intent, unlike RouteMapActivity.
     */
    @Override
    public void setActionBarTitle() {
    }
}
