/*
 * Binds DbManager's helpers to main_menu in the caller-named file; the CREATE runs only for
 * user_db.sqlite, and icon_url, title, type and url have no declared type.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class MainMenu extends DbManager {

    public MainMenu(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE main_menu (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , icon_url, title, type, url, buttons_order INTEGER, button_id INTEGER, updated BOOL)";
    }

    @Override
    public String getTableName() {
        return "main_menu";
    }
}
