/*
 * Exercises the red packet from the first home banner: claiming it when logged in and when logged
 * out, listing claimed packets under 我的红包 with paging, and spending one at checkout. Each test
 * registers its own phone through OrderSteps, and the Noon rule applies to all of them.
 * openPacketBanner, openMyPackets and list give the screens and the list view the tests read.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.LoginActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.MineDiscountActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: a red packet banner, claiming the packet, my red packets, and the packet at checkout. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
	@Rule
	public final OrderSteps.Noon noon = new OrderSteps.Noon();

	@Test
	public void bannerPacketIsClaimedListedAndUsableAtCheckout() throws Exception {
		String phone = "13900004021";
		// Uses registerWithAddress rather than register because this test goes on to check out.
		OrderSteps.registerWithAddress(phone);
		MainActivity main = OrderSteps.startLoggedIn(phone, "123456");
		GetRedPackageActivity packet = openPacketBanner(main);
		// The amount is awaited before the other labels are read, as it appears only after the
		// screen opens.
		AppTestSupport.waitFor(() -> text(packet, R.id.redpackage_money).equals("10"));
		assertEquals("满50元才可使用", text(packet, R.id.redpackage_minmoney));
		assertEquals("马上领取", text(packet, R.id.bt_redpacket_save));
		packet.findViewById(R.id.bt_redpacket_save).performClick();
		// The button label turning to 已领取 marks the claim as done.
		AppTestSupport.waitFor(() -> text(packet, R.id.bt_redpacket_save).equals("已领取"));

		ListView list = list(openMyPackets(main));
		// Exactly one row, the packet just claimed, must appear once the list has filled.
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 1);
		assertEquals("10", ((TextView) OrderSteps.rows(list).getView(0, null, list).findViewById(R.id.discount_money)).getText().toString());

		OrderSteps.cart(101, 1);
		SureOrderActivity sure = OrderSteps.checkout(main);
		sure.findViewById(R.id.sure_order_discount_button).performClick();
		// The lambda works on the MineDiscountActivity opened for a result: it waits for the one
		// usable packet and taps its use button.
		OrderSteps.forResult(sure, MineDiscountActivity.class, choose -> {
			ListView usable = list(choose);
			choose.onPullUpToRefresh(null); // the choosing mode has no further pages
			AppTestSupport.waitFor(() -> OrderSteps.rows(usable).getCount() == 1);
			OrderSteps.rows(usable).getView(0, null, usable).findViewById(R.id.discount_use).performClick();
		});
		assertEquals("78.00", text(sure, R.id.sure_order_last_money)); // 68 and the 20 yuan delivery fee, less 10
	}

	@Test
	public void claimingLoggedOutAsksForLoginFirst() throws Exception {
		String phone = "13900004022";
		OrderSteps.register(phone);
		MainActivity main = AppTestSupport.startMain();
		// Lets start-up work run for 2000 ms before the stored login is cleared.
		AppTestSupport.pump(2000);
		DbUtils db = DbManager.newInstance().getDb();
		// Blanking the username in the stored Information row is how this test logs out after
		// start-up.
		Information information = db.findFirst(Information.class);
		information.setUsername("");
		db.update(information);
		GetRedPackageActivity packet = openPacketBanner(main);
		AppTestSupport.waitFor(() -> text(packet, R.id.bt_redpacket_save).equals("马上领取"));
		packet.findViewById(R.id.bt_redpacket_save).performClick();
		LoginActivity login = OrderSteps.next(packet, LoginActivity.class);
		((EditText) login.findViewById(R.id.clearableEditText_UserName)).setText(phone);
		((EditText) login.findViewById(R.id.clearableEditText)).setText("123456");
		login.findViewById(R.id.bt_login_login).performClick();
		// Logging in from there must both claim the packet and close the login screen.
		AppTestSupport.waitFor(() -> text(packet, R.id.bt_redpacket_save).equals("已领取") && login.isFinishing());
		// The backend must hold exactly one packet for the user; page 1 of size 10 is enough to
		// see it.
		assertEquals(1, AppTestSupport.backend("red-packet!getAllPacketByUser", "username", phone, "pageNo", "1", "pageSize", "10")
				.getJSONArray("packet").length());
	}

	@Test
	public void pullingUpMyPacketsLoadsTheNextPage() throws Exception {
		String phone = "13900004023";
		OrderSteps.register(phone);
		// Twelve packets are saved for the user, id 3 not among them, so a first page of 10 leaves
		// 2 for the next page.
		for (int id : new int[] {1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}) {
			AppTestSupport.backend("red-packet!saveRedPacket", "username", phone, "packetId", id + "");
		}
		MineDiscountActivity mine = openMyPackets(OrderSteps.startLoggedIn(phone, "123456"));
		ListView list = list(mine);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 10);
		// Calls the pull-up handler directly; the list must grow from 10 rows to 12.
		mine.onPullUpToRefresh(null);
		AppTestSupport.waitFor(() -> OrderSteps.rows(list).getCount() == 12);
	}

	/** Opens 我的红包 from the Mine tab. */
	static MineDiscountActivity openMyPackets(MainActivity main) {
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.main_mine_radiobutton);
		// The Mine tab's views are awaited before the 我的红包 entry is clicked.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.my_redpacket) != null);
		main.findViewById(R.id.my_redpacket).performClick();
		return OrderSteps.next(main, MineDiscountActivity.class);
	}

	static ListView list(MineDiscountActivity packets) {
		// The pull-to-refresh view wraps an inner ListView with android.R.id.list, which holds the
		// rows.
		return (ListView) packets.findViewById(R.id.mine_discount_pulltorefreshlistview).findViewById(android.R.id.list);
	}

	/** Shows the home banner of the red packet (the first) and taps it. */
	static GetRedPackageActivity openPacketBanner(MainActivity main) throws Exception {
		OrderSteps.tapBanner(main, 0);
		return OrderSteps.next(main, GetRedPackageActivity.class);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
