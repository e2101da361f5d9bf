package com.beldario.appid1469.map_module;

/**
 * One geocoder hit: the address text and its coordinates. The parsers store the address with
 * setName, the lists read it with getAddress.
 */
public class AddressResult {
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Stores the text that getAddress returns. There is no setAddress, so parsers must call this.
     */
    public void setName(String name) {
        this.address = name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Latitude and longitude are 0.0 until their setters run.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
