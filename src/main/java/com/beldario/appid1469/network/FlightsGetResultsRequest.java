/*
 * Robospice request that fetches the flight search results for one search id.
 */
package com.beldario.appid1469.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class FlightsGetResultsRequest extends RetrofitSpiceRequest<FlightsGetResultContributor.List, FlightsGetResultInterface> {

    private String searchId;

    public FlightsGetResultsRequest(String searchId) {
        super(FlightsGetResultContributor.List.class, FlightsGetResultInterface.class);

        this.searchId = searchId;
    }


    @Override
    public FlightsGetResultContributor.List loadDataFromNetwork() {
        // Robospice calls this on a worker thread; getService() returns the Retrofit proxy for
        // FlightsGetResultInterface, so this line performs the blocking HTTP GET and returns the
        // parsed list.
        return getService().getResults(searchId);
    }
}
