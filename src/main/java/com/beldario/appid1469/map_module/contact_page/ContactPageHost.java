package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.ActivityTracker;
import com.beldario.appid1469.map_module.MarkerDistance;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.util.HashMap;

/**
 * Activity that pages through contact pages, one ContactPageFragment per point, between the
 * points' small map (page 0) and the photos of the point in view (the last page).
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
    PageFragment[] pages;
    ActivityTracker tracker;

    /** The rows of the points to page through, or null for a screen of this kind without pages. */
    protected abstract SparseArray<HashMap<String, String>> loadPoints();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper = new MapHelper(this);
        ratingListener = new RatingListener() {
            @Override
            public void onRatingPosted(String status) {
                // Any status other than "success" shows "Error".
                Toast.makeText(ContactPageHost.this, status.equals("success") ? getString(R.string.default_thank_you) : "Error",
                        Toast.LENGTH_SHORT).show();
            }
        };
        tracker = new ActivityTracker(this, "ContactPage");
        userLocation = tracker.getLocation();
        // loadPoints opens and closes its own database. A null result ends onCreate early, so
        // points, pages and viewPager stay unset and no pager is shown.
        SparseArray<HashMap<String, String>> rows = loadPoints();
        if (rows == null) {
            return;
        }
        points = new MarkerDistance[rows.size()];
        int first = 0;
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> data = rows.valueAt(i);
            // The distance starts at 0. A point is recommended only when the column holds exactly
            // "1".
            points[i] = new MarkerDistance(data, 0, "1".equals(data.get("recommended")));
            // The start page is the row matching the id extra or the server_id extra. When several
            // rows match, the last one wins. With no match the pager opens on the first place.
            if (String.valueOf(getIntent().getIntExtra("id", -1)).equals(data.get("id"))
                    || data.get("server_id") != null && data.get("server_id").equals(getIntent().getStringExtra("server_id"))) {
                first = i;
            }
        }
        // There are two more pages than points. Page 0 is the map, point i sits on page i + 1, and
        // the last page holds the photos. With 3 points that makes 5 pages, and the photos are on
        // page 4.
        pages = new PageFragment[points.length + 2];
        // The map and photos pages act for the page in view also before the pager shows them.
        MapFragment map = new MapFragment();
        map.host = this;
        pages[0] = map;
        for (int i = 0; i < points.length; i++) {
            pages[i + 1] = new ContactPageFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("position", i);
            pages[i + 1].setArguments(arguments);
        }
        FullPhotosFragment photos = new FullPhotosFragment();
        photos.host = this;
        pages[pages.length - 1] = photos;
        pageCount = pages.length;

        mDrawer.addView(LayoutInflater.from(this).inflate(R.layout.contact_page_host, null, false), 0);
        viewPager = (ViewPager) findViewById(R.id.contact_page_pager);
        // The pages exist once, so the pages that look for each other find the live ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                if (pointOnPage(page) != null) {
                    setPageTitle(pointOnPage(page).get("name"));
                }
                loadContact(page);
                supportInvalidateOptionsMenu();
            }
        });
        // The offset of 1 skips the map page. The first place's details are requested directly
        // here; later page changes go through the listener.
        viewPager.setCurrentItem(first + 1);
        loadContact(first + 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The tracker made in onCreate is stopped each time the activity stops.
        tracker.stop();
    }

    /** The place on a page, or null for the map and the photos pages. */
    HashMap<String, String> pointOnPage(int page) {
        // Page n shows points[n - 1]. Page 0 and page points.length + 1 give null.
        return page >= 1 && page <= points.length ? points[page - 1].data : null;
    }

    /** Asks the guide's api host for the details of the place on page: its ratings and its pictures. */
    void loadContact(int page) {
        HashMap<String, String> data = pointOnPage(page);
        if (data != null) {
            // The page number goes along with the request and comes back as itemPosition in
            // onContactLoaded.
            new MyTaskGet(this, "ContactPageActivity", page, null).execute(Settings.MAIN_URL2 + "/api.php?action=getPoint&serverId="
                    + data.get("server_id") + "&appId=" + new Settings().getAppId(this));
        }
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    /** The details of the place on page itemPosition, from MyTaskGet "ContactPageActivity". */
    public void onContactLoaded(Object json, int itemPosition) {
        if (json == null) {
            return;
        }
        // Each answer replaces the photos page's gallery, so that page holds the gallery of
        // whichever answer arrived last.
        pointJson = json;
        ((FullPhotosFragment) pages[pages.length - 1]).updateGallery((JSONArray) ((JSONObject) json).get("gallery"), pointOnPage(itemPosition));
        // Only place pages take the pictures. The map and photos pages fail the instanceof test.
        if (pages[itemPosition] instanceof ContactPageFragment) {
            ((ContactPageFragment) pages[itemPosition]).loadPictures(json);
        }
    }

    /** Loads the details of the place in view again, as after a photo was sent. */
    public void refreshPage() {
        loadContact(viewPager.getCurrentItem());
    }

    public void reloadMarkers() {
    }

    /** The edit-point item is offered for the user's own point in view. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu can be built before the pager exists, or without any pager when loadPoints gave
        // null.
        HashMap<String, String> data = viewPager != null ? pointOnPage(viewPager.getCurrentItem()) : null;
        if (data != null && "1".equals(data.get("user_point"))) {
            getMenuInflater().inflate(R.menu.contact_page, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** 5: the review screen's outcome for the page in view; 5644: an own point edited, shown again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The review outcome goes to the page in view when the result arrives.
        if (requestCode == 5 && resultCode == RESULT_OK && pages[viewPager.getCurrentItem()] instanceof ContactPageFragment) {
            ((ContactPageFragment) pages[viewPager.getCurrentItem()]).showReviewResult(data.getStringExtra("status"));
        } else if (requestCode == 5644 && resultCode == RESULT_OK) {
            // Restarting with the same intent reads the edited point from the database again.
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void setActionBarTitle() {
    }
}
