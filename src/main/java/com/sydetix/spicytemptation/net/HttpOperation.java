/*
 * Wraps the app's server endpoints in one method each, and each method builds a parameter map or
 * JSON body, attaches an anonymous HttpConnectionListener and queues the request through
 * HttpConnection. On success, the listeners parse the body with org.json and Gson and write the
 * results into static fields of AppApplication, the local DbUtils database or SharedPreferences.
 * Afterwards they announce the change with a broadcast whose action names the method, so screens
 * should read those shared fields only after that broadcast arrives. Most calls that need a
 * signature load the first Information row (written by login) for the username and send MD5 of
 * (MD5 of some request fields plus a fixed suffix). Callers reach one shared instance through
 * getInstance, which holds only a scratch Information reference and the seven delivery-time slots.
 */
package com.sydetix.spicytemptation.net;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.activity.AddAddressActivity;
import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.activity.ForgetPasswordActivity;
import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.LoginActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.PreferentialActivity;
import com.sydetix.spicytemptation.activity.RegisterActivity;
import com.sydetix.spicytemptation.activity.UpdatePasswordActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.ShopCarFragment;
import com.sydetix.spicytemptation.fragment.StartOrderFragment;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Banner;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.Country;
import com.sydetix.spicytemptation.model.DeliveryTime;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.OrderGoods;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.model.SpiceGoods;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.net.HttpConnection.HttpConnectionListener;
import com.sydetix.spicytemptation.utils.ABAppUtil;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.SharedPreferencesUtils;
import com.sydetix.spicytemptation.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目的主要接口 将所有的接口打包，当需要用到的时候直接 初始化这个类就可以
 */

public class HttpOperation {

	/**
	 * 查询订单的时候每次请求返回订单的个数
	 */
	public static final int QUERY_ORDER_PAGESIZE = 10;

	/**
	 * http请求类单例模式
	 */
	private static HttpOperation httpOperation;

	/**
	 * Scratch slot for the first Information row, reassigned by deleteAddress, getRedPackage, the
	 * order, payment and discount methods before they read the username. Each call overwrites it,
	 * so its value only reflects the most recent lookup.
	 */
	private Information information;

	/**
	 * Creates the instance lazily, checking once without the lock and again inside a lock on the
	 * class, so concurrent first callers still end up sharing a single object.
	 */
	public static HttpOperation getInstance() {
		if (httpOperation == null) {
			synchronized (HttpOperation.class) {
				if (httpOperation == null) {
					httpOperation = new HttpOperation();
				}
			}
		}
		return httpOperation;
	}

	/********************************** 首页轮播接口 **************************************/
	/**
	 * 获取图片信息add到全局变量
	 */
	public void showBanner() {
		// unConnection does nothing here, so with no network the banners keep whatever value
		// AppApplication already holds and no broadcast is sent.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("Banner", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					Object result = object.get("result");
					// Object.equals against "0" passes only when the server sends result as a JSON
					// string. A numeric 0 parses to an Integer and skips the update.
					if (result.equals("0")) {
						Gson gson = new Gson();
						// The banner array is read from the "category" key of a second parse of
						// the same body, not from a "banner" key.
						List<Banner> objects = gson.fromJson(new JSONObject(
								arg.toString()).get("category").toString(),
								new TypeToken<List<Banner>>() {
								}.getType());
						// The list is replaced wholesale before the broadcast, so receivers of the
						// showBanner action find the new banners already in
						// AppApplication.banners.
						AppApplication.banners = objects;
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.showBanner");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};

		// Plain GET with no parameters. Nothing else is broadcast on error, only a log line.
		HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/propaganda!getBanner.action",
				listener);
	}

	/********************************** 首页轮播接口 **************************************/

