package com.beldario.appid1469.map_module.contact_page;

import android.location.Location;
import android.support.v4.view.ViewPager;

import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.MarkerDistance;

/**
 * Activity that pages through contact pages, one ContactPageFragment per point.
 */
public abstract class ContactPageHost extends SubActivity {
    public MarkerDistance[] points;
    public int pageCount;
    public Object pointJson;
    public ViewPager viewPager;
    public MapHelper mapHelper;
    public MyPreferencesManager ratePrefsManager;
    public Location userLocation;
    public RatingListener ratingListener;
    public String photoServerId;

    public void setPageTitle(String title) {
    }

    public void onContactLoaded(Object json, int itemPosition) {
    }

    public void refreshPage() {
    }

    public void reloadMarkers() {
    }

    @Override
    public void setActionBarTitle() {
    }
}
