package com.beldario.appid1469.map_module.contact_page;

import java.util.HashMap;

/**
 * Map actions of the contact pages: rating a point and showing it on the map.
 */
public class MapHelper {

    public void rateService(String id, boolean plus) {
    }

    public void setCurrentMapLocation(HashMap<String, String> data, boolean notification) {
    }

    public void setCurrentMapLocationWithUserData(HashMap<String, String> data, boolean notification) {
    }
}
