package com.beldario.appid1469.map_module.easymap;

import android.util.Log;

import com.octo.android.robospice.c.a.e;
import com.octo.android.robospice.e.a.c_2;

import retrofit.client.Response;

final class BingRequestListener implements c_2<Response> {

    final EasyMapActivity activity;

    BingRequestListener(EasyMapActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure the geocoder reports the search as failed instead of passing an empty response
     * on, unlike the Yandex listener.
     */
    @Override
    public void a(e spiceException) {
        Log.d("EasyMapActivity", "Bing Error");
        activity.addressSearch.onSearchFailed();
    }

    @Override
    public void a(Response response) {
        Log.d("EasyMapActivity", "Bing OK");
        // Service type 1 tells the parser to read this body as a Bing response.
        activity.onGeocodeResponse(response, 1);
    }
}
