/*
 * Shared screen logic for the app's map activities: it inflates the map layout, reads the launch
 * intent's extras, and switches one fragment container between a list, an online map and an
 * offline map through three tabs, with mapTrigger naming the tab shown. Subclasses supply the
 * items through getMapItems, the list adapter and the location handling, while this class turns
 * those items into centres and zoom levels, sorts them with MapSorter, and places the floating
 * buttons and the bottom banner. Offline access runs on stored preferences: a purchase dialog
 * gated by language and a trial counter, a download followed by a registered receiver, unzipping
 * on external storage and a lazily loaded routing graph. Every onResume reloads the items and
 * rechecks the offline map.
 */
package com.beldario.appid1469.map_module;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.graphhopper.GraphHopper;
import com.graphhopper.routing.util.EncodingManager;
import com.google.android.gms.maps.model.Marker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.billing.BillingHelper;
import com.beldario.appid1469.helper.ActivityInterface;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.MyTaskGet;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.helper.UnZipHelper;
import com.beldario.appid1469.map_module.contact_page.NormalContactPageActivity;
import com.beldario.appid1469.map_module.easymap.EasyMapActivity;
import com.beldario.appid1469.map_module.route.AttractionsRouteMapActivity;
import com.beldario.appid1469.map_module.route.RouteMapFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osmdroid.util.GeoPoint;

public abstract class BaseMapActivity extends SubActivity implements ActivityInterface {

    Logger logger = Helper.getMyLog(BaseMapActivity.class.getName());

    final String logTag = "SuperMapActivity";
    /**
     * The tag with a leading apostrophe is what ActivityTracker receives in onCreate.
     */
    final String logTagQuoted = "'" + logTag;

    // Base64-encoded public key of the billing service
    final String base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Created in onCreate and stopped in onStop; its last location feeds the item sorting and the
     * list refresh.
     */
    protected ActivityTracker locationTracker;

    /**
     * Cache for getGraph: null until a routing graph loads, and reset to null when loading fails
     * so a later call tries again.
     */
    private GraphHopper hopper;

    public Marker selectedMarker;
    /**
     * Keyed item records read as strings; the code here uses the keys latitude, longitude, name,
     * id, server_id and map_id. Subclasses fill it through getMapItems.
     */
    public SparseArray<HashMap<String, String>> mapItems;

    protected boolean isNeedMapCenter;
    /**
     * Set from the isRoutingShow extra; showPurchaseDialog consumes it once, skipping a single
     * purchase prompt and clearing it.
     */
    protected boolean isRoutingShow = false;

    protected int titleColor;

    public OnlineMapFragment onlineMapFragment;
    public OfflineMapFragment offlineMapFragment;
    protected ListFragment listFragment;
    android.support.v4.app.FragmentManager fragmentManager;

    LinearLayout switcherLayout;
    protected LinearLayout queryLayout;
    protected TextView queryText;

    TextView listTab;
    TextView mapTab;
    TextView offlineTab;
    LinearLayout listTabContainer, offlineTabContainer, mapTabContainer;

    ProgressBar progressBar;

    protected BillingHelper billingHelper;
    /**
     * True when the offline_map_access preference is 1 at creation; it is not updated afterwards.
     */
    protected boolean isOfflineAccess;
    protected DownloadHelper downloadHelper;
    /**
     * The receiver registered by the latest startOfflineDownload, kept so it can be unregistered
     * before the next download or in onDestroy.
     */
    MapForgeDownloadReceiver downloadReceiver;

    protected ListView listView;

    protected MapSorter mapSorter;

    protected RelativeLayout mapContainer;

    FrameLayout fragmentContainer;

    public String mapType;
    protected String serverId;
    public String mapUrl = "";
    /**
     * One of "list", "online_map" or "offline_map"; showFragmentForTrigger acts only on these
     * three values.
     */
    protected String mapTrigger = "list";

    protected MapViewHelper mapViewHelper;
    public android.support.v7.app.ActionBar actionBar;

    private AdView adView;

    CircleSmallView sortButton, locationButton;
    protected CircleView modeButton;

    /**
     * Pixel values converted from dp at the end of onCreate; the setup*Button methods stack the
     * floating buttons with them.
     */
    int smallMargin;
    int circleMargin;
    int sideMargin;
    int adMargin;
    int bottomSpacing;
    int bottomMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // EasyMapActivity uses its own layout; every other subclass shares the plain map layout,
        // and both must contain the views looked up below.
        if (this instanceof EasyMapActivity) {
            view = inflater.inflate(R.layout.easy_map, null, false);
        } else {
            view = inflater.inflate(R.layout.map, null, false);
        }
        // Index 0 places the inflated map screen before any views the drawer already holds.
        mDrawer.addView(view, 0);

