/*
 * Defines the markers table inside user_db.sqlite, the same table name MarkersTable uses in other
 * files, with six extra columns: tel_ext, website, email, opening_hours, descriptionUrl and
 * descriptionAuthor. allUserColumns lists all twenty-six columns in CREATE order and is static, so
 * callers can build select calls from it. RoutePointsTable's list begins with these same
 * twenty-six names.
 */
package com.beldario.appid1469.database;

import android.content.Context;

import com.beldario.appid1469.helper.Settings;

public class UserTable extends DbManager {

    public static final String[] allUserColumns = {"id", "icon_url", "name", "latitude",
            "longitude", "more_info_url", "description", "favorite", "map_name",
            "map_id", "recommended", "user_point", "server_id", "country", "city",
            "address", "gallery", "gallery_author", "author", "updated", "tel_ext",
            "website", "email", "opening_hours", "descriptionUrl", "descriptionAuthor"};
    
    public UserTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE markers (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "icon_url , name NOT NULL , latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, "+
                "more_info_url, description,favorite BOOL, map_name TEXT, map_id INTEGER, recommended BOOL, " +
                "user_point BOOL, server_id INTEGER, country , city , address, gallery, gallery_author TEXT, author TEXT, " +
                "updated BOOL, tel_ext TEXT, website, email, opening_hours, descriptionUrl TEXT, descriptionAuthor INTEGER)";
    }

    @Override
    public String getTableName() {
        return "markers";
    }
}
