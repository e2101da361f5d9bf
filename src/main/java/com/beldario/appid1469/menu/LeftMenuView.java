/*
 * Fills the activity's left drawer ListView with menu rows read from the LeftMenu table, sorted by
 * button_index. It then gives the drawer a dark background and 1-pixel gray dividers. context must
 * be an Activity, since the drawer is looked up through a cast.
 */
package com.beldario.appid1469.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.LeftMenu;
import com.beldario.appid1469.helper.Settings;

import java.util.HashMap;

/**
 * Left menu
 *
 */

public class LeftMenuView {
    /**
     * Kept after the first query, so later loadMenu calls reuse these rows without reading the
     * table again.
     */
    SparseArray<HashMap<String, String>> menuItems;

    /**
     * load menu items to adapter and set to left ListView
     */
    public void loadMenu(Context context) {
        ListView leftDrawer = (ListView) ((Activity) context).findViewById(R.id.left_drawer);
        // With no drawer in the layout, nothing is opened or styled.
        if (leftDrawer != null) {
            LeftMenu leftMenu = new LeftMenu(context, new Settings().getDbFileName(context));
            if (leftMenu.isTableExists()) {
                if (menuItems == null) {
                    menuItems = leftMenu.select(
                            new String[]{"item_name", "item_type", "item_url", "button_id"},
                            "button_index ASC");
                }
                // An empty result leaves any existing adapter in place.
                if (menuItems != null && menuItems.size() != 0) {
                    leftDrawer.setAdapter(new LeftMenuAdapter(context, menuItems));
                }
            }
            // Closed whether or not the table existed.
            leftMenu.closeDatabase();
            leftDrawer.setBackgroundColor(Color.argb(255, 48, 58, 65));
            leftDrawer.setDivider(new ColorDrawable(Color.GRAY));
            leftDrawer.setDividerHeight(1);
        }
    }
}
