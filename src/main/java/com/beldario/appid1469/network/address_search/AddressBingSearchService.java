/*
 * Gson-backed Robospice Retrofit service for the Bing Maps host; it registers
 * AddressBingSearchInterface on creation and sends HTTP through TimeoutUrlConnectionClient.
 */
package com.beldario.appid1469.network.address_search;

import com.beldario.appid1469.flights.TimeoutUrlConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class AddressBingSearchService extends RetrofitGsonSpiceService {

    public static final String BASE_URL = "http://dev.virtualearth.net";

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // AddressBingSearchRequest can obtain its service proxy only once this interface is
        // registered.
        this.addRetrofitInterface(AddressBingSearchInterface.class);

    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder restAdapterBuilder = super.createRestAdapterBuilder();
        // Keeps the builder the parent configured and only swaps its HTTP client.
        restAdapterBuilder.setClient(new TimeoutUrlConnectionClient());
        return restAdapterBuilder;
    }

}
