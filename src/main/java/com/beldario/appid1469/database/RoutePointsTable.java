/*
 * Defines route_points in user_db.sqlite. Each row repeats UserTable's twenty-six marker columns
 * and adds ratingPlus, ratingMinus, route_id, my_order and distance. allUserColumns names all
 * thirty-one CREATE columns in declaration order and is static, so it can be passed to select
 * without an instance.
 */
package com.beldario.appid1469.database;

import android.content.Context;

import com.beldario.appid1469.helper.Settings;

public class RoutePointsTable extends DbManager {

    public static final String[] allUserColumns = {"id", "icon_url", "name", "latitude",
            "longitude", "more_info_url", "description", "favorite", "map_name",
            "map_id", "recommended", "user_point", "server_id", "country", "city",
            "address", "gallery", "gallery_author", "author", "updated", "tel_ext",
            "website", "email", "opening_hours", "descriptionUrl", "descriptionAuthor",
            "ratingPlus", "ratingMinus", "route_id", "my_order", "distance"};
    
    public RoutePointsTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        // Beyond id, only name, latitude and longitude are NOT NULL; distance is TEXT and the
        // coordinates FLOAT, but select returns all three through getString as strings.
        return "CREATE TABLE route_points (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "icon_url , name NOT NULL , latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, "+
                "more_info_url, description,favorite BOOL, map_name TEXT, map_id INTEGER, recommended BOOL, " +
                "user_point BOOL, server_id INTEGER, country , city , address, gallery, gallery_author TEXT, author TEXT, " +
                "updated BOOL, tel_ext TEXT, website, email, opening_hours, descriptionUrl TEXT, descriptionAuthor INTEGER, " +
                "ratingPlus INTEGER,ratingMinus INTEGER, route_id INTEGER, my_order INTEGER, distance TEXT)";
    }

    @Override
    public String getTableName() {
        return "route_points";
    }
}
