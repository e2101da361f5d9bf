package com.beldario.appid1469.map_module.route;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;
import com.beldario.appid1469.map_module.contact_page.RouteContactActivity;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;

import java.util.HashMap;

/**
 * Map and ordered list of the points of one day route (extra "url" = the route's id).
 */
public class RouteMapActivity extends BaseMapActivity {

    RouteDayAdapter routeDayAdapter;

    /** The day's places in their order. */
    public SparseArray<HashMap<String, String>> getRoutePoints() {
        RoutePointsTable routePointsTable = new RoutePointsTable(this);
        // Created here too, so the select works on the first visit.
        routePointsTable.createTableIfNotExists();
        // Every place of this day, keyed by its route id, in the user's order.
        SparseArray<HashMap<String, String>> points = routePointsTable.select(new String[]{"id", "my_order", "icon_url", "name",
                "distance", "map_id", "latitude", "longitude", "server_id"}, "map_id=?", new String[]{mapUrl}, "my_order ASC");
        routePointsTable.closeDatabase();
        return points;
    }

    /** Writes each place's distance in metres to the next one (the last gets 0) and shows the day again. */
    public void updateRoute() {
        SparseArray<HashMap<String, String>> points = getRoutePoints();
        RoutePointsTable routePointsTable = new RoutePointsTable(this);
        for (int i = 0; i < points.size(); i++) {
            ContentValues value = new ContentValues();
            // Each place holds the leg to the one after it. For A, B, C: A gets A→B, B gets B→C,
            // and C gets 0. A value is stored as text such as "350.0".
            value.put("distance", String.valueOf(i + 1 < points.size() ? legDistance(points.get(i), points.get(i + 1)) : 0));
            routePointsTable.update(value, "id=?", new String[]{points.get(i).get("id")});
        }
        routePointsTable.closeDatabase();
        // Runs after every write, so the map and list show the new legs.
        refreshMapData();
        if (listFragment.isVisible()) {
            listFragment.updateTip();
        } else {
            // refreshMapData passes over a list that is not visible yet, as on the first resume;
            // it takes the new legs all the same.
            handleLocation(locationTracker.getLocation(), null, null);
        }
    }

    /**
     * On foot over the routing graph of the downloaded offline area where it is there and finds a
     * way, otherwise as the crow flies.
     */
    double legDistance(HashMap<String, String> from, HashMap<String, String> to) {
        double fromLat = Double.parseDouble(from.get("latitude"));
        double fromLng = Double.parseDouble(from.get("longitude"));
        double toLat = Double.parseDouble(to.get("latitude"));
        double toLng = Double.parseDouble(to.get("longitude"));
        // Null when there is no offline area, and then the straight line below is used.
        GraphHopper hopper = getGraph();
        if (hopper != null) {
            GHResponse response = hopper.route(new GHRequest(fromLat, fromLng, toLat, toLng).setVehicle("foot"));
            // An error or an empty path counts as no way found, and the code falls back to the
            // straight line.
            if (!response.hasErrors() && response.getPoints().size() > 0) {
                // Rounded to whole metres but kept as a double: 349.6 gives 350.0.
                return Math.round(response.getDistance());
            }
        }
        float[] results = new float[1];
        // Metres on the WGS84 ellipsoid, written into results[0].
        Location.distanceBetween(fromLat, fromLng, toLat, toLng, results);
        return Math.round(results[0]);
    }

    /** The catalogue of the guide's places, whose rows add a place to this day. */
    public void addRouteItems() {
        Intent intent = new Intent(this, AttractionsRouteMapActivity.class);
        // The catalogue saves its places under this day's id.
        intent.putExtra("route_id", mapUrl);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Places added in the catalogue get their legs on the way back.
        updateRoute();
    }

    @Override
    public void openContactPage(HashMap<String, String> itemInfo) {
        Intent intent = new Intent(this, RouteContactActivity.class);
        // The row id is sent as an Integer. Text that is not a number would throw here.
        intent.putExtra("id", Integer.valueOf(itemInfo.get("id")));
        intent.putExtra("map_id", itemInfo.get("map_id"));
        startActivity(intent);
    }

    @Override
    protected void reloadMap() {
        refreshMapData();
    }

    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
        // A new adapter, as its order buttons work on the ids it takes when it is made.
        routeDayAdapter = new RouteDayAdapter(this, getRoutePoints());
        // Without a list view only the adapter is kept, for getAdapter.
        if (listView != null) {
            listView.setAdapter(routeDayAdapter);
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        return routeDayAdapter;
    }

    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        mapItems = getRoutePoints();
        return mapItems;
    }

    @Override
    public void setActionBarTitle() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }
}
