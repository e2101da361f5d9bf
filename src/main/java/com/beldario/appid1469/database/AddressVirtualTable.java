/*
 * Binds DbManager's generic select, insert, update and delete helpers to the addr_search_virtual
 * table of the database file the caller names.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class AddressVirtualTable extends DbManager {

    public AddressVirtualTable(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return null;
    }

    @Override
    public String getTableName() {
        return "addr_search_virtual";
    }
}
