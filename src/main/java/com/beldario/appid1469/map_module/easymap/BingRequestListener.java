/*
 * Receives the outcome of a Bing geocoding request. A failure tells the activity's geocode handler
 * that the search failed, and a success hands the raw response to the activity with service type
 * 1, which GeocodeParseTask reads as Bing.
 */
package com.beldario.appid1469.map_module.easymap;

import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import retrofit.client.Response;

final class BingRequestListener implements RequestListener<Response> {

    final EasyMapActivity activity;

    BingRequestListener(EasyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.d("EasyMapActivity", "Bing Error");
        activity.geocodeHandler.onSearchFailed();
    }

    @Override
    public void onRequestSuccess(Response response) {
        Log.d("EasyMapActivity", "Bing OK");
        activity.onGeocodeResponse(response, 1);
    }
}
