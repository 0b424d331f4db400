package com.sydetix.spicytemptation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.QueryOrderActivity;
import com.sydetix.spicytemptation.rsa.Coder;
import com.sydetix.spicytemptation.rsa.RSACoder;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpOperation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Steps shared by the checkout, orders, red packet and promotion tests (J15-J18). */
final class OrderSteps {
	static final String USER = "13800138000";
	private static final TimeZone ZONE = TimeZone.getDefault();

	private OrderSteps() {
	}

	/**
	 * Runs each test with the local clock at about noon (a zone of whole minutes), so delivery hours do not depend on
	 * when tests run; the zone is put back after.
	 */
	static final class Noon extends ExternalResource {
		@Override
		protected void before() {
			long minute = (System.currentTimeMillis() / 60000) % 1440;
			long offset = ((12 * 60 - minute) % 1440 + 1440 + 720) % 1440 - 720;
			String id = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
			TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, id));
		}

		@Override
		protected void after() {
			TimeZone.setDefault(ZONE);
		}
	}

	/** Starts the app, stores the login as HttpOperation.login stores it (backend's user data), and empties the cart. */
	static MainActivity startLoggedIn(String phone, String password) throws Exception {
		MainActivity main = AppTestSupport.startMain();
		AppTestSupport.pump(2000); // the home tab's start answers
		DbUtils db = DbManager.newInstance().getDb();
		db.deleteAll(Goods.class);
		JSONObject user = AppTestSupport.backend("spice-users!login", "username", phone, "password", password);
		AppApplication.getAppApplication().getSharedPreferences("User", 0).edit().putInt("comeToMine", 1)
				.putInt("sex", user.getInt("sex")).putInt("payPoints", user.getInt("payPoints"))
				.putString("username", phone).putString("phoneNumber", user.getString("mobilePhone"))
				.putString("sign", "").putString("alias", user.optString("alias")).commit();
		Information information = db.findAll(Information.class).get(0);
		information.setUsername(phone);
		information.setAlias(user.optString("alias"));
		information.setPhoneNumber(user.getString("mobilePhone"));
		information.setSign("");
		information.setSex(user.getInt("sex"));
		information.setPayPoints(user.getInt("payPoints"));
		db.update(information);
		return main;
	}

	static String username() {
		try {
			return DbManager.newInstance().getDb().findFirst(Information.class).getUsername();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Registers a new user at the backend with the SMS code it sent. */
	static void register(String phone) throws Exception {
		LoginTest.registered(phone, "123456");
	}

	/** Registers a new user, as register does, with a default address at 望京SOHO, Beijing. */
	static void registerWithAddress(String phone) throws Exception {
		register(phone);
		AppTestSupport.backend("spice-reveive-address!modifyAddress", "username", phone, "consignee", "王五", "sex", "1",
				"mobile", phone, "provinceId", "2", "province", "北京", "cityId", "52", "city", "北京市", "districtId", "502",
				"district", "朝阳区", "street", "望京SOHO", "address", "T2-808", "longitude", "116.4812", "latitude", "39.9965",
				"isDefault", "1");
	}

	/** Puts goods of store 2's menu into the cart as the menu stores them (cart row and the "User" totals). */
	static void cart(long goodsId, int count) throws Exception {
		JSONObject menu = AppTestSupport.backend("spice-goods!getAllGoods", "storeId", "2");
		JSONArray keys = menu.getJSONArray("cataList");
		DbUtils db = DbManager.newInstance().getDb();
		for (int i = 0; i < keys.length(); i++) {
			List<Goods> goods = new Gson().fromJson(menu.getJSONArray(keys.getString(i)).toString(),
					new TypeToken<List<Goods>>() {
					}.getType());
			for (Goods g : goods) {
				if (g.getGoodsId() == goodsId) {
					g.setGoodsName(g.getGoodsName().replace("<font style='color:#F00;'>", "<font color='#FF0000'>"));
					g.setType(keys.getString(i));
					g.setStickyId(i);
					g.setPurchasedCount(count);
					db.save(g);
				}
			}
		}
		double money = 0;
		int point = 0;
		for (Goods g : db.findAll(Goods.class)) {
			money += g.getPurchasedCount() * g.getShopPrice();
			point += g.getPurchasedCount();
		}
		AppApplication.getAppApplication().getSharedPreferences("User", 0).edit()
				.putFloat("dishMoney", (float) money).putInt("point", point).putInt("ShopCarCount", 1).commit();
	}

	/** Opens the cart tab and taps 去结算. */
	static SureOrderActivity checkout(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.main_shop_car_radiobutton);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.shop_car_commit_order) != null);
		main.findViewById(R.id.shop_car_commit_order).performClick();
		SureOrderActivity sure = next(main, SureOrderActivity.class);
		AppTestSupport.waitFor(() -> sure.findViewById(R.id.sure_order_consignee) != null);
		return sure;
	}

	/** The activity the given one started last, created as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] found = new Intent[1];
		AppTestSupport.waitFor(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
				if (i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}

	/** Shows a home banner (another first, so that it is selected) and taps its picture. */
	static void tapBanner(MainActivity main, int banner) throws Exception {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.home_page_viewpager);
		AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
		pager.setCurrentItem(banner == 0 ? 1 : 0, false);
		pager.setCurrentItem(banner, false);
		java.lang.reflect.Field position = android.support.v4.view.ViewPager.LayoutParams.class.getDeclaredField("position");
		position.setAccessible(true);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (position.getInt(page.getLayoutParams()) == banner) {
				page.findViewById(R.id.home_page_draweeview).performClick();
			}
		}
	}

	/** Runs the activity started for a result, lets the step act on it, and hands its result back. */
	static <T extends Activity> void forResult(Activity from, Class<T> cls, java.util.function.Consumer<T> step) {
		ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		AppTestSupport.waitFor(() -> {
			for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
				if (r.intent.getComponent().getClassName().equals(cls.getName())) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		ShadowActivity.IntentForResult started = found[0];
		T target = Robolectric.buildActivity(cls, started.intent).setup().get();
		step.accept(target);
		AppTestSupport.waitFor(target::isFinishing);
		shadowOf(from).receiveResult(started.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
	}

	/** A list's own rows, without the pull-to-refresh header and footer. */
	static android.widget.ListAdapter rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Taps the row of a list whose text view shows the given text. */
	static void tapRow(ListView list, int textId, String text) {
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(textId)).getText().toString().contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Places a cash order of one 米饭 (2 yuan and the 20 yuan delivery fee) at the backend, as the checkout sends it. */
	static void placeOrder(String user) throws Exception {
		JSONObject o = new JSONObject().put("username", user).put("consignee", encrypt("王五")).put("address", encrypt("T2"))
				.put("mobile", encrypt(user)).put("orderAmount", encrypt("22.00")).put("storeId", "2").put("payStyle", 1)
				.put("bestTime", java.time.LocalDate.now().toString())
				.put("spiceGoods", new JSONArray().put(new JSONObject().put("goodsId", 501).put("goodsNumber", 1)));
		HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().url()
				+ "/spice/spice/spice-order-goods!saveOrderGoods.action").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			if (!new JSONObject(in.useDelimiter("\\A").next()).getString("result").equals("0")) {
				throw new AssertionError("order refused");
			}
		}
	}

	private static String encrypt(String text) throws Exception {
		return Coder.encryptBASE64(RSACoder.encryptByPublicKey(text.getBytes(StandardCharsets.UTF_8), AppApplication.publicKey));
	}

	/** Opens 消费记录 from the Mine tab. */
	static QueryOrderActivity orders(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.main_mine_radiobutton);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.my_checkorder) != null);
		main.findViewById(R.id.my_checkorder).performClick();
		return next(main, QueryOrderActivity.class);
	}

	/** The backend's record of an order of the user: its details with the amounts decrypted. */
	static JSONObject order(String user, String orderSn) throws Exception {
		JSONObject o = AppTestSupport.backend("spice-order-goods!getOrderDetails", "username", user, "orderSn", orderSn).getJSONObject("ordergoods");
		for (String k : new String[] {"orderAmount", "goodsAmount", "shippingFee", "bonus"}) {
			o.put(k, AppApplication.getAppApplication().decodeString(o.getString(k)));
		}
		return o;
	}
}
