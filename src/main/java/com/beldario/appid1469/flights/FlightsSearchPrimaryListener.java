package com.beldario.appid1469.flights;

import android.util.Log;

/**
 * Re-requests primary data after a failure, up to three times in a row. A success resets the
 * count.
 */
final class FlightsSearchPrimaryListener
        implements com.octo.android.robospice.e.a.c_2<String> {
    final FlightsSearchActivity activity;
    int retriesLeft = 3;

    FlightsSearchPrimaryListener(final FlightsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final com.octo.android.robospice.c.a.e spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");
        // The counter drops after each re-request, so it stops after three consecutive failures.
        if (retriesLeft != 0){
            activity.requestPrimaryData();
            retriesLeft--;
        }
    }

    @Override
    public void a(final String data) {
        Log.d("FlightsSearchActivity", "Request success");
        retriesLeft = 3;
        org.b.a.a.b_2 parser = new org.b.a.a.b_2();

        // Null data is ignored and nothing is requested again.
        if (data != null){
            try {
                Object json = parser.a(data);
                activity.onPrimaryDataLoaded(json);
            } catch (org.b.a.a.c_2 e) {
                // A parse failure re-requests without touching retriesLeft, so these retries are
                // not limited by it.
                activity.requestPrimaryData();
            }
        }

    }
}
