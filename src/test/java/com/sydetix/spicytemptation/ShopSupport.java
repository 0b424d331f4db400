package com.sydetix.spicytemptation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Steps shared by the shop tests (J2-J6): the menu tab, its rows, the cart table, the derived stock and the badge. */
final class ShopSupport {
	private ShopSupport() {
	}

	/**
	 * Starts the app as AppTestSupport.startMain does, once the application's own start has its banners and has
	 * looked up the store for its location (which empties the goods loaded so far), as the splash lets it on a
	 * device. First the tab fragments are taken off the MainActivity of an earlier test: they are single
	 * instances, and that activity, never destroyed here, would keep them. Their receivers are registered again
	 * before, because Robolectric forgets them between tests and the fragments unregister them as they go.
	 */
	static MainActivity startMain() throws Exception {
		MainActivity old = MainActivity.intance;
		if (old != null) {
			FragmentManager fm = old.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			for (Fragment fragment : fm.getFragments()) {
				if (fragment != null) {
					for (Field field : fragment.getClass().getDeclaredFields()) {
						if (BroadcastReceiver.class.isAssignableFrom(field.getType())) {
							field.setAccessible(true);
							if (field.get(fragment) != null) {
								old.registerReceiver((BroadcastReceiver) field.get(fragment), new IntentFilter());
							}
						}
					}
					transaction.remove(fragment);
				}
			}
			transaction.commitNowAllowingStateLoss();
		}
		final List<String> started = new ArrayList<>();
		IntentFilter filter = new IntentFilter("com.sydetix.spicytemptation.net.HttpOpearation.showBanner");
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getWebStoreId");
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				started.add(intent.getAction());
			}
		}, filter);
		AppTestSupport.server();
		AppTestSupport.waitFor(() -> started.size() == 2);
		return AppTestSupport.startMain();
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
