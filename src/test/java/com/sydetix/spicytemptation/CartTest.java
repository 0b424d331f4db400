/*
 * Drives the cart tab of MainActivity under Robolectric: goods go in through the menu with
 * ShopSupport, then the cart's rows, quantity buttons, totals, checkout and delete-all are checked
 * against the local database, the stock counts and the shown texts. Both tests start from, and
 * leave behind, an empty cart with no user. The private helpers wait for the cart list to be
 * bound, find a row by its dish name and read the three total fields at once.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.fragment.LoginFragment;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.Preferential;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J6: the cart lists what was added, changes quantities, deletes after asking, totals with the delivery fee, checks out. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
	/**
	 * Runs both before and after every test, so a test that fails midway still leaves no goods and
	 * no logged-in user for the next one; logIn with an empty name is the logged-out state.
	 */
	@Before
	@After
	public void emptyCartAndLogOut() throws Exception {
		ShopSupport.emptyCart();
		CartTest.logIn("");
	}

	@Test
	public void listChangeDeleteAndCheckOut() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		main.findViewById(R.id.main_shop_car_radiobutton).performClick(); // empty: shown once, not polled
		waitForCart(main, 0);
		AppTestSupport.pump(100);
		assertFalse(main.mShopCarFragment.handler.hasMessages(4));
		StickyListHeadersListView menu = ShopSupport.openMenu(main);
		ShopSupport.addFromMenu(menu, "SSX");
		ShopSupport.addFromMenu(menu, "MF01");
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		final ListView cart = waitForCart(main, 2);
		assertEquals("2", text(main, R.id.shop_car_count));
		// 70.00 is SSX's 68.00 plus 2.00 for one MF01, and 90.00 adds the 20.00 fee.
		assertTotals(main, "70.00", "20.00", "90.00"); // below the free-shipping 100.00

		View rice = row(cart, "米饭");
		rice.findViewById(R.id.shop_car_dish_add).performClick();
		AppTestSupport.pump(100);
		assertEquals(2, ShopSupport.inCart("MF01"));
		// Each piece in the cart is taken off the goods' stock: two in the cart leave 148 of 150.
		assertEquals(148, ShopSupport.stock("MF01"));
		assertTotals(main, "72.00", "20.00", "92.00");
		// The badge counts pieces, not rows: one SSX plus two MF01 gives 3.
		assertEquals("3", ShopSupport.badge(main));
		// The row is looked up again instead of reusing rice, so the click goes to the child bound
		// to that dish now.
		row(cart, "米饭").findViewById(R.id.shop_car_dish_reduce).performClick();
		AppTestSupport.pump(100);
		assertEquals(1, ShopSupport.inCart("MF01"));
		assertEquals(149, ShopSupport.stock("MF01"));
		// Delete drops the whole row whatever its quantity, giving all of it back to the stock and
		// leaving 68.00 plus the 20.00 fee.
		row(cart, "米饭").findViewById(R.id.shop_car_dish_delete).performClick();
		AppTestSupport.pump(100);
		assertEquals(0, ShopSupport.inCart("MF01"));
		assertEquals(150, ShopSupport.stock("MF01"));
		assertTotals(main, "68.00", "20.00", "88.00");

		// over the free-shipping amount: no fee, and the promotions for 100 and 150 match (not the 200 one)
		main.findViewById(R.id.main_start_ordering_radiobutton).performClick();
		ShopSupport.addFromMenu(ShopSupport.openMenu(main), "100070");
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		waitForCart(main, 2);
		// 196.00 is SSX's 68.00 plus 128.00 for 100070; at that amount the fee drops to 0.00.
		assertTotals(main, "196.00", "0.00", "196.00");

		// checkout: logged out it asks for the login, logged in it opens the order with the matching promotions
		main.findViewById(R.id.shop_car_commit_order).performClick();
		// Because the setup stored an empty name, the checkout button leads to the login fragment
		// rather than to the order screen.
		AppTestSupport.waitFor(() -> LoginFragment.getInstance().isResumed());
		assertEquals("SureOrderFragment", LoginFragment.intentMode);
		// Writes the user straight into the Information row instead of filling the login form.
		logIn("13800138000");
		main.handler1.sendEmptyMessage(114); // the login's answer for "SureOrderFragment": back to the cart
		waitForCart(main, 2).getRootView().findViewById(R.id.shop_car_commit_order).performClick();
		// Robolectric only records the started intent, so the order screen is checked through its
		// extras rather than run.
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("0.00", order.getStringExtra("distributionCharge"));
		List<Long> promotions = new ArrayList<>();
		for (Preferential each : (List<Preferential>) order.getSerializableExtra("PreferentialList")) {
			promotions.add(each.getActivityId());
		}
		// The size check makes sure no promotion beyond ids 1 and 3 is passed along.
		assertTrue(promotions.contains(1L) && promotions.contains(3L) && promotions.size() == 2);

		// delete all asks first, then empties the cart and restores the stock
		main.findViewById(R.id.shop_car_delete).performClick();
		PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(ask.isShowing());
		ask.getContentView().findViewById(R.id.login_again_popupwindow_Sure_button).performClick();
		AppTestSupport.pump(100);
		// The Goods table holds the cart, so it must be empty once the delete is confirmed.
		assertEquals(0, ShopSupport.db().findAll(com.sydetix.spicytemptation.model.Goods.class).size());
		assertEquals(40, ShopSupport.stock("SSX"));
		assertTotals(main, "0.00", "0.00", "0.00");
		assertEquals("", ShopSupport.badge(main));
	}

	@Test
	public void cartAddStopsAtEachGoodsOwnLimit() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		StickyListHeadersListView menu = ShopSupport.openMenu(main);
		ShopSupport.addFromMenu(menu, "100069"); // at most 2
		ShopSupport.addFromMenu(menu, "MF01"); // at most 99, its row bound after the first
		main.findViewById(R.id.main_shop_car_radiobutton).performClick();
		ListView cart = waitForCart(main, 2);
		// One piece already came from the menu, so the first tap reaches the limit of 2 and the
		// second is refused with the limit toast.
		for (int i = 0; i < 2; i++) {
			row(cart, "十三香小龙虾(大份)").findViewById(R.id.shop_car_dish_add).performClick();
			AppTestSupport.pump(100);
		}
		assertEquals(2, ShopSupport.inCart("100069"));
		assertEquals("此商品限购2份", ShadowToast.getTextOfLatestToast());
	}

	/** Stores the user in the Information row as HttpOperation.login does; "" logs out. */
	static void logIn(String username) throws Exception {
		// With no Information row yet, a new one is saved holding only the name; an existing row
		// also gets the name as its phone number.
		Information information = ShopSupport.db().findFirst(Information.class);
		if (information == null) {
			information = new Information();
			information.setUsername(username);
			ShopSupport.db().save(information);
		} else {
			information.setUsername(username);
			information.setPhoneNumber(username);
			ShopSupport.db().update(information);
		}
	}

	private static ListView waitForCart(MainActivity main, int rows) {
		// The list exists only once the cart fragment's view is inflated, so it is waited for
		// before it is cast.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.shop_car_listview) != null);
		final ListView cart = (ListView) main.findViewById(R.id.shop_car_listview);
		// Both the adapter count and the laid-out children must match, because row() searches only
		// child views.
		AppTestSupport.waitFor(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == rows
				&& cart.getChildCount() == rows);
		return cart;
	}

	private static View row(ListView cart, String name) {
		for (int i = 0; i < cart.getChildCount(); i++) {
			if (AppTestSupport.texts(cart.getChildAt(i)).contains(name)) {
				return cart.getChildAt(i);
			}
		}
		throw new AssertionError("no cart row " + name);
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static void assertTotals(MainActivity main, String goods, String fee, String amount) {
		assertEquals(goods, text(main, R.id.shop_car_dish_money));
		assertEquals(fee, text(main, R.id.shop_car_distribution_charge));
		assertEquals(amount, text(main, R.id.shop_car_amount));
	}
}
