/*
 * Parses a geocoding response text into MapItems on a background thread and appends them to the
 * presenter's items list on the UI thread. The service type chooses the parser: 1 selects Bing and
 * any other value selects Yandex. onItemsLoaded(false) is called whether or not anything was
 * parsed, so a null response or an empty parse simply adds nothing.
 */
package com.beldario.appid1469.map_module.easymap;

import android.os.AsyncTask;
import android.util.Log;

import com.beldario.appid1469.map_module.AddressResult;
import com.beldario.appid1469.map_module.MapItem;
import com.beldario.appid1469.network.address_search.BingResultParser;
import com.beldario.appid1469.network.address_search.YandexResultParser;

import java.util.ArrayList;
import java.util.Collections;

class GeocodeParseTask extends AsyncTask<Void, Void, ArrayList<MapItem>> {

    final String responseText;
    final EasyMapPresenter owner;
    final int serviceType;

    GeocodeParseTask(EasyMapPresenter owner, String text, int type) {
        this.owner = owner;
        this.responseText = text;
        this.serviceType = type;
    }

    @Override
    protected ArrayList<MapItem> doInBackground(Void... params) {
        int i;
        ArrayList<MapItem> addressResult = null;
        if (responseText != null) {
            ArrayList<AddressResult> addresses = null;

            // 1 = Bing, anything else = Yandex
            if (serviceType == 1) {
                addresses = new BingResultParser().parseBingAddress(responseText);
            } else {
                addresses = new YandexResultParser().parseYandexAddress(responseText);
            }

            if (addresses != null && addresses.size() > 0) {
                addressResult = new ArrayList<MapItem>();
                for (i = 0; i < addresses.size(); i++) {
                    AddressResult addressItem = addresses.get(i);
                    MapItem mapItem = new MapItem();
                    Double latitude = addressItem.getLatitude();
                    // A zero coordinate is treated as missing and is not set, leaving the
                    // MapItem's own value.
                    if (latitude != 0)
                        mapItem.setLatitude(latitude);
                    Double longitude = addressItem.getLongitude();
                    if (longitude != 0)
                        mapItem.setLongitude(longitude);
                    // The address also serves as the display name, because these parsed results
                    // supply no separate name.
                    if (addressItem.getAddress() != null) {
                        mapItem.setAddress(addressItem.getAddress());
                        mapItem.setName(addressItem.getAddress());
                    }
                    addressResult.add(mapItem);
                }
                // The list is reversed before it is returned, so for parsed results A, B, C the
                // items receive C, B, A.
                Collections.reverse(addressResult);
            } else {
                // This is reached only when a response was present but no addresses came out of
                // it.
                Log.d("EasyMapActivity", "Parser is null");
            }
        }
        return addressResult;
    }

    @Override
    protected void onPostExecute(ArrayList<MapItem> addressResult) {
        if (addressResult != null) {
            for (MapItem addressItem : addressResult) {
                owner.items.add(addressItem);
            }
        }
        owner.onItemsLoaded(false);
    }
}
