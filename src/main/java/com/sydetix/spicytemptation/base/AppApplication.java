/*
 * Starts the app: it sets up the Baidu map SDK, Fresco, a Baidu location client, the database
 * tables and default user preferences, then queues message codes on a main-thread Handler that
 * start area, province, city, district and banner requests and build the product code list. The
 * first usable location fix posts message 72, which asks the server for a store near that
 * position. Static lists and fields hold data that screens share. The current store's id, name and
 * province live in the first row of the Store table, and changing the id or name empties the
 * AllGoods table. updateRelatedGoodsNumber recomputes linked product counts by position in
 * needGoodsSnApp, so message 256 must have been handled before it is called.
 */
package com.sydetix.spicytemptation.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.db.DbOperate;
import com.sydetix.spicytemptation.location.MyLocationListener;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Banner;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.Country;
import com.sydetix.spicytemptation.model.DeliveryTime;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.HandleAllGoods;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.OrderGoods;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.rsa.Coder;
import com.sydetix.spicytemptation.rsa.RSACoder;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {
	public static final String TAG = "AppApplicationLog";
	private static AppApplication appApplication;
	public static final String STORE_GOODS_DB = "StoreAllGoods.db";
	public static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCglB4TR29YCb5FRc7cBERTsdCjaXXjNexYujchPAx8TCrz3wy5IzYW075dzpAH9caMgOv2Pl4qFFPiRICj5l6lPu/XWIxuPAwOP/K4f6EWcVl4YaRYVdsCdwu5HA2d1h7hvMgyHJuCXEVv+RBPU+YvsNByDarw2MUKA41ZCm4BdwIDAQAB";
	/**
	 * decodeString passes this key to RSACoder.decryptByPrivateKey.
	 */
	public static final String privateKey = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgCIKoQHMFFXVbNMw9lKpjMJdnhOERKm9HTvtjR54Et4QaC4ZMaJNaWdURsbFueHzv5TySc3uhoF1/I+KntPF+YFrRJeMvC+31lBoX58UB4/3cb/fGAtTWbhwTbJ3gI7K1soXJ2GRbY2dLGjs3CkSG/8LU1G5k+a6ZPKtzCMkHxAlVdIinZ0ZrRIWCZIfXEsSw3O4BhDDVVG0f1Bp1geyAlAwNljyNMQia2C9RbuIzi9L9/8abyhjPaoOEg8H69omlrmFbJwIdYq4Qxpir1PkEOC4jLD7N/DF9kKbX+9ULIn0r0L30hTDFssZ47Yqd8FGoFmorFxzVhgzzOPLM2eVHzjMN7mQFa2RhphCQQMSGILDFd5owrkCmJOCGqzk7RHFSzkXJ3X664pFSnBUkKHk4vN8Rq7huQp5E2jmIBkw9vrEjA3E6hn7AHkTZqyQShcXM2OZXYEgCvKHFWqrOZVGb4DaM7MhNCno6Gk7l9TNjyXnzNSzsJWZ8Am5kLh2mTrj6JpSGo4BcsLl67nD7IShv58uOZFByAHfzde95dPB/Gbp4XGGa6mjwDRbnZf9K7EOgR9F+zmdaSWbVszQOcVNGJvALjJDXJWj7GRCVh61SwbYAGVNstHFgGHiwqCQhsySoflW9V4p9pON9GsyC2yuG6SDMOQLqX1yQ7lw+SYJTn4imq38vmdiB8qjQxEt0YimG33Fa6Ikig1PJFYVl3XD7KZpjq40VRSALQEYH6HFwEPt+c2GPbWSHalY8W8RVli7M8LwKFQSM8brKIbIutcoGL4FngOJ/5p5dvJeV==";

	public static final String FIX = "DIFJSOYIMVCPAGUIWSVWL";
	public static int SplashTime = 2;
	/**
	 * Created and started once by initMapLocation; initLocation sets options on it, so it must run
	 * after initMapLocation or it dereferences null.
	 */
	public static LocationClient mLocationClient = null;
	public boolean isDialogVersionShow;
	public static boolean dialogVersionShow = false;
	public static List<View> viewPagerViews = new ArrayList<View>();
	public static int ViewPagerCount;
	public static List<Goods> goodses = new ArrayList<Goods>();
	public static List<Goods> allGoodses = new ArrayList<Goods>();
	public static Map<String, List<Goods>> allGoodsMap = new HashMap<String, List<Goods>>();
	public static List<Banner> banners = new ArrayList<Banner>();
	public static List<Category> categories = new ArrayList<Category>();
	public static List<Provence> provences = new ArrayList<Provence>();
	public static List<City> cities = new ArrayList<City>();
	public static List<District> districts = new ArrayList<District>();
	public static Country country = new Country();
	public static RedPackage redPackage = new RedPackage();
	public static List<RedPackage> redPackages = new ArrayList<RedPackage>();
	public static List<ReceivingAddress> receivingAddresses = new ArrayList<ReceivingAddress>();
	public static List<Goods> goodsesByName = new ArrayList<Goods>();
	public static List<OrderGoods> orderGoodses = new ArrayList<OrderGoods>();
	public static List<OrderGoods> orderGoodsesReference = new ArrayList<OrderGoods>();
	public static OrderGoods orderGoodsesDetails = new OrderGoods();
	public static int count = 0;
	public static ArrayList<String> areaRegion = new ArrayList<String>();
	public static int LaunchAddressMode = 0;
	public static List<DeliveryTime> deliveryTimes = new ArrayList<DeliveryTime>();
	public static List<Preferential> preferentials = new ArrayList<Preferential>();
	private Dialog dialogVersion;
	private double Latitude;
	private double Longitude;
	/**
	 * Guards initMapLocation so the location client is built, given a listener and started only
	 * once per Application instance.
	 */
	private boolean isonce;
	/**
	 * Latches after the first fix with non-zero coordinates and a province, so message 72 is sent
	 * once even though the listener keeps receiving results.
	 */
	private boolean isonceLocation;
	private String province;
	private LocationClientOption option = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	/**
	 * 本项目需要的产品代码
	 */
	public List<String> needGoodsSn = new ArrayList<>();
	/**
	 * Filled when message 256 is handled, and it is the same list object as needGoodsSn because
	 * creatNeedGoodList returns that field, so clearing one clears the other.
	 */
	public List<String > needGoodsSnApp = new ArrayList<>();
	/**
	 * updateRelatedGoodsNumber stores the whole AllGoods table here, while its arithmetic runs on
	 * a local list of the same name.
	 */
	public List<AllGoods> allGoodsesList = new ArrayList<AllGoods>();
	public HandleAllGoods handleAllGoods = new HandleAllGoods();
	
	/**
	 * 返回需要的产品的sn码
	 */
	private List<String> creatNeedGoodList(){
		// Order matters: updateRelatedGoodsNumber reads needGoodsSnApp by position (7, 8, 16 to 19), so inserting
		// or removing an entry shifts which product each index means.
		needGoodsSn.clear();
		
		needGoodsSn.add("SSX");//0
		needGoodsSn.add("QX");//1
		needGoodsSn.add("SRX");//2
		needGoodsSn.add("MX");//3
		needGoodsSn.add("MXJ");//4
		needGoodsSn.add("MNX");//5
		needGoodsSn.add("HP500");//6
		
		needGoodsSn.add("100070");//7
		needGoodsSn.add("100069");//8
		needGoodsSn.add("100059");//9
		needGoodsSn.add("100071");//10
		needGoodsSn.add("100067");//11
		needGoodsSn.add("100066");//12
		needGoodsSn.add("100063");//13
		needGoodsSn.add("100061");//14
		needGoodsSn.add("100062");//15
		
		needGoodsSn.add("MNX2");//16
		needGoodsSn.add("MNX4");//17
		needGoodsSn.add("MNX1");//18
		needGoodsSn.add("MNX5");//19
		
		needGoodsSn.add("HP1001");//20
		
		// Returns the field itself, holding 21 codes at indexes 0 to 20.
		return needGoodsSn;
	}
	
	/**
	 * 根据sn更新数据库中相关产品的数量，goods和position未使用
	 * 
	 * @param sn
	 * 			更新的sn
	 * @param db
	 * 			需要更新的数据库
	 */
	public void updateRelatedGoodsNumber(String sn,Goods goods,int position,DbUtils db){
		Log.e("Table", "justDoIt执行");
		AllGoods allGoods = new AllGoods();
		List<AllGoods> allGoodsesList = new ArrayList<AllGoods>();
		allGoodsesList.clear();
		// Stays 0 when no row matches, so the SSX branch writes (0-1)/2 = 0 and (0-1)/4 = 0, since
		// Java integer division truncates toward zero, and the MNX branch writes -1 to the code at
		// index 19.
		int num = 0;
		try {
			// A failure here is only logged, and the switch below still runs with its own query.
			this.allGoodsesList = db.findAll(AllGoods.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		
		// A switch on a String throws NullPointerException for a null sn. Any code other than SSX
		// or MNX changes nothing.
		switch (sn) {
		case "SSX":
			try {
				allGoodsesList = db.findAll(AllGoods.class);
				//查找出原数量是多少
				for (int i = 0; i < allGoodsesList.size(); i++) {
					if (allGoodsesList.get(i).getGoodsSn().equals("SSX")) {
						num = allGoodsesList.get(i).getGoodsNumber();
					}
				}
				//计算出一些新的数据替换原来的数据
				for (int i = 0; i < allGoodsesList.size(); i++) {
					// Throws IndexOutOfBoundsException if needGoodsSnApp has not been filled by
					// message 256 yet.
					if (allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(7))) {
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber((num-1)/2);
						db.update(allGoods);
					}else if(allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(8))){
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber((num-1)/4);
						db.update(allGoods);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		case "MNX":
			Log.e("Table", "App：Sn相同");
			try {
				allGoodsesList = db.findAll(AllGoods.class);
				//查找出原数量是多少
				for (int i = 0; i < allGoodsesList.size(); i++) {
					if (allGoodsesList.get(i).getGoodsSn().equals("MNX")) {
						allGoods = allGoodsesList.get(i);
						num = allGoods.getGoodsNumber();
						allGoods.setGoodsNumber(num-1);
						db.update(allGoods);
					}
				}
				//计算出一些新的数据替换原来的数据
				for (int i = 0; i < allGoodsesList.size(); i++) {
					if (allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(16))) {
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber((num-1)/2);
						db.update(allGoods);
					}else if(allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(17))) {
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber((num-1)/4);
						db.update(allGoods);
					}else if(allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(18))) {
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber((num-1)/2);
						db.update(allGoods);
					}else if(allGoodsesList.get(i).getGoodsSn().equals(getAppApplication().needGoodsSnApp.get(19))) {
						allGoods = allGoodsesList.get(i);
						allGoods.setGoodsNumber(num-1);
						db.update(allGoods);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * Created during static initialization with the no-argument constructor, so it is bound to the
	 * looper of that thread. Message 40 recomputes cart totals from the cart table and ignores
	 * every other code.
	 */
	static public Handler handlerThisProgect = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40:
				DbManager.newInstance().getDb();
				//获取购物车中的数据刷新购物车
				int number = 0;
				double money = 0;
				List<Goods> goodsesShop = DbOperate.newInstance()
						.selectFromShopCarTable(Goods.class);
				for (Goods goods : goodsesShop) {
					number = number + goods.getPurchasedCount();
					// Example: 2 items at 12.5 and 1 at 8 give point 3 and dishMoney 33.0.
					money = money + goods.getPurchasedCount()* goods.getShopPrice();
				}
				SharedPreferences mSharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putInt("point", number);
				// Stored as a float, so the double total loses precision.
				editor.putFloat("dishMoney", (float)money);
				editor.putInt("ShopCarCount", 0);
				editor.commit();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because initMapLocation and createSharedPreferencesComeToApp reach this
		// instance through getAppApplication(), which would otherwise return null.
		appApplication = this;
		SDKInitializer.initialize(getApplicationContext());
		// 图片框架
		Fresco.initialize(this);
		//初始化定位
	    initMapLocation();

		// The tables are created before createSharedPreferencesComeToApp reads the cart below.
		DbOperate.newInstance().createTable(Category.class);
		DbOperate.newInstance().createTable(Goods.class);
		DbOperate.newInstance().createTable(Information.class);
		DbOperate.newInstance().createTable(Store.class);
		DbOperate.newInstance().createTable(AllGoods.class);

		// Overwrites the user fields with defaults on every process start, for example regionId
		// back to "2" and storeId to 0. point is set from the cart count.
		createSharedPreferencesComeToApp();
		// The messages are only queued, so they run after onCreate returns and in posting order.
		// Code 18 has no case and does nothing.
		handler.sendEmptyMessage(144);
		handler.sendEmptyMessage(18);
		handler.sendEmptyMessage(19);
		handler.sendEmptyMessage(20);
		handler.sendEmptyMessage(21);
		handler.sendEmptyMessage(85);
		//本项目需要产品代码的保存
		handler.sendEmptyMessage(256);
		}

	/**
	 * handler is assigned only inside run, so it is null until this thread has started and
	 * prepared its looper, and every message sent to it is ignored.
	 */
	class HandlerThread extends Thread {
		public Handler handler;

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				}
			};

			Looper.loop();
		}
	}

	public static String formatTwoDecimals(double money) {
		// Uses the default locale, so 3.456 gives "3.46", but some locales use a comma as the
		// separator.
		return String.format("%.2f", money);
	}
/**
 * 经纬度
 */
	private void initMapLocation() {
		if (!isonce) {
			// Depends on appApplication having been set in onCreate.
			mLocationClient = new LocationClient(getAppApplication());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setPriority(LocationClientOption.NetWorkFirst);
			option.setProdName("LocationDemo");
			option.setAddrType("all");
				
			mLocationClient.setLocOption(option);
			// Each result updates the coordinates and province, which message 72 later reads.
			mLocationClient.registerLocationListener(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					if (bdLocation != null) {
						Latitude = bdLocation.getLatitude();
						Longitude = bdLocation.getLongitude();
						province = bdLocation.getProvince();
						if(!isonceLocation){
							// A fix with a zero coordinate or a null province does not latch, so
							// later fixes still get a chance to trigger the store lookup.
							if (Latitude!=0 && Longitude!=0 && province!=null) {
								isonceLocation = true;
								LogerUtils.d("getWebStoreId", "经度：" + Longitude + "纬度:" + Latitude);
								// handler is an instance field initialized at construction, so it
								// is already set when this callback runs.
								handler.sendEmptyMessage(72);
							}
						}
					}
				}
			});
			mLocationClient.start();
			isonce=true;
		}
	}

	/**
	 * Built at instance creation, which happens on the main thread. Cases 19 to 21 and 87 move
	 * blocking work onto new threads, while 85, 144 and 72 call HttpOperation directly on this
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				new getProvence().start();
				break;
			case 20:
				new getCity().start();
				break;
			case 21:
				new getDistrict().start();
				break;
			case 85:
				// 获取轮播
				HttpOperation.getInstance().showBanner();
				break;
			case 87:
				new Thread() {
					public void run() {
						// Falls back to "" when the key is absent, though
						// createSharedPreferencesComeToApp writes "2" at startup.
						String regionId = getAppApplication()
								.getSharedPreferences("User",
										Context.MODE_PRIVATE).getString(
										"regionId", "");
						HttpOperation.getInstance().deliveryTime(regionId);
					};
				}.start();
				break;
			case 144:
				HttpOperation.getInstance().getAllAreas();
				break;
			case 72:
				// Sends the latest coordinates and province recorded by the location listener.
				HttpOperation.getInstance().getWebStoreId(Longitude, Latitude, province);
				break;
				//本项目需要产品代码的保存
			case 256:
				needGoodsSnApp = creatNeedGoodList();
				break;
				
			}
		}
	};
	
	/**
	 * A new thread object is started for each message, because a Thread can be started only once.
	 */
	class getProvence extends Thread {
		@Override
		public void run() {
			// 获取省份异步
			HttpOperation.getInstance().getProvence();
		}
	}

	class getCity extends Thread {
		@Override
		public void run() {
			// 获取城市异步
			HttpOperation.getInstance().getCity();
		}
	}

	class getDistrict extends Thread {
		@Override
		public void run() {
			// 获取地区
			HttpOperation.getInstance().getDistrict();
		}
	}

	/**
	 * Base64-decodes the input, decrypts it with RSA using privateKey, then reads the bytes as
	 * UTF-8. It returns null if any step throws, for example on bad Base64 or null input.
	 */
	public String decodeString(String str) {
		String string = null;
		try {
			byte[] result = RSACoder.decryptByPrivateKey(Coder.decryptBASE64(str), AppApplication.privateKey);
			string = new String(result, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	public static AppApplication getAppApplication() {
		// Returns null until onCreate has run.
		return appApplication;
	}

	private void initLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 百度经纬度坐标系 ：bd09 国测局经纬度坐标系 ：gcj02

		// Asks for a location every 1000 ms with address details. These options replace the ones
		// set in initMapLocation once applied.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);

	}

	private void createSharedPreferencesComeToApp() {
		int number = 0;
		DbManager.newInstance().getDb();
		List<Goods> goodsesShop = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
		// Example: cart counts 2 and 3 give point 5.
		for (Goods goods : goodsesShop) {
			number = number + goods.getPurchasedCount();
		}
		SharedPreferences mSharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt("sex", 0);
		editor.putString("streetPoi", "Poi");
		editor.putInt("payPoints", 0);
		editor.putString("username", "");
		editor.putString("phoneNumber", "");
		editor.putString("sign", "");
		editor.putString("alias", "");
		editor.putString("regionId", "2");
		editor.putInt("point", number);
		editor.putLong("storeId", 0);
		editor.putInt("viewpager", 0);
		editor.commit();
	}

	public static String slicedTime(String time) {
		// Returns the text before the first colon, for example "09:30" gives "09". A string
		// without a colon comes back whole, and null throws NullPointerException.
		return time.split(":")[0];
	}

	/**
	 * 切换门店信息
	 * 
	 * @param storeId
	 */
	
	public void changeStoreId(String storeId) {
		// Clears the static goods cache and the AllGoods table so goods of the old store are
		// dropped. The Store table is treated as one row: the first row is updated, or a new one
		// is saved if the table is empty.
		allGoodses.clear();
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			
			db.deleteAll(AllGoods.class);
			
			
			if (stores.size() == 0) {
				Store store = new Store();
				store.setStoreId(storeId);
				db.save(store);
			} else {
				Store store = stores.get(0);
				store.setStoreId(storeId);
				db.update(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 切换门店信息
	 * 
	 * @param storeName
	 */
	public void changeStoreName(String storeName) {
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			
			// Also empties AllGoods, so changeStore clears that table twice.
			db.deleteAll(AllGoods.class);
			
			if (stores.size() == 0) {
				Store store = new Store();
				store.setStoreName(storeName);
				db.save(store);
			} else {
				Store store = stores.get(0);
				store.setStoreName(storeName);
				db.update(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the id and name setters, this leaves the AllGoods table alone.
	 */
	public void changeStoreProvince(String province){
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			
			if (stores.size() == 0) {
				Store store = new Store();
				store.setProvince(province);
				db.save(store);
			} else {
				Store store = stores.get(0);
				store.setProvince(province);
				db.update(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 切换门店
	 * 
	 * @param storeId
	 * @param storeName
	 */
	public void changeStore(String storeId, String storeName) {
		// Each call queries the table itself, so a row saved by changeStoreId is found and updated
		// by changeStoreName.
		changeStoreId(storeId);
		changeStoreName(storeName);
	}
	
	public void changeStoreWithProvince(String storeId, String storeName, String province){
		changeStoreId(storeId);
		changeStoreName(storeName);
		changeStoreProvince(province);
	}

	/**
	 * 获取当前的门店信息
	 */
	public String getStoreId() {
		// Null when there is no Store row or the query fails.
		String storeId = null;
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			if (stores.size() == 0) {

			} else {
				Store store = stores.get(0);
				storeId = store.getStoreId();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return storeId;
	}
	
	/**
	 * 获取门店名称
	 */
	public String getStoreName() {
		String strName = null;
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			if (stores.size() == 0) {

			} else {
				Store store = stores.get(0);
				strName = store.getStoreName();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return strName;
	}
	
	/**
	 * 获取门店省份
	 */
	public String getStoreProvince(){
		// Starts as "" rather than null, so a missing row gives "" here, though a row whose
		// province was never set can still yield null.
		String storeProvince = "";
		DbUtils db = DbManager.newInstance().getDb();
		try {
			List<Store> stores = db.findAll(Store.class);
			if (stores.size() == 0) {

			} else {
				Store store = stores.get(0);
				storeProvince = store.getProvince();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return storeProvince;
	}

	public boolean isDialogVersionShow() {
		return isDialogVersionShow;
	}

	public void setIsDialogVersionShow(boolean isDialogVersionShow) {
		this.isDialogVersionShow = isDialogVersionShow;
	}

}
