package com.beldario.appid1469.map_module.easymap;

import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.EasySearchTable;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.DownloadHelper;
import com.beldario.appid1469.map_module.BaseMapActivity;
import com.beldario.appid1469.map_module.CircleSmallView;
import com.beldario.appid1469.map_module.CircleView;
import com.beldario.appid1469.map_module.MapListAdapter;
import com.beldario.appid1469.map_module.SearchPoiCategoriesAdapter;
import com.beldario.appid1469.menu.DownloadButton;
import com.beldario.appid1469.network.Helper;
import com.beldario.appid1469.network.address_search.AddressBingSearchRequest;
import com.beldario.appid1469.network.address_search.AddressBingSearchService;
import com.beldario.appid1469.network.address_search.AddressYandexSearchRequest;
import com.beldario.appid1469.network.address_search.AddressYandexSearchService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import android.os.Environment;

import retrofit.client.Response;

/**
 * Home screen of the "easy" guides: the map with the directory of categories, one search field
 * over maps, places and addresses, the offline map download and routing in the right drawer.
 */
public class EasyMapActivity extends BaseMapActivity {

    public String mapId;
    public String selectModeMapId;
    public MapListAdapter mapListAdapter;
    public EasyMapPresenter geocodeHandler;
    // The list tab shows the directory until a map is chosen; the map tabs show the last search's
    // results while isSearchResults is set.
    boolean isDirectory = true;
    boolean isSearchResults;
    EditText searchField;
    View rightDrawer;
    DownloadButton offlineButton;
    ProgressBar offlineProgress;
    TextView offlineText;
    protected SpiceManager yandexSpiceManager = new SpiceManager(AddressYandexSearchService.class);
    protected SpiceManager bingSpiceManager = new SpiceManager(AddressBingSearchService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        geocodeHandler = new EasyMapPresenter(this);
        super.onCreate(savedInstanceState);
        yandexSpiceManager.start(this);
        bingSpiceManager.start(this);
        registerRightDrawerFragment();
        searchField = (EditText) findViewById(R.id.easy_map_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mapTrigger.equals("list")) {
                    mapTrigger = "list";
                    showFragmentForTrigger();
                }
                geocodeHandler.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        yandexSpiceManager.shouldStop();
        bingSpiceManager.shouldStop();
    }

    /** Clears the search field, its rows and its results on the map. */
    public void resetSearch() {
        if (searchField != null && searchField.length() > 0) {
            searchField.setText("");
        }
        geocodeHandler.items.clear();
        isSearchResults = false;
    }

    public void showDirectory() {
        isDirectory = true;
        mapId = null;
        getMapItems();
        handleLocation(dataLoader.getLocation(), null, null);
    }

    public void hideCategoryList() {
        isDirectory = false;
    }

    /** The chosen map's places in the list, and on the map tabs. */
    public void showMap() {
        isSearchResults = false;
        refreshMapData();
        handleLocation(dataLoader.getLocation(), null, null);
    }

    public void showSelectModeMap() {
        mapId = selectModeMapId;
        showMap();
    }

    /** The places of one list (a map id) become the screen's places. */
    public void loadPlaceList(String placeListId) {
        mapId = placeListId;
        isDirectory = false;
        isSearchResults = false;
        getMapItems();
    }

    /** Shows the screen's places on the map tab last used. */
    public void showPlacesOnMap() {
        refreshMapData();
        if (mapTrigger.equals("list")) {
            restoreTrigger();
        }
    }

