/*
 * Robospice Retrofit service pointed at the flight API host; it overrides the cache manager and
 * converter factories, and both return null. The server URL is its only other setting, and it
 * registers no Retrofit interface itself.
 */
package com.beldario.appid1469.network;

import android.app.Application;

import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.retrofit.RetrofitSpiceService;

import retrofit.converter.Converter;

public class FlightsGetResultMyService extends RetrofitSpiceService {

    private static final String BASE_URL = "http://api.travelpayouts.com";

    @Override
    public CacheManager createCacheManager(Application application) {
        return null;
    }

    @Override
    protected String getServerUrl() {
        return BASE_URL;
    }

    @Override
    protected Converter createConverter() {
        return null;
    }

}
