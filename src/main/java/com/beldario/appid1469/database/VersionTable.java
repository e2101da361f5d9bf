/*
 * Binds DbManager's generic select, insert, update and delete helpers to the version table of the
 * caller-named database file.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class VersionTable  extends DbManager {

    public VersionTable(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return null;
    }

    @Override
    public String getTableName() {
        return "version";
    }
}
