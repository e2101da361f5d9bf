package com.beldario.appid1469.map_module.easymap;

import android.content.ContentValues;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldario.appid1469.R;
import com.beldario.appid1469.database.AddressTable;
import com.beldario.appid1469.database.AddressVirtualTable;
import com.beldario.appid1469.database.DbManager;
import com.beldario.appid1469.database.EasySearchHistoryTable;
import com.beldario.appid1469.database.EasySearchTable;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.MarkersVirtualTable;
import com.beldario.appid1469.map_module.MapItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the easy map search: history, maps, places and addresses (own table or geocoders) go into
 * items one task after another, and the results are saved for the map.
 */
public class EasyMapPresenter {

    /**
     * Marker searches read these columns; address rows carry the same ones plus msa_address in
     * front.
     */
    static final String[] MARKER_COLUMNS = {"name", "latitude", "longitude", "server_id"};
    static final String[] ADDRESS_COLUMNS = {"msa_address", "name", "latitude", "longitude", "server_id"};

    final EasyMapActivity activity;
    final List<MapItem> items = new ArrayList<MapItem>();
    final int apiLevel = Build.VERSION.SDK_INT;
    final ItemsAdapter adapter = new ItemsAdapter();
    // The query being searched, and whether its local steps are done and a geocoder is asked.
    String query = "";
    boolean isGeocoding;

    public EasyMapPresenter(EasyMapActivity activity) {
        this.activity = activity;
    }

    /** Starts a search: the history for an empty query, else maps, places, addresses and then a geocoder. */
    public void search(String query) {
        this.query = query;
        // Cleared on every search so that onItemsLoaded asks a geocoder exactly once for this
        // query before saving.
        isGeocoding = false;
        items.clear();
        // A query of only spaces counts as empty and shows the history instead of searching.
        if (query.trim().equals("")) {
            new HistoryLoadTask(this).execute();
        } else {
            new MapSearchTask(this, query).execute();
        }
    }

    /** The query as an FTS prefix match, or null when it holds no letters or digits. */
    private static String match(String query) {
        // Every run of characters other than letters and digits becomes one space, so no FTS
        // operator or quote reaches MATCH. Only the last word gets the star: "St. Mary's" gives
        // "St Mary s*".
        String words = query.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return words.equals("") ? null : words + "*";
    }

    private static SparseArray<HashMap<String, String>> selectLike(DbManager table, String[] columns, String column, String query) {
        return table.select(columns, column + " LIKE ?", new String[]{"%" + query + "%"}, null, null, null, "20");
    }

    SparseArray<HashMap<String, String>> searchAddresses(String query, AddressVirtualTable table) {
        String match = match(query);
        // No words means no MATCH at all, and the result is empty rather than null.
        if (match == null) {
            return new SparseArray<HashMap<String, String>>();
        }
        return table.select(ADDRESS_COLUMNS, "addr_search_virtual MATCH ?", new String[]{match}, null, null, null, "20");
    }

    /**
     * Null when the address table is not in the main database, which is different from an empty
     * result. The check does not create the table, and the database is closed either way.
     */
    SparseArray<HashMap<String, String>> searchAddresses(String query) {
        AddressTable table = new AddressTable(activity, activity.mainDbFileName);
        SparseArray<HashMap<String, String>> result = table.isTableExistsWithoutCreating()
                ? selectLike(table, ADDRESS_COLUMNS, "msa_address", query) : null;
        table.closeDatabase();
        return result;
    }

    /**
     * Same rule as the address search: a query with no letters or digits gives an empty result.
     */
    SparseArray<HashMap<String, String>> searchMarkersFullText(String query, MarkersVirtualTable table) {
        String match = match(query);
        if (match == null) {
            return new SparseArray<HashMap<String, String>>();
        }
        return table.select(MARKER_COLUMNS, "name MATCH ?", new String[]{match}, null, null, null, "20");
    }

    SparseArray<HashMap<String, String>> searchMarkers(String query, MarkersVirtualTable table) {
        return selectLike(table, MARKER_COLUMNS, "name", query);
    }

    SparseArray<HashMap<String, String>> searchMarkers(String query, MarkersTable table) {
        return selectLike(table, MARKER_COLUMNS, "name", query);
    }

