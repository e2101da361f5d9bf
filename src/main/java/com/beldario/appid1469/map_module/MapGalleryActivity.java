package com.beldario.appid1469.map_module;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Full-screen gallery of a place's pictures (extras pics_urls, pics_authors, pics_names, pics_licenses, pic_position).
 */
public class MapGalleryActivity extends SubActivity {

    String[] pictureUrls;
    String[] pictureAuthors;
    String[] pictureNames;
    String[] pictureLicenses;

    @Override
    public void setActionBarTitle() {
    }
}
