package com.beldario.appid1469.map_module.contact_page;

import org.json.simple.JSONArray;

import java.util.HashMap;

/**
 * Pager page with the photo gallery of a point.
 */
public class FullPhotosFragment extends PageFragment {

    public void updateGallery(JSONArray gallery, HashMap<String, String> tags) {
    }

    public void openPhoto(int index) {
    }
}
