package com.beldario.appid1469.flights;

import com.beldario.appid1469.helper.SubActivity;

/**
 * List of the offers that a flight search found.
 */
public class FlightsResultActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }

    /**
     * Receives the search results, from FlightsResultListener or from MyTaskGet type
     * "FlightsResultActivity".
     */
    public void onFlightsLoaded(Object results) {
    }

    void onFlightsLoadFailed() {
    }
}
