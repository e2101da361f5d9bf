/*
 * Has a callback for a loaded route's JSON and a title hook; both bodies are empty.
 */
package com.beldario.appid1469.map_module.route;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Downloads a ready-made route.
 */
public class DownloadRouteActivity extends SubActivity {

    public void onRouteLoaded(Object json) {
    }

    @Override
    public void setActionBarTitle() {
    }
}
