/*
 * Reads two values from the platform: this package's installed version name, found through the
 * application context, and the device ID from the telephony service. Each method returns null when
 * its lookup throws.
 */
package com.sydetix.spicytemptation.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.sydetix.spicytemptation.base.AppApplication;

/**
 * 应用和设备信息
 */
public class ABAppUtil {

    /**
     * 当前应用的版本名 (versionName)
     */
    public static String getAppVersion() {
        Context context = AppApplication.getAppApplication();
        try {
            // Flags 0 asks for the plain PackageInfo, and only versionName is read from it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备 IMEI。Returns null when the device has none or the app may not read the phone state.
     */
    public static String getDeviceIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which the
            // catch below turns into null.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
