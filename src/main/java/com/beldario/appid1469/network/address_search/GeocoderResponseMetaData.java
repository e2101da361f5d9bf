/*
 * Plain holder for a geocoder response's meta data: the request, found and results values, all
 * kept as strings and accessed only through getters and setters.
 */
package com.beldario.appid1469.network.address_search;

public class GeocoderResponseMetaData {
    private String request;

    private String found;

    private String results;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getFound() {
        return found;
    }

    public void setFound(String found) {
        this.found = found;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }
}
