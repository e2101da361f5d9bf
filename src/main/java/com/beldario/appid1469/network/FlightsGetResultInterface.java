/*
 * Retrofit endpoint that fetches flight search results for one search id, sent as the uuid query
 * parameter.
 */
package com.beldario.appid1469.network;

import retrofit.http.GET;
import retrofit.http.Query;

public interface FlightsGetResultInterface {

    @GET("/v1/flight_search_results")
    FlightsGetResultContributor.List getResults(@Query("uuid") String searchId);

}
