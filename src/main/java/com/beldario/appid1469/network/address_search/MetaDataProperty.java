/*
 * Bean holding a single GeocoderResponseMetaData value with a getter and setter; the field shares
 * its type's name.
 */
package com.beldario.appid1469.network.address_search;

public class MetaDataProperty {
    private GeocoderResponseMetaData GeocoderResponseMetaData;

    public GeocoderResponseMetaData getGeocoderResponseMetaData() {
        return GeocoderResponseMetaData;
    }

    public void setGeocoderResponseMetaData(GeocoderResponseMetaData GeocoderResponseMetaData) {
        this.GeocoderResponseMetaData = GeocoderResponseMetaData;
    }
}
