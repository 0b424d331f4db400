/*
 * Runs whole checkouts from the cart against the backend replacement: each test logs in through
 * OrderSteps, fills the cart with a goods id and a quantity, and opens SureOrderActivity from it.
 * On that screen the tests pick the delivery time, invoice, payment way, promotion, red packet or
 * address, place the order, and then read the stored order back from the backend by its number to
 * check the amounts and fields it saved. The static helpers read a region's delivery hours for a
 * day, list the texts a wheel offers and read a TextView.
 */
package com.sydetix.spicytemptation;

import static com.sydetix.spicytemptation.OrderSteps.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.AddressCheckActivity;
import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.MineDiscountActivity;
import com.sydetix.spicytemptation.activity.NowActivityActivity;
import com.sydetix.spicytemptation.activity.OrderDetailsActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.wheel.widget.adapters.WheelViewAdapter;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;
import com.sydetix.spicytemptation.widget.DeliveryTimeDialogNew;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** J15: checkout from the cart, against the backend replacement (a Chinese phone, at noon). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	/**
	 * Being a JUnit rule, it wraps every test in the class, so the delivery hours the tests expect
	 * depend on it.
	 */
	@Rule
	public final OrderSteps.Noon noon = new OrderSteps.Noon();

	@Test
	public void cashOnDeliveryOrderIsStoredAndEmptiesTheCart() throws Exception {
		MainActivity main = OrderSteps.startLoggedIn(USER, "123456");
		OrderSteps.cart(101, 2);
		SureOrderActivity sure = OrderSteps.checkout(main);
		// Waits for the consignee 张三 to appear before the amount is read, so the screen's data has
		// arrived.
		AppTestSupport.waitFor(() -> AppTestSupport.texts(sure).contains("张三"));
		assertEquals("116.00", text(sure, R.id.sure_order_last_money)); // 136 less 满100减20

		sure.findViewById(R.id.sure_order_time).performClick();
		DeliveryTimeDialogNew dialog = (DeliveryTimeDialogNew) ShadowDialog.getLatestDialog();
		// Index 1 of the time wheel is the slot checked at the end, 14:00-15:00, under the Noon
		// rule.
		dialog.mWvTime.setCurrentItem(1);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		((RadioGroup) sure.findViewById(R.id.sure_order_invoice_radiogroup)).check(R.id.sur_order_invoice_radiobutton_follow);
		((EditText) sure.findViewById(R.id.invoice_title_edittext)).setText("辣味公司");
		((RadioGroup) sure.findViewById(R.id.sure_order_payfor_mode_radiogroup)).check(R.id.payfor_arrive);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();

		// Placing the order finishes this screen; the details screen is then built from its next
		// started intent.
		AppTestSupport.waitFor(sure::isFinishing);
		OrderDetailsActivity details = OrderSteps.next(sure, OrderDetailsActivity.class);
		AppTestSupport.waitFor(() -> text(details, R.id.order_details_order_amount).equals("116.00"));
		JSONObject order = OrderSteps.order(USER, text(details, R.id.order_details_order_number));
		assertEquals("116.00", order.getString("orderAmount"));
		// Paying on arrival, payfor_arrive, is stored as pay style 1.
		assertEquals(1, order.getInt("payStyle"));
		// The promotion applied at this amount is stored as activity 1.
		assertEquals(1, order.getInt("activityId"));
		// The invoice title is the text shown right after the 发票抬头 label.
		assertEquals("辣味公司", AppTestSupport.texts(details).get(AppTestSupport.texts(details).indexOf("发票抬头") + 1));
		assertTrue(order.getString("bestTime").endsWith(" 14:00-15:00"));
		// A placed order clears the local Goods table, and with it the cart, so the cart tab shows
		// 0.00.
		assertEquals(0, DbManager.newInstance().getDb().findAll(Goods.class).size());
		assertEquals("0.00", text(main, R.id.shop_car_amount));
	}


	@Test
	public void amountFollowsTheChosenPromotionOrRedPacket() throws Exception {
		MainActivity main = OrderSteps.startLoggedIn(USER, "123456");
		OrderSteps.cart(103, 1);
		SureOrderActivity sure = OrderSteps.checkout(main);
		sure.findViewById(R.id.sure_order_activity_button).performClick();
		OrderSteps.forResult(sure, NowActivityActivity.class, now -> OrderSteps.tapRow(
				(ListView) now.findViewById(R.id.actvity_now_listview), R.id.item_now_activity_content, "优惠30.0元"));
		assertEquals("208.00", text(sure, R.id.sure_order_last_money)); // 238 less 小龙虾满200减30

		sure.findViewById(R.id.sure_order_discount_button).performClick();
		OrderSteps.forResult(sure, MineDiscountActivity.class, mine -> {
			ListView list = RedPacketTest.list(mine);
			AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 1); // packet 3 is out of date
			// getView builds the row by itself, outside the list's layout, which is enough to
			// click its use button.
			OrderSteps.rows(list).getView(0, null, list).findViewById(R.id.discount_use).performClick();
		});
		// 233.00 is 238 less 5, not 208 less 5: taking the red packet drops the promotion chosen
		// before.
		assertEquals("233.00", text(sure, R.id.sure_order_last_money)); // 238 less the 5 yuan red packet
		((RadioGroup) sure.findViewById(R.id.sure_order_payfor_mode_radiogroup)).check(R.id.payfor_arrive);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();
		AppTestSupport.waitFor(sure::isFinishing);
		String orderSn = OrderSteps.next(sure, OrderDetailsActivity.class).getIntent().getStringExtra("order_no");
		JSONObject order = OrderSteps.order(USER, orderSn);
		assertEquals("233.00", order.getString("orderAmount"));
		// The red packet's 5 yuan is stored as the bonus, apart from the amount.
		assertEquals("5.00", order.getString("bonus"));
		// Calls getExitOrder on the backend for this user and order; its answer is not checked.
		AppTestSupport.backend("spice-order-goods!getExitOrder", "username", USER, "orderSn", orderSn);
	}

	@Test
	public void deliveryDaysAndHoursComeFromTheRegionAndAmountAddsTheDeliveryFee() throws Exception {
		MainActivity main = OrderSteps.startLoggedIn(USER, "123456");
		OrderSteps.cart(601, 5);
		SureOrderActivity sure = OrderSteps.checkout(main);
		sure.findViewById(R.id.sure_order_time).performClick();
		DeliveryTimeDialogNew dialog = (DeliveryTimeDialogNew) ShadowDialog.getLatestDialog();
		LocalDate today = LocalDate.now();
		// The date wheel offers today and the next two days, each written as LocalDate prints it.
		assertEquals(Arrays.asList(today.toString(), today.plusDays(1).toString(), today.plusDays(2).toString()),
				items(dialog.mWvDate, (WheelViewAdapter) dialog.mDateAdapter));
		// Region 2's week of start and end times, each day under its own numbered key.
		JSONObject hours = AppTestSupport.backend("spice-config-send-order-time!findSendOrderTimeByRegionId", "regionId", "2")
				.getJSONObject("spiceConfigSendOrderTime");
		// Today is left out; the next two days are each checked against their own hours and the
		// day before.
		for (int day = 1; day <= 2; day++) {
			int[] before = hours(hours, today.plusDays(day - 1));
			int[] own = hours(hours, today.plusDays(day));
			dialog.mWvDate.setCurrentItem(day);
			List<String> slots = items(dialog.mWvTime, (WheelViewAdapter) dialog.mTimeAdapter);
			// the night before runs on past midnight into this day's first hours
			assertEquals(before[1] < before[0] ? "00:00-01:00" : own[0] + ":00-" + (own[0] + 1) + ":00", slots.get(0));
			// An end hour above the start gives a last slot starting at that hour, e.g. 22 gives
			// 22:00-23:00; an end at or before the start means the day runs to midnight and ends
			// with 23:00-00:00.
			assertEquals(own[1] > own[0] ? own[1] + ":00-" + (own[1] + 1) + ":00" : "23:00-00:00", slots.get(slots.size() - 1));
		}
		dialog.mWvDate.setCurrentItem(1);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		assertTrue(text(sure, R.id.sure_order_time).startsWith(today.plusDays(1) + " "));
		// 2.00 is 5 % of the 40.00 goods amount, so 40 - 2 + 20 gives the 58.00 below.
		assertEquals("2.00", text(sure, R.id.sure_order_discount_money));
		assertEquals("58.00", text(sure, R.id.sure_order_last_money)); // 40 less 5 %, and the 20 yuan delivery fee

		Locale chinese = Locale.getDefault();
		// The default locale holds for the whole JVM, hence the finally that puts it back for
		// later tests.
		Locale.setDefault(Locale.US); // a phone in English: the same days and hours
		try {
			sure.findViewById(R.id.sure_order_time).performClick();
			DeliveryTimeDialogNew english = (DeliveryTimeDialogNew) ShadowDialog.getLatestDialog();
			for (int day = 0; day <= 2; day++) {
				// The dialog built under the Chinese locale is set to the same day as the new one,
				// so each pair of slot lists belongs to one date.
				dialog.mWvDate.setCurrentItem(day);
				english.mWvDate.setCurrentItem(day);
				assertEquals(items(dialog.mWvTime, (WheelViewAdapter) dialog.mTimeAdapter),
						items(english.mWvTime, (WheelViewAdapter) english.mTimeAdapter));
			}
		} finally {
			Locale.setDefault(chinese);
		}
	}

	@Test
	public void orderWhollyPaidByARedPacketIsPlacedCashOnDelivery() throws Exception {
		// The packet is given to the user on the backend before the app starts, so the discount
		// screen lists it.
		AppTestSupport.backend("red-packet!saveRedPacket", "username", USER, "packetId", "14"); // 30 yuan off any order
		MainActivity main = OrderSteps.startLoggedIn(USER, "123456");
		OrderSteps.cart(501, 1);
		SureOrderActivity sure = OrderSteps.checkout(main);
		sure.findViewById(R.id.sure_order_discount_button).performClick();
		OrderSteps.forResult(sure, MineDiscountActivity.class, mine -> {
			ListView list = RedPacketTest.list(mine);
			// Two packets are listed for this user; the loop taps the one showing 30.
			AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 2);
			for (int i = 0; i < 2; i++) {
				android.view.View row = OrderSteps.rows(list).getView(i, null, list);
				if (((TextView) row.findViewById(R.id.discount_money)).getText().toString().equals("30")) {
					row.findViewById(R.id.discount_use).performClick();
				}
			}
		});
		// 2 + 20 - 30 would be -8; the amount shown stops at 0.00.
		assertEquals("0.00", text(sure, R.id.sure_order_last_money)); // 2 and the 20 yuan delivery fee, less 30
		((RadioGroup) sure.findViewById(R.id.sure_order_payfor_mode_radiogroup)).check(R.id.payfor_arrive);
		sure.findViewById(R.id.sure_order_place_order_button).performClick();
		AppTestSupport.waitFor(sure::isFinishing);
		String orderSn = OrderSteps.next(sure, OrderDetailsActivity.class).getIntent().getStringExtra("order_no");
		assertEquals("0.00", OrderSteps.order(USER, orderSn).getString("orderAmount"));
	}

	@Test
	public void anotherAddressFromTheListAndTheInvoiceToANewAddress() throws Exception {
		String phone = "13900004001";
		// Registers the phone with an address whose consignee 王五 the order screen shows first.
		OrderSteps.registerWithAddress(phone);
		// A second address, not the default (isDefault 0), for 赵六 in 北京, to pick from the address
		// list.
		AppTestSupport.backend("spice-reveive-address!modifyAddress", "username", phone, "consignee", "赵六", "sex", "2",
				"mobile", "13900004002", "provinceId", "2", "province", "北京", "cityId", "52", "city", "北京市", "districtId", "502",
				"district", "朝阳区", "street", "望京西园", "address", "3-201", "longitude", "116.4790", "latitude", "39.9950",
				"isDefault", "0");
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		OrderSteps.cart(501, 3);
		SureOrderActivity sure = OrderSteps.checkout(main);
		AppTestSupport.waitFor(() -> text(sure, R.id.sure_order_consignee).equals("王五"));
		sure.findViewById(R.id.sure_order_address_linearlayout).performClick();
		OrderSteps.forResult(sure, ConsigneeAdressActivity.class, list -> OrderSteps.tapRow(
				(ListView) list.findViewById(R.id.consignee_adress_listview), R.id.consignee_address_listview_name, "赵六"));
		assertEquals("赵六", text(sure, R.id.sure_order_consignee));

		sure.findViewById(R.id.sur_order_invoice_radiobutton_newaddress).performClick();
		AddressCheckActivity check = OrderSteps.next(sure, AddressCheckActivity.class);
		// The region row opens a dialog whose confirm is tapped without turning a wheel, so what
		// the wheels show is kept; the order stores it as 北京.
		check.findViewById(R.id.address_check_RelativeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_invoice_sure).performClick();
		((EditText) check.findViewById(R.id.address_check_street_tv)).setText("建国路88号");
		check.findViewById(R.id.address_check_complete).performClick();
		// The invoice title field appears only once the new address has come back to the order
		// screen.
		AppTestSupport.waitFor(() -> sure.findViewById(R.id.invoice_title_edittext) != null);
		((EditText) sure.findViewById(R.id.invoice_title_edittext)).setText("辣味公司");
		((RadioGroup) sure.findViewById(R.id.sure_order_payfor_mode_radiogroup)).check(R.id.payfor_arrive);
		AppTestSupport.pump(500);
		assertEquals("赵六", text(sure, R.id.sure_order_consignee)); // kept after the address list reloads
		sure.findViewById(R.id.sure_order_place_order_button).performClick();
		AppTestSupport.waitFor(sure::isFinishing);
		OrderDetailsActivity details = OrderSteps.next(sure, OrderDetailsActivity.class);
		AppTestSupport.waitFor(() -> AppTestSupport.texts(details).contains("赵六"));
		JSONObject order = OrderSteps.order(phone, details.getIntent().getStringExtra("order_no"));
		// invSendType 2 is an invoice sent to its own new address.
		assertEquals(2, order.getInt("invSendType"));
		assertEquals("北京", order.getString("invProvinceName"));
		// The street is stored encoded and is read back through the app's decodeString.
		assertEquals("建国路88号", AppApplication.getAppApplication().decodeString(order.getString("invAdress")));
	}

	/** A day's delivery hours (start, end) from the region's week, Monday being _1. */
	static int[] hours(JSONObject week, LocalDate day) throws Exception {
		// Monday is 1 and Sunday 7, matching the key suffixes.
		int n = day.getDayOfWeek().getValue();
		// Only the hour before the colon is kept: "09:30" gives 9.
		return new int[] {Integer.parseInt(week.getString("startTime_" + n).split(":")[0]),
				Integer.parseInt(week.getString("endTime_" + n).split(":")[0])};
	}

	/** The texts a wheel offers. */
	static List<String> items(WheelView wheel, WheelViewAdapter adapter) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			// Each item view is built by the adapter with the wheel as parent, and its tempValue
			// text is read.
			texts.add(((TextView) adapter.getItem(i, null, wheel).findViewById(R.id.tempValue)).getText().toString());
		}
		return texts;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
