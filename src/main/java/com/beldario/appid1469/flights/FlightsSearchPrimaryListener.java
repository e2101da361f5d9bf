package com.beldario.appid1469.flights;

import android.util.Log;

/**
 * Re-requests primary data after a failure or an answer that does not parse, up to three times
 * in a row. A parsed answer resets the count.
 */
final class FlightsSearchPrimaryListener
        implements com.octo.android.robospice.request.listener.RequestListener<String> {
    final FlightsSearchActivity activity;
    int retriesLeft = 3;

    FlightsSearchPrimaryListener(final FlightsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFailure(final com.octo.android.robospice.persistence.exception.SpiceException spiceException) {
        Log.d("FlightsSearchActivity", "Request fail");
        // The counter drops after each re-request, so it stops after three consecutive failures.
        if (retriesLeft != 0){
            activity.requestPrimaryData();
            retriesLeft--;
        }
    }

    @Override
    public void onRequestSuccess(final String data) {
        Log.d("FlightsSearchActivity", "Request success");
        org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

        // Null data is ignored and nothing is requested again.
        if (data != null){
            try {
                Object json = parser.parse(data);
                retriesLeft = 3;
                activity.onPrimaryDataLoaded(json);
            } catch (org.json.simple.parser.ParseException e) {
                // An answer that does not parse counts as a failure, within the same retries.
                onRequestFailure(null);
            }
        }

    }
}
