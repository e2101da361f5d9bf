/*
 * Loads search history, newest first by descending _id, and turns at most the first two entries
 * into history-flagged MapItems that replace the presenter's items list. When the history table is
 * empty and the API level is at least ECLAIR_MR1, map-list rows of type 4 or 19 are offered
 * instead. onPostExecute clears items before filling it, unlike the search tasks, which append,
 * and then calls onItemsLoaded(false).
 */
package com.beldario.appid1469.map_module.easymap;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.beldario.appid1469.database.EasySearchHistoryTable;
import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.map_module.MapItem;

import java.util.HashMap;

class HistoryLoadTask extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final EasyMapPresenter owner;

    HistoryLoadTask(EasyMapPresenter owner) {
        this.owner = owner;
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        EasySearchHistoryTable searchHistoryTable = new EasySearchHistoryTable(owner.activity);
        // Creating the table first means the select below has a table to read on first use.
        searchHistoryTable.createTableIfNotExists();
        SparseArray<HashMap<String, String>> result = searchHistoryTable.select(searchHistoryTable.ALL_COLUMNS, "_id DESC");
        searchHistoryTable.closeDatabase();
        if (result.size() == 0) {
            MapList mapListTable = new MapList(owner.activity, owner.activity.mainDbFileName);
            if (owner.apiLevel >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                // With no history yet, offer the maps of types 4 and 19 instead
                result = mapListTable.select(new String[]{"map_id", "map_name"}, "type_id=? OR type_id=?", new String[] { "4", "19" });
                for (int i = 0; i < result.size(); i++) {
                    HashMap<String, String> map = result.get(i);
                    // Map-list rows carry map_name but no name, so copying it lets onPostExecute
                    // read name from both sources.
                    map.put("name", map.get("map_name"));
                    result.append(i, map);
                }
            }
            // The map-list table is closed whether or not the API-level branch ran.
            mapListTable.closeDatabase();
        }
        return result;
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        owner.items.clear();
        if (result != null && result.size() > 0) {
            // At most two entries are shown: five history rows give two items, and one row gives
            // one.
            int resultSize = result.size() < 2 ? result.size() : 2;
            for (int i = 0; i < resultSize; i++) {
                MapItem item = new MapItem();
                HashMap<String, String> itemInHistory = result.get(i);
                Log.d("EasyMapActivity", "item= " + itemInHistory);
                item.setName(itemInHistory.get("name"));
                String itemLatitude = itemInHistory.get("latitude");
                // Map-list fallback rows have no latitude or longitude, so those keys are checked
                // and left unset when absent.
                if (itemLatitude != null) {
                    double latitude = 0;
                    try {
                        latitude = Double.parseDouble(itemLatitude);
                    } catch (NumberFormatException e) {
                    }
                    item.setLatitude(latitude);
                }
                String itemLongitude = itemInHistory.get("longitude");
                if (itemLongitude != null) {
                    double longitude = 0;
                    try {
                        longitude = Double.parseDouble(itemInHistory.get("longitude"));
                    } catch (NumberFormatException e) {
                    }
                    item.setLongitude(longitude);
                }
                // Each optional field is copied only when the row has it, because history rows and
                // fallback rows carry different columns.
                if (itemInHistory.get("server_id") != null) {
                    item.setServerId(itemInHistory.get("server_id"));
                }
                if (itemInHistory.get("map_id") != null) {
                    item.setMapId(itemInHistory.get("map_id"));
                }
                if (itemInHistory.get("address") != null) {
                    item.setAddress(itemInHistory.get("address"));
                }
                // Every item from this task is flagged as history, and SaveSearchResultsTask
                // stores that flag as is_history.
                item.setHistory(true);
                owner.items.add(item);
            }
        }
        owner.onItemsLoaded(false);
    }
}
