package com.beldario.appid1469.map_module;

import com.beldario.appid1469.helper.SubActivity;

/**
 * List of the user's favourite points; a picked point goes back as the result (latitude, longitude, name).
 */
public class FavoriteListActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }
}
