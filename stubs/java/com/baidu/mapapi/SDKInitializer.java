/*
 * Stand-in for the Baidu map SDK's SDKInitializer: the stand-in answers from its own place list
 * (StandInPlaces), so there is nothing to initialize.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