	/********************************** 获取商品类别接口 **************************************/
	/**
	 * 商品类别
	 */
	public void getCategory() {
		// Category loading has three outcomes: fresh data is stored in the database, in memory and
		// as raw JSON; on no network or on error the cached JSON is replayed; and both paths end
		// with the same getCategory broadcast.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_SHORT);
				// Falls back to the JSON cached in the "spice" preferences file. The string
				// "defult" marks an empty cache, in which case no list is set and no broadcast
				// goes out.
				SharedPreferences sharedPreferences = AppApplication
						.getAppApplication()
						.getSharedPreferences("spice",
								Context.MODE_PRIVATE);
				String categoryJSON = sharedPreferences.getString(
						"categoryJson", "defult");
				if (!"defult".equals(categoryJSON)) {
					Gson gson2 = new Gson();
					List<Category> categories = gson2.fromJson(categoryJSON,
							new TypeToken<List<Category>>() {
							}.getType());
					AppApplication.categories = categories;
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
					AppApplication.getAppApplication().sendBroadcast(intent);
				}
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("getNowActivity", arg.toString());
				String categoryJSON;
				try {
					// No result check is made here: any body with a "category" array is taken as
					// valid, and a missing key ends in the catch with nothing changed.
					categoryJSON = new JSONObject(arg.toString())
							.getString("category");
					Gson gson = new Gson();
					List<Category> categories;
					DbUtils db = DbManager.newInstance().getDb();

					categories = gson.fromJson(categoryJSON,
							new TypeToken<List<Category>>() {
							}.getType());
					// The table is emptied before the new rows are saved, so the database mirrors
					// only the latest response. A failed delete is logged and the saves still run,
					// which can leave old and new rows together.
					try {
						db.deleteAll(Category.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// Each row is saved on its own, and a failing save is logged without stopping
					// the loop, so one bad row does not drop the others.
					for (int i = 0; i < categories.size(); i++) {
						try {
							db.save(categories.get(i));
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
					// Memory is updated and the broadcast sent before the raw JSON is cached, so
					// receivers never wait for the preference write.
					AppApplication.categories = categories;
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
					AppApplication.getAppApplication().sendBroadcast(intent);
					// Caches the raw category JSON under "categoryJson" through
					// SharedPreferencesUtils for the offline fallbacks in this listener.
					SharedPreferencesUtils.putString(AppApplication
							.getAppApplication(), "categoryJson",
							categoryJSON);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				// Same cache replay as unConnection but without the toast, so a server error still
				// shows the last known categories.
				LogerUtils.d(getClass().getPackage().getName(), "网络错误");
				SharedPreferences sharedPreferences = AppApplication
						.getAppApplication()
						.getSharedPreferences("spice",
								Context.MODE_PRIVATE);
				String categoryJSON = sharedPreferences.getString(
						"categoryJson", "defult");
				if (!"defult".equals(categoryJSON)) {
					Gson gson2 = new Gson();
					List<Category> categories = gson2.fromJson(categoryJSON,
							new TypeToken<List<Category>>() {
							}.getType());
					AppApplication.categories = categories;
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
					AppApplication.getAppApplication().sendBroadcast(intent);
				}
			}
		};
		// The categories requested belong to the store currently selected in AppApplication;
		// getWebStoreId is one place that changes that selection.
		String storeId = AppApplication.getAppApplication().getStoreId();
		String storeName = AppApplication.getAppApplication().getStoreName();
		HashMap<String, String> map1 = new HashMap<>();
		map1.put("storeId", storeId);
		map1.put("storeName", storeName);
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-category!getAllCategory.action", map1, listener);
	}

	/********************************** 获取商品类别接口 **************************************/

	/********************************** 显示所有商品 **************************************/
	public void showGoodsAll() {
		// Goods loading fills three shared structures from one response: allGoodses (Goods per
		// item), allGoodsesList (AllGoods per item) and allGoodsMap (category key to its Goods).
		// It then labels each Goods with its category name taken from AppApplication.categories.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("AllGoods", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					List<AllGoods> allGoodses = new ArrayList<>();
					allGoodses.clear();
					Gson gson = new Gson();
					// Both shared lists are cleared before the result is checked, so a non-"0"
					// result or a parse error leaves them empty rather than holding the previous
					// goods.
					AppApplication.allGoodses.clear();
					AppApplication.getAppApplication().allGoodsesList.clear();
					DbUtils db = DbManager.newInstance().getDb();
					Map<String, List<Goods>> allGoods = new HashMap<>();
					Map<String, List<AllGoods>> allGoodsMap = new HashMap<>();
					if ("0".equals(object.getString("result"))) {
						// cataList holds key names; each name is also a key of the same response
						// object whose value is that category's goods array.
						JSONArray ja = object.getJSONArray("cataList");
						for (int i = 0; i < ja.length(); i++) {
							String s = ja.get(i).toString();
							// The same array is parsed twice, once as Goods and once as AllGoods.
							// The two lists therefore have equal length and index j refers to the
							// same item in both, which the loop below relies on.
							List<Goods> objects = gson.fromJson(object.getJSONArray(s)
									.toString(), new TypeToken<List<Goods>>() {
							}.getType());
							List<AllGoods> objects2 = gson.fromJson(object.getJSONArray(s)
									.toString(),
									new TypeToken<List<AllGoods>>() {
									}.getType());

							for (int j = 0; j < objects.size(); j++) {
								// Rewrites the red highlight tag from the style form to the
								// color-attribute form in the goods name, keeping the rest of the
								// markup unchanged.
								objects2.get(j).setGoodsName(
										objects2
												.get(j)
												.getGoodsName()
												.replace(
														"<font style='color:#F00;'>",
														"<font color='#FF0000'>"));
								// Remembers the server's initial goodsNumber in sourceGoodsNumber.
								// surePlaceOrderToJson later copies it back into goodsNumber for
								// every stored AllGoods row after an order is placed.
								objects2.get(j).setSourceGoodsNumber(objects2.get(j).getGoodsNumber());
								objects.get(j).setGoodsName(
										objects.get(j)
												.getGoodsName()
												.replace(
														"<font style='color:#F00;'>",
														"<font color='#FF0000'>"));
								// type is the cataList key the item came from and stickyId its
								// position in cataList. For example, the third key gets stickyId 2
								// for all its goods.
								objects.get(j).setType(s);
								objects.get(j).setStickyId(i);
								LogerUtils
										.d("getNowActivity",
												"所对应的商品类别的Id"
														+ objects.get(j)
																.getCatId());
							}
							// Goods are appended category by category in cataList order, so
							// allGoodses is grouped by category in the same order as stickyId.
							allGoods.put(s, objects);
							AppApplication.allGoodses.addAll(objects);
							AppApplication.getAppApplication().allGoodsesList
									.addAll(objects2);
						}
					}

					AppApplication.allGoodsMap = allGoods;
					// Nested match of every category against every goods. A goods gets a typeName
					// when its type key equals the category's type concatenated with its catId.
					// For example, type "c" with catId 7 matches items listed under key "c7".
					for (int m = 0; m < AppApplication.categories.size(); m++) {
						for (int n = 0; n < AppApplication.allGoodses.size(); n++) {
							if (AppApplication.allGoodses.get(n).getType()
									.equals(AppApplication.categories.get(m)
											.getType()
											+ AppApplication.categories.get(m)
													.getCatId())) {
								AppApplication.allGoodses.get(n).setTypeName(
										AppApplication.categories.get(m)
												.getCatName());
							}
						}
					}
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.showGoodsAll");
					AppApplication.getAppApplication().sendBroadcast(intent);
					// When no categories have been loaded yet, none of the names above could be
					// set, and StartOrderFragment's handler is sent message 2.
					if (AppApplication.categories.size() == 0) {
						StartOrderFragment.handlerCate.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(getClass().getPackage().getName(), "网络错误");
				// On error, cached JSON under "goodsAllJson" replaces only allGoodses. allGoodsMap
				// and allGoodsesList keep their current contents, and "defult" again means no
				// cache.
				SharedPreferences sharedPreferences = AppApplication
						.getAppApplication()
						.getSharedPreferences("spice",
								Context.MODE_PRIVATE);
				String goodsAllJSON = sharedPreferences.getString(
						"goodsAllJson", "defult");
				if (!"defult".equals(goodsAllJSON)) {
					Gson gson2 = new Gson();
					List<Goods> goodses = gson2.fromJson(goodsAllJSON,
							new TypeToken<List<Goods>>() {
							}.getType());
					AppApplication.allGoodses = goodses;
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.showGoodsAll");
					AppApplication.getAppApplication().sendBroadcast(intent);
				}
			}
		};
		String storeId = AppApplication.getAppApplication().getStoreId();
		String storeName = AppApplication.getAppApplication().getStoreName();
		String poiName = "hhh";
		DbUtils db = DbManager.newInstance().getDb();
		try {
			Store store = db.findFirst(Store.class);
			if (store != null) {
				poiName = store.getPoiName();
			} else {
				poiName = "storeNUll";
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		HashMap<String, String> map1 = new HashMap<>();
		map1.put("storeId", storeId);
		map1.put("storeName", storeName);
		Log.e("AllStore", "storeId:" + storeId + "   storeName" + storeName+"  poi:"+poiName);
		// The goods request carries the same storeId and storeName pair as getCategory, so both
		// lists come from the same store selection.
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-goods!getAllGoods.action", map1, listener);
	}

	/********************************** 显示所有商品 **************************************/

	/********************************** 登录 **************************************/
	/**
	 * 登陆
	 * 
	 * @param username
	 *            用户名
	 * @param sign
	 *            签名
	 * @param intentString
	 *            登录后要执行的跳转
	 * @param password
	 *            密码
	 */
	public void login(final String username, final String sign,
			final String intentString, final String password) {

		// The login listener persists the returned profile to the "User" preferences and to the
		// single Information row, then routes the UI according to intentString.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				// The raw response body is shown as a long toast before parsing, in addition to
				// the msg toast below.
				ToastUtils.makeText(AppApplication.getAppApplication(),
						arg.toString(), Toast.LENGTH_LONG);
				LogerUtils.d("Login", arg.toString());
				JSONObject object;

				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					String msg = "";
					if (result.equals("0")) {
						msg = new JSONObject(arg.toString()).getString("msg");
						Toast.makeText(AppApplication.getAppApplication(), msg,
								Toast.LENGTH_SHORT).show();

						// 刚注册完,重新获得个人信息
						if (msg.equals("注册成功！")) {
							login(username, sign, intentString,
									password);
						}
						// 拿到登陆成功返回的用户信息
						String alias = object.getString("alias");
						// org.json returns the text "null" for a JSON null, so these checks turn
						// that text into an empty alias or zero.
						if (alias.equals("null")) {
							alias = "";
						}
						String sex = object.getString("sex");
						String payPoints = object.getString("payPoints");
						String phoneNumber = object.getString("mobilePhone");
						// Sex and points become 0 when the server sends null. Any other
						// non-numeric value makes parseInt throw NumberFormatException, which
						// neither catch block below handles.
						int sexInt = sex.equals("null") ? 0 : Integer.parseInt(sex);
						int payPointsInt = 0;
						if (payPoints.equals("null")) {
							payPointsInt = 0;
						} else {
							payPointsInt = Integer.parseInt(payPoints);
						}
						// Profile values are committed to preferences first, so a later
						// DbException leaves preferences updated while the database row is not.
						SharedPreferences sharedPreferences = AppApplication
								.getAppApplication().getSharedPreferences(
										"User", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putInt("comeToMine", 1);
						editor.putInt("sex", sexInt);
						editor.putInt("payPoints", payPointsInt);
						editor.putString("username", username);
						editor.putString("phoneNumber",
								phoneNumber);
						editor.putString("sign", sign);
						editor.putString("alias", alias);
						editor.commit();

						// 用户信息
						DbUtils db = DbManager.newInstance().getDb();
						// Keeps exactly one profile row: the first login creates it and later
						// logins overwrite its fields. Every signed method reads the username back
						// from this row.
						List<Information> informations = db
								.findAll(Information.class);
						Information information = null;
						if (informations.size() == 0) {
							information = new Information();
							information.setUsername(username);
							information.setAlias(alias);
							information.setPhoneNumber(phoneNumber);
							information.setSign(sign);
							information.setSex(sexInt);
							information.setPayPoints(payPointsInt);
							db.save(information);
						} else {
							informations = db.findAll(Information.class);
							information = informations.get(0);
							information.setUsername(username);
							information.setAlias(alias);
							information.setPhoneNumber(phoneNumber);
							information.setSign(sign);
							information.setSex(sexInt);
							information.setPayPoints(payPointsInt);
							db.update(information);
						}

						// 如果是单纯的登录
						if (intentString == null) {

							MainActivity.intance.handler1.sendEmptyMessage(102);
						} else if (intentString != null
								&& intentString.equals("SaveRedPackage")) {
							// 如果是领取红包的时候登录
							GetRedPackageActivity.handlerComeBack
									.sendEmptyMessage(38);
							LoginActivity.intance.finish();

						} else if (intentString.equals("MainActivity")) {
							MainActivity.intance.dialog.dismiss();
							LogerUtils.d("LoginFrag", "MainActivity");
						} else if (intentString.equals("LoginFragment")) {
							Intent intent = new Intent();
							intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.login");
							AppApplication.getAppApplication().sendBroadcast(
									intent);
							// Each of these static instances is checked separately, so any mix of
							// open register or password screens is finished.
							if (RegisterActivity.intance != null) {
								RegisterActivity.intance.finish();
							} if (ForgetPasswordActivity.instance != null) {
								ForgetPasswordActivity.instance.finish();
							} if (UpdatePasswordActivity.instance != null) {
								UpdatePasswordActivity.instance.finish();
							}

							MainActivity.intance.handler1.sendEmptyMessage(102);
							LogerUtils.d("LoginFrag", "LoginFragment--Operation");
						} else if (intentString.equals("SureOrderFragment")) {
							MainActivity.intance.handler1.sendEmptyMessage(114);
							LogerUtils.d("LoginFrag", "SureOrderFragment--Operation");
						} else {
							LoginActivity.intance.finish();
						}
					} else {
						msg = object.getString("msg");
						Toast.makeText(AppApplication.getAppApplication(), msg,
								Toast.LENGTH_SHORT).show();
					}
					// Sent for both success and failure results, so login receivers must inspect
					// state themselves. On the "LoginFragment" path they receive this action
					// twice.
					Intent intent = new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.login");
					AppApplication.getAppApplication().sendBroadcast(intent);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (DbException e1) {
					e1.printStackTrace();
				}

			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
				ToastUtils.makeText(AppApplication.getAppApplication(),
						"访问出错", Toast.LENGTH_SHORT);
			}
		};
		// The password is posted exactly as the caller supplies it. The device IMEI from ABAppUtil
		// is added to every login request.
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("imei", ABAppUtil
				.getDeviceIMEI(AppApplication.getAppApplication()));
		map.put("password", password);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!login.action",
				map, listener);
	}

	/********************************** 登录 **************************************/

	/********************************** 获取所有地区信息 **************************************/
	/**
	 * 获取所有地区信息
	 */
	public void getAllAreas() {
		// Keeps only province-level names from the region tree in AppApplication.areaRegion. No
		// broadcast follows, so readers see the list only once this callback has run.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("地区", arg.toString());
				try {
					JSONObject object = new JSONObject(arg.toString());
					String regionJson = object.getString("region");
					String provinceListJson = new JSONObject(regionJson)
							.getString("childList");
					JSONArray jsonArrayProvence = new JSONArray(provinceListJson);
					ArrayList<String> arrayList = new ArrayList<>();
					for (int i = 0; i < jsonArrayProvence.length(); i++) {
						JSONObject jsonObjectProvence = jsonArrayProvence.getJSONObject(i);
						String provenceName = jsonObjectProvence.getString("regionName");
						arrayList.add(provenceName);
					}
					AppApplication.areaRegion = arrayList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		// The same region endpoint is fetched separately by getProvence, getCity and getDistrict,
		// so each call costs one full GET of the tree.
		HttpConnection.newInstance().addRequestGet(
				HttpConnection.SERVER + "/spice/spice/spice-region!findAllRegion.action", listener);
	}

	/********************************** 获取所有地区信息 **************************************/

	/********************************** 修改个人中心的信息 **************************************/
	/**
	 * 修改用户信息
	 */
	public void changeUserInformation(String username, String sign,
			final String alias, final int sex, final String phoneNumber) {
		// On success, the new alias, sex and phone are copied into both the Information row and
		// the "User" preferences, keeping the two copies in step.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("PersonalInformation", arg.toString());
				JSONObject object;
				String result;
				try {
					object = new JSONObject(arg.toString());
					result = object.getString("result");
					if (result.equals("0")) {
						DbUtils db = DbManager.newInstance().getDb();
						List<Information> informations = db
								.findAll(Information.class);
						// Expects the row created by login. With an empty table, get(0) throws
						// IndexOutOfBoundsException and the change is not saved locally.
						Information information = informations.get(0);
						information.setSex(sex);
						information.setPhoneNumber(phoneNumber);
						information.setAlias(alias);
						db.update(information);
						SharedPreferences sharedPreferences = AppApplication
								.getAppApplication().getSharedPreferences(
										"User", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putInt("sex", sex);
						editor.putString("phoneNumber",
								phoneNumber);
						editor.putString("alias", alias);
						editor.commit();
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.changeUserInformation");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};

		Information information = null;
		DbUtils db = DbManager.newInstance().getDb();
		try {
			information = db.findFirst(Information.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		username = AppApplication
				.getAppApplication()
				.getSharedPreferences("User", Context.MODE_PRIVATE)
				.getString("username", "");
		sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username, "MD5")
				+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		// The request is signed with the username and sign stored in the Information row by login,
		// not with the method's username and sign parameters, so a prior login is required.
		map.put("username", information.getUsername());
		map.put("sign", information.getSign());
		map.put("sex", sex + "");
		map.put("alias", alias);
		map.put("mobilePhone", phoneNumber);

		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!modifyUserMsg.action", map, listener);
	}

	/********************************** 修改个人中心的信息 **************************************/

	/********************************** 获取所有省信息 **************************************/
	/**
	 * 获取省信息
	 */
	public void getProvence() {

		// The list is created per call and captured by the listener, so every request builds a
		// fresh list that replaces AppApplication.provences on success.
		final List<Provence> provences = new ArrayList<>();
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				try {
					String regionJson = new JSONObject(arg.toString())
							.getString("region");
					String provinceListJson = new JSONObject(regionJson)
							.getString("childList");

					// The root of the region tree becomes AppApplication.country, with its own
					// parentId, name and id read from the top-level region object.
					Country country = new Country();
					String countryParentId = new JSONObject(regionJson)
							.getString("parentId");
					country.setParentId(countryParentId);
					String countryName = new JSONObject(regionJson)
							.getString("regionName");
					country.setRegionName(countryName);
					String countryRegionId = new JSONObject(regionJson)
							.getString("regionId");
					country.setRegionId(countryRegionId);
					AppApplication.country = country;
					JSONArray jsonArrayProvence = new JSONArray(provinceListJson);
					// One Provence is added per element of the root's childList, keeping the
					// server's order. parentId links each province back to the country's regionId.
					for (int i = 0; i < jsonArrayProvence.length(); i++) {
						JSONObject jsonObjectProvence = jsonArrayProvence
								.getJSONObject(i);
						Provence provence = new Provence();
						String provenceParentId = jsonObjectProvence
								.getString("parentId");
						provence.setParentId(provenceParentId);

						String provenceName = jsonObjectProvence
								.getString("regionName");
						provence.setRegionName(provenceName);
						String provenceRegionId = jsonObjectProvence
								.getString("regionId");
						provence.setRegionId(provenceRegionId);
						provences.add(provence);

						String cityList = jsonObjectProvence
								.getString("childList");
						JSONArray jsonArrayCity = new JSONArray(cityList);
					}
					// Published without a broadcast, like the other region lookups.
					AppApplication.provences = provences;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				Toast.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT).show();
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/spice-region!findAllRegion.action", listener);
	}

	/********************************** 获取所有省信息 **************************************/

	/********************************** 获取市信息 **************************************/
	/**
	 * 获取市信息
	 */
	public void getCity() {

		// Cities from every province are flattened into one list. Only parentId records which
		// province each city belongs to.
		final List<City> cities = new ArrayList<>();
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				try {
					String regionJson = new JSONObject(arg.toString())
							.getString("region");
					String provinceListJson = new JSONObject(regionJson)
							.getString("childList");
					JSONArray jsonArrayProvence = new JSONArray(provinceListJson);
					for (int i = 0; i < jsonArrayProvence.length(); i++) {
						JSONObject jsonObjectProvence = jsonArrayProvence
								.getJSONObject(i);
						String cityList = jsonObjectProvence
								.getString("childList");
						JSONArray jsonArrayCity = new JSONArray(cityList);
						// The inner loop walks each province's own childList, so cities appear
						// grouped by province in server order.
						for (int j = 0; j < jsonArrayCity.length(); j++) {
							JSONObject jsonObjectCity = jsonArrayCity
									.getJSONObject(j);
							City city = new City();
							String cityParentId = jsonObjectCity
									.getString("parentId");
							city.setParentId(cityParentId);

							String cityName = jsonObjectCity
									.getString("regionName");
							city.setRegionName(cityName);
							String cityRegionId = jsonObjectCity
									.getString("regionId");
							city.setRegionId(cityRegionId);
							cities.add(city);
						}
					}
					AppApplication.cities = cities;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/spice-region!findAllRegion.action", listener);
	}

	/********************************** 获取市信息 **************************************/

	/********************************** 获取所有区县信息 **************************************/
	/**
	 * 获取区县信息
	 */
	public void getDistrict() {

		// Districts are gathered from the third level of the tree (country, province, city,
		// district) into one flat list keyed to their city by parentId.
		final List<District> districts = new ArrayList<>();
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String regionJson = object.getString("region");
					String provinceListJson = new JSONObject(regionJson)
							.getString("childList");
					JSONArray jsonArrayProvence = new JSONArray(provinceListJson);
					for (int i = 0; i < jsonArrayProvence.length(); i++) {
						JSONObject jsonObjectProvence = jsonArrayProvence
								.getJSONObject(i);
						String cityList = jsonObjectProvence
								.getString("childList");

						JSONArray jsonArrayCity = new JSONArray(cityList);
						for (int j = 0; j < jsonArrayCity.length(); j++) {
							JSONObject jsonObjectCity = jsonArrayCity
									.getJSONObject(j);
							String districtList = jsonObjectCity
									.getString("childList");

							JSONArray jsondistrict = new JSONArray(districtList);
							// Three nested loops visit every district once. A province or city
							// whose childList is missing raises JSONException and aborts the whole
							// list.
							for (int k = 0; k < jsondistrict.length(); k++) {
								JSONObject jsonObjectDistrict = jsondistrict
										.getJSONObject(k);
								District district = new District();
								String districtParentId = jsonObjectDistrict
										.getString("parentId");
								district.setParentId(districtParentId);

								String districtName = jsonObjectDistrict
										.getString("regionName");
								district.setRegionName(districtName);
								String districtRegionId = jsonObjectDistrict
										.getString("regionId");
								district.setRegionId(districtRegionId);
								districts.add(district);
							}
						}
					}
					AppApplication.districts = districts;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/spice-region!findAllRegion.action", listener);
	}

	/********************************** 获取所有区县信息 **************************************/

	/********************************** 添加地址信息 **************************************/
	/**
	 * 添加地址信息
	 * 
	 * @param bundle
	 *            Bundle（主要添加完地址的信息）
	 */
	public void addReceiveAddress(Bundle bundle, final Dialog dialog, final boolean addFirstAddress) {

		// Missing Bundle keys yield null for strings, 0 for ints and 0.0 for doubles, so absent
		// coordinates are sent as "0.0" and absent flags as "0".
		final String consignee = bundle.getString("consignee");
		final int sex = bundle.getInt("sex");
		final String mobilePhone = bundle.getString("mobilePhone");
		final String provinceId = bundle.getString("provinceId");
		final String province = bundle.getString("province");
		final String cityId = bundle.getString("cityId");
		final String city = bundle.getString("city");
		final String districtId = bundle.getString("districtId");
		final String district = bundle.getString("district");
		final String address = bundle.getString("address");
		final String addressId = bundle.getString("addressId");
		final String street = bundle.getString("street");
		final int LaunchAddressMode = bundle.getInt("LaunchAddressMode");
		final int isDefault = bundle.getInt("isDefault");
		final double longitude = bundle.getDouble("longitude");
		final double latitude = bundle.getDouble("latitude");
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.e("AddAddress", arg.toString());
				String result = null;
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					result = object.getString("result");
					// On success the dialog closes. When adding the first address, the new id
					// (from the "addessId" key) is used to fetch the stored address, and both
					// address activities are finished. Otherwise the address list screen is told
					// to refresh with messages 24 and 144.
					if (result.equals("0")) {
						dialog.dismiss();
						if (addFirstAddress) {
							JSONObject obJsonObject = new JSONObject(arg.toString());
							int addessId = obJsonObject.getInt("addessId");
							getReceivingAddressAddFirst(addessId);
							AddAddressActivity.instance.finish();
							ConsigneeAdressActivity.intance.finish();
						} else {
							Toast.makeText(
									AppApplication.getAppApplication(),
									"添加修改成功", Toast.LENGTH_SHORT).show();
							ConsigneeAdressActivity.handlerRefresh
									.sendEmptyMessage(24);
							ConsigneeAdressActivity.intance.handler.sendEmptyMessage(144);
							AddAddressActivity.instance.finish();
						}
					} else if (result.equals("1")) {
						LogerUtils.d("getReceivingAddress", "重新选择");
						String msg = object.getString("msg");
						dialog.dismiss();
						Toast.makeText(
								AppApplication.getAppApplication(),
								msg + "请重新选择", Toast.LENGTH_SHORT)
								.show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		String username = null;
		String sign = null;
		String phoneNumber = mobilePhone;

		DbUtils db = DbManager.newInstance().getDb();
		Information information = null;
		try {
			information = db.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		// Signs over username followed by the phone number. For username "u1" and phone "555", the
		// inner MD5 covers "u1555", and the outer MD5 covers that hash plus the fixed suffix.
		username = information.getUsername();
		sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username + phoneNumber, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("sex", "" + sex);
		map.put("consignee", consignee);
		map.put("mobile", mobilePhone);
		map.put("address", address);
		// Country is fixed to id "1" with the name 中国 whatever the chosen province.
		String countryId = "1";
		String country = "中国";
		map.put("countryId", countryId);
		map.put("country", country);
		map.put("provinceId", provinceId);
		map.put("province", province);
		map.put("cityId", cityId);
		map.put("city", city);
		map.put("districtId", districtId);
		map.put("district", district);
		map.put("isDefault", "" + isDefault);
		map.put("longitude", "" + longitude);
		map.put("latitude", "" + latitude);
		map.put("street", street);
		// LaunchAddressMode 0 sends no addressId. Any other mode includes the bundle's addressId
		// so the server can match an existing address.
		if (LaunchAddressMode != 0) {
			map.put("addressId", addressId);
		}
		LogerUtils.d("getReceivingAddress", "经纬度：" + longitude + "   "+ latitude);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-reveive-address!modifyAddress.action", map, listener);
	}

	/********************************** 添加修改地址信息 **************************************/

	/********************************** 显示收货地址 **************************************/
	/**
	 * 显示收货地址
	 */
	public void getReceivingAddress(final TextView textView) {
		DbUtils dbUtils = null;
		Information information = null;
		dbUtils = DbManager.newInstance().getDb();
		try {
			information = dbUtils.findFirst(Information.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		// Uses the sign stored at login as-is instead of computing one from request fields.
		String username = information.getUsername();
		String sign = information.getSign();
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						// Clearing the old list mutates whatever object other code still holds
						// from the previous fetch before the new list replaces it.
						AppApplication.receivingAddresses.clear();
						String addressJson = object.getString("address");
						Gson gson2 = new Gson();

						List<ReceivingAddress> receivingAddresses = gson2
								.fromJson(addressJson,
										new TypeToken<List<ReceivingAddress>>() {
										}.getType());
						// Moves every default address to the front. remove(g) plus add(0, …)
						// shifts only the earlier items, so index g+1 is still the next unvisited
						// one. For example, [A, B*, C] becomes [B*, A, C] and the loop then checks
						// C. With several defaults the last one ends up first.
						for (int g = 0; g < receivingAddresses.size(); g++) {
							ReceivingAddress receivingAddress = receivingAddresses
									.get(g);
							if (receivingAddress.getIsDefault() == 1) {
								receivingAddresses.remove(g);
								receivingAddresses.add(0, receivingAddress);
							}
							LogerUtils.d(
									"getReceivingAddress",
									receivingAddress.getStoreName()
											+ receivingAddress.getStoreId());
						}
						AppApplication.receivingAddresses = receivingAddresses;
						// textView is optional, and deleteAddress passes null. When given, it is
						// only made visible on an empty list and never hidden again here.
						if (receivingAddresses.size() == 0 && textView != null) {
							textView.setVisibility(View.VISIBLE);
						}

						Intent intentAddress = new Intent();
						intentAddress
								.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddress");
						AppApplication.getAppApplication().sendBroadcast(
								intentAddress);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-reveive-address!getAddressByUser.action", map, listener);
	}

	/********************************** 显示收货地址 **************************************/

	/********************************** 显示收货地址 **************************************/
	/**
	 * 显示收货地址
	 */
	public void getReceivingAddressAddFirst(final int addressId) {
		// Fetches the same address list as getReceivingAddress but leaves
		// AppApplication.receivingAddresses untouched and only reports the address with the given
		// id.
		DbUtils dbUtils = null;
		Information information = null;
		dbUtils = DbManager.newInstance().getDb();
		try {
			information = dbUtils.findFirst(Information.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = information.getSign();
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						ReceivingAddress addedAddress = new ReceivingAddress();
						String addressJson = object.getString("address");
						Gson gson2 = new Gson();
						List<ReceivingAddress> receivingAddresses = gson2
								.fromJson(addressJson,
										new TypeToken<List<ReceivingAddress>>() {
										}.getType());
						// The same default-to-front reordering runs here, although only the
						// matched address is broadcast. Every non-numeric addressId makes parseInt
						// throw and ends the search.
						for (int g = 0; g < receivingAddresses.size(); g++) {
							ReceivingAddress receivingAddress = receivingAddresses .get(g);
							if (receivingAddress.getIsDefault() == 1) {
								receivingAddresses.remove(g);
								receivingAddresses.add(0, receivingAddress);
							}
							LogerUtils.d("getReceivingAddress", receivingAddress.getStoreName()+ receivingAddress.getStoreId());
							if (Integer.parseInt(receivingAddress.getAddressId()) == addressId){
								addedAddress = receivingAddress;
							}
						}

						// If no id matches, the extra is a fresh empty ReceivingAddress rather
						// than null, so receivers should check its fields.
						Intent intentAddress = new Intent();
						intentAddress.putExtra("ReceivingAddress", addedAddress);
						intentAddress.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddressAddFirst");
						AppApplication.getAppApplication().sendBroadcast(intentAddress);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-reveive-address!getAddressByUser.action", map, listener);
	}

	/********************************** 显示收货地址 **************************************/

	/********************************** 删除地址 **************************************/
	/**
	 * 删除地址
	 */
	public void deleteAddress(String addressId) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					// Queues a refetch of the list and immediately broadcasts the refresh action.
					// Receivers therefore see the action once before the new list arrives and
					// again when getReceivingAddress completes.
					if (result.equals("0")) {
						getReceivingAddress(null);
						Intent intentAddress = new Intent();
						intentAddress
								.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddress");
						AppApplication.getAppApplication().sendBroadcast(
								intentAddress);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		// Signs over username followed by the addressId string, then applies the same outer MD5
		// with the fixed suffix.
		String sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username + addressId, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("addressId", addressId);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-reveive-address!deleteAddressById.action", map, listener);
	}

	/********************************** 删除地址 **************************************/

	/********************************** 获取红包信息（！！！） **************************************/
	/**
	 * 获取红包信息（！！！）
	 */
	public void getRedPackage(final long packetId) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("RedPackage", arg.toString());
				JSONObject object;
				// Fields are set one by one inside the try. A missing key or parse failure stops
				// there, but the partly filled object is still published and broadcast because
				// those steps sit after the catch.
				RedPackage redPackage = new RedPackage();
				try {
					object = new JSONObject(arg.toString());
					redPackage.setDesc(object.getString("desc"));

					redPackage.setResult(object.getString("result"));

					redPackage.setMsg(object.getString("msg"));

					redPackage.setStartTime(object.getString("startTime"));
					redPackage.setEndTime(object.getString("endTime"));
					// money, minMoney, type, packetId and receive arrive as strings and are parsed
					// as int. A non-numeric value throws NumberFormatException, which the
					// JSONException catch does not cover.
					redPackage.setMoney(Integer.parseInt(object
							.getString("money")));
					redPackage.setMinMoney(Integer.parseInt(object
							.getString("minMoney")));
					redPackage.setType(Integer.parseInt(object
							.getString("type")));
					redPackage.setTitle(object.getString("title"));
					redPackage.setPacketId(Integer.parseInt(object
							.getString("packetId")));
					redPackage.setReceive(Integer.parseInt(object
							.getString("receive")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppApplication.redPackage = redPackage;
				Intent intentGetRedPackage = new Intent();
				intentGetRedPackage
						.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getRedPackage");
				AppApplication.getAppApplication().sendBroadcast(
						intentGetRedPackage);
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		String username = null;
		DbUtils db = DbManager.newInstance().getDb();
		try {
			information = db.findFirst(Information.class);
		} catch (DbException e) {
			e.printStackTrace();
		}

		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);

		HashMap<String, String> map = new HashMap<>();
		username = information.getUsername();
		// username is sent only when non-empty, so the lookup also works without a user name. The
		// packet id is sent as the decimal text of the long.
		if (username != null && !"".equals(username)) {
			map.put("username", username);
		}
		map.put("packetId", packetId + "");
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/red-packet!getPacketById.action", map, listener);
	}

	/********************************** 获取红包信息（！！！） **************************************/

	/********************************** 领取红包 **************************************/
	/**
	 * 领取红包
	 */
	public void saveRedPackage(final String username, final long packetId, String sign) {
		// The sign comes from the caller. The result broadcast is sent even when parsing fails, in
		// which case it lacks the msg and result extras.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				Intent intent = new Intent();
				intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.saveRedPackage");
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					intent.putExtra("msg", object.getString("msg"));
					intent.putExtra("result", object.getString("result"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppApplication.getAppApplication().sendBroadcast(intent);
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("packetId", packetId + "");
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/red-packet!saveRedPacket.action", map, listener);
	}

	/********************************** 领取红包 **************************************/

	/********************************** 获取单个用户所有红包 **************************************/
	/**
	 * 获取单个用户所有红包
	 */
	public void getUserAllDiscount(final String usrname, final int pageNo, final int pageSize, final Dialog dialog, final TextView textView) {
		// Replaces AppApplication.redPackages with this page alone, so paging through pageNo does
		// not accumulate earlier pages.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("Discount", arg.toString());
				JSONObject object;
				try {
					Gson gson = new Gson();
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")){

						String packet = object.getString("packet");
						List<RedPackage> redPackages = gson.fromJson(packet, new TypeToken<List<RedPackage>>() {
						}.getType());
						AppApplication.redPackages = redPackages;

						// textView and dialog are used without null checks. The dialog is
						// dismissed only on result "0" and stays open on failure or error.
						if (redPackages.size() == 0){
							textView.setVisibility(View.VISIBLE);
						}

						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getUserAllDiscount");
						AppApplication.getAppApplication().sendBroadcast(intent);
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};

		// Signs over username, pageNo and pageSize joined as text. For "u1", page 1 and size 10,
		// the inner MD5 covers "u1110".
		String sign = MD5Utils.encodePassword(MD5Utils.encodePassword(usrname + pageNo + pageSize, "MD5") + "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", usrname);
		map.put("pageNo", pageNo + "");
		map.put("pageSize", pageSize + "");
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/red-packet!getAllPacketByUser.action", map, listener);
	}

	/********************************** 获取单个用户所有红包 **************************************/

	/********************************** 获取单个用户所对应的订单 **************************************/
	/**
	 * 获取单个用户所对应的订单
	 */
	public void queryOrder(final int pageNo, final Dialog dialog) {
		// Each fetched page replaces AppApplication.orderGoodses. Money fields are decoded with
		// decodeString and parsed into their Double companions, and text fields are decoded in
		// place.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("QueryOrder", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						AppApplication.orderGoodses.clear();
						String ordergoods = new JSONObject(arg.toString())
								.getString("ordergoods");
						Gson gson2 = new Gson();
						List<OrderGoods> orderGoodses = gson2.fromJson(ordergoods,
								new TypeToken<List<OrderGoods>>() {
								}.getType());
						LogerUtils.d("QueryOrder", "查询订单的个数: "+ orderGoodses.size());
						for (int j = 0; j < orderGoodses.size(); j++) {
							// Every decoded amount must be numeric text. An unparsable value
							// throws NumberFormatException, which escapes the JSONException catch
							// and leaves the list cleared.
							orderGoodses.get(j).setGoodsAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getGoodsAmount())));
							orderGoodses.get(j).setConsignee(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getConsignee()));
							orderGoodses.get(j).setInvAdress(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getInvAdress()));
							orderGoodses.get(j).setInvPayee(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getInvPayee()));
							orderGoodses.get(j).setShippingFeeDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getShippingFee())));
							orderGoodses.get(j).setOrderAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getOrderAmount())));
							orderGoodses.get(j).setAddress(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getAddress()));
							orderGoodses.get(j).setBonusDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getBonus())));
							orderGoodses.get(j).setMobile(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getMobile()));
							List<SpiceGoods> spiceGoodses = orderGoodses .get(j).getSpiceGoods();
							// Each line item's name is decoded and its red tag rewritten as in
							// showGoodsAll, and its price is decoded into goodsPriceDouble.
							for (int i = 0; i < spiceGoodses.size(); i++) {
								String goodsName = AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsName()).replace("<font style='color:#F00;'>", "<font color='#FF0000'>");
								spiceGoodses.get(i).setGoodsName(goodsName);
								spiceGoodses.get(i).setGoodsPriceDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsPrice())));
							}
						}

						AppApplication.orderGoodses = orderGoodses;
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrder");
						AppApplication.getAppApplication().sendBroadcast(intent);
						// The dialog closes only after the broadcast, and only on result "0".
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User",Context.MODE_PRIVATE);
		String username = information.getUsername();
		// Signs over the username alone. The page size is always QUERY_ORDER_PAGESIZE (10), so
		// pageNo selects which block of ten orders is returned.
		String sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username, "MD5") + "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("pageNo", pageNo + "");
		map.put("pageSize", QUERY_ORDER_PAGESIZE+ "");
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-order-goods!getAllOrderGoods.action", map, listener);
	}

	/** 查询参照点的订单 **/
	public void queryOrderReference(final int pageNo) {
		// Same request and decoding as queryOrder, but the result goes to orderGoodsesReference
		// and a separate broadcast, leaving orderGoodses and any dialog untouched.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("QueryOrder", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						AppApplication.orderGoodsesReference.clear();
						String ordergoods = new JSONObject(arg.toString()).getString("ordergoods");
						Gson gson2 = new Gson();
						List<OrderGoods> orderGoodses = gson2.fromJson(ordergoods,
								new TypeToken<List<OrderGoods>>() {
								}.getType());
						for (int j = 0; j < orderGoodses.size(); j++) {
							orderGoodses.get(j).setGoodsAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getGoodsAmount())));
							orderGoodses.get(j).setConsignee(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getConsignee()));
							orderGoodses.get(j).setInvAdress(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getInvAdress()));
							orderGoodses.get(j).setInvPayee(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getInvPayee()));
							orderGoodses.get(j).setShippingFeeDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getShippingFee())));
							orderGoodses.get(j).setOrderAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getOrderAmount())));
							orderGoodses.get(j).setAddress(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getAddress()));
							orderGoodses.get(j).setBonusDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getBonus())));
							orderGoodses.get(j).setMobile(AppApplication.getAppApplication().decodeString(orderGoodses.get(j).getMobile()));
							List<SpiceGoods> spiceGoodses = orderGoodses .get(j).getSpiceGoods();
							for (int i = 0; i < spiceGoodses.size(); i++) {
								String goodsName = AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsName()).replace("<font style='color:#F00;'>", "<font color='#FF0000'>");
								spiceGoodses.get(i).setGoodsName(goodsName);
								spiceGoodses.get(i).setGoodsPriceDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsPrice())));
							}
						}
						AppApplication.orderGoodsesReference = orderGoodses;
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrderReference");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User",Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username, "MD5") + "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("pageNo", pageNo + "");
		map.put("pageSize", QUERY_ORDER_PAGESIZE+ "");
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-order-goods!getAllOrderGoods.action", map, listener);
	}

	/********************************** 获取单个用户所对应的订单 **************************************/

	/********************************** 功能描述：保存订单 APP端发送json到服务器端 **************************************/
	/**
	 * 功能描述：保存订单 APP端发送json到服务器端
	 */
	public void surePlaceOrderToJson(JSONObject json, final int payStyle,final Dialog dialog,final Double amountDoubleMoney) {
		// The reply is handled in one of two places: a zero-amount cash-on-delivery reply
		// (payStyle 2, amount at most 0, result "0") and every other reply. In the second place,
		// payStyle 2 carries a charge object for online payment and payStyle 1 only an order
		// number.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络", Toast.LENGTH_LONG);
			}
			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("SureOrder", "传过来的" + arg.toString());
				LogerUtils.e("Pay", "传过来的" + arg.toString());

				try {
					JSONObject object = new JSONObject(arg.toString());
					String result = object.getString("result");
					// The nested checks repeat this condition, so this block always runs when it
					// is entered. For example, amount 0.0 with payStyle 2 lands here, while 25.5
					// with payStyle 2 goes to the charge branch.
					if (amountDoubleMoney <= 0 && payStyle == 2 && result.equals("0")) {
						if (result.equals("0")) {
							if (payStyle == 2) {
								DbUtils db = DbManager.newInstance().getDb();
								try {
									// Empties the Goods table and restores every AllGoods row's
									// goodsNumber from the sourceGoodsNumber captured by
									// showGoodsAll. A DbException stops the restore partway but
									// the order broadcast still follows.
									db.deleteAll(Goods.class);
									List<Goods> newGoodses = new ArrayList<>();
									List<AllGoods> goodses = db.findAll(AllGoods.class);

									for (int i = 0; i < goodses.size(); i++) {
										AllGoods goods = goodses.get(i);
										goods.setGoodsNumber(goods.getSourceGoodsNumber());
										db.update(goods);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}

								// Reuses the cash-on-delivery action with orderSn. Unlike the
								// charge branch, the "User" preference counters and the shop-car
								// handlers are left as they are.
								String orderSn = new JSONObject(arg.toString()).getString("orderSn");
								dialog.dismiss();
								Intent intent = new Intent();
								intent.putExtra("order_no", orderSn);
								intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.surePlaceOrderToJson.huodaofukuan");
								AppApplication.getAppApplication().sendBroadcast(intent);
							}
						}
					} else {

						if (result.equals("0")) {

							if (payStyle == 2) {
								// Reads charge.orderNo first, so a success reply without a charge
								// object ends in the catch before the cart is touched.
								String id = new JSONObject(arg.toString()).getJSONObject("charge").getString("orderNo");
								DbUtils db = DbManager.newInstance().getDb();
								try {
									db.deleteAll(Goods.class);
									List<Goods> newGoodses = new ArrayList<>();
									List<AllGoods> goodses = db.findAll(AllGoods.class);

									for (int i = 0; i < goodses.size(); i++) {
										AllGoods goods = goodses.get(i);
										goods.setGoodsNumber(goods.getSourceGoodsNumber());
										db.update(goods);
									}
									// Zeroes the stored point, dishMoney and ShopCarCount values,
									// then asks the shop-car fragment and main activity to refresh
									// with messages 53, 33 and 7. This happens only if the
									// database work above did not throw.
									SharedPreferences sharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User",Context.MODE_PRIVATE);
									Editor editor1 = sharedPreferences.edit();
									editor1.putInt("point", 0);
									editor1.putFloat("dishMoney", 0);
									editor1.putInt("ShopCarCount", 0);
									editor1.commit();
									ShopCarFragment.intance.handler.sendEmptyMessage(53);
									MainActivity.handler.sendEmptyMessage(33);
									ShopCarFragment.handlerChangeTitleCount.sendEmptyMessage(7);
								} catch (DbException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent();
								intent.putExtra("order_no", id);
								intent.putExtra("charge", new JSONObject(arg.toString()).getJSONObject("charge").toString());
								intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.surePlaceOrderToJson");
								// Sent through LocalBroadcastManager, so only receivers registered
								// with it see the charge. The dialog is not dismissed in this
								// branch.
								LocalBroadcastManager.getInstance(AppApplication.getAppApplication()).sendBroadcast(intent);

							} else if (payStyle == 1) {
								// payStyle 1 leaves the cart and counters untouched and sends the
								// same cash-on-delivery action as the zero-amount case.
								dialog.dismiss();
								String orderSn = new JSONObject(arg.toString()).getString("orderSn");
								Intent intent = new Intent();
								intent.putExtra("order_no", orderSn);
								intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.surePlaceOrderToJson.huodaofukuan");
								AppApplication.getAppApplication().sendBroadcast(intent);
							}

						} else if (result.equals("1")) {
							String msg = new JSONObject(arg.toString()).getString("msg");
							Intent intent = new Intent();
							intent.putExtra("msg", msg);
							dialog.dismiss();
							Toast.makeText(AppApplication.getAppApplication(), msg, Toast.LENGTH_SHORT).show();
							intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrder.msg");
							AppApplication.getAppApplication().sendBroadcast(intent);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		// 封装json
		Map<String, JSONObject> map = new HashMap<>();
		map.put("", json);
		// Posts the caller's JSON object itself as the request body.
		HttpConnection.newInstance().addRequestPostJson(HttpConnection.SERVER + "/spice/spice/spice-order-goods!saveOrderGoods.action", json, listener);
	}

	/********************************** 功能描述：保存订单 APP端发送json到服务器端 **************************************/

	/********************************** 商品搜索 **************************************/
	/**
	 * 商品搜索
	 * 
	 * @param goodName
	 *            商品名称
	 */
	public void searchGoodsByName(String goodName) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						// Search results come under the "Allgoods" key and get the same red-tag
						// rewrite as showGoodsAll before replacing AppApplication.goodsesByName.
						String allgoods = new JSONObject(arg.toString())
								.getString("Allgoods");
						Gson gson1 = new Gson();
						List<Goods> goodses = gson1.fromJson(allgoods,
								new TypeToken<List<Goods>>() {
								}.getType());
						for (Goods goods : goodses) {
							goods.setGoodsName(goods.getGoodsName().replace("<font style='color:#F00;'>",
									"<font color='#FF0000'>"));
						}
						AppApplication.goodsesByName = goodses;
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.searchGoodsByName");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		// Search is scoped to the currently selected store, like getCategory and showGoodsAll.
		String storeId = AppApplication.getAppApplication().getStoreId();
		String storeName = AppApplication.getAppApplication().getStoreName();
		HashMap<String, String> map = new HashMap<>();
		map.put("goodsName", goodName);
		map.put("storeId", storeId);
		map.put("storeName", storeName);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-goods!getAllGoodsByName.action", map, listener);
	}

	/********************************** 商品搜索 **************************************/

	/********************************** 配送时间 **************************************/

	private DeliveryTime deliveryTime_1;
	/**
	 * Together with deliveryTime_1, these seven slots keep the start and end pair for each of the
	 * seven numbered periods from the last successful deliveryTime response. Each success
	 * overwrites all of them.
	 */
	private DeliveryTime deliveryTime_2;
	private DeliveryTime deliveryTime_3;
	private DeliveryTime deliveryTime_4;
	private DeliveryTime deliveryTime_5;
	private DeliveryTime deliveryTime_6;
	private DeliveryTime deliveryTime_7;

	/**
	 * 配送时间
	 * 
	 * @param regionId
	 *            区域ID
	 */
	public void deliveryTime(final String regionId) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				JSONObject object;
				String result;
				try {
					object = new JSONObject(arg.toString());
					result = object.getString("result");
					// All seven startTime_n and endTime_n keys are required. Any missing key
					// raises JSONException before any slot changes, so a partial reply leaves the
					// old slots in place.
					if (result.equals("0")) {
						String spiceConfigSendOrderTime = new JSONObject(arg
								.toString())
								.getString("spiceConfigSendOrderTime");
						JSONObject jsonObject = new JSONObject(
								spiceConfigSendOrderTime);
						String startTime_1 = jsonObject
								.getString("startTime_1");
						String startTime_2 = jsonObject
								.getString("startTime_2");
						String startTime_3 = jsonObject
								.getString("startTime_3");
						String startTime_4 = jsonObject
								.getString("startTime_4");
						String startTime_5 = jsonObject
								.getString("startTime_5");
						String startTime_6 = jsonObject
								.getString("startTime_6");
						String startTime_7 = jsonObject
								.getString("startTime_7");
						String endTime_1 = jsonObject
								.getString("endTime_1");
						String endTime_2 = jsonObject
								.getString("endTime_2");
						String endTime_3 = jsonObject
								.getString("endTime_3");
						String endTime_4 = jsonObject
								.getString("endTime_4");
						String endTime_5 = jsonObject
								.getString("endTime_5");
						String endTime_6 = jsonObject
								.getString("endTime_6");
						String endTime_7 = jsonObject
								.getString("endTime_7");
						deliveryTime_1 = new DeliveryTime(startTime_1, endTime_1);
						deliveryTime_2 = new DeliveryTime(startTime_2, endTime_2);
						deliveryTime_3 = new DeliveryTime(startTime_3, endTime_3);
						deliveryTime_4 = new DeliveryTime(startTime_4, endTime_4);
						deliveryTime_5 = new DeliveryTime(startTime_5, endTime_5);
						deliveryTime_6 = new DeliveryTime(startTime_6, endTime_6);
						deliveryTime_7 = new DeliveryTime(startTime_7, endTime_7);
						// The list order follows the numbered keys, so index 0 holds period 1 and
						// index 6 holds period 7.
						List<DeliveryTime> deliveryTimes = new ArrayList<DeliveryTime>();
						deliveryTimes.add(deliveryTime_1);
						deliveryTimes.add(deliveryTime_2);
						deliveryTimes.add(deliveryTime_3);
						deliveryTimes.add(deliveryTime_4);
						deliveryTimes.add(deliveryTime_5);
						deliveryTimes.add(deliveryTime_6);
						deliveryTimes.add(deliveryTime_7);
						AppApplication.deliveryTimes = deliveryTimes;
						Intent intentDeliveryTime = new Intent();
						intentDeliveryTime
								.setAction("com.sydetix.spicytemptation.net.HttpOpearation.deliveryTime");
						AppApplication.getAppApplication().sendBroadcast(
								intentDeliveryTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		HashMap<String, String> map = new HashMap<>();
		// An empty regionId falls back to region 2. Any other value goes through parseInt and back
		// to text, so "07" is sent as "7" and non-numeric text throws NumberFormatException in the
		// caller.
		if (regionId.equals("")) {
			map.put("regionId", 2 + "");
		} else {
			map.put("regionId", Integer.parseInt(regionId) + "");
		}
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-config-send-order-time!findSendOrderTimeByRegionId.action", map, listener);
	}

	/********************************** 配送时间 **************************************/

	/********************************** 取消订单 **************************************/
	/**
	 * 取消订单
	 */
	public void cancelOrder(String orderSn) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("CancelOrder", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					// Only success is broadcast. A non-"0" result gives the user no message from
					// this listener.
					if (result.equals("0")) {
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.cancelOrder");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		// Signs over the username alone, and orderSn is sent unsigned next to it.
		String sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("orderSn", orderSn);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-order-goods!getExitOrder.action",
				map, listener);
	}

	/********************************** 取消订单 **************************************/

	/********************************** 获得首页的个人信息 **************************************/
	/**
	 * 获得首页的个人信息
	 */
	public void getPersonalInformation() {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("PersonalInformation", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						// getInt also accepts a numeric string. The value refreshes both the
						// stored Information row and the "User" preferences, and no broadcast is
						// sent.
						int payPoints = new JSONObject(arg.toString())
								.getInt("payPoints");
						DbUtils db = DbManager.newInstance().getDb();
						List<Information> informations = db
								.findAll(Information.class);
						// Expects the row created by login. With no rows, get(0) throws
						// IndexOutOfBoundsException, which neither catch handles.
						Information information = informations.get(0);
						information.setPayPoints(payPoints);
						db.update(information);
						SharedPreferences sharedPreferences = AppApplication
								.getAppApplication().getSharedPreferences(
										"User", Context.MODE_PRIVATE);
						Editor editor = sharedPreferences.edit();
						editor.putInt("payPoints", payPoints);
						editor.commit();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-users!getUsersMsg.action", map, listener);
	}

	/********************************** 获得首页的个人信息 **************************************/

	/********************************** 获得订单的详情信息 **************************************/
	/**
	 * 获得订单的详情信息
	 * */
	public void getOrderDetails(String orderSn, final Dialog dialog) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("OrderDetails", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					if (result.equals("0")) {
						// Here "ordergoods" is a single object, not the array used by queryOrder.
						// The same decode and parse steps are applied to that one order.
						OrderGoods orderGoods = new OrderGoods();
						JSONObject ordergoodsObject = new JSONObject(
								arg.toString()).getJSONObject("ordergoods");
						Gson gson = new Gson();
						orderGoods = gson.fromJson(ordergoodsObject.toString(),
								OrderGoods.class);
						orderGoods.setGoodsAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoods.getGoodsAmount())));
						orderGoods.setConsignee(AppApplication.getAppApplication().decodeString(orderGoods.getConsignee()));
						orderGoods.setInvAdress(AppApplication.getAppApplication().decodeString(orderGoods.getInvAdress()));
						orderGoods.setInvPayee(AppApplication.getAppApplication().decodeString(orderGoods.getInvPayee()));
						orderGoods.setShippingFeeDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoods.getShippingFee())));
						orderGoods.setOrderAmountDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoods.getOrderAmount())));
						orderGoods.setAddress(AppApplication.getAppApplication()
								.decodeString(orderGoods.getAddress()));
						orderGoods.setBonusDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(orderGoods.getBonus())));
						orderGoods.setMobile(AppApplication.getAppApplication().decodeString(orderGoods.getMobile()));
						// The line items are parsed again from the raw "spiceGoods" array,
						// decoded, and set back, so the list Gson built inside orderGoods is
						// replaced.
						String spiceGoods = ordergoodsObject
								.getString("spiceGoods");
						List<SpiceGoods> spiceGoodses = gson.fromJson(
								spiceGoods,
								new TypeToken<List<SpiceGoods>>() {
								}.getType());
						for (int i = 0; i < spiceGoodses.size(); i++) {
							String goodsName = AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsName())
															.replace("<font style='color:#F00;'>","<font color='#FF0000'>");
							spiceGoodses.get(i).setGoodsName(goodsName);
							LogerUtils.d("OrderDetails", spiceGoodses.get(i).getGoodsName());
							spiceGoodses.get(i).setGoodsPriceDouble(Double.parseDouble(AppApplication.getAppApplication().decodeString(spiceGoodses.get(i).getGoodsPrice())));
						}
						orderGoods.setSpiceGoods(spiceGoodses);
						AppApplication.orderGoodsesDetails = orderGoods;
						// The dialog is dismissed before the broadcast, and only on result "0"; on
						// any other outcome it stays open.
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getOrderDetails");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				Toast.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT).show();
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("orderSn", orderSn);
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-order-goods!getOrderDetails.action", map, listener);
	}

	/********************************** 获得订单的详情信息 **************************************/

	/********************************** 立即支付 **************************************/
	/**
	 * 立即支付
	 */
	public void immediatePayment(String orderSn) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("ImmediatePayment", arg.toString());
				String result = null;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg.toString());
					result = jsonObject.getString("result");
					// charge.orderNo is read before the result check, so any reply lacking charge
					// ends in the catch with no broadcast, whatever its result.
					String id = new JSONObject(arg.toString())
							.getJSONObject("charge").getString("orderNo");
					if (result.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("order_no", id);
						intent.putExtra("charge", new JSONObject(arg.toString())
								.getJSONObject("charge").toString());
						intent
								.setAction("com.sydetix.spicytemptation.net.HttpOpearation.immediatePayment");
						// Like the charge branch of surePlaceOrderToJson, payment data goes out
						// only through LocalBroadcastManager.
						LocalBroadcastManager.getInstance(AppApplication.getAppApplication()).sendBroadcast(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication
				.getAppApplication().getSharedPreferences("User",
						Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = MD5Utils.encodePassword(
				MD5Utils.encodePassword(username, "MD5")
						+ "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		map.put("orderSn", orderSn);
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-order-goods!immediatePayment.action", map, listener);
	}

	/********************************** 立即支付 **************************************/

	/********************************** 活动 **************************************/
	/**
	 * 活动
	 */
	public void preferentialActivity(final Context context, long activityId) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("PreferentialActivity", arg.toString());
				JSONObject object;
				try {
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					// The whole response body, not a nested key, is mapped onto Preferential and
					// handed to PreferentialActivity, started from the caller's context.
					if (result.equals("0")) {
						Gson gson = new Gson();
						Preferential preferential = gson.fromJson(
								arg.toString(), Preferential.class);
						Intent intentPrederential = new Intent(context,
								PreferentialActivity.class);
						intentPrederential.putExtra("Preferential",
								preferential);
						context.startActivity(intentPrederential);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};

		HashMap<String, String> map = new HashMap<>();
		map.put("activityId", activityId + "");
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/favourable-activity!getActiityById.action", map, listener);
	}

	/********************************** 活动 **************************************/

	/********************************** 功能描述：获取地址坐标进行返回 STORE_ID **************************************/
	/**
	 * 功能描述：获取地址坐标进行返回 STORE_ID
	 */
	public void getWebStoreId(double longitude, double latitude, final String province) {
		LogerUtils.e("Under", "执行到了");
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络",
						Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object arg) {
				LogerUtils.e("Under", "成功了");
				LogerUtils.d("getWebStoreId", "传过来的：" + arg.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg.toString());
					String result = jsonObject.getString("result");
					String msg = "";
					// A match stores the returned store through changeStoreWithProvince along with
					// the province passed in. The goods, category and search methods then use that
					// store.
					if (result.equals("0")) {
						String storeId = new JSONObject(arg.toString())
								.getString("storeId");
						String storeName = new JSONObject(arg.toString())
								.getString("storeName");
						LogerUtils.d("getWebStoreId", "门店Id" + storeId  + "门店名称：" + storeName);
						AppApplication.getAppApplication().changeStoreWithProvince(storeId, storeName, province);
					} else {
						msg = new JSONObject(arg.toString()).getString("msg");
						Toast.makeText(AppApplication.getAppApplication(), msg, Toast.LENGTH_SHORT).show();
					}
					// Broadcast on every parsed reply. msg stays empty on success and result lets
					// receivers tell the cases apart.
					Intent intent = new Intent();
					intent.putExtra("msg", msg);
					intent.putExtra("result", result);
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getWebStoreId");
					AppApplication.getAppApplication().sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				Toast.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT).show();
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};

		// Only the coordinates are sent. The province never reaches the server and is used only
		// when storing the matched store.
		HashMap<String, String> map = new HashMap<>();
		map.put("longitude", longitude + "");
		map.put("latitude", latitude + "");
		HttpConnection.newInstance().addRequestPost(
				HttpConnection.SERVER + "/spice/spice/spice-reveive-address!getWebStoreId.action", map, listener);
	}

	/********************************** 功能描述：获取地址坐标进行返回 STORE_ID **************************************/

	/********************************** 功能描述：根据订单金额获取可用红包 **************************************/
	/**
	 * 功能描述：根据订单金额获取可用红包 传入订单的总金额（所有菜品的总金额）
	 */
	public void getUserCanUseDiscount(final double money) {
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络", Toast.LENGTH_LONG);
			}
			@Override
			public void onSuccess(Object arg) {
				LogerUtils.d("Discount", arg.toString());
				JSONObject object;
				try {
					Gson gson = new Gson();
					object = new JSONObject(arg.toString());
					String result = object.getString("result");
					// The shared list is cleared before the result check, so a non-"0" reply
					// leaves it empty with no broadcast. This also empties the list object
					// getUserAllDiscount published.
					AppApplication.redPackages.clear();
					if (result.equals("0")) {
						String packet = object.getString("packet");
						List<RedPackage> redPackagesCopy = new ArrayList<>();
						List<RedPackage> redPackages = gson.fromJson(packet, new TypeToken<List<RedPackage>>() {
						}.getType());

						// Keeps packets whose minimum spend the order total reaches, equality
						// included. For a total of 30, packets with minMoney 20 and 30 stay and
						// one with 50 is dropped.
						for (int i = 0; i < redPackages.size(); i++) {
							Log.e("Pay", "红包最低价格" + redPackages.get(i).getMinMoney());
							if (money >= redPackages.get(i).getMinMoney()){
								redPackagesCopy.add(redPackages.get(i));
							}
						}

						AppApplication.redPackages = redPackagesCopy;
						Intent intent = new Intent();
						// Reuses the getUserAllDiscount action, so the same receivers redraw with
						// the filtered list.
						intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getUserAllDiscount");
						AppApplication.getAppApplication().sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errorCode) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错",
						Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		DbUtils db1 = DbManager.newInstance().getDb();
		try {
			information = db1.findFirst(Information.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User",Context.MODE_PRIVATE);
		String username = information.getUsername();
		String sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username, "MD5") + "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> map = new HashMap<>();
		map.put("username", username);
		map.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/red-packet!getPacketByUser.action", map, listener);
	}

	/********************************** 功能描述：根据订单金额获取可用红包 **************************************/

	/********************************** 功能描述：检查版本号，强制更新 **************************************/
	public void checkAppVersion(String appVersion){
		// Network failures and errors are ignored here: neither callback shows anything or
		// broadcasts.
		HttpConnectionListener listener = new HttpConnectionListener() {
			@Override
			public void unConnection() {

			}

			@Override
			public void onSuccess(Object o) {
				Log.e("Version_num", o.toString());
				try {
					JSONObject jsonObject = new JSONObject(o.toString());
					String result = jsonObject.getString("result");
					Intent intent = new Intent("com.sydetix.spicytemptation.net.HttpOpearation.checkVersion");
					// Result "0" sends the literal text "null" in both extras. Any other result
					// forwards the server's versionUrl and versionKey, which must both be present
					// or the catch swallows the reply.
					if (result.equals("0")){
						intent.putExtra("versionUrl", "null");
						intent.putExtra("versionKey", "null");
					}else {
						String versionUrl = jsonObject.getString("versionUrl");
						String versionKey = jsonObject.getString("versionKey");
						intent.putExtra("versionUrl", versionUrl);
						intent.putExtra("versionKey", versionKey);
					}
					AppApplication.getAppApplication().sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int i) {

			}
		};

		HashMap<String, String> map = new HashMap<>();
		// Only the caller's version string is posted, under the key versionKey.
		map.put("versionKey", appVersion);

		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/version!version.action", map, listener);

	}
}
