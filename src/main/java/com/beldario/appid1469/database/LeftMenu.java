/*
 * Binds DbManager's generic select, insert, update and delete helpers to the left_menu table of
 * the caller-named database file.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class LeftMenu  extends DbManager {
    public LeftMenu(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return null;
    }

    @Override
    public String getTableName() {
        return "left_menu";
    }
}
