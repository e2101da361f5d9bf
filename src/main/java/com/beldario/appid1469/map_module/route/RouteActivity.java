package com.beldario.appid1469.map_module.route;

import com.beldario.appid1469.helper.SubActivity;

/**
 * List of the user's day routes.
 */
public class RouteActivity extends SubActivity {

    public void reloadRoutes() {
    }

    @Override
    public void setActionBarTitle() {
    }
}