    /** The search's rows in the list tab. */
    void showSearchItems(BaseAdapter adapter) {
        adapter.notifyDataSetChanged();
        if (listView != null && listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
    }

    /** Asks the geocoder of the user's language for the query: Yandex in Russian, Bing otherwise. */
    void requestGeocoder(String query) {
        Location location = dataLoader.getLocation();
        String latitude = location != null ? String.valueOf(location.getLatitude()) : myPreferencesManager.loadStringPreferences("latitude_center");
        String longitude = location != null ? String.valueOf(location.getLongitude()) : myPreferencesManager.loadStringPreferences("longitude_center");
        String language = Locale.getDefault().getLanguage();
        if (language.equals("ru")) {
            yandexSpiceManager.execute(new AddressYandexSearchRequest(query, latitude, longitude, language), new YandexRequestListener(this));
        } else {
            bingSpiceManager.execute(new AddressBingSearchRequest(query, latitude + "," + longitude), new BingRequestListener(this));
        }
    }

    /** The offline map panel of the right drawer, added once. */
    public void registerRightDrawerFragment() {
        if (rightDrawer != null) {
            return;
        }
        rightDrawer = LayoutInflater.from(this).inflate(R.layout.easy_map_drawer, mDrawer, false);
        mDrawer.addView(rightDrawer);
        offlineButton = (DownloadButton) rightDrawer.findViewById(R.id.easy_map_offline_download);
        offlineButton.setBackGround(new ColorsManager(this).getTitleColor());
        offlineProgress = (ProgressBar) rightDrawer.findViewById(R.id.easy_map_offline_progress);
        offlineText = (TextView) rightDrawer.findViewById(R.id.easy_map_offline_progress_text);
    }

    public void showDownloadProgress() {
        downloadHelper.showProgress(offlineProgress, offlineText, offlineButton, DownloadHelper.VECTOR_MAP);
        offlineButton.setType("cancel", 0);
    }

    private File getOfflineMapFolder() {
        return new File(Environment.getExternalStorageDirectory() + "/mobotex/" + getOfflineMapName() + "-gh/");
    }

    /** The map is missing: the drawer offers the download. */
    public void showOfflineDownload() {
        offlineButton.setType("startDownload", 0);
        offlineProgress.setProgress(0);
        offlineButton.setClickAction(this, this, getOfflineMapFolder(), easyTracker, true);
    }

    /** The offline tab opens the map; the drawer offers to delete it. */
    public void enableOfflineMap() {
        offlineTabEnabled(true);
        offlineButton.setType("delete", 0);
        offlineProgress.setProgress(100);
        offlineButton.setClickAction(this, this, getOfflineMapFolder(), easyTracker, true);
    }

    /** Without the map file the offline tab cannot be chosen. */
    public void disableOfflineMap() {
        offlineTabEnabled(false);
    }

    private void offlineTabEnabled(boolean enabled) {
        View tab = findViewById(R.id.map_switch_to_offline_map);
        tab.setEnabled(enabled);
        tab.setAlpha(enabled ? 1f : 0.5f);
    }

    public void showRoute(String routingType, double startLat, double startLng, double endLat, double endLng) {
    }

    /** A geocoder's answer from its RoboSpice listener (null when it failed). */
    public void onGeocodeResponse(Response response, int type) {
        geocodeHandler.onGeocodeResult(response != null ? new Helper().getMyBodyString(response) : null, type);
    }

    @Override
    public void setActionBarTitle() {
    }

    @Override
    protected void reloadMap() {
        refreshMapData();
    }

    @Override
    public void showFragmentForTrigger() {
        super.showFragmentForTrigger();
        // The first tabs are shown while BaseMapActivity.onCreate runs, before it finds the buttons.
        if (modeButton != null) {
            setupButtons();
        }
    }

    /** On the list: sort and back to the map; on a map: refresh, the right drawer and my location. */
    void setupButtons() {
        hideButtons();
        int mode = mapTrigger.equals("list") ? 1 : 2;
        setupSortButton(mode);
        setupModeButton(mode);
        if (mode != 1) {
            setupLocationButton(mode);
        }
    }

    /** The directory of the guide's maps, the search rows, or the places of the chosen map by distance or name. */
    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
        if (listView == null) {
            return;
        }
        if (!geocodeHandler.query.trim().equals("") || !geocodeHandler.items.isEmpty()) {
            showSearchItems(geocodeHandler.adapter);
        } else if (isDirectory) {
            MapList mapList = new MapList(this, mainDbFileName);
            listView.setAdapter(new SearchPoiCategoriesAdapter(this, mapList.select(new String[]{"map_id", "map_name"}, "map_name ASC"), false));
            mapList.closeDatabase();
        } else {
            if (mapListAdapter == null) {
                mapListAdapter = new MapListAdapter(this, circleView, circleSmallView);
            }
            listView.setAdapter(mapListAdapter);
            mapListAdapter.updateItems(mapSorter.sortItems(location, mapItems));
        }
    }

    @Override
    protected BaseAdapter getAdapter() {
        return mapListAdapter;
    }

    @Override
    protected void drawItem(HashMap<String, String> item, RelativeLayout layout, View point, GoogleMap googleMap) {
        try {
            googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(item.get("latitude")),
                    Double.parseDouble(item.get("longitude")))).title(item.get("name")));
        } catch (RuntimeException noPosition) {
            // a place without coordinates is not drawn
        }
    }

    /** The last search's results with a position, or the places of the chosen map. */
    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        if (isSearchResults) {
            EasySearchTable results = new EasySearchTable(this);
            results.createTableIfNotExists();
            mapItems = results.select(new String[]{"name", "address", "server_id", "latitude", "longitude", "map_id"},
                    "latitude!=? OR longitude!=?", new String[]{"0", "0"});
            results.closeDatabase();
        } else if (mapId != null) {
            MarkersTable markers = new MarkersTable(this, mainDbFileName);
            mapItems = markers.select(new String[]{"id", "name", "latitude", "longitude", "server_id", "map_id", "recommended",
                    "address", "favorite", "icon_url", "description"}, "map_id=?", new String[]{mapId});
            markers.closeDatabase();
        } else {
            mapItems = new SparseArray<HashMap<String, String>>();
        }
        return mapItems;
    }
}
