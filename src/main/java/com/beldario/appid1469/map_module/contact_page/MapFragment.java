package com.beldario.appid1469.map_module.contact_page;

/**
 * Pager page with the map of a point.
 */
public class MapFragment extends PageFragment {

    public void shareContact() {
    }
}
