/*
 * Checks the cart rules through the app's own code. The stock test calls HandleAllGoods.justDoIt
 * directly on rows it writes to the local database, then reads them back through
 * ShopSupport.stock. The other two tests start MainActivity under Robolectric, add dishes from the
 * menu, and read either the cart tab's totals or the intent that checkout starts. Every test
 * begins and ends with an empty cart through the same set-up method.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.HandleAllGoods;
import com.sydetix.spicytemptation.model.Preferential;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The rules under J3-J6: stock shared by portion sizes, the delivery fee against the free-shipping amount, promotions. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
	@Before
	@After
	public void emptyCartAndLogOut() throws Exception {
		ShopSupport.emptyCart();
		CartTest.logIn("");
	}

	@Test
	public void portionsShareTheSmallPortionsStock() throws Exception {
		DbUtils db = ShopSupport.db();
		db.deleteAll(AllGoods.class);
		// Gson's lenient parsing accepts the unquoted keys. Each goodsNumber starts equal to its
		// sourceGoodsNumber, which the family returns to further down.
		db.saveAll(new Gson().<List<AllGoods>>fromJson("[{goodsSn:SSX,goodsNumber:40,sourceGoodsNumber:40},"
				+ "{goodsSn:'100070',goodsNumber:20,sourceGoodsNumber:20},{goodsSn:'100069',goodsNumber:10,sourceGoodsNumber:10},"
				+ "{goodsSn:MF01,goodsNumber:150,sourceGoodsNumber:150}]", new TypeToken<List<AllGoods>>() {
				}.getType()));
		HandleAllGoods rule = AppApplication.getAppApplication().handleAllGoods;
		// The half and quarter follow the small stock divided and rounded down: 40 - 1 = 39, 39 /
		// 2 = 19, 39 / 4 = 9. The next two steps take 2 and then 4 small ones, giving 37, 18, 9
		// and then 33, 16, 8.
		rule.justDoIt("SSX", 1, db, false); // a small one taken: half and quarter follow
		assertStock(39, 19, 9);
		rule.justDoIt("100070", 1, db, false); // a half is two small ones
		assertStock(37, 18, 9);
		rule.justDoIt("100069", 1, db, false); // a quarter is four
		assertStock(33, 16, 8);
		rule.justDoIt("100070", 1, db, true); // given back from the cart
		assertStock(35, 17, 8);
		// Not 35 + 2: after this call the whole family is expected back at the seeded
		// sourceGoodsNumber values 40, 20, 10.
		rule.justDoIt("SSX", 2, db, true); // a cart row deleted: the family back to the source stock
		assertStock(40, 20, 10);
		rule.justDoIt("MF01", 1, db, false); // goods without portions change alone
		assertEquals(149, ShopSupport.stock("MF01"));
		rule.justDoIt("MF01", 2, db, true);
		assertEquals(150, ShopSupport.stock("MF01"));

		db.saveAll(new Gson().<List<AllGoods>>fromJson("[{goodsSn:MNX5,goodsNumber:40},{goodsSn:MNX4,goodsNumber:10},"
				+ "{goodsSn:MNX2,goodsNumber:20},{goodsSn:MNX1,goodsNumber:20},{goodsSn:MNX,goodsNumber:40}]",
				new TypeToken<List<AllGoods>>() {
				}.getType())); // the MNX family's other rows come first
		// These rows have no sourceGoodsNumber. MNX2 and MNX1 both follow as halves and MNX5 as
		// the small stock itself: 40 - 2 = 38 gives 38, 19, 19, 9, 38, then 38 - 4 = 34 gives 34,
		// 17, 17, 8, 34.
		rule.justDoIt("MNX2", 1, db, false); // two small ones
		assertMnx(38, 19, 19, 9, 38);
		rule.justDoIt("MNX4", 1, db, false); // four small ones
		assertMnx(34, 17, 17, 8, 34);
	}

	@Test
	public void deliveryFeeUntilTheFreeShippingAmount() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		StickyListHeadersListView menu = ShopSupport.openMenu(main);
		ShopSupport.addFromMenu(menu, "SSX");
		// SSX at 68.00 plus four PJ01 makes 100.00. One PJ01 fewer gives 92.00, so each PJ01 costs
		// 8.00, and the 20.00 fee applies until the add button restores 100.00.
		for (int i = 0; i < 4; i++) {
			ShopSupport.addFromMenu(menu, "PJ01");
		}
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		ListView cart = openCart(main);
		assertTotals(main, "100.00", "0.00", "100.00"); // at the free-shipping amount: free
		// The pump gives the main looper time to run the cart's update before the totals are read.
		beer(cart).findViewById(R.id.shop_car_dish_reduce).performClick();
		AppTestSupport.pump(100);
		assertTotals(main, "92.00", "20.00", "112.00");
		beer(cart).findViewById(R.id.shop_car_dish_add).performClick();
		AppTestSupport.pump(100);
		assertTotals(main, "100.00", "0.00", "100.00");
	}

	@Test
	public void promotionsMatchingTheCartGoToTheOrder() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		StickyListHeadersListView menu = ShopSupport.openMenu(main);
		ShopSupport.addFromMenu(menu, "SSX"); // goods 101, category 1, 68.00
		ShopSupport.addFromMenu(menu, "100070"); // goods 102, category 1, 128.00
		CartTest.logIn("13800138000");
		// The cart holds 68.00 + 128.00 = 196.00, all in category 1. Activity 10 matches (196 ≥
		// 150), 12 matches at exactly its minimum, and 14 names goods 102, which is in the cart.
		// 11, 13 (197 > 196), 15 (goods 501 absent) and 16 (ended) are left out.
		main.mShopCarFragment.preferentials = promotions(
				"activityId:10,actRange:1,rangeId:'1',minAmount:150", // category 1 in the cart, from 150
				"activityId:11,actRange:1,rangeId:'6',minAmount:0", // category 6: none in the cart
				"activityId:12,actRange:2,minAmount:196", "activityId:13,actRange:2,minAmount:197", // whole cart
				"activityId:14,actRange:3,rangeId:'102',minAmount:0", "activityId:15,actRange:3,rangeId:'501',minAmount:0",
				"activityId:16,actRange:2,minAmount:0,endTime:'2016-06-30 23:59:59'"); // over
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		openCart(main);
		Intent order = checkOut(main);
		assertEquals(Arrays.asList(10L, 12L, 14L), ids(order));

		main.mShopCarFragment.preferentials = promotions("activityId:13,actRange:2,minAmount:197");
		order = checkOut(main);
		// With only 13 offered, nothing reaches the order list, yet the single Preferential extra
		// is still present.
		assertEquals(new ArrayList<Long>(), ids(order));
		assertEquals(0L, ((Preferential) order.getSerializableExtra("Preferential")).getActivityId()); // none chosen

		ShopSupport.addFromMenu(ShopSupport.openMenu(main), "SMT01"); // 6.50: the cart at 202.50 reaches 202.5
		main.mShopCarFragment.preferentials = promotions("activityId:17,actRange:2,minAmount:202.5");
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		openCart(main);
		assertEquals(Arrays.asList(17L), ids(checkOut(main)));
	}

	/** Promotions as the backend sends them, from their fields; each one runs until 2099 unless it gives its end. */
	private static List<Preferential> promotions(String... fields) {
		List<Preferential> list = new ArrayList<>();
		for (String each : fields) {
			String end = each.contains("endTime") ? "" : ",endTime:'2099-12-31 23:59:59'";
			list.add(new Gson().fromJson("{" + each + end + "}", Preferential.class));
		}
		return list;
	}

	/** Taps checkout; returns the order screen's intent. */
	private static Intent checkOut(MainActivity main) {
		main.findViewById(R.id.shop_car_commit_order).performClick();
		// Robolectric's getNextStartedActivity removes the intent it returns, so a later checkOut
		// does not read an earlier checkout's intent again.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The ids of the promotions handed to the order, sorted. */
	@SuppressWarnings("unchecked")
	private static List<Long> ids(Intent order) {
		List<Long> ids = new ArrayList<>();
		for (Preferential each : (List<Preferential>) order.getSerializableExtra("PreferentialList")) {
			ids.add(each.getActivityId());
		}
		// Sorted so the assertions hold whatever order the cart fragment lists matching promotions
		// in.
		java.util.Collections.sort(ids);
		return ids;
	}

	private static ListView openCart(MainActivity main) {
		AppTestSupport.waitFor(() -> main.findViewById(R.id.shop_car_listview) != null);
		final ListView cart = (ListView) main.findViewById(R.id.shop_car_listview);
		AppTestSupport.waitFor(() -> cart.getAdapter() != null && cart.getChildCount() == 2);
		return cart;
	}

	private static View beer(ListView cart) {
		// Falls back to the second row whenever the first does not show 青岛啤酒; the cart here has
		// just two rows.
		return AppTestSupport.texts(cart.getChildAt(0)).contains("青岛啤酒") ? cart.getChildAt(0) : cart.getChildAt(1);
	}

	private static void assertStock(int small, int half, int quarter) throws Exception {
		assertEquals(Arrays.asList(small, half, quarter),
				Arrays.asList(ShopSupport.stock("SSX"), ShopSupport.stock("100070"), ShopSupport.stock("100069")));
	}

	private static void assertMnx(int small, int mnx2, int mnx1, int mnx4, int mnx5) throws Exception {
		assertEquals(Arrays.asList(small, mnx2, mnx1, mnx4, mnx5), Arrays.asList(ShopSupport.stock("MNX"),
				ShopSupport.stock("MNX2"), ShopSupport.stock("MNX1"), ShopSupport.stock("MNX4"), ShopSupport.stock("MNX5")));
	}

	private static void assertTotals(MainActivity main, String goods, String fee, String amount) {
		assertEquals(Arrays.asList(goods, fee, amount), Arrays.asList(
				((TextView) main.findViewById(R.id.shop_car_dish_money)).getText().toString(),
				((TextView) main.findViewById(R.id.shop_car_distribution_charge)).getText().toString(),
				((TextView) main.findViewById(R.id.shop_car_amount)).getText().toString()));
	}
}
