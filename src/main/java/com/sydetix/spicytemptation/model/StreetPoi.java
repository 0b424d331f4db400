/*
 * Value for one nearby place. All four fields are set once in the constructor and only read
 * afterwards, since there are no setters.
 */
package com.sydetix.spicytemptation.model;

/**
 * 街道上的一个地点 (POI)。
 */
public class StreetPoi {
    private String name;//名称
    private String address;//地址
    private double latitude;//纬度
    private double longitude;//经度

    /**
     * Argument order is latitude before longitude.
     */
    public StreetPoi(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
