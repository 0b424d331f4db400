/*
 * Stand-in for the Baidu location SDK's BDLocationListener: receives LocationClient fixes on the main
 * looper.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
