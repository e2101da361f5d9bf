/*
 * Robospice request that looks up locations on Bing Maps for a query and a user location, picking
 * one of three API keys at random on each call.
 */
package com.beldario.appid1469.network.address_search;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Locale;
import java.util.Random;

public class AddressBingSearchRequest extends RetrofitSpiceRequest<retrofit.client.Response, AddressBingSearchInterface> {
    String query;
    String userLocation;

    String key1 = "YOUR_BING_MAPS_KEY_1";
    String key2 = "YOUR_BING_MAPS_KEY_2";
    String key3 = "YOUR_BING_MAPS_KEY_3";

    public String[] keys = {key1, key2, key3};

    public AddressBingSearchRequest(String query, String userLocation) {
        super(retrofit.client.Response.class, AddressBingSearchInterface.class);

        this.query= query;
        this.userLocation = userLocation;
    }

    @Override
    public retrofit.client.Response loadDataFromNetwork() {
        // Sends the device language as culture, asks for at most two results, and picks the key
        // index with randInt(0, 2).
        return getService().findLocations(query,
                userLocation,
                Locale.getDefault().getLanguage(),
                keys[randInt(0, 2)],
                "2");
    }

    private int randInt(int min, int max) {

        // With min 0 and max 2 this calls nextInt(3), which returns 0, 1 or 2, so each of the
        // three keys is equally likely.
        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

}
