package com.beldario.appid1469.map_module.easymap;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.beldario.appid1469.map_module.RoutingHelper;
import com.beldario.appid1469.map_module.SearchPoiCategoriesAdapter;
import com.beldario.appid1469.menu.DownloadButton;
import com.beldario.appid1469.network.Helper;
import com.beldario.appid1469.network.address_search.AddressBingSearchRequest;
import com.beldario.appid1469.network.address_search.AddressBingSearchService;
import com.beldario.appid1469.network.address_search.AddressYandexSearchRequest;
import com.beldario.appid1469.network.address_search.AddressYandexSearchService;
import com.graphhopper.GHRequest;
import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.octo.android.robospice.SpiceManager;

import org.mapsforge.core.model.LatLong;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
    RoutingHelper routingHelper;
    // The last route shown, which the offline map draws.
    public List<LatLong> route;
    View rightDrawer;
    DownloadButton offlineButton;
    ProgressBar offlineProgress;
    TextView offlineText;
    protected SpiceManager yandexSpiceManager = new SpiceManager(AddressYandexSearchService.class);
    protected SpiceManager bingSpiceManager = new SpiceManager(AddressBingSearchService.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must be made before super.onCreate, because the first tabs shown there can reach
        // handleLocation, which reads geocodeHandler.
        geocodeHandler = new EasyMapPresenter(this);
        super.onCreate(savedInstanceState);
        // Both managers are started here and stopped in onDestroy.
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
                // The switch happens only when not already on the list, because showing the tab in
                // view again empties it.
                if (!mapTrigger.equals("list")) {
                    mapTrigger = "list";
                    showFragmentForTrigger();
                }
                // Every change searches with the field's whole text.
                geocodeHandler.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setupButtons();
        // Directions handed on by a routing screen that had no caller waiting for them.
        if (getIntent().getStringExtra("routingType") != null) {
            Intent directions = getIntent();
            // Missing coordinates read as 0.
            showRoute(directions.getStringExtra("routingType"), directions.getDoubleExtra("startLat", 0),
                    directions.getDoubleExtra("startLng", 0), directions.getDoubleExtra("endLat", 0), directions.getDoubleExtra("endLng", 0));
        }
    }

    /**
     * 6546: the routing screen's directions; 464 and 741: the start and end point that the right
     * drawer's routing panel asked the search or favourites for.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for all three request codes.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 6546) {
            showRoute(data.getStringExtra("routingType"), data.getDoubleExtra("startLat", 0), data.getDoubleExtra("startLng", 0),
                    data.getDoubleExtra("endLat", 0), data.getDoubleExtra("endLng", 0));
        } else if (requestCode == 464 || requestCode == 741) {
            // Missing coordinates read as 0.0.
            double latitude = data.getDoubleExtra("latitude", 0.0), longitude = data.getDoubleExtra("longitude", 0.0);
            if (requestCode == 464) {
                routingHelper.setStartPoint(latitude, longitude);
                routingHelper.setStartText(data.getStringExtra("name"));
            } else {
                routingHelper.setEndPoint(latitude, longitude);
                routingHelper.setEndText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        yandexSpiceManager.shouldStop();
        bingSpiceManager.shouldStop();
    }

    /** Clears the search field, its rows and its results on the map. */
    public void resetSearch() {
        // setText("") fires onTextChanged, which switches to the list and searches with "". An
        // empty field is left alone.
        if (searchField != null && searchField.length() > 0) {
            searchField.setText("");
        }
        geocodeHandler.items.clear();
        isSearchResults = false;
    }

    public void showDirectory() {
        // With mapId null and no search results, getMapItems yields no places.
        isDirectory = true;
        mapId = null;
        getMapItems();
        handleLocation(locationTracker.getLocation(), null, null);
    }

    public void hideCategoryList() {
        isDirectory = false;
    }

    /** The chosen map's places in the list, and on the map tabs. */
    public void showMap() {
        isSearchResults = false;
        refreshMapData();
        handleLocation(locationTracker.getLocation(), null, null);
    }

    public void showSelectModeMap() {
        // The map chosen in select mode becomes the screen's map before it is shown.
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
        // The adapter is set only when it changes. Setting it again on each keystroke would reset
        // the list's scroll position.
        if (listView != null && listView.getAdapter() != adapter) {
            listView.setAdapter(adapter);
        }
    }

    /** Asks the geocoder of the user's language for the query: Yandex in Russian, Bing otherwise. */
    void requestGeocoder(String query) {
        Location location = locationTracker.getLocation();
        // Without a location fix, the stored map centre is sent instead.
        String latitude = location != null ? String.valueOf(location.getLatitude()) : myPreferencesManager.loadStringPreferences("latitude_center");
        String longitude = location != null ? String.valueOf(location.getLongitude()) : myPreferencesManager.loadStringPreferences("longitude_center");
        String language = Locale.getDefault().getLanguage();
        // Only the language "ru" goes to Yandex. Bing takes the position as a single "lat,lng"
        // string.
        if (language.equals("ru")) {
            yandexSpiceManager.execute(new AddressYandexSearchRequest(query, latitude, longitude, language), new YandexRequestListener(this));
        } else {
            bingSpiceManager.execute(new AddressBingSearchRequest(query, latitude + "," + longitude), new BingRequestListener(this));
        }
    }

    /** The right drawer, added once: the offline map panel and the routing panel. */
    public void registerRightDrawerFragment() {
        // The guard keeps a second call from adding the drawer twice.
        if (rightDrawer != null) {
            return;
        }
        rightDrawer = LayoutInflater.from(this).inflate(R.layout.easy_map_drawer, mDrawer, false);
        mDrawer.addView(rightDrawer);
        int titleColor = new ColorsManager(this).getTitleColor();
        offlineButton = (DownloadButton) rightDrawer.findViewById(R.id.easy_map_offline_download);
        offlineButton.setBackGround(titleColor);
        offlineProgress = (ProgressBar) rightDrawer.findViewById(R.id.easy_map_offline_progress);
        offlineText = (TextView) rightDrawer.findViewById(R.id.easy_map_offline_progress_text);

        ((TextView) rightDrawer.findViewById(R.id.routing_title)).setText(getString(R.string.routing_get_directions));
        Button start = (Button) rightDrawer.findViewById(R.id.routing_start_point);
        Button end = (Button) rightDrawer.findViewById(R.id.routing_end_point);
        Button generate = (Button) rightDrawer.findViewById(R.id.routing_generate_route);
        for (Button button : new Button[]{start, end, generate}) {
            button.setBackgroundColor(titleColor);
        }
        start.setText(getString(R.string.routing_from));
        end.setText(getString(R.string.routing_to));
        generate.setText(getString(R.string.routing_get_directions));
        final RadioButton car = (RadioButton) rightDrawer.findViewById(R.id.routing_car_radio);
        final RadioButton foot = (RadioButton) rightDrawer.findViewById(R.id.routing_foot_radio);
        CompoundButton.OnCheckedChangeListener choice = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    (button == car ? foot : car).setChecked(false);
                    routingHelper.setCarMode(button == car);
                }
            }
        };
        car.setOnCheckedChangeListener(choice);
        foot.setOnCheckedChangeListener(choice);
        // The routing panel starts in whichever mode the layout has checked.
        routingHelper = new RoutingHelper(this, easyTracker, myPreferencesManager, locationTracker, car.isChecked(), start, end, generate);
    }

    public void showDownloadProgress() {
        downloadHelper.showProgress(offlineProgress, offlineText, offlineButton, DownloadHelper.VECTOR_MAP);
        // While a download runs, the button offers to cancel it.
        offlineButton.setType("cancel", 0);
    }

    private File getOfflineMapFolder() {
        // The routing graph's folder. For a map named "city" it is <external
        // storage>/mobotex/city-gh/.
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
        rightDrawer.findViewById(R.id.routing_radioBar).setVisibility(View.VISIBLE);
        offlineButton.setType("delete", 0);
        offlineProgress.setProgress(100);
        offlineButton.setClickAction(this, this, getOfflineMapFolder(), easyTracker, true);
    }

    /** Without the map file the offline tab cannot be chosen. */
    public void disableOfflineMap() {
        offlineTabEnabled(false);
        rightDrawer.findViewById(R.id.routing_radioBar).setVisibility(View.INVISIBLE);
    }

    private void offlineTabEnabled(boolean enabled) {
        View tab = findViewById(R.id.map_switch_to_offline_map);
        tab.setEnabled(enabled);
        // Half alpha marks the disabled tab.
        tab.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Computes the route by car or on foot over the offline area's graph and shows it on the
     * offline map, with its distance and time; without the graph or a route the user is told.
     */
    public void showRoute(String routingType, double startLat, double startLng, double endLat, double endLng) {
        GraphHopper hopper = getGraph();
        if (hopper == null) {
            Toast.makeText(this, R.string.routing_no_graph, Toast.LENGTH_LONG).show();
            return;
        }
        // routingType is passed to GraphHopper as the vehicle.
        GHResponse response = hopper.route(new GHRequest(startLat, startLng, endLat, endLng).setVehicle(routingType));
        // An error or an empty path both count as no route.
        if (response.hasErrors() || response.getPoints().size() == 0) {
            Toast.makeText(this, R.string.routing_no_route, Toast.LENGTH_LONG).show();
            return;
        }
        route = new ArrayList<LatLong>();
        for (int i = 0; i < response.getPoints().size(); i++) {
            route.add(new LatLong(response.getPoints().getLatitude(i), response.getPoints().getLongitude(i)));
        }
        // The distance is in metres and the time in milliseconds. For example, 12345 m and 905000
        // ms show as 12.345 km and 15 whole minutes.
        Toast.makeText(this, getString(R.string.routing_result, response.getDistance() / 1000,
                (int) (response.getMillis() / 60000)), Toast.LENGTH_LONG).show();
        if (mapTrigger.equals("offline_map") && offlineMapFragment.isVisible()) {
            // Replacing the tab shown with itself would only empty it.
            offlineMapFragment.centre();
            offlineMapFragment.refreshItems();
            return;
        }
        // The offline map tab draws route when it is shown.
        mapTrigger = "offline_map";
        showFragmentForTrigger();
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
        // Mode 1 is the list's button set and mode 2 the map tabs'. Only the map tabs get the
        // location button.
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
        // The list view may not exist yet when this runs.
        if (listView == null) {
            return;
        }
        // A non-empty query or leftover result rows take precedence over both the directory and
        // the places.
        if (!geocodeHandler.query.trim().equals("") || !geocodeHandler.items.isEmpty()) {
            showSearchItems(geocodeHandler.adapter);
        } else if (isDirectory) {
            MapList mapList = new MapList(this, mainDbFileName);
            listView.setAdapter(new SearchPoiCategoriesAdapter(this, mapList.select(new String[]{"map_id", "map_name"}, "map_name ASC"), false));
            mapList.closeDatabase();
        } else {
            // The adapter is made once, so it keeps the circle views passed on the first call.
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

    /** The last search's results with a position, or the places of the chosen map. */
    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        // Search results take precedence over the chosen map.
        if (isSearchResults) {
            EasySearchTable results = new EasySearchTable(this);
            results.createTableIfNotExists();
            // Only a result with both coordinates "0" is left out as having no position. A single
            // zero coordinate still counts.
            mapItems = results.select(new String[]{"name", "address", "server_id", "latitude", "longitude", "map_id"},
                    "latitude!=? OR longitude!=?", new String[]{"0", "0"});
            results.closeDatabase();
        } else if (mapId != null) {
            MarkersTable markers = new MarkersTable(this, mainDbFileName);
            mapItems = markers.select(new String[]{"id", "name", "latitude", "longitude", "server_id", "map_id", "recommended",
                    "address", "favorite", "icon_url", "description"}, "map_id=?", new String[]{mapId});
            markers.closeDatabase();
        } else {
            // With no map chosen, the places list is empty.
            mapItems = new SparseArray<HashMap<String, String>>();
        }
        return mapItems;
    }
}
