/*
 * Binds DbManager's helpers to map_list in the caller-named file, each row holding a map_id, name
 * and icon; the CREATE runs only for user_db.sqlite.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class MapList extends DbManager {

    public MapList(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE map_list (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , map_id INTEGER , map_name TEXT, map_icon TEXT)";
    }

    @Override
    public String getTableName() {
        return "map_list";
    }
}
