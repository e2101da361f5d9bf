/*
 * Binds DbManager's generic select, insert, update and delete helpers to the map_list_first table
 * of the caller-named database file.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class MapListFirst extends DbManager {

    public MapListFirst(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "";
    }

    @Override
    public String getTableName() {
        return "map_list_first";
    }
}
