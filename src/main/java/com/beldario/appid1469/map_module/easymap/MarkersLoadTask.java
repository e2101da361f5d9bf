/*
 * Searches map markers for a query on a background thread, appends the matches as MapItems with
 * name, coordinates and server id, and then calls onMarkersFound with the query. When the virtual
 * markers table exists, full-text search is used for a fixed set of device languages, and the
 * presenter's plain marker search is used for all others. Without that table, the plain search
 * runs on the base markers table.
 */
package com.beldario.appid1469.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.database.MarkersVirtualTable;
import com.beldario.appid1469.map_module.MapItem;

import java.util.HashMap;
import java.util.Locale;

class MarkersLoadTask extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final EasyMapPresenter owner;
    final String query;


    MarkersLoadTask(EasyMapPresenter owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        SparseArray<HashMap<String, String>> result = null;
        MarkersVirtualTable markersTable = new MarkersVirtualTable(owner.activity, owner.activity.mainDbFileName);
        if (markersTable.isTableExistsWithoutCreating()) {
            String language = Locale.getDefault().getLanguage();
            // Only these six language codes get full-text search; a "ru" locale, for example, goes
            // to searchMarkers on the same virtual table.
            if (language.equals("en") || language.equals("de") || language.equals("es") || language.equals("fr") || language.equals("pt") || language.equals("it")){
                result = owner.searchMarkersFullText(query, markersTable);
            }else{
                result = owner.searchMarkers(query, markersTable);
            }
        } else {
            // The base table is opened and closed within this branch, while the virtual table
            // object is closed below in both branches.
            MarkersTable markersBaseTable = new MarkersTable(owner.activity,owner.activity. mainDbFileName);
            result = owner.searchMarkers(query, markersBaseTable);
            markersBaseTable.closeDatabase();
        }
        markersTable.closeDatabase();
        return result;
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                MapItem item = new MapItem();
                HashMap<String, String> row = result.get(i);
                item.setName(row.get("name"));
                double latitude = 0;
                // Unparseable coordinate text leaves 0, so such a marker is kept at 0 on that axis
                // rather than dropped.
                try {
                    latitude = Double.parseDouble(row.get("latitude"));
                } catch (NumberFormatException e) {
                }
                item.setLatitude(latitude);
                double longitude = 0;
                try {
                    longitude = Double.parseDouble(row.get("longitude"));
                } catch (NumberFormatException e) {
                }
                item.setLongitude(longitude);
                item.setServerId(row.get("server_id"));
                owner.items.add(item);
            }
        }
        owner.onMarkersFound(query);
    }
}
