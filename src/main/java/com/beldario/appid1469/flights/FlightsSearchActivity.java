package com.beldario.appid1469.flights;

import com.beldario.appid1469.helper.SubActivity;

/**
 * Flight search form: departure and arrival cities, dates, trip class and passengers.
 */
public class FlightsSearchActivity extends SubActivity {

    @Override
    public void setActionBarTitle() {
    }

    void requestPrimaryData() {
    }

    void onPrimaryDataLoaded(Object json) {
    }

    void requestSecondaryData() {
    }

    void onSecondaryDataLoaded(Object json) {
    }

    /**
     * Receives the user's IP location from MyTaskGet type "FlightsSearchActivity_IP".
     */
    public void onIpLocationLoaded(Object json) {
    }

    /**
     * Receives the user's IP location from MyTaskGet type "FlightsSearchActivity_IP_START".
     */
    public void onStartIpLocationLoaded(Object json) {
    }
}
