/*
 * Defines route in user_db.sqlite, each row with a name, type and app_id, and replaces DbManager's
 * onUpgrade, so an upgrade performed through this class adds app_id instead of dropping coupons.
 */
package com.beldario.appid1469.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldario.appid1469.helper.Settings;

/**
 * Таблица маршрутов.
 */
public class RouteTable extends DbManager {

    public RouteTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE route (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "name TEXT NOT NULL , type TEXT NOT NULL, app_id INTEGER NOT NULL)";
    }

    @Override
    public String getTableName() {
        return "route";
    }

    /**
     * Fires on any version increase, whatever the old number. The added app_id defaults to 0 for
     * existing route rows, while a table built from getCreateTable already declares it NOT NULL.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(LOG_TAG, "onUpgrade() called. Old version = " + oldVersion + ", new version = " + newVersion);
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE route ADD COLUMN app_id INTEGER DEFAULT 0");
        }
    }
}
