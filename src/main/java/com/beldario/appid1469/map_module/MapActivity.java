package com.beldario.appid1469.map_module;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.UserTable;

import java.util.HashMap;

/**
 * The map screen of one map (extra "url" = map id): list, online and offline map tabs.
 */
public class MapActivity extends BaseMapActivity {

    // The columns a place has in both the guide's and the user's markers tables.
    public static final String[] COLUMNS = {"id", "icon_url", "name", "latitude", "longitude", "more_info_url",
            "description", "favorite", "map_name", "map_id", "recommended", "user_point", "server_id",
            "country", "city", "address", "gallery", "gallery_author", "author", "updated"};

    public String searchText;
    public MapListAdapter mapListAdapter;

    @Override
    public void setActionBarTitle() {
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void reloadMap() {
        refreshMapData();
    }

    @Override
    protected void handleLocation(Location location, CircleView circleView, CircleSmallView circleSmallView) {
        // Created once and reused for every location update. Later updates change only its items.
        if (mapListAdapter == null) {
            mapListAdapter = new MapListAdapter(this, circleView, circleSmallView);
        }
        // listView is null until the list tab exists. Setting the adapter on each update attaches
        // it once the list appears.
        if (listView != null) {
            listView.setAdapter(mapListAdapter);
        }
        // Items are sorted again on every location update.
        mapListAdapter.updateItems(mapSorter.sortItems(location, mapItems));
    }

    @Override
    protected BaseAdapter getAdapter() {
        return mapListAdapter;
    }

    /**
     * The places of the map that "url" names, only those whose name holds searchText while it is
     * set; without a map id the place that server_id names, from the guide or the user's points.
     */
    @Override
    protected SparseArray<HashMap<String, String>> getMapItems() {
        MarkersTable markersTable = new MarkersTable(this, mainDbFileName);
        // An empty map id counts as no map id.
        if (mapUrl != null && !mapUrl.equals("")) {
            if (searchText == null || searchText.equals("")) {
                mapItems = markersTable.select(COLUMNS, "map_id=?", new String[]{mapUrl});
            } else {
                mapItems = markersTable.select(COLUMNS, "map_id=? AND name LIKE ?", new String[]{mapUrl, "%" + searchText + "%"});
            }
        } else if (serverId != null) {
            // The guide's markers are searched first. The user's points are tried only when no
            // marker matched.
            mapItems = markersTable.select(COLUMNS, "server_id=?", new String[]{serverId});
            if (mapItems.size() == 0) {
                UserTable userTable = new UserTable(this);
                mapItems = userTable.select(COLUMNS, "server_id=?", new String[]{serverId});
                userTable.closeDatabase();
            }
        } else {
            // With neither id, the result is an empty set rather than null, so callers can still
            // call size().
            mapItems = new SparseArray<HashMap<String, String>>();
        }
        markersTable.closeDatabase();
        showQuery(searchText);
        return mapItems;
    }

    @Override
    public void onServerSelected(int serverId) {
        isNeedMapCenter = true;
        super.onServerSelected(serverId);
        refreshMapData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupButtons();
    }

    @Override
    public void showFragmentForTrigger() {
        super.showFragmentForTrigger();
        // The first tabs are shown while BaseMapActivity.onCreate runs, before it finds the buttons.
        if (modeButton != null) {
            setupButtons();
        }
    }

    /** The list tab gets the sort button and the way back to the map, a map tab refresh and my location. */
    void setupButtons() {
        // Hiding everything first leaves only the current tab's buttons visible.
        hideButtons();
        // mapTrigger must be non-null here. Any value other than "list" counts as a map tab.
        if (mapTrigger.equals("list")) {
            setupSortButton(1);
            setupModeButton(1);
        } else {
            setupSortButton(2);
            setupLocationButton(2);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.map_action_filter) {
            showSearchDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
