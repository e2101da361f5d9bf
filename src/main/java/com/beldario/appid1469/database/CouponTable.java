/*
 * Defines the coupons table inside user_db.sqlite, opened at Settings.USER_DB_VERSION, so an
 * upgrade from below version 4 that runs through this class uses DbManager.onUpgrade and drops the
 * table. ALL_COLUMNS lists the same seventeen columns as the CREATE statement, in the same order,
 * ready to pass to select.
 */
package com.beldario.appid1469.database;

import android.content.Context;

import com.beldario.appid1469.helper.Settings;

public class CouponTable extends DbManager {

    public final String[] ALL_COLUMNS = {"_id", "text", "server_id", "pic_url", "phone",
            "name", "latitude", "longitude", "map_id", "icon_url", "code", "site", "coupon_id",
            "is_favorite", "coupon_add_date", "type", "pic_url_crop"};

    public CouponTable(Context context) {
        super(context, "user_db.sqlite", Settings.USER_DB_VERSION);
    }

    @Override
    public String getCreateTable() {
        // Nine columns, _id through map_id, are NOT NULL, so an insert missing any of them fails
        // and insert returns -1.
        return "CREATE TABLE coupons (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , text TEXT NOT NULL , server_id TEXT NOT NULL , pic_url TEXT NOT NULL, phone TEXT NOT NULL, name TEXT NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL, map_id TEXT NOT NULL, icon_url TEXT, code TEXT, site TEXT, coupon_id TEXT, is_favorite BOOL, coupon_add_date INTEGER, type TEXT, pic_url_crop TEXT)";
    }

    @Override
    public String getTableName() {
        return "coupons";
    }
}
