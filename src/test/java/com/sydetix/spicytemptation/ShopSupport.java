package com.sydetix.spicytemptation;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;

import org.robolectric.RuntimeEnvironment;


import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Steps shared by the shop tests (J2-J6): the menu tab, its rows, the cart table, the derived stock and the badge. */
final class ShopSupport {
	private ShopSupport() {
	}

	static DbUtils db() {
		return DbManager.newInstance().getDb();
	}

	/** Empties the cart table and the cart's count and money kept with it, as a fresh install has them. */
	static void emptyCart() throws Exception {
		db().deleteAll(Goods.class);
		RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit()
				.remove("point").remove("dishMoney").remove("ShopCarCount").commit();
	}

	/** Opens the menu tab and waits for the store's goods. */
	static StickyListHeadersListView openMenu(MainActivity main) {
		main.findViewById(R.id.main_start_ordering_radiobutton).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.stickyListHeadersListView) != null);
		final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyListHeadersListView);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && list.getWrappedList().getChildCount() > 0);
		return list;
	}

	/** The shown menu row of the goods with this sn, scrolled to. */
	static View menuRow(StickyListHeadersListView list, String sn) {
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (sn.equals(((Goods) list.getAdapter().getItem(i)).getGoodsSn())) {
				position = i;
			}
		}
		list.setSelection(position);
		final ListView rows = list.getWrappedList();
		final int wanted = position;
		AppTestSupport.waitFor(() -> wanted >= rows.getFirstVisiblePosition()
				&& wanted < rows.getFirstVisiblePosition() + rows.getChildCount());
		return rows.getChildAt(wanted - rows.getFirstVisiblePosition());
	}

	/** Taps the add button of the goods on the menu. */
	static void addFromMenu(StickyListHeadersListView list, String sn) {
		menuRow(list, sn).findViewById(R.id.start_order_add_shop_car_imageview).performClick();
		AppTestSupport.pump(100);
	}

	/** The purchased count of the goods in the cart table, 0 when absent. */
	static int inCart(String sn) throws Exception {
		for (Goods goods : db().findAll(Goods.class)) {
			if (sn.equals(goods.getGoodsSn())) {
				return goods.getPurchasedCount();
			}
		}
		return 0;
	}

	/** The derived stock (AllGoods.goodsNumber) of the goods with this sn. */
	static int stock(String sn) throws Exception {
		for (AllGoods goods : db().findAll(AllGoods.class)) {
			if (sn.equals(goods.getGoodsSn())) {
				return goods.getGoodsNumber();
			}
		}
		throw new AssertionError("no AllGoods row " + sn);
	}

	/** The cart tab's badge text, "" when hidden. */
	static String badge(MainActivity main) {
		BGABadgeRadioButton badge = (BGABadgeRadioButton) main.findViewById(R.id.main_shop_car_radiobutton);
		return badge.isShowBadge() ? badge.getBadgeViewHelper().getBadgeText() : "";
	}
}
