/*
 * Looks up map names matching a query on a background thread and appends the matches as MapItems
 * that carry only a map id and a name. It then reports through onMapsFound with the original,
 * uncapitalised query. If the map list table does not exist, an empty result is returned and
 * onMapsFound is still called.
 */
package com.beldario.appid1469.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1469.database.MapList;
import com.beldario.appid1469.map_module.MapItem;

import java.util.HashMap;

class MapSearchTask extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final EasyMapPresenter owner;
    final String query;

    MapSearchTask(EasyMapPresenter owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        SparseArray<HashMap<String, String>> result;
        String currentQuery = query;

        // Capitalising the first letter gives a second LIKE pattern, so "park" matches names
        // containing either "Park" or "park". The empty check avoids calling substring on an empty
        // string.
        if (!currentQuery.equals(""))
            currentQuery = currentQuery.substring(0, 1).toUpperCase() + currentQuery.substring(1);
        result = new SparseArray<>();
        MapList dbMapList = new MapList(owner.activity, owner.activity.mainDbFileName);
        if (dbMapList.isTableExists()) {
            result = dbMapList.select(new String[] { "map_name", "map_id" }, "map_name LIKE ? OR map_name LIKE ?", new String[]{"%" + currentQuery + "%", "%" + query + "%"}, null, null, null, "2");
        }
        dbMapList.closeDatabase();
        return result;
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                MapItem item = new MapItem();
                HashMap<String, String> row = result.get(i);
                item.setMapId(row.get("map_id"));
                item.setName(row.get("map_name"));
                owner.items.add(item);
            }
        }
        owner.onMapsFound(query);
    }

}
