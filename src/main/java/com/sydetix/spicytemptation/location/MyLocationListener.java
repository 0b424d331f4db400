/*
 * Keeps the latest fix pushed by the location client: each non-null callback overwrites all three
 * fields together, and the getters only read them, without starting or waiting for a location
 * request.
 */
package com.sydetix.spicytemptation.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位监听：记录最近一次定位得到的经纬度和省份
 */
public class MyLocationListener implements BDLocationListener {
    private double latitude;
    private double longitude;
    private String province;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null callback argument is ignored, so the previous fix is kept rather than cleared.
        if (bdLocation != null) {
            latitude = bdLocation.getLatitude();
            longitude = bdLocation.getLongitude();
            province = bdLocation.getProvince();
            Log.d("MyLocationListener", "经度：" + longitude + " 纬度：" + latitude + " 省份：" + province);
        }
    }

    /**
     * 纬度，未定位时为0
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 经度，未定位时为0
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 省份，未定位时为null
     */
    public String getProvince() {
        return province;
    }
}
