/*
 * Full-screen picture pager for one place. onCreate copies the four picture arrays from the
 * starting intent into fields, builds a ViewPager inside the drawer layout, gives it an adapter
 * built with this activity and its fragment manager, and opens it at the requested picture.
 */
package com.beldario.appid1469.map_module;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pictureUrls = getIntent().getStringArrayExtra("pics_urls");
        pictureAuthors = getIntent().getStringArrayExtra("pics_authors");
        pictureNames = getIntent().getStringArrayExtra("pics_names");
        pictureLicenses = getIntent().getStringArrayExtra("pics_licenses");
        ViewPager pager = new ViewPager(this);
        // A ViewPager that shows fragments needs a view id to save and restore them, and
        // android.R.id.list gives it one.
        pager.setId(android.R.id.list);
        mDrawer.addView(pager, 0);
        pager.setAdapter(new MapGalleryPagerAdapter(this, getSupportFragmentManager()));
        // Opens on the picture given in pic_position, or on the first one when the extra is
        // absent.
        pager.setCurrentItem(getIntent().getIntExtra("pic_position", 0));
    }

    /**
     * Left empty, so this screen sets no title of its own.
     */
    @Override
    public void setActionBarTitle() {
    }
}
