/*
 * Defines easy_search_history in user_db.sqlite, created through onCreate or
 * createTableIfNotExists. ALL_COLUMNS matches the seven CREATE columns in order, and all six
 * besides _id are NOT NULL, so every insert must supply each of them.
 */
package com.beldario.appid1469.database;

import android.content.Context;

import com.beldario.appid1469.helper.Settings;

public class EasySearchHistoryTable extends DbManager {

    public final String[] ALL_COLUMNS = {"_id", "name", "address", "server_id", "latitude", "longitude", "map_id"};

    public EasySearchHistoryTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE easy_search_history (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , name TEXT NOT NULL , address TEXT NOT NULL, server_id TEXT NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL, map_id TEXT NOT NULL)";
    }

    @Override
    public String getTableName() {
        return "easy_search_history";
    }
}
