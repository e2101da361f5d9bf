/*
 * Bean holding one GeoObjectCollection with a getter and setter; inside this package its name
 * takes the place of retrofit.client.Response.
 */
package com.beldario.appid1469.network.address_search;

public class Response {
    private GeoObjectCollection GeoObjectCollection;

    public GeoObjectCollection getGeoObjectCollection() {
        return GeoObjectCollection;
    }

    public void setGeoObjectCollection(GeoObjectCollection GeoObjectCollection) {
        this.GeoObjectCollection = GeoObjectCollection;
    }
}
