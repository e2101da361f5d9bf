/*
 * Maintains markers_virtual, an FTS4 full-text copy of marker names, coordinates and server_id in
 * the caller-named file, tokenized with unicode61. IF NOT EXISTS lets the CREATE run again without
 * error.
 */
package com.beldario.appid1469.database;

import android.content.Context;

public class MarkersVirtualTable extends DbManager {

    public MarkersVirtualTable(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE VIRTUAL TABLE IF NOT EXISTS markers_virtual USING fts4 (name NOT NULL, latitude FLOAT NOT NULL, " +
                "longitude FLOAT NOT NULL, server_id INTEGER, tokenize=unicode61)";
    }

    @Override
    public String getTableName() {
        return "markers_virtual";
    }

    /**
     * Copies every markers row into the index with one statement; it only appends, leaving
     * existing rows in place, and markers must exist in the same file.
     */
    public void insertDataToVirtualTable() {
        String query = "INSERT INTO markers_virtual (name, latitude, longitude, server_id) SELECT name, latitude, longitude, server_id FROM markers";
        db.execSQL(query);
    }
}
