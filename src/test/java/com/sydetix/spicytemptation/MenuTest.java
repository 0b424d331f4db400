/*
 * Drives the menu tab of a started MainActivity through ShopSupport and AppTestSupport. It checks
 * that the menu lists its categories, goods and prices, then adds goods and checks cart counts,
 * stock, the badge and the purchase-limit toast. It then opens the ordering instructions and
 * checks the web view's back handling and its "Android" bridge. The empty cart set up before each
 * test is what lets the counts start from zero.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.fragment.HomePageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J3: the menu tab lists the store's goods; adding fills the cart, lowers the derived stock and counts on the badge. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Every count, stock and badge asserted below assumes the cart held nothing before the test.
	 */
	@Before
	public void emptyCart() throws Exception {
		ShopSupport.emptyCart();
	}

	@Test
	public void addToCartAndShowHours() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		StickyListHeadersListView list = ShopSupport.openMenu(main);
		List<String> texts = AppTestSupport.texts(main);
		// containsAll checks only that each text shows somewhere on screen, not the order it shows
		// in.
		assertTrue(texts.containsAll(java.util.Arrays.asList("小龙虾", "麻辣食品", "主食", "酒水饮料", "十三香小龙虾(小份)", "68.00")));

		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// Taken before any add, so the wait further down can tell that every layer added by the
		// adds has gone.
		int layers = decor.getChildCount();
		ShopSupport.addFromMenu(list, "SSX");
		assertEquals(1, ShopSupport.inCart("SSX"));
		// One SSX lowers its own stock to 39 and also changes the stocks of 100070 and 100069, as
		// ShopSupport reads them.
		assertEquals(39, ShopSupport.stock("SSX"));
		assertEquals(19, ShopSupport.stock("100070"));
		assertEquals(9, ShopSupport.stock("100069"));
		ShopSupport.addFromMenu(list, "MF01");
		ShopSupport.addFromMenu(list, "MF01");
		assertEquals(2, ShopSupport.inCart("MF01"));
		assertEquals(148, ShopSupport.stock("MF01"));
		// The badge sums the cart's counts: 1 SSX plus 2 MF01 gives 3.
		assertEquals("3", ShopSupport.badge(main));
		for (int i = 0; i < 3; i++) {
			ShopSupport.addFromMenu(list, "100069"); // at most 2
		}
		// The third add is refused, so the count stays at 2 and the latest toast is the limit
		// message.
		assertEquals(2, ShopSupport.inCart("100069"));
		assertEquals("此商品限购2份", ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> decor.getChildCount() == layers); // each ball's layer goes when it lands

		main.findViewById(R.id.start_order_ordering_instructions).performClick();
		AppTestSupport.pump(200);
		assertEquals("10:00", ((TextView) main.findViewById(R.id.order_instruction_start_time)).getText().toString());
		WebView page = (WebView) main.findViewById(R.id.order_instruction_webview);
		String instructions = shadowOf(page).getLastLoadedUrl();
		// Compared by prefix, so anything appended after the page path still matches.
		assertTrue(instructions.startsWith(AppTestSupport.server().url() + "/spice/weixin/xiangqing.jsp"));

		// a link followed in the page, then back: the page goes back and the app stays
		shadowOf(page).pushEntryToHistory(instructions);
		String link = AppTestSupport.server().url() + "/spice/html/summer.html";
		// Called directly, as the page would call it when a link is followed; the link goes into
		// history afterwards so that back has an entry to return to.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
		shadowOf(page).pushEntryToHistory(link);
		// A full press, down then up, as the system sends it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(instructions, page.getUrl());
		assertFalse(main.isFinishing());

		// the page's 拨打客服电话 button calls the bridge on a thread of its own; the call-us popup shows on the screen
		Object bridge = shadowOf(page).getJavascriptInterface("Android");
		Method call = bridge.getClass().getMethod("call");
		call.setAccessible(true);
		// An exception thrown on this thread would not fail the test by itself, so the test only
		// fails later, when the wait for the popup times out.
		Thread script = new Thread(() -> {
			try {
				call.invoke(bridge);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		script.start();
		// join makes sure the call has returned before polling; the popup is then awaited rather
		// than asserted at once.
		script.join();
		// A non-null field alone is not enough; the content view must also be attached for the
		// popup to count as shown.
		AppTestSupport.waitFor(() -> HomePageFragment.getInstance().callTelPopupwindows != null
				&& HomePageFragment.getInstance().callTelPopupwindows.getContentView().isAttachedToWindow());
	}
}
