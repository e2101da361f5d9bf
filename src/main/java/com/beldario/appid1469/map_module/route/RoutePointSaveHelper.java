/*
 * Copies a stored place into a route as its last point. saveRoutePoint first reads the schema
 * version from the version table of the database file named by Settings, and does nothing unless
 * that version is above 1. It then looks the place up by server_id in the markers table and,
 * failing that, in the user table when the user table's version is at least 1. The first matching
 * row is copied without its id and tagged with the route's map_id and route_id. It gets the next
 * free my_order from nextOrder and is inserted into route_points, and if no table yields a match
 * nothing is inserted.
 */
package com.beldario.appid1469.map_module.route;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.RoutePointsTable;
import com.beldario.appid1469.database.UserTable;
import com.beldario.appid1469.database.VersionTable;
import com.beldario.appid1469.helper.Settings;

import java.util.HashMap;

public class RoutePointSaveHelper {

    Context context;
    public RoutePointSaveHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns one more than the highest my_order among the route's points, or 0 when it has none,
     * so orders 0, 1 and 3 give 4. Values that do not parse count as 0. Because max starts at 0, a
     * route with any points always yields at least 1.
     */
    private int nextOrder(String mapId) {
        int order = 0;

        RoutePointsTable routePointsTable = new RoutePointsTable(context);
        String where = "map_id=?";
        SparseArray<HashMap<String, String>> routePoints = routePointsTable.select(new String[]{"my_order"}, where, new String[]{mapId});
        routePointsTable.closeDatabase();

        if (routePoints.size() != 0) {
            int max = 0;
            for (int i = 0; i < routePoints.size(); i++) {
                HashMap<String, String> routePoint = routePoints.get(i);
                int routeOrder = 0;
                try {
                    routeOrder = Integer.parseInt(routePoint.get("my_order"));
                } catch (Exception ignored) {
                }
                if (routeOrder > max) {
                    max = routeOrder;
                }
            }

            order = max + 1;
        }

        return order;
    }


    final String TAG = "RoutePointSaveHelper";

    public void saveRoutePoint(
            String search_server_id,
            String map_id
        ) {

        Log.d(TAG, "search_server_id= " + search_server_id);

        // This file name is shared by the version and markers tables. RoutePointsTable and
        // UserTable are opened with the context alone.
        String dbFileName = new Settings().getDbFileName(context);
        int version = 0;

        VersionTable versionTable = new VersionTable(context, dbFileName);
        if (versionTable.isTableExists()) {
            SparseArray<HashMap<String, String>> versions = versionTable.select(new String[]{"sqlite"});
            if (versions != null && versions.size() != 0) {
                // Only the first row's sqlite value is used, and a non-numeric value throws.
                // Without the table or its rows the version stays 0 and nothing is saved.
                version = Integer.valueOf(versions.get(0).get("sqlite"));
            }
        }
        versionTable.closeDatabase();

        if (version > 1) {

            // Columns copied from the marker. Each one becomes a key of the values inserted into
            // route_points.
            String columns[] = {
                    "latitude",
                    "longitude",
                    "name",
                    "icon_url",
                    "server_id",
                    "more_info_url",
                    "favorite",
                    "map_id",
                    "author",
                    "gallery_author",
                    "gallery",
                    "user_point",
                    "address",
                    "description",
                    "tel_ext",
                    "website",
                    "email",
                    "opening_hours",
                    "descriptionAuthor",
                    "descriptionUrl",
                    "ratingPlus",
                    "ratingMinus"
            };

            MarkersTable markersTable = new MarkersTable(context, dbFileName);
            String where = "server_id=?";
            // Only the first marker with this server_id is copied.
            SparseArray<HashMap<String, String>> markers = markersTable.select(columns, where, new String[]{search_server_id});
            markersTable.closeDatabase();

            if (markers != null && markers.size() > 0) {
                ContentValues cv = toValues(markers.get(0));

                // map_id is among the copied columns, so the marker's own map_id is overwritten
                // with the target route, and route_id is then set to the same value.
                cv.put("map_id", map_id);
                cv.put("route_id", cv.getAsString("map_id"));
                // nextOrder reads route_points before this insert, so the new point is placed
                // after all existing ones.
                cv.put("my_order", nextOrder(map_id));

                RoutePointsTable routePointsTable = new RoutePointsTable(context);
                routePointsTable.insert(cv);
                routePointsTable.closeDatabase();
            }
            else {
                UserTable userTable = new UserTable(context);
                // User points are searched only when the user table's version is at least 1, and
                // the table is closed either way.
                if (userTable.getVersion() >= 1) {
                    where = "server_id=?";
                    markers = userTable.select(UserTable.allUserColumns, where, new String[]{search_server_id});
                    if (markers != null && markers.size() > 0) {

                        ContentValues cv = toValues(markers.get(0));

                        cv.put("map_id", map_id);
                        cv.put("route_id", cv.getAsString("map_id"));
                        cv.put("my_order", nextOrder(map_id));

                        RoutePointsTable routePointsTable = new RoutePointsTable(context);
                        routePointsTable.insert(cv);
                        routePointsTable.closeDatabase();
                    }
                }
                userTable.closeDatabase();
            }
        }
    }

    /** The row's columns as insertable values, without its own id: route_points numbers its rows itself. */
    private static ContentValues toValues(HashMap<String, String> row) {
        // Each value is put as the String it was selected as.
        ContentValues cv = new ContentValues();
        for (String column : row.keySet()) {
            if (!column.equals("id")) {
                cv.put(column, row.get(column));
            }
        }
        return cv;
    }
}
