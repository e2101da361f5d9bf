/*
 * Writes each item in the presenter's items list as a row of the easy search table, all within one
 * transaction, on a background thread. Afterwards, on the UI thread, it either asks the activity
 * to refresh its map data or tells the presenter the results are saved, depending on refreshMap.
 */
package com.beldario.appid1469.map_module.easymap;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Log;

import com.beldario.appid1469.database.EasySearchTable;
import com.beldario.appid1469.map_module.MapItem;

class SaveSearchResultsTask extends AsyncTask<Void, Void, Void> {

    final EasyMapPresenter owner;
    final boolean refreshMap;

    SaveSearchResultsTask(EasyMapPresenter owner, boolean refreshMap) {
        this.owner = owner;
        this.refreshMap = refreshMap;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EasySearchTable searchedTable = new EasySearchTable(owner.activity);
        searchedTable.createTableIfNotExists();
        try {
            searchedTable.beginTransaction();
            for (MapItem item : owner.items) {
                ContentValues val = new ContentValues();
                // Null text fields are stored as empty strings and zero coordinates as 0, so every
                // row gets all seven columns.
                if(item.getName() != null)
                    val.put("name", item.getName());
                else
                    val.put("name", "");
                if(item.getAddress() != null)
                    val.put("address", item.getAddress());
                else
                    val.put("address", "");
                if(item.getServerId() != null){
                    Log.d("EasyMapActivity", "");
                    val.put("server_id", item.getServerId());
                }else
                    val.put("server_id", "");
                if(item.getLatitude() != 0.0)
                    val.put("latitude", item.getLatitude());
                else
                    val.put("latitude", 0);
                if(item.getLongitude() != 0.0)
                    val.put("longitude", item.getLongitude());
                else
                    val.put("longitude", 0);
                if(item.getMapId() != null)
                    val.put("map_id", item.getMapId());
                else
                    val.put("map_id", "");
                // The history flag set by HistoryLoadTask is kept with the saved row.
                val.put("is_history", item.isHistory());
                searchedTable.insert(val);
                val.clear();
            }
            // This is reached only when every insert returns without throwing; otherwise the
            // finally block ends the transaction without it being marked successful.
            searchedTable.setTransactionSuccessful();
        } finally {
            // The inTransaction check keeps endTransaction from being called when no transaction
            // is open.
            if (searchedTable.inTransaction()) {
                searchedTable.endTransaction();
            }
        }
        searchedTable.closeDatabase();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (refreshMap){
            owner.activity.refreshMapData();
        }else {
            owner.onResultsSaved();
        }
    }
}
