package com.beldario.appid1469.map_module;

import com.beldario.appid1469.helper.SubActivity;

/**
 * List of the guide's place categories (maps).
 */
public class CategoriesListActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }
}
