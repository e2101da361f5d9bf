package com.beldario.appid1469.database;

import android.content.Context;

/**
 * The create statement builds a table named markers, but getTableName returns author. The queries
 * go against author.
 */
public class MarkersLicense extends DbManager {

    public MarkersLicense(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE markers (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "authorId, author, authorUrl, license)";
    }

    @Override
    public String getTableName() {
        return "author";
    }
}
