/*
 * Robospice request that geocodes a query with Yandex around a given point, asking for JSON and at
 * most two results in the caller's language.
 */
package com.beldario.appid1469.network.address_search;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

public class AddressYandexSearchRequest extends RetrofitSpiceRequest<retrofit.client.Response, AddressYandexSearchInterface> {
    private String query;
    private String ll;
    private String lang;

    public AddressYandexSearchRequest(String query, String latitude, String longtitude, String lang) {
        super(retrofit.client.Response.class, AddressYandexSearchInterface.class);
        this.query = query;
        // Longitude comes first: latitude "55.75" and longtitude "37.61" give "37.61,55.75".
        this.ll = longtitude + "," + latitude;
        this.lang = lang;
    }

    @Override
    public retrofit.client.Response loadDataFromNetwork() {
        // The caller supplies query, ll and lang; format "json", spn "5,5" and results "2" are
        // fixed for every call.
        return getService().geocode(query,
                "json",
                this.ll,
                "5,5",
                lang,
                "2");
    }
}
