package com.beldario.appid1469.map_module;

import android.util.SparseArray;

import com.beldario.appid1469.database.UserTable;

import java.util.HashMap;

/**
 * The map screen of the user's favourite and own points (extra "map_trigger" picks the tab): the
 * map screen's list and map tabs over user_db's markers instead of one of the guide's maps.
 */
public class FavoriteMapActivity extends MapActivity {

    /** The favourites and the points the searches stored, filtered by searchText while it is set. */
    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        UserTable userTable = new UserTable(this);
        userTable.createTableIfNotExists();
        // A null search and an empty search both mean no filter.
        if (searchText == null || searchText.equals("")) {
            mapItems = userTable.select(COLUMNS, "favorite=? OR user_point=?", new String[]{"1", "1"});
        } else {
            // The parentheses keep the OR inside the AND, so the name filter covers both
            // favourites and user points. The % wrapping matches the text anywhere in the name.
            mapItems = userTable.select(COLUMNS, "(favorite=? OR user_point=?) AND name LIKE ?", new String[]{"1", "1", "%" + searchText + "%"});
        }
        userTable.closeDatabase();
        showQuery(searchText);
        return mapItems;
    }
}
