/*
 * Gson-backed Robospice Retrofit service for the Yandex geocoder host; it registers
 * AddressYandexSearchInterface on creation and sends HTTP through TimeoutUrlConnectionClient.
 */
package com.beldario.appid1469.network.address_search;

import com.beldario.appid1469.flights.TimeoutUrlConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class AddressYandexSearchService extends RetrofitGsonSpiceService {

    public static final String BASE_URL = "http://geocode-maps.yandex.ru";

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // AddressYandexSearchRequest can obtain its service proxy only once this interface is
        // registered.
        this.addRetrofitInterface(AddressYandexSearchInterface.class);

    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder restAdapterBuilder = super.createRestAdapterBuilder();
        // Keeps the builder the parent configured and only swaps its HTTP client.
        restAdapterBuilder.setClient(new TimeoutUrlConnectionClient());
        return restAdapterBuilder;
    }
}
