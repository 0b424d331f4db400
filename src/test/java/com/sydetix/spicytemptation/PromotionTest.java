/*
 * Logs in under the OrderSteps.Noon rule and opens the second home banner to check a promotion's
 * details. It then checks out a cart and opens the list of current promotions. The offers are read
 * through the adapter's getView and compared in sorted order. Every pair of rows is then rebuilt
 * from a recycled view, to check that recycling changes nothing shown.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.NowActivityActivity;
import com.sydetix.spicytemptation.activity.PreferentialActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J18: a promotion's details from its home banner, and the current promotions offered at checkout. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	@Rule
	public final OrderSteps.Noon noon = new OrderSteps.Noon();

	@Test
	public void bannerShowsThePromotionAndCheckoutListsTheCurrentOnes() throws Exception {
		MainActivity main = OrderSteps.startLoggedIn(OrderSteps.USER, "123456");
		// Banner index 1 leads to the promotion; RedPacketTest taps index 0 for the red packet.
		OrderSteps.tapBanner(main, 1);
		PreferentialActivity details = OrderSteps.next(main, PreferentialActivity.class);
		assertEquals("活动期间凡购买100.0元以上的商品，将优惠20.0元", text(details, R.id.preference_tv_content));
		assertEquals("全场通用", text(details, R.id.prederential_limite));
		assertEquals("2016-01-01", text(details, R.id.prederential_start_time));
		assertEquals("2099-12-31", text(details, R.id.prederential_end_time));

		OrderSteps.cart(103, 1);
		SureOrderActivity sure = OrderSteps.checkout(main);
		sure.findViewById(R.id.sure_order_activity_button).performClick();
		NowActivityActivity now = OrderSteps.next(sure, NowActivityActivity.class);
		ListView list = (ListView) now.findViewById(R.id.actvity_now_listview);
		List<String> offers = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			offers.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_now_activity_content))
					.getText().toString());
		}
		// Sorting by natural order makes the check independent of the adapter's row order.
		offers.sort(null);
		assertEquals(Arrays.asList("满100.0元，优惠20.0元", "满150.0元，将获得随机商品一份", "满200.0元，优惠30.0元"), offers);
		// a row recycled from another offer's row shows what a new row of its own offer does
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			for (int j = 0; j < list.getAdapter().getCount(); j++) {
				View recycled = list.getAdapter().getView(j, list.getAdapter().getView(i, null, list), list);
				assertEquals(shown(list.getAdapter().getView(j, null, list)), shown(recycled));
			}
		}
	}

	/** A promotion row's shown texts and the picture of its choice mark. */
	private static List<Object> shown(View row) {
		// Besides the texts, the choice mark's drawable resource id is compared, so a mark left
		// over from the recycled row shows up as a difference.
		List<Object> shown = new ArrayList<>(AppTestSupport.texts(row));
		shown.add(shadowOf(((ImageView) row.findViewById(R.id.item_now_activity_default_iv)).getDrawable()).getCreatedFromResId());
		return shown;
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