    /**
     * Shows the rows found so far. After the local addresses a geocoder is asked; after its answer
     * the search is over and its results go on the map.
     */
    void onItemsLoaded(boolean refreshMap) {
        activity.showSearchItems(adapter);
        if (query.trim().equals("")) {
            return;
        }
        if (!isGeocoding) {
            isGeocoding = true;
            activity.requestGeocoder(query);
        } else {
            saveResults(true);
        }
    }

    /**
     * Rows found for an older query stop here, so a search typed over another one does not go on
     * to load markers.
     */
    void onMapsFound(String query) {
        if (query.equals(this.query)) {
            activity.showSearchItems(adapter);
            new MarkersLoadTask(this, query).execute();
        }
    }

    /**
     * The same check as onMapsFound: only the current query goes on to the address step.
     */
    void onMarkersFound(String query) {
        if (query.equals(this.query)) {
            activity.showSearchItems(adapter);
            new AddressLoadTask(this, query).execute();
        }
    }

    /** The saved pick is shown on the map. */
    void onResultsSaved() {
        activity.showPlacesOnMap();
    }

    /** The items replace the last saved results, which the map then shows. */
    private void saveResults(boolean refreshMap) {
        // The old results are deleted before the save task starts, so the map never mixes two
        // searches. The flag is set first so the activity treats what it shows as search results.
        EasySearchTable table = new EasySearchTable(activity);
        table.createTableIfNotExists();
        table.delete();
        table.closeDatabase();
        activity.isSearchResults = true;
        new SaveSearchResultsTask(this, refreshMap).execute();
    }

    /** A map opens that map's places; a place or an address goes into the history and on the map. */
    void onItemClick(String name, String address, String serverId, String mapId, String latitude, String longitude) {
        // A map row has a non-empty map id and both coordinates exactly "0.0", the text
        // String.valueOf gives for 0 in the adapter below.
        if (mapId != null && !mapId.equals("") && latitude.equals("0.0") && longitude.equals("0.0")) {
            // The search ends, so that the list shows the map's places instead of its rows.
            query = "";
            items.clear();
            activity.loadPlaceList(mapId);
            activity.showMap();
            return;
        }
        EasySearchHistoryTable history = new EasySearchHistoryTable(activity);
        history.createTableIfNotExists();
        ContentValues values = new ContentValues();
        // Missing names, addresses and ids are stored as empty strings. The coordinates go in as
        // the strings received.
        values.put("name", name != null ? name : "");
        values.put("address", address != null ? address : "");
        values.put("server_id", serverId != null ? serverId : "");
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("map_id", mapId != null ? mapId : "");
        history.insert(values);
        history.closeDatabase();

        MapItem pick = new MapItem();
        pick.setName(name);
        pick.setAddress(address);
        pick.setServerId(serverId);
        pick.setMapId(mapId);
        // Coordinates from the adapter come from String.valueOf(double), so they parse. Null or
        // other text would throw here.
        pick.setLatitude(Double.parseDouble(latitude));
        pick.setLongitude(Double.parseDouble(longitude));
        pick.setHistory(true);
        // The pick replaces the list and is saved alone, without the map refresh a finished search
        // asks for.
        items.clear();
        items.add(pick);
        saveResults(false);
    }

    /** A geocoder's answer body (null when it failed) becomes address rows. */
    public void onGeocodeResult(String body, int type) {
        new GeocodeParseTask(this, body, type).execute();
    }

    /** The geocoder failed: the search ends with the rows found so far. */
    public void onSearchFailed() {
        onItemsLoaded(false);
    }

    /** The search rows: a map, a place or an address each, with its address under its name. */
    final class ItemsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id. Rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is refilled below, so no text or listener from its last item is left
            // on it.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.search_poi_item, parent, false);
            MapItem item = items.get(position);
            ((TextView) view.findViewById(R.id.search_poi_title)).setText(item.getName());
            ((TextView) view.findViewById(R.id.search_poi_type)).setText(item.getAddress());
            ((TextView) view.findViewById(R.id.search_poi_cite)).setText("");
            // A new listener on every bind, so a recycled row opens the item it now shows.
            view.setOnClickListener(new MapItemClickListener(EasyMapPresenter.this, item.getName(), item.getAddress(),
                    item.getServerId(), item.getMapId(), String.valueOf(item.getLatitude()), String.valueOf(item.getLongitude())));
            return view;
        }
    }
}
