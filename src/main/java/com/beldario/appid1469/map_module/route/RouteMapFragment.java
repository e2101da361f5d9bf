package com.beldario.appid1469.map_module.route;

import android.support.v4.app.Fragment;

import com.beldario.appid1469.map_module.MarkerDistance;

/**
 * List of places that can be added to a route.
 */
public class RouteMapFragment extends Fragment {

    public void updateItems(MarkerDistance[] items) {
    }
}
