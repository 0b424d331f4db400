/*
 * Stand-in for the Baidu location SDK's BDLocation: one location fix, built by LocationClient.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    String province;
    String district;
    String locationDescribe;
    List<Poi> poiList;
    int operators;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** e.g. "北京市", "湖北省"; null when the address was not asked for or is unknown. */
    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    /** e.g. "在望京SOHO附近"; null when not asked for or unknown. */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    /** The places near the fix, nearest first; null when not asked for or there are none. */
    public List<Poi> getPoiList() {
        return poiList;
    }

    /** The mobile operator; 0 = unknown (the stand-in device has none). */
    public int getOperators() {
        return operators;
    }
}
