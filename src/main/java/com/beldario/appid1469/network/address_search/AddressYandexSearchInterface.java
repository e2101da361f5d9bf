/*
 * Retrofit endpoint for the Yandex geocoder that returns the raw HTTP response; the type is fully
 * qualified because this package has its own Response class.
 */
package com.beldario.appid1469.network.address_search;

import retrofit.http.GET;
import retrofit.http.Query;

public interface AddressYandexSearchInterface {

    @GET("/1.x/")
    public retrofit.client.Response geocode(@Query("geocode") String query,
                                 @Query("format") String format,
                                 @Query("ll") String userLocation,
                                 @Query("spn") String spn,
                                 @Query("lang") String lang,
                                 @Query("results") String results);
}
