/*
 * Reads picture addresses, authors, names and licenses as string arrays from the starting intent
 * and shows them through an ImageGridAdapter. It also sends a Google Analytics event each time the
 * grid is created.
 */
package com.beldario.appid1469.images;

import android.os.Bundle;
import android.widget.GridView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.SubActivity;

public class ImagesGridViewActivity extends  SubActivity  {

    final String tag = "ImagesGridViewActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_grid_activity);
        loadLeftMenu();

        // Google Analytics
        EasyTracker.getInstance(this).send(MapBuilder.createEvent("image grid", "loads counter", "loads", null).build());

        GridView gridView = (GridView) findViewById(R.id.images_grid_activity_grid);

        String[] mUrls = getIntent().getStringArrayExtra("pics_urls");
        String[] mAuthors = getIntent().getStringArrayExtra("pics_authors");
        String[] mNames = getIntent().getStringArrayExtra("pics_names");
        String[] mLicenses = getIntent().getStringArrayExtra("pics_licenses");

        // With no urls array, or an empty one, the grid gets no adapter and stays empty.
        if(mUrls!=null && mUrls.length>0) {
            ImageGridAdapter adapter = new ImageGridAdapter(this, mUrls, mAuthors, mNames, mLicenses);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * The override is empty, so this screen sets no title of its own.
     */
    @Override
    public void setActionBarTitle() {

    }

}
