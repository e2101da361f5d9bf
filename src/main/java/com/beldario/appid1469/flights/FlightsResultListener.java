/*
 * Forwards the outcome of a flight-results request to the FlightsResultActivity it was built with,
 * logging each outcome under that activity's tag.
 */
package com.beldario.appid1469.flights;

import android.util.Log;

import com.beldario.appid1469.network.FlightsGetResultContributor;

/**
 * A result list means success, the exception means failure.
 */
public final class FlightsResultListener implements com.octo.android.robospice.request.listener.RequestListener<FlightsGetResultContributor.List> {
    final FlightsResultActivity activity;

    public FlightsResultListener(FlightsResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(FlightsGetResultContributor.List contributors) {
        Log.d("FlightsResultActivity", "My Request success");
        activity.onFlightsLoaded(contributors);
    }

    @Override
    public void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
        Log.d("FlightsResultActivity", "My Request failed");
        // The exception itself is not passed on; the activity is only told that loading failed.
        activity.onFlightsLoadFailed();
    }
}
