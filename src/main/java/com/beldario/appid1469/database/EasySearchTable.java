/*
 * Defines easy_search in user_db.sqlite with the same columns as easy_search_history plus
 * is_history. ALL_COLUMNS lists all eight in CREATE order; is_history is NOT NULL like the other
 * non-key columns, so every insert must state it.
 */
package com.beldario.appid1469.database;

import android.content.Context;

import com.beldario.appid1469.helper.Settings;

public class EasySearchTable extends DbManager {

    public final String[] ALL_COLUMNS = {"_id", "name", "address", "server_id", "latitude", "longitude", "map_id", "is_history"};

    public EasySearchTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE easy_search (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , name TEXT NOT NULL , address TEXT NOT NULL, server_id TEXT NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL, map_id TEXT NOT NULL, is_history BOOL NOT NULL)";
    }

    @Override
    public String getTableName() {
        return "easy_search";
    }
}
