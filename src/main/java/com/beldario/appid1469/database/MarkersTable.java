/*
 * Binds DbManager's helpers to the markers table of the caller-named file. UserTable uses the same
 * table name in user_db.sqlite but declares six more columns. Only name, latitude and longitude
 * must be given on insert, and the two-argument constructor opens the file at version 1.
 */
package com.beldario.appid1469.database;

import android.content.Context;

/**
 * Таблица маркеров.
 */
public class MarkersTable extends DbManager {

    public MarkersTable(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE markers (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "icon_url , name NOT NULL , latitude FLOAT NOT NULL, longitude FLOAT NOT NULL, "+
                "more_info_url, description,favorite BOOL, map_name TEXT, map_id INTEGER, recommended BOOL, " +
                "user_point BOOL, server_id INTEGER, country , city , address, gallery, gallery_author TEXT, author TEXT, " +
                "updated BOOL)";
    }

    @Override
    public String getTableName() {
        return "markers";
    }
}