        logger.info("Start SuperMapActivity");

        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "loads counter", "loads", null).build());

        mapSorter = new MapSorter(myPreferencesManager);

        // Access is granted only for a stored value of exactly 1; any other value leaves
        // isOfflineAccess false.
        if (myPreferencesManager.loadIntPreferences("offline_map_access") == 1) {
            isOfflineAccess = true;
        }

        billingHelper = new BillingHelper(this, false);

        billingHelper.scheduleOwnedCheck();

        String mapTriggerLocal = "";


        // The map container must be found before MapViewHelper is built, because the helper
        // receives it together with the tracker.
        mapContainer = (RelativeLayout) findViewById(R.id.map_main);

        locationTracker = new ActivityTracker(this, logTagQuoted);
        mapViewHelper = new MapViewHelper(this, mapContainer, locationTracker);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras mapUrl becomes "0", so downloadJSON then looks up the preference key
            // "map_url_0".
            mapUrl = extras.getString("url");
            serverId = extras.getString("server_id");
            isNeedMapCenter = extras.getBoolean("is_need_map_center");
            boolean backToMainMenu = extras.getBoolean("backToMainMenu");

            if (extras.getBoolean("isNeedShowSearch")) {
                Intent intent = new Intent(BaseMapActivity.this, SearchActivity.class);
                if (backToMainMenu)
                    intent.putExtra("backToMainMenu", true);
                // The request codes 0x85 and 0xAE must match the checks in onActivityResult.
                startActivityForResult(intent, 0x85);
            }

            isRoutingShow = extras.getBoolean("isRoutingShow");
            if (isRoutingShow) {
                // Opening routing stores the user's map type as 2, so later calls to getMapType
                // return 2 unless an intent extra overrides it. The directions come back as 0xAE.
                myPreferencesManager.saveIntPreferences("map_setting_type_user", 2);
                Intent intent = new Intent(BaseMapActivity.this, RoutingActivity.class);
                if (backToMainMenu)
                    intent.putExtra("backToMainMenu", true);
                startActivityForResult(intent, 0xAE);
            }


            // Kept aside so the default list tab is shown first and this requested tab is applied
            // afterwards.
            mapTriggerLocal = extras.getString("map_trigger");
        } else mapUrl = "0";

        progressBar = (ProgressBar) findViewById(R.id.map_indeterminate_bar);

        // Items are loaded before any fragment is created, so the first tab shown already has
        // data.
        getMapItems();

        fragmentManager = getSupportFragmentManager();

        switcherLayout = (LinearLayout) findViewById(R.id.map_switcher_layout);
        queryLayout = (LinearLayout) findViewById(R.id.map_text_query_layout);

        queryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMapId(null);
            }
        });

        queryText = (TextView) findViewById(R.id.map_text_query);


        // The fragments are made once here and reused by every tab switch; only the offline tab on
        // map type 1 builds a new MapFragment each time.
        if (onlineMapFragment == null) {
            onlineMapFragment = new OnlineMapFragment();
        }

        if (listFragment == null) {
            listFragment = new ListFragment();
        }

        if (offlineMapFragment == null) {
            offlineMapFragment = new OfflineMapFragment();
        }


        fragmentContainer = (FrameLayout) findViewById(R.id.map_fragment_container);

        listTabContainer = (LinearLayout) findViewById(R.id.map_switch_to_list_container);
        offlineTabContainer = (LinearLayout) findViewById(R.id.map_switch_to_offline_map_container);
        mapTabContainer = (LinearLayout) findViewById(R.id.map_switch_to_map_container);

        ColorsManager colorsManager = new ColorsManager(this);
        titleColor = colorsManager.getTitleColor();


        listTab = (TextView) findViewById(R.id.map_switch_to_list);
        // A StateListDrawable uses the first state that matches, so the pressed colour is added
        // before the wildcard fallback; each tab repeats this pattern.
        ColorDrawable listNormal = new ColorDrawable(titleColor);
        ColorDrawable listPressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, listPressed);
        listDrawable.addState(StateSet.WILD_CARD, listNormal);

        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            listTab.setBackground(listDrawable);
        } else {
            listTab.setBackgroundDrawable(listDrawable);
        }

        if (this instanceof EasyMapActivity) {
            listTab.setText(getString(R.string.directory).toUpperCase());
        } else {
            listTab.setText(listTab.getText().toString().toUpperCase());
        }

        logger.info("mapTrigger is " + mapTrigger);

        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on another tab switches to the list; a second tap on the list, on
                // EasyMapActivity only, empties the items and returns to the directory view.
                if (!mapTrigger.equals("list")) {
                    mapTrigger = "list";
                    showFragmentForTrigger();
                } else {
                    if (BaseMapActivity.this instanceof EasyMapActivity) {
                        if (mapItems != null)
                            mapItems.clear();

                        ((EasyMapActivity) BaseMapActivity.this).resetSearch();

                        ((EasyMapActivity) BaseMapActivity.this).showDirectory();
                    }
                }
            }
        });

        mapTab = (TextView) findViewById(R.id.map_switch_to_map);
        ColorDrawable mapNormal = new ColorDrawable(titleColor);
        ColorDrawable mapPressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        StateListDrawable mapDrawable = new StateListDrawable();
        mapDrawable.addState(new int[]{android.R.attr.state_pressed}, mapPressed);
        mapDrawable.addState(StateSet.WILD_CARD, mapNormal);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mapTab.setBackground(mapDrawable);
        } else {
            mapTab.setBackgroundDrawable(mapDrawable);
        }

        mapTab.setText(mapTab.getText().toString().toUpperCase());

        mapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the tab already showing are ignored, so the same fragment is not
                // replaced by itself.
                if (!mapTrigger.equals("online_map")) {
                    mapTrigger = "online_map";
                    showFragmentForTrigger();
                }
            }
        });

        offlineTab = (TextView) findViewById(R.id.map_switch_to_offline_map);
        ColorDrawable offlineNormal = new ColorDrawable(titleColor);
        ColorDrawable offlinePressed = new ColorDrawable(getResources().getColor(R.color.LightBlue));
        StateListDrawable offlineDrawable = new StateListDrawable();
        offlineDrawable.addState(new int[]{android.R.attr.state_pressed}, offlinePressed);
        offlineDrawable.addState(StateSet.WILD_CARD, offlineNormal);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            offlineTab.setBackground(offlineDrawable);
        } else {
            offlineTab.setBackgroundDrawable(offlineDrawable);
        }
        offlineTab.setText(offlineTab.getText().toString().toUpperCase());

        offlineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mapTrigger.equals("offline_map")) {
                    mapTrigger = "offline_map";
                    showFragmentForTrigger();
                }
            }
        });

        // The tab stored in mapTrigger ("list" by default) is shown first, so the container is
        // never empty. A map_trigger extra naming another tab then replaces it with a second
        // transaction (replacing a fragment by itself would take it off the screen).
        showFragmentForTrigger();

        // Null, empty or identical triggers are ignored; for example a map_trigger of "online_map"
        // gives a second switch from the list to the online map.
        if (mapTriggerLocal != null && !mapTriggerLocal.equals("") && !mapTriggerLocal.equals(mapTrigger)) {
            mapTrigger = mapTriggerLocal;
            showFragmentForTrigger();
        }


        downloadHelper = new DownloadHelper(this);


        sortButton = (CircleSmallView) findViewById(R.id.easy_map_circle_small);
        modeButton = (CircleView) findViewById(R.id.easy_map_circle);
        locationButton = (CircleSmallView) findViewById(R.id.easy_map_circle_small_second);


        // Margins in dp are turned into device pixels once here; for example 24 dp is 48 px at a
        // density of 2.
        Helper helper = new Helper(this);
        smallMargin = (int) helper.dipToPixel(3);
        circleMargin = (int) helper.dipToPixel(16);
        sideMargin = (int) helper.dipToPixel(24);
        adMargin = (int) helper.dipToPixel(50);

        bottomSpacing = (int) helper.dipToPixel(72);
        bottomMargin = (int) helper.dipToPixel(80);
    }

    public void restartApp() {
        Helper.restartApp(this);
    }

    protected abstract void reloadMap();

    public void stopDownload() {
        downloadHelper.stopDownload(0);
    }

    /**
     * Resolves which map to show: a non-zero offline_map_type extra wins outright; otherwise a
     * stored user choice of 1 gives 1, a user choice of 2 gives 2, and any other user value gives
     * 2 when the server setting is non-zero, else 1. For example, user 0 with server 3 returns 2.
     */
    protected int getMapType() {
        int mapSettingType = 1;
        int offlineMapType = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            offlineMapType = extras.getInt("offline_map_type");
        }

        if (offlineMapType == 0) {
            int mapSettingTypeUser = myPreferencesManager.loadIntPreferences("map_setting_type_user");
            if (mapSettingTypeUser != 1) {
                if (mapSettingTypeUser == 2) {
                    mapSettingType = 2;
                } else if (myPreferencesManager.loadIntPreferences("map_setting_type_server") != 0) {
                    mapSettingType = 2;
                }
            }
        } else {
            mapSettingType = offlineMapType;
        }


        return mapSettingType;
    }

    /**
     * Finds the bounding box of all items with readable coordinates and returns its middle point,
     * with the zoom from zoomForBounds carried in the altitude field. For example, items at (50.0,
     * 30.0) and (50.2, 30.5) give the centre (50.1, 30.25) and a zoom of 9.
     */
    protected GeoPoint computeDataCenter() {
        // The bounds start at extreme int values, so the first parsed item replaces them on both
        // sides.
        double maxLat = Integer.MIN_VALUE;
        double maxLon = Integer.MIN_VALUE;
        double minLat = Integer.MAX_VALUE;
        double minLon = Integer.MAX_VALUE;

        if (this.mapItems != null)
            for (int i = 0; i < this.mapItems.size(); i++) {
                // Items whose latitude or longitude is missing or does not parse as a number are
                // skipped, so they neither move the centre nor widen the bounds.
                HashMap<String, String> map = this.mapItems.get(i);
                String latitudeString = map.get("latitude");
                double latitude;
                try {
                    latitude = Double.valueOf(latitudeString);
                } catch (NumberFormatException | NullPointerException e) {
                    continue;
                }
                String longitudeString = map.get("longitude");
                double longitude;
                try {
                    longitude = Double.valueOf(longitudeString);
                } catch (NumberFormatException | NullPointerException e) {
                    continue;
                }


                if (latitude < minLat)
                    minLat = latitude;
                if (latitude > maxLat)
                    maxLat = latitude;

                if (longitude < minLon)
                    minLon = longitude;
                if (longitude > maxLon)
                    maxLon = longitude;
            }


        GeoPoint geoPoint = new GeoPoint((maxLat + minLat) / 2.0,
                (maxLon + minLon) / 2.0);
        geoPoint.setAltitude(zoomForBounds(maxLat, minLat, maxLon, minLon));

        return geoPoint;
    }

    /**
     * Reads the four stored border coordinates and turns their extent into a zoom; a missing or
     * unparseable border counts as 0. For example, left 30, right 31, bottom 50 and top 50.5 give
     * a longitude span of 1.0 and zoom 8.
     */
    protected int computeBorderZoom() {
        double left = 0;
        double bottom = 0;
        double right = 0;
        double top = 0;
        String leftString = myPreferencesManager.loadStringPreferences("map_border_left");
        String bottomString = myPreferencesManager.loadStringPreferences("map_border_bottom");
        String rightString = myPreferencesManager.loadStringPreferences("map_border_right");
        String topString = myPreferencesManager.loadStringPreferences("map_border_top");
        if (leftString != null && !leftString.equals("")) {
            try {
                left = Double.parseDouble(leftString);
            } catch (NumberFormatException ignored) {
            }
        }
        if (bottomString != null && !bottomString.equals("")) {
            try {
                bottom = Double.parseDouble(bottomString);
            } catch (NumberFormatException ignored) {
            }
        }
        if (rightString != null && !rightString.equals("")) {
            try {
                right = Double.parseDouble(rightString);
            } catch (NumberFormatException ignored) {
            }
        }
        if (topString != null && !topString.equals(""))
            try {
                top = Double.parseDouble(topString);
            } catch (NumberFormatException ignored) {
            }
        return zoomForBounds(top, bottom, right, left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.info("Get request to onActivityResult");

        // 0x85: search screen, 1001: billing purchase
        if (requestCode == 0x85) {
            if (resultCode == RESULT_OK) {
                // The search screen returns the chosen server id as a string, which is parsed and
                // handed to onServerSelected.
                onServerSelected(Integer.valueOf(data.getStringExtra("search_server_id")));
            }
        }

        // The directions of the routing screen opened for 0xAE go to the home map, which draws routes.
        if (requestCode == 0xAE && resultCode == RESULT_OK) {
            // The routing result intent is resent to EasyMapActivity; FLAG_ACTIVITY_CLEAR_TOP
            // brings an existing instance forward and closes the activities above it.
            startActivity(data.setClass(this, EasyMapActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        if (requestCode == 1001) {
            // BillingHelper handles the result for request code 1001.
            billingHelper.handlePurchaseResult(resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // The banner is destroyed before super.onDestroy, while the activity still holds it.
            adView.destroy();
        }

        super.onDestroy();

        // The billing service is unbound only when BillingHelper reports a connected service.
        if (billingHelper.service != null) {
            unbindService(billingHelper.serviceConnection);
        }

        if (downloadReceiver != null) {
            try {
                // Unregistering a receiver the system no longer knows throws
                // IllegalArgumentException, which is only logged here.
                unregisterReceiver(downloadReceiver);
            } catch (IllegalArgumentException e) {
                logger.log(Level.FINE, "IllegalArgumentException", e);
            }
        }
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
        // The stored flag tells other code whether this screen is in the foreground: 0 after a
        // pause, 1 after a resume.
        myPreferencesManager.saveIntPreferences("isSuperMapActivityResumed", 0);
        // Marks the download helper as no longer downloading while the screen is paused.
        downloadHelper.downloading = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The banner is rebuilt on each resume, so a change in the ad preferences takes effect
        // when the screen returns.
        showBannerAd();

        if (adView != null) {
            adView.resume();
        }

        myPreferencesManager.saveIntPreferences("isSuperMapActivityResumed", 1);

        // Items are reloaded and the offline map is rechecked each time, since a download or a
        // purchase may have finished while the screen was away.
        getMapItems();

        checkOfflineMap();
    }


    @Override
    public void onStop() {
        super.onStop();

        if (locationTracker != null) {
            locationTracker.stop();
        }
    }

    @Override
    public void downloadJSON() {
        MyPreferencesManager myPreferencesManager = new MyPreferencesManager(this);
        // The download address is stored per map under "map_url_" plus mapUrl; an empty value
        // starts no request.
        String url = myPreferencesManager.loadStringPreferences("map_url_" + mapUrl);
        MyTaskGet task = new MyTaskGet(this, "MapActivity", null);

        if (!url.equals(""))
            task.execute(url);
    }

    /**
     * Reloads the items and pushes them into whichever fragment is visible: the list re-sorts its
     * adapter, or falls back to handleLocation when the adapter is not a MapListAdapter; the
     * online map refreshes and moves its camera; the offline map shows its markers or its empty
     * state.
     */
    public void refreshMapData() {
        Log.d(logTag, "server id = " + serverId);
        Log.d(logTag, "map id = " + mapUrl);

        getMapItems();


        if (listFragment != null && listFragment.isVisible()) {

            BaseAdapter adapter = getAdapter();


            if (adapter != null && adapter instanceof MapListAdapter)
                ((MapListAdapter) adapter).updateItems(mapSorter.sortItems(locationTracker.getLocation(), mapItems));
            else
                handleLocation(locationTracker.getLocation(), null, null);

        }
        if (onlineMapFragment != null && onlineMapFragment.isVisible()) {
            onlineMapFragment.refreshItems();
            onlineMapFragment.updateCamera();
        }


        if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
            offlineMapFragment.refreshItems();
            if (offlineMapFragment.markers.size() > 0) {
                offlineMapFragment.showMarkers();
            } else {
                offlineMapFragment.showNoMarkers();
            }
        }
    }

    public void startOfflineDownload() {
        Log.d(logTag, "startDownload");


        // The stored name without ".zip" names both the downloaded archive and the unpacked
        // folder.
        String fileName = getOfflineMapName();

        // The receiver is registered before the download begins, so a completion broadcast for a
        // quick download is not missed. The receiver stays registered until onDestroy or the
        // next download, which replaces it.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        downloadReceiver = new MapForgeDownloadReceiver(this, downloadHelper, fileName);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(downloadReceiver, intentFilter);
        // The archive is saved as the map name plus ".zip", and the expected v2 size goes along
        // with the URL.
        downloadHelper.beginDownload(getMapDataSize2(), getOfflineMapUrl(), fileName + ".zip", 0, true);

        if (this instanceof EasyMapActivity) {
            ((EasyMapActivity) this).showDownloadProgress();
        }

    }

    /**
     * Points at the v2 archive by inserting "-v2" before ".zip"; for example "area.zip" becomes
     * "area-v2.zip".
     */
    private String getOfflineMapUrl() {
        String url = myPreferencesManager.loadStringPreferences("offline_map_url");
        url = url.replace(".zip", "-v2.zip");
        return url;
    }

    /**
     * Expected archive size from the stored v2 setting; an empty or unparseable value gives 0.
     */
    protected float getMapDataSize2() {
        float size = 0;

        String sizeString = myPreferencesManager.loadStringPreferences("offline_map_file_size_v2");
        if (sizeString != null && !sizeString.equals(""))
            try {
                size = Float.parseFloat(sizeString);
            } catch (NumberFormatException ignored) {
            }


        return size;
    }

    /**
     * For example, a stored "area.zip" gives "area".
     */
    protected String getOfflineMapName() {
        String mapName = myPreferencesManager.loadStringPreferences("offline_map_name");
        return mapName.replace(".zip", "");
    }

    /**
     * Updates the screen to match whether the unpacked offline map is on the device: when it is
     * missing, the visible offline fragment shows its missing state and EasyMapActivity offers the
     * download and disables the offline map; when it is present, the offline map view is shown and
     * EasyMapActivity enables it.
     */
    public void checkOfflineMap() {
        if (isOfflineMapMissing()) {
            Log.d(logTag, "Offline map NOT exist");

            if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
                offlineMapFragment.onMapMissing();
            }

            if (this instanceof EasyMapActivity) {
                ((EasyMapActivity) this).showOfflineDownload();
                ((EasyMapActivity) this).disableOfflineMap();
            }


        } else {
            Log.d(logTag, "Offline map exist");
            if (offlineMapFragment != null && offlineMapFragment.isVisible() && offlineMapFragment.mapView != null) {
                offlineMapFragment.mapView.setVisibility(View.VISIBLE);
            }

            if (this instanceof EasyMapActivity) {
                ((EasyMapActivity) this).enableOfflineMap();
            }
        }
    }

    private boolean isOfflineMapMissing() {
        String mapFileName = getOfflineMapName();

        // An empty stored name also counts as missing, even if a file with the resulting path
        // happens to exist.
        return !getOfflineMapFile(mapFileName).exists() || mapFileName.equals("");
    }

    /**
     * For a name "area" the file is <external storage>/mobotex/area-gh/area.map.
     */
    private File getOfflineMapFile(String mapFileName) {
        return new File(
                Environment.getExternalStorageDirectory() + "/mobotex/"
                        + mapFileName + "-gh/",
                mapFileName + ".map"
        );
    }

    /**
     * Centre of the box spanned by two points, with the zoom in the altitude field; either point
     * may be the north-east one, since each axis is ordered first.
     */
    protected GeoPoint computeCenter(double latitude1, double longitude1, double latitude2, double longitude2) {
        double maxLat;
        double minLat;
        double maxLon;
        double minLon;

        if (latitude1 > latitude2) {
            maxLat = latitude1;
            minLat = latitude2;
        } else {
            maxLat = latitude2;
            minLat = latitude1;
        }

        if (longitude1 > longitude2) {
            maxLon = longitude1;
            minLon = longitude2;
        } else {
            maxLon = longitude2;
            minLon = longitude1;
        }

        GeoPoint geoPoint = new GeoPoint((maxLat + minLat) / 2,
                (maxLon + minLon) / 2);

        geoPoint.setAltitude(zoomForBounds(maxLat, minLat, maxLon, minLon));

        return geoPoint;
    }

    /**
     * The active tab's container turns white with fully opaque text, while the other two take the
     * title colour and 60% alpha text (153 of 255); the two methods below follow the same rule.
     */
    protected void styleListTab() {
        listTabContainer.setBackgroundColor(Color.WHITE);
        offlineTabContainer.setBackgroundColor(titleColor);
        mapTabContainer.setBackgroundColor(titleColor);
        listTab.setTextColor(Color.argb(255, 255, 255, 255));
        mapTab.setTextColor(Color.argb(153, 255, 255, 255));
        offlineTab.setTextColor(Color.argb(153, 255, 255, 255));
    }

    protected void styleOfflineTab() {
        listTabContainer.setBackgroundColor(titleColor);
        offlineTabContainer.setBackgroundColor(Color.WHITE);
        mapTabContainer.setBackgroundColor(titleColor);
        listTab.setTextColor(Color.argb(153, 255, 255, 255));
        mapTab.setTextColor(Color.argb(153, 255, 255, 255));
        offlineTab.setTextColor(Color.argb(255, 255, 255, 255));
    }

    protected void styleOnlineTab() {
        listTabContainer.setBackgroundColor(titleColor);
        offlineTabContainer.setBackgroundColor(titleColor);
        mapTabContainer.setBackgroundColor(Color.WHITE);
        listTab.setTextColor(Color.argb(153, 255, 255, 255));
        mapTab.setTextColor(Color.argb(255, 255, 255, 255));
        offlineTab.setTextColor(Color.argb(153, 255, 255, 255));
    }

    /**
     * Returns to whichever map kind was shown last, using the flag that showFragmentForTrigger
     * stores; the list is never restored here.
     */
    public void restoreTrigger() {
        boolean isOnlineMapLast = myPreferencesManager.loadBooleanPreferences("is_online_map_last");

        if (isOnlineMapLast)
            mapTrigger = "online_map";
        else
            mapTrigger = "offline_map";

        showFragmentForTrigger();
    }

    public void showFragmentForTrigger() {
        Log.d(logTag, "mapTrigger = " + mapTrigger);

        // Clears any views left in the container before the new fragment replaces the old one.
        fragmentContainer.removeAllViewsInLayout();

        if (mapTrigger.equals("online_map")) {
            // Only the two map tabs write this flag, so the list never changes which map
            // restoreTrigger comes back to.
            myPreferencesManager.saveBooleanPreferences("is_online_map_last", true);

            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "online map", null).build());
            styleOnlineTab();
            fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container, onlineMapFragment)
                    .commit();
        } else if (mapTrigger.equals("list")) {
            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "list", null).build());
            styleListTab();
            fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container, listFragment)
                    .commit();
        } else if (mapTrigger.equals("offline_map")) {
            myPreferencesManager.saveBooleanPreferences("is_online_map_last", false);

            easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("map", "types counter", "offline map", null).build());
            styleOfflineTab();
            // Map type 1 gets a new MapFragment each time; any other type reuses
            // offlineMapFragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.map_fragment_container, getMapType() == 1 ? new MapFragment() : offlineMapFragment)
                    .commit();
        }
    }

    protected abstract void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView);

    /**
     * A search hit stores its server id and, when the list is showing, moves to the online map; a
     * map tab that is already showing is left as it is.
     */
    public void onServerSelected(int serverId) {
        mapType = "Normal";

        this.serverId = String.valueOf(serverId);
        if (mapTrigger.equals("list")) {
            mapTrigger = "online_map";
            styleOnlineTab();
            showFragmentForTrigger();
        }
    }

    // Picks a zoom level from the larger of the latitude and longitude spans
    private int zoomForBounds(double northLatitude, double latitude, double eastLongitude, double longitude) {
        boolean isLatitudeSpan;

        double high;
        double low;


        // Ties go to the longitude span.
        if (northLatitude - latitude > eastLongitude - longitude) {
            high = northLatitude;
            low = latitude;
            isLatitudeSpan = true;
        } else {
            high = eastLongitude;
            low = longitude;
            isLatitudeSpan = false;
        }


        double maxDistance = Math.abs((isLatitudeSpan ? high - low : low - high));

        Log.d(logTag, "maxDistance= " + maxDistance);

        int zoom;

        if (maxDistance < 0.056) {
            zoom = 12;
        } else if (maxDistance >= 0.056 && maxDistance < 0.23) {
            zoom = 11;
        } else if (maxDistance >= 0.23 && maxDistance < 0.45) {
            zoom = 10;
        } else if (maxDistance >= 0.45 && maxDistance < 0.9) {
            zoom = 9;
        } else if (maxDistance >= 0.9 && maxDistance < 4) {
            zoom = 8;
        } else if (maxDistance >= 4 && maxDistance < 8) {
            zoom = 7;
        } else if (maxDistance >= 8 && maxDistance < 16) {
            zoom = 6;
        } else if (maxDistance >= 16 && maxDistance < 32) {
            zoom = 5;
        } else if (maxDistance >= 32 && maxDistance < 64) {
            zoom = 4;
        } else if (maxDistance >= 64 && maxDistance < 128) {
            zoom = 3;
        } else if (maxDistance >= 128 && maxDistance < 256) {
            zoom = 2;
        } else {
            zoom = 1;
        }

        return zoom;

    }

    /**
     * Asks for a purchase when offline access is not owned. The first four prompts allow free use
     * and show how many remain; from the fifth on, only buying or cancelling is offered. For
     * example, a stored counter of 0 becomes 1 and the button reads "(4)".
     */
    protected void showPurchaseDialog() {
        if (needsPurchase()) {
            // A routing launch skips a single prompt and clears the flag, so the next call prompts
            // as usual.
            if (isRoutingShow) {
                isRoutingShow = false;
                return;
            }

            // The counter is raised and saved before the dialog is built, so every prompt uses up
            // one trial even if it is dismissed.
            int counter = myPreferencesManager.loadIntPreferences("offline_map_show_calculate_counter") + 1;
            myPreferencesManager.saveIntPreferences("offline_map_show_calculate_counter", counter);

            if (counter < 5) {


                easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "loads", null).build());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.buy_access_or_use_it_free));
                builder.setPositiveButton(getString(R.string.buy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "press buy", null).build());
                                billingHelper.purchase();
                                if (offlineMapFragment != null) {
                                    offlineMapFragment.isPurchaseStarted = true;
                                }
                                // The offline map stays closed until the purchase makes access
                                // owned; the online map shows meanwhile.
                                mapTrigger = "online_map";
                                showFragmentForTrigger();
                            }
                        }
                );
                builder.setNegativeButton(getString(R.string.try_for_free) + " (" + (5 - counter) + ")", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "free", "press try for free", null).build());
                        if (offlineMapFragment != null) {
                            offlineMapFragment.isPurchaseStarted = false;
                        }
                    }
                });

                // The shown dialog is handed to BillingHelper together with the check of owned
                // purchases.
                billingHelper.checkOwnedPurchases(builder.show());
            } else {
                easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "loads", null).build());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(getString(R.string.click_buy));
                builder.setPositiveButton(getString(R.string.buy),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "press buy", null).build());
                                billingHelper.purchase();
                                if (offlineMapFragment != null) {
                                    offlineMapFragment.isPurchaseStarted = true;
                                }
                                // The offline map stays closed until the purchase makes access
                                // owned; the online map shows meanwhile.
                                mapTrigger = "online_map";
                                showFragmentForTrigger();
                            }
                        }
                );
                builder.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        easyTracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("buy alert", "only paid", "press cancel", null).build());
                        // Cancelling in paid-only mode also leaves the offline tab for the online
                        // map.
                        mapTrigger = "online_map";
                        if (offlineMapFragment != null) {
                            offlineMapFragment.isPurchaseStarted = false;
                        }
                        showFragmentForTrigger();
                    }
                });

                billingHelper.checkOwnedPurchases(builder.show());
            }
        }
    }

    /**
     * A purchase is needed only when all four hold: access is not 1, the device language differs
     * from the stored default language, the paid flag is not "0", and a default language is
     * stored. A device using the default language never needs to buy.
     */
    private boolean needsPurchase() {
        int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");
        String isOfflineMapPaid = myPreferencesManager.loadStringPreferences("is_offline_map_paid");
        String defaultLanguage = myPreferencesManager.loadStringPreferences("start_default_language");
        String currentLanguage = Locale.getDefault().getLanguage();

        return offlineMapAccess != 1 && !currentLanguage.equals(defaultLanguage)
                && !isOfflineMapPaid.equals("0") && !defaultLanguage.equals("");
    }

    protected void showSearchDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.eanter_text));

        // The entered text is passed to updateMapId unchanged, so the subclass applies it as its
        // filter.
        final EditText text = new EditText(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(text);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateMapId(text.getText().toString());
            }
        });

        builder.setNegativeButton(getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Stores the filter text on the subclass that supports it, reloads and re-sorts the items into
     * its list or route view, then refreshes both map fragments whether or not they are visible.
     * Null, from a tap on the query field, clears the filter.
     */
    private void updateMapId(String searchText) {
        if (this instanceof AttractionsRouteMapActivity) {
            AttractionsRouteMapActivity activity = (AttractionsRouteMapActivity) this;
            activity.searchText = searchText;
            getMapItems();
            RouteMapFragment routeMapFragment = activity.routeMapFragment;
            if (routeMapFragment != null)
                routeMapFragment.updateItems(mapSorter.sortItems(locationTracker.getLocation(), mapItems));
        }
        if (this instanceof MapActivity) {
            MapActivity activity = (MapActivity) this;
            activity.searchText = searchText;
            getMapItems();
            MapListAdapter listAdapter = activity.mapListAdapter;
            if (listAdapter != null)
                listAdapter.updateItems(mapSorter.sortItems(locationTracker.getLocation(), mapItems));
        }
        refreshFragments();
    }


    /** The query field shows the filter text while there is one; a tap on it clears the filter. */
    protected void showQuery(String searchText) {
        if (queryLayout != null) {
            // Null and empty text both hide the field.
            queryLayout.setVisibility(searchText == null || searchText.equals("") ? View.GONE : View.VISIBLE);
            queryText.setText(searchText);
        }
    }

    private void refreshFragments() {
        if (offlineMapFragment != null) {
            offlineMapFragment.refreshItems();
        }
        if (onlineMapFragment != null) {
            onlineMapFragment.refreshItems();
        }
    }

    /**
     * Only the visible map is asked to show the user's location.
     */
    private void refreshVisibleFragments() {
        if (onlineMapFragment != null && onlineMapFragment.isVisible()) {
            onlineMapFragment.showMyLocation();
        }
        if (offlineMapFragment != null && offlineMapFragment.isVisible()) {
            offlineMapFragment.showMyLocation();
        }
    }

    public void saveTriggerForRoute() {
        // Stores the current tab under its own key so it can be read back after adding a point to
        // a route.
        myPreferencesManager.saveStringPreferences("map_trigger_for_add_point_to_route", mapTrigger);
    }

    protected abstract BaseAdapter getAdapter();


    /**
     * Unpacks the downloaded archive only when the .map file is not there yet and the archive
     * exists with exactly the expected v2 size in bytes, so a partial or stale archive is not
     * unpacked.
     */
    protected void unzipOfflineMap(){
        Log.d(logTag, "Start unzip");

        String mapFileName = getOfflineMapName();

        File zipFile = new File(Environment.getExternalStorageDirectory() + "/mobotex/" + mapFileName + ".zip");

        Log.d(logTag, "Start unzip");
        Log.d(logTag, "!getMapFile(mapFileName).exists() = " + !getOfflineMapFile(mapFileName).exists());
        Log.d(logTag, "zipFile.exists() = " + zipFile.exists());
        Log.d(logTag, "zipFile.length()==getMapDataSize() = " + (zipFile.length()== getMapDataSize2()));
        Log.d(logTag, "zipFile.length() = " + zipFile.length());
        Log.d(logTag, "getMapDataSize() = " + getMapDataSize2());


        if (!getOfflineMapFile(mapFileName).exists() && zipFile.exists()) {
            if (zipFile.length() == getMapDataSize2()) {
                Log.d(logTag, "Start unzip 2");
                UnZipHelper unZipHelper = new UnZipHelper();
                unZipHelper.unzipFile(this, zipFile, null, null, easyTracker);
            }

        }
    }

    /**
     * The icon shows the order in force: sort type 1 is by name (the A–Z icon), any other value
     * by distance, with miles on devices whose country is US or GB.
     */
    private void updateSortIcon(int sortType) {
        if (sortType != 1) {

            if (Locale.getDefault().getCountry().equals("US") || Locale.getDefault().getCountry().equals("GB")) {

                sortButton.setImageResource(R.drawable.ic_az_distance_mi);

            } else {
                sortButton.setImageResource(R.drawable.ic_az_distance);
            }

        } else {
            sortButton.setImageResource(R.drawable.ic_az_sort);
        }
    }

    /**
     * Places the sort button at the bottom right, 24 dp from the edges plus an extra 80 dp from
     * the bottom, with a further 50 dp above the banner on EasyMapActivity when ads show; so 104
     * dp without ads and 154 dp with them. Mode 1 makes it toggle the list order; any other mode
     * makes it reload the map data.
     */
    public void setupSortButton(final int mode) {

        if (sortButton != null) {
            int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sortButton.getLayoutParams();

            if (this instanceof EasyMapActivity && shouldShowAds()) {
                layoutParams.setMargins(0, 0, sideMargin, sideMargin + adMargin);
            } else {
                layoutParams.setMargins(0, 0, sideMargin, sideMargin);
            }
            sortButton.setLayoutParams(layoutParams);

            sortButton.setVisibility(View.VISIBLE);
            // The second margin change builds on the first, adding the fixed 80 dp lift to
            // whatever bottom margin was chosen above.
            layoutParams.setMargins(0,
                    0,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin + bottomMargin);
            sortButton.setLayoutParams(layoutParams);

            sortButton.setPressedBackground(titleColor);
            sortButton.bringToFront();

            if (mode == 1) {

                updateSortIcon(myPreferencesManager.loadIntPreferences("maplist_sort_type"));
                // In list mode the location button is hidden.
                locationButton.setVisibility(View.GONE);

                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSortType();
                    }
                });
            } else {
                sortButton.setImageResource(R.drawable.ic_gamepad_white_24dp);

                sortButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshMapData();
                    }
                });
            }
        }


    }

    /**
     * Flips the stored order between 1 (by name) and 0 (by distance), updates the icon and
     * re-sorts the list adapter when it is a MapListAdapter; any stored value other than 1 becomes
     * 1.
     */
    private void toggleSortType() {

        int sortType;

        if (myPreferencesManager.loadIntPreferences("maplist_sort_type") == 1) {
            myPreferencesManager.saveIntPreferences("maplist_sort_type", 0);
            sortType = 0;
        } else {
            myPreferencesManager.saveIntPreferences("maplist_sort_type", 1);
            sortType = 1;
        }

        updateSortIcon(sortType);

        BaseAdapter adapter = getAdapter();

        if (adapter != null && adapter instanceof MapListAdapter)
            ((MapListAdapter) adapter).updateItems(mapSorter.sortItems(locationTracker.getLocation(), mapItems));
    }

    /**
     * The mode button sits 16 dp from the bottom and right edges (66 dp from the bottom over a
     * banner). In mode 1 a tap returns to the last map kind and asks for it to be centred;
     * otherwise it opens the right-hand drawer.
     */
    public void setupModeButton(final int mode) {
        if (modeButton != null) {
            int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) modeButton.getLayoutParams();

            if (this instanceof EasyMapActivity && shouldShowAds()) {
                layoutParams.setMargins(0, 0, circleMargin, circleMargin + adMargin);
            } else {
                layoutParams.setMargins(0, 0, circleMargin, circleMargin);
            }
            modeButton.setLayoutParams(layoutParams);

            modeButton.setVisibility(View.VISIBLE);

            if (mode == 1) {
                modeButton.setImageResource(R.drawable.ic_map_white_24dp);
            } else {
                modeButton.setImageResource(R.drawable.ic_directions_white_24dp);
            }

            modeButton.setPressedBackground(titleColor);
            modeButton.bringToFront();

            modeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        isNeedMapCenter = true;
                        restoreTrigger();
                    } else {
                        mDrawer.openDrawer(Gravity.RIGHT);
                    }
                }
            });
        }
    }

    /**
     * The location button sits above the sort button, 72 dp higher: 176 dp from the bottom without
     * a banner and 226 dp with one. Outside mode 1 a tap centres the visible map on the user's
     * location.
     */
    public void setupLocationButton(final int mode) {
        if (locationButton != null) {
            int titleColor = new ColorsManager(this).getTitleColor();

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
            if (this instanceof EasyMapActivity && shouldShowAds()) {
                layoutParams.setMargins(0, 0, sideMargin, sideMargin + adMargin);
            } else {
                layoutParams.setMargins(0, 0, sideMargin, sideMargin);
            }
            locationButton.setLayoutParams(layoutParams);

            locationButton.setVisibility(View.VISIBLE);

            layoutParams.setMargins(0,
                    0,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin + bottomMargin + bottomSpacing);
            locationButton.setLayoutParams(layoutParams);
            locationButton.setPressedBackground(titleColor);
            locationButton.bringToFront();

            if (mode == 1) {

                updateSortIcon(myPreferencesManager.loadIntPreferences("maplist_sort_type"));

                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSortType();
                    }
                });
            } else {
                locationButton.setImageResource(R.drawable.ic_my_location_white_24dp);

                locationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshVisibleFragments();
                    }
                });
            }
        }
    }

    protected void hideButtons() {
        modeButton.setVisibility(View.GONE);
        sortButton.setVisibility(View.GONE);
        locationButton.setVisibility(View.GONE);
    }

    /**
     * Opens the contact page for one item; a missing or unparseable id is sent as -1, while
     * server_id and map_id are added only when present. A null item does nothing.
     */
    public void openContactPage(HashMap<String, String> itemInfo) {
        if (itemInfo != null) {
            int id = -1;
            String serverId = itemInfo.get("server_id");
            String idString = itemInfo.get("id");

            if (idString != null)
                try {
                    id = Integer.parseInt(idString);
                } catch (NumberFormatException ignored) {
                }
            String mapId = itemInfo.get("map_id");

            Intent intent = new Intent(BaseMapActivity.this, NormalContactPageActivity.class);
            intent.putExtra("id", id);
            if (serverId != null)
                intent.putExtra("server_id", serverId);

            intent.putExtra("map_type", mapType);

            intent.putExtra("title", itemInfo.get("name"));

            if (mapId != null)
                intent.putExtra("map_id", mapId);

            startActivity(intent);
        }
    }

    /** A marker titled with the item's name at its position; an item without coordinates is not drawn. */
    protected void drawItem(HashMap<String, String> item, RelativeLayout layout, View point, GoogleMap googleMap) {
        // OnlineMapFragment.position returns null for an item without a usable position, and such
        // an item gets no marker.
        LatLng position = OnlineMapFragment.position(item);
        if (position != null) {
            googleMap.addMarker(new MarkerOptions().position(position).title(item.get("name")));
        }
    }

    /**
     * The offline area's routing graph (mobotex/<name>-gh/<name>-gh), loaded on first use; null
     * while the area is not downloaded or its graph cannot be read.
     */
    protected GraphHopper getGraph() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/mobotex/" + getOfflineMapName() + "-gh/",
                getOfflineMapName() + "-gh");
        if (hopper == null && folder.exists()) {
            // Set up for car and foot encoders with contraction hierarchies off, which must match
            // how the stored graph was built for load to accept it.
            hopper = new GraphHopper().forMobile().setEncodingManager(new EncodingManager("car,foot")).setCHEnable(false);
            if (!hopper.load(folder.getPath())) {
                hopper = null;
            }
        }
        return hopper;
    }

    protected abstract android.util.SparseArray<HashMap<String, String>> getMapItems();

    private void showBannerAd() {
        // One banner at a time: the last resume's banner goes, and none stays once ads are off.
        if (adView != null) {
            mapContainer.removeView(adView);
            adView.destroy();
            adView = null;
        }
        if (this instanceof EasyMapActivity && shouldShowAds()) {
            String adBannerNumber = myPreferencesManager.loadStringPreferences("admob_number_banner");

            adView = new AdView(this);
            adView.setAdUnitId(adBannerNumber);
            adView.setAdSize(AdSize.BANNER);

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();

            // The fragment container gets a 50 dp bottom margin so the banner below does not cover
            // the map.
            params1.setMargins(0, 0, 0, (int) new Helper(this).dipToPixel(50));

            fragmentContainer.setLayoutParams(params1);

            // The banner is anchored to the bottom centre of the map container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mapContainer.addView(adView, params);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }
    }



    /**
     * Ads show only when the ads flag is "1", offline access is 0 (not bought) and a banner unit
     * id is stored.
     */
    protected boolean shouldShowAds() {
        String isShowAds = myPreferencesManager.loadStringPreferences("is_show_ads");
        int offlineMapAccess = myPreferencesManager.loadIntPreferences("offline_map_access");
        String adBannerNumber = myPreferencesManager.loadStringPreferences("admob_number_banner");


        return isShowAds.equals("1") &&
                offlineMapAccess == 0 &&
                !adBannerNumber.equals("");
    }
}
