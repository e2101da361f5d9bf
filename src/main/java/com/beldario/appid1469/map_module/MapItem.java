/*
 * Holds the data for one search row, with a getter and setter for each field and no checks on any
 * value. All fields start at their Java defaults until set: null strings, 0.0 coordinates and
 * false for history.
 */
package com.beldario.appid1469.map_module;

/**
 * One row of the easy map search: a map, a place or an address, optionally from the history.
 */
public class MapItem {
    private String name;
    private String address;
    private String serverId;
    private String mapId;
    /**
     * An unset pair reads as 0.0, 0.0, which is also a real location, so a zero pair does not
     * prove that a row has no coordinates.
     */
    private double latitude;
    private double longitude;
    private boolean history;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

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

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }
}
