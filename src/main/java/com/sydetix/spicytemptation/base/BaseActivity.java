package com.sydetix.spicytemptation.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sydetix.spicytemptation.location.MyLocationListener;

import java.util.List;

/**
 * Base of the plain (non-fragment) activities. onCreate runs initData() before initViews(), so
 * views may use the data; the content view is set by the subclasses themselves. An instance asked for
 * its location keeps its own fix (latitude, longitude, province) while it is alive.
 */
public class BaseActivity extends Activity {

	private LocationClient locationClient;
	private final MyLocationListener locationListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews(savedInstanceState);
	}

	/**
	 * 初始化数据，在initViews之前调用
	 */
	protected void initData() {
	}

	/**
	 * 初始化控件，子类在这里setContentView
	 */
	protected void initViews(Bundle savedInstanceState) {
	}

	/**
	 * 定位：经纬度和省份。The client starts on the first question, so only screens that ask locate.
	 */
	private MyLocationListener location() {
		if (locationClient == null) {
			startLocationClient();
		}
		return locationListener;
	}

	private void startLocationClient() {
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
	}

	/**
	 * 纬度，未定位时为0
	 */
	public double getLatitude() {
		return location().getLatitude();
	}

	/**
	 * 经度，未定位时为0
	 */
	public double getLongitude() {
		return location().getLongitude();
	}

	/**
	 * 省份，未定位时为null
	 */
	public String getProvince() {
		return location().getProvince();
	}

	/**
	 * 是否安装了微信客户端
	 */
	public boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				if ("com.tencent.mm".equals(packageInfos.get(i).packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onDestroy();
	}
}
