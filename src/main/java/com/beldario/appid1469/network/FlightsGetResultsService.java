/*
 * Gson-backed Robospice Retrofit service for the flight API host that serves
 * FlightsGetResultInterface requests over a TimeoutUrlConnectionClient.
 */
package com.beldario.appid1469.network;

import com.beldario.appid1469.flights.TimeoutUrlConnectionClient;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RestAdapter;

public class FlightsGetResultsService extends RetrofitGsonSpiceService {

    private static final String BASE_URL = "http://api.travelpayouts.com";

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Requests typed on FlightsGetResultInterface, such as FlightsGetResultsRequest, get their
        // Retrofit proxy only after it is registered here.
        this.addRetrofitInterface(FlightsGetResultInterface.class);

    }

    @Override
    protected RestAdapter.Builder createRestAdapterBuilder() {
        RestAdapter.Builder restAdapterBuilder = super.createRestAdapterBuilder();
        // Keeps the builder the parent configured and only swaps in this HTTP client.
        restAdapterBuilder.setClient(new TimeoutUrlConnectionClient());
        return restAdapterBuilder;
    }
}
