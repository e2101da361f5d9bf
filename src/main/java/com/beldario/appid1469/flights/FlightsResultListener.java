package com.beldario.appid1469.flights;

import android.util.Log;

import com.beldario.appid1469.network.FlightsGetResultContributor;

/**
 * Both callbacks are named a and differ only by argument: a result list means success, the
 * exception type means failure.
 */
public final class FlightsResultListener implements com.octo.android.robospice.e.a.c_2<FlightsGetResultContributor.List> {
    final FlightsResultActivity activity;

    public FlightsResultListener(FlightsResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(FlightsGetResultContributor.List contributors) {
        Log.d("FlightsResultActivity", "My Request success");
        activity.onFlightsLoaded(contributors);
    }

    @Override
    public void a(com.octo.android.robospice.c.a.e spiceException) {
        Log.d("FlightsResultActivity", "My Request failed");
        activity.onFlightsLoadFailed();
    }
}
