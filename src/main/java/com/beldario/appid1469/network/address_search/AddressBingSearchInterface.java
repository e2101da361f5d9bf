/*
 * Retrofit endpoint for Bing Maps location lookup that returns the raw HTTP response.
 */
package com.beldario.appid1469.network.address_search;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AddressBingSearchInterface {

    /**
     * The type is fully qualified because this package defines its own Response class, which an
     * unqualified name would resolve to.
     */
    @GET("/REST/v1/Locations/")
    public retrofit.client.Response findLocations(@Query("query") String query,
                                 @Query("userLocation") String userLocation,
                                 @Query("culture") String culture,
                                 @Query("key") String key,
                                 @Query("maxResults") String maxResults);
}
