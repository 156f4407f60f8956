/*
 * Mutable holder of one fix's coordinates and address text. MyApplication keeps the posted
 * instance as poiInfo, so setters called on a received event also change what getPoiInfo returns.
 */
package com.lorrotix.jilu.bean;

/** One location fix, posted on EventBus when it arrives. */
public class MyPoiInfo {
    private double latitude;
    private double longitude;
    private String address;

    public MyPoiInfo(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() { return latitude; }

    public void setLatitude(double latitude) { this.latitude = latitude; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double longitude) { this.longitude = longitude; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
