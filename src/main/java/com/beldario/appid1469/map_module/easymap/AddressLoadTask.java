/*
 * Searches stored addresses for a query on a background thread and turns each returned row into a
 * MapItem that is appended to the presenter's shared items list. In doInBackground, the
 * presenter's table-based search runs when the address virtual table exists, and its one-argument
 * search runs otherwise. onPostExecute runs on the UI thread, converts the rows, and calls
 * onItemsLoaded(false) even when nothing was found.
 */
package com.beldario.appid1469.map_module.easymap;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.beldario.appid1469.database.AddressVirtualTable;
import com.beldario.appid1469.map_module.MapItem;

import java.util.HashMap;

class AddressLoadTask extends AsyncTask<Void, Void, SparseArray<HashMap<String, String>>> {

    final EasyMapPresenter owner;
    final String query;

    AddressLoadTask(EasyMapPresenter owner, String query) {
        this.owner = owner;
        this.query = query;
    }


    @Override
    protected SparseArray<HashMap<String, String>> doInBackground(Void... params) {
        SparseArray<HashMap<String, String>> result = null;

        AddressVirtualTable addressTable = new AddressVirtualTable(owner.activity, owner.activity.mainDbFileName);

        // When the virtual table is absent, the search falls back to the one-argument search
        // rather than querying that table.
        if (addressTable.isTableExistsWithoutCreating()) {
            result = owner.searchAddresses(query, addressTable);
        } else {
            result = owner.searchAddresses(query);
        }
        // The table object is closed after either branch, including when the one-argument search
        // was used.
        addressTable.closeDatabase();
        return result;
    }

    @Override
    protected void onPostExecute(SparseArray<HashMap<String, String>> result) {
        if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                MapItem item = new MapItem();
                HashMap<String, String> row = result.get(i);
                // A row whose name is null or empty is shown by its address text instead.
                if (row.get("name") == null || row.get("name").equals(""))
                    item.setName(row.get("msa_address"));
                else
                    item.setName(row.get("name"));
                double latitude = 0;
                // Text that fails to parse leaves the coordinate at 0.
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
                item.setAddress(row.get("msa_address"));
                // Rows are appended to items rather than replacing it, so they follow whatever
                // earlier tasks already put there.
                owner.items.add(item);
            }
        }
        owner.onItemsLoaded(false);
    }

}
