package com.beldario.appid1469.map_module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MainMenu;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.helper.SubActivity;

/**
 * List of the guide's place categories (maps), as the places search lists them for an empty
 * query; a tap opens that map's screen.
 */
public class CategoriesListActivity extends SubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.standart_listview, null, false), 0);
        ListView listView = (ListView) findViewById(R.id.standart_listview_listview);
        MapList mapList = new MapList(this, mainDbFileName);
        if (mapList.isTableExists()) {
            // The map list is used whenever its table exists, even when it has no rows.
            listView.setAdapter(new SearchPoiCategoriesAdapter(this, mapList.select(new String[]{"map_id", "map_name"}, "map_name ASC"), false));
        } else {
            // Without the map list, the main menu's map rows are the categories.
            MainMenu mainMenu = new MainMenu(this, mainDbFileName);
            // Only main menu rows of type "map" are listed, sorted by title.
            listView.setAdapter(new MarkersAdapter(this, mainMenu.select(new String[]{"title", "button_id"}, "type=?", new String[]{"map"}, "title ASC")));
            // This closes the main menu database here, while the map list is closed below on both
            // paths.
            mainMenu.closeDatabase();
        }
        mapList.closeDatabase();
    }

    @Override
    public void setActionBarTitle() {
    }
}
