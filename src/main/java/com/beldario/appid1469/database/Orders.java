/*
 * Binds DbManager's helpers to the orders table of the caller-named file, one row per product with
 * amount, name, price and a sent flag. product_id and icon_url are NOT NULL, so every insert must
 * include both.
 */
package com.beldario.appid1469.database;

import android.content.Context;

/**
 * Таблица заказов.
 */
public class Orders extends DbManager {

    public Orders(Context context, String dbName) {
        super(context, dbName);
    }

    @Override
    public String getCreateTable() {
        return "CREATE TABLE orders (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                "product_id INTEGER NOT NULL , icon_url  NOT NULL , amount INTEGER, product_name , " +
                "price , sent BOOL)";
    }

    @Override
    public String getTableName() {
        return "orders";
    }
}
