/*
 * Tests the orders list, order details, cancelling and online payment with OrderSteps. The Noon
 * rule sets the clock to about midday, so delivery hours don't depend on when tests run. Orders
 * are placed straight at the backend and the app is then started logged in, so the list shows
 * exactly those orders. The payment activity is run for a result; it answers unpaid unless a
 * test's step sets success. Stock is checked through the AllGoods row that saveDrawnStock writes.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.OrderDetailsActivity;
import com.sydetix.spicytemptation.activity.QueryOrderActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16: the orders list, details and cancel; online payment and pay again answered unpaid, or paid in a test. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Without it, delivery hours would depend on when the tests run.
	 */
	@Rule
	public final OrderSteps.Noon noon = new OrderSteps.Noon();

	@Test
	public void placedOrdersShowOpenAndCancel() throws Exception {
		// Each test registers its own phone, so other tests' orders never show in its list.
		String phone = "13900004011";
		OrderSteps.register(phone);
		OrderSteps.placeOrder(phone);
		OrderSteps.placeOrder(phone);
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		QueryOrderActivity orders = OrderSteps.orders(main);
		ListView list = list(orders);
		// The list loads asynchronously; rows skips the pull-to-refresh header and footer wrapped
		// around the adapter.
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 2);
		View row = OrderSteps.rows(list).getView(0, null, list);
		assertEquals("米饭", text(row, R.id.query_order_name));
		// Each placed order is one 米饭 at 2 plus the 20 delivery fee, which gives 22.00.
		assertEquals("22.00", text(row, R.id.quer_order_amount));
		assertEquals("待确认", text(row, R.id.quer_order_state));

		row.findViewById(R.id.quer_order_details).performClick();
		OrderDetailsActivity details = OrderSteps.next(orders, OrderDetailsActivity.class);
		// The order number comes from the "order_no" extra of the details activity.
		String orderSn = details.getIntent().getStringExtra("order_no");
		AppTestSupport.waitFor(() -> AppTestSupport.texts(details).contains(orderSn));
		// Cancelling asks in a popup; its Sure button confirms it.
		details.findViewById(R.id.order_details_top_right).performClick();
		org.robolectric.Shadows.shadowOf(details.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.login_again_popupwindow_Sure_button).performClick();
		AppTestSupport.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend holds status 6 for the cancelled order.
		assertEquals(6, OrderSteps.order(phone, orderSn).getInt("orderStatus"));
		// the orders list under the details shows its prompt for two seconds of the main looper's clock, not in sleeps
		android.app.Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.texts(prompt.getWindow().getDecorView()).contains("成功取消订单"));
		long shown = SystemClock.uptimeMillis();
		AppTestSupport.waitFor(() -> !prompt.isShowing());
		// Passes only if waitFor moved the looper's uptime clock forward by at least 2000 ms while
		// the prompt showed.
		assertTrue(SystemClock.uptimeMillis() - shown >= 2000);
		// the list reloads the cancelled order's page; the loaded order list keeps its orders
		AppTestSupport.waitFor(() -> !"待确认".equals(text(OrderSteps.rows(list).getView(0, null, list), R.id.quer_order_state)));
		// Reloading one page must not shrink the held list; both orders remain.
		assertEquals(2, AppApplication.orderGoodses.size());

		// the cancelled cash order has no buttons, also on a row recycled from the other order's 联系客服 row
		orders.onPullDownToRefresh(null);
		// The != acts as an exclusive or: exactly one of the two rows shows 已取消.
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 2
				&& AppTestSupport.texts(OrderSteps.rows(list).getView(0, null, list)).contains("已取消")
				!= AppTestSupport.texts(OrderSteps.rows(list).getView(1, null, list)).contains("已取消"));
		for (int i = 0; i < 2; i++) {
			// Binds row i into the view built for the other row (i=0 reuses row 1's view, i=1
			// reuses row 0's). It must show the same texts as a fresh view, so no button or text
			// from the other row may carry over.
			View recycled = OrderSteps.rows(list).getView(i, OrderSteps.rows(list).getView(1 - i, null, list), list);
			assertEquals(AppTestSupport.texts(OrderSteps.rows(list).getView(i, null, list)), AppTestSupport.texts(recycled));
		}
	}

	@Test
	public void ordersComeTenAPageAndPullDownRefreshes() throws Exception {
		String phone = "13900004012";
		OrderSteps.register(phone);
		// 11 orders: one more than a page of 10.
		for (int i = 0; i < 11; i++) {
			OrderSteps.placeOrder(phone);
		}
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		QueryOrderActivity orders = OrderSteps.orders(main);
		ListView list = list(orders);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 10);
		// Pulling up loads the second page, which holds the 11th order.
		orders.onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 11);

		OrderSteps.placeOrder(phone);
		// Pulling down after a 12th order reloads only the first page, so the count falls back to
		// 10.
		orders.onPullDownToRefresh(null);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 10);
		// A page of size 1 holds just the newest order; its time must head the list, which shows
		// the refresh fetched it.
		String newest = AppTestSupport.backend("spice-order-goods!getAllOrderGoods", "username", phone, "pageNo", "1",
				"pageSize", "1").getJSONArray("ordergoods").getJSONObject(0).getString("addTime");
		assertEquals(newest, text(OrderSteps.rows(list).getView(0, null, list), R.id.quer_order_time));
	}

	@Test
	public void onlinePaymentAndPayAgainComeBackUnpaid() throws Exception {
		String phone = "13900004013";
		OrderSteps.registerWithAddress(phone);
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		// Three of goods 501 (米饭) go into the cart.
		OrderSteps.cart(501, 3);
		DbUtils db = DbManager.newInstance().getDb();
		saveDrawnStock(db); // the menu's stock row, drawn into the cart
		SureOrderActivity sure = OrderSteps.checkout(main);
		((RadioGroup) sure.findViewById(R.id.payfor_online_group)).check(R.id.payfor_alipay);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();
		// The empty step does not act on the payment activity; forResult then waits for it to
		// finish on its own.
		OrderSteps.forResult(sure, WXPayEntryActivity.class, pay -> {
		});
		OrderDetailsActivity details = OrderSteps.next(sure, OrderDetailsActivity.class);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(details).contains("未支付"));
		String orderSn = details.getIntent().getStringExtra("order_no");
		assertEquals(0, OrderSteps.order(phone, orderSn).getInt("payStatus"));
		// The cart is emptied even though the order stays unpaid.
		assertEquals(0, db.findAll(Goods.class).size());
		// The 3 drawn into the cart are expected back: 147 becomes 150.
		assertEquals(150, db.findFirst(AllGoods.class).getGoodsNumber());

		QueryOrderActivity orders = OrderSteps.orders(main);
		ListView list = list(orders);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 1);
		View row = OrderSteps.rows(list).getView(0, null, list);
		// An unpaid online order's row offers 立即支付.
		assertEquals("立即支付", text(row, R.id.quer_order_btn_right));
		row.findViewById(R.id.quer_order_btn_right).performClick();
		OrderSteps.forResult(orders, WXPayEntryActivity.class, pay -> {
		});
		OrderDetailsActivity again = OrderSteps.next(orders, OrderDetailsActivity.class);
		// Paying again opens the same order, not a new one.
		assertEquals(orderSn, again.getIntent().getStringExtra("order_no"));
		AppTestSupport.waitFor(() -> AppTestSupport.texts(again).contains("未支付"));
		assertEquals(0, OrderSteps.order(phone, orderSn).getInt("payStatus"));
		// The orders list finishes once paying again leads to the details.
		assertTrue(orders.isFinishing());
	}

	@Test
	public void onlinePaymentAnsweredPaidSavesTheStockReset() throws Exception {
		String phone = "13900004014";
		OrderSteps.registerWithAddress(phone);
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		OrderSteps.cart(501, 3);
		SureOrderActivity sure = OrderSteps.checkout(main);
		((RadioGroup) sure.findViewById(R.id.payfor_online_group)).check(R.id.payfor_alipay);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();
		DbUtils db = DbManager.newInstance().getDb();
		OrderSteps.forResult(sure, WXPayEntryActivity.class, pay -> {
			try {
				// Saved inside the step, so the stock row exists while the payment activity is
				// open.
				saveDrawnStock(db); // drawn while the payment shows
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// the payment stand-in answers unpaid; this test alone answers paid
			pay.setResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("pay_result", "success"));
		});
		OrderSteps.next(sure, OrderDetailsActivity.class);
		// Even a paid answer is expected to leave the stock at 150.
		assertEquals(150, db.findFirst(AllGoods.class).getGoodsNumber());
	}

	/** The menu's stock row of 米饭 with 3 of its 150 drawn, in place of any other. */
	static void saveDrawnStock(DbUtils db) throws Exception {
		// Deleted first, so findFirst later returns this row.
		db.deleteAll(AllGoods.class);
		AllGoods stock = new AllGoods();
		stock.setGoodsName("米饭");
		stock.setSourceGoodsNumber(150);
		// 147 is 150 less the 3 that cart(501, 3) drew.
		stock.setGoodsNumber(147);
		db.save(stock);
	}

	static ListView list(QueryOrderActivity orders) {
		// The ListView sits inside the pull-to-refresh view under android.R.id.list.
		return (ListView) orders.findViewById(R.id.quer_order_pulltorefreshlistveiw).findViewById(android.R.id.list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
