/*
 * Reports whether the device has a connected active network. It uses the application context, so
 * callers need no Context of their own.
 */
package com.sydetix.spicytemptation.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sydetix.spicytemptation.base.AppApplication;

/**
 * 网络状态工具
 */
public class NetWorkUtils {

	/**
	 * 判断是否有可用的网络连接
	 */
	public static boolean isConnection() {
		ConnectivityManager manager = (ConnectivityManager) AppApplication.getAppApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network means none is available. A network that is still connecting also
		// counts as offline.
		return info != null && info.isConnected();
	}
}
