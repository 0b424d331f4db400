package com.sydetix.spicytemptation;

import static com.sydetix.spicytemptation.OrderSteps.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.OrderDetailsActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.widget.DeliveryTimeDialogNew;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J15: checkout from the cart, against the backend replacement (a Chinese phone, at noon). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CheckoutTest {
	@Before
	public void noon() {
		OrderSteps.noon();
	}

	@After
	public void zone() {
		OrderSteps.restoreZone();
	}

	@Test
	public void cashOnDeliveryOrderIsStoredAndEmptiesTheCart() throws Exception {
		MainActivity main = OrderSteps.startLoggedIn(USER, "123456");
		OrderSteps.cart(101, 2);
		SureOrderActivity sure = OrderSteps.checkout(main);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(sure).contains("张三"));
		assertEquals("116.00", text(sure, R.id.sure_order_last_money)); // 136 less 满100减20

		sure.findViewById(R.id.sure_order_time).performClick();
		DeliveryTimeDialogNew dialog = (DeliveryTimeDialogNew) ShadowDialog.getLatestDialog();
		dialog.mWvTime.setCurrentItem(1);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		((RadioGroup) sure.findViewById(R.id.sure_order_invoice_radiogroup)).check(R.id.sur_order_invoice_radiobutton_follow);
		((EditText) sure.findViewById(R.id.invoice_title_edittext)).setText("辣味公司");
		((RadioGroup) sure.findViewById(R.id.sure_order_payfor_mode_radiogroup)).check(R.id.payfor_arrive);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();

		AppTestSupport.waitFor(sure::isFinishing);
		OrderDetailsActivity details = OrderSteps.next(sure, OrderDetailsActivity.class);
		AppTestSupport.waitFor(() -> text(details, R.id.order_details_order_amount).equals("116.00"));
		JSONObject order = OrderSteps.order(USER, text(details, R.id.order_details_order_number));
		assertEquals("116.00", order.getString("orderAmount"));
		assertEquals(1, order.getInt("payStyle"));
		assertEquals(1, order.getInt("activityId"));
		assertEquals("辣味公司", AppTestSupport.texts(details).get(AppTestSupport.texts(details).indexOf("发票抬头") + 1));
		assertTrue(order.getString("bestTime").endsWith(" 14:00-15:00"));
		assertEquals(0, DbManager.newInstance().getDb().findAll(Goods.class).size());
		assertEquals("0.00", text(main, R.id.shop_car_amount));
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
