package com.beldario.appid1469.map_module.route;

import com.beldario.appid1469.map_module.ListFragment;
import com.beldario.appid1469.map_module.MapListAdapter;
import com.beldario.appid1469.map_module.MarkerDistance;

/**
 * List of places that can be added to a route: the map list tab of AttractionsRouteMapActivity.
 */
public class RouteMapFragment extends ListFragment {

    /**
     * Null until AttractionsRouteMapActivity gets its first location.
     */
    MapListAdapter adapter;

    public void updateItems(MarkerDistance[] items) {
        // Items that come before the adapter exists are dropped.
        if (adapter != null) {
            adapter.updateItems(items);
        }
    }
}
