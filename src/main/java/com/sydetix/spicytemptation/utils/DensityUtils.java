/*
 * Converts pixels to sp by dividing by the display's scaledDensity and rounding to the nearest
 * whole number.
 */
package com.sydetix.spicytemptation.utils;

import android.content.Context;

/**
 * 单位换算工具
 */
public class DensityUtils {

    /**
     * px 转 sp
     */
    public static int px2sp(Context context, float pxValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, 45 px at scaledDensity 2 gives 22.5 + 0.5 = 23.
        return (int) (pxValue / scaledDensity + 0.5f);
    }
}
