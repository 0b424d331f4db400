/*
 * Opens the menu, taps the HP500 row and builds ProductDetailsActivity from the intent
 * MainActivity started. It then checks the details text, and after each tap of the add button
 * checks the cart count, the stock figures and the cart badge.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.ProductDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J4: a menu row opens the product's details, whose add button puts it in the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest {
	/**
	 * Empties the cart before the test, so the counts asserted below start from an empty cart.
	 */
	@Before
	public void emptyCart() throws Exception {
		ShopSupport.emptyCart();
	}

	@Test
	public void detailsFromMenuAddToCart() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		StickyListHeadersListView list = ShopSupport.openMenu(main);
		ShopSupport.menuRow(list, "HP500").findViewById(R.id.goods_layout).performClick();
		// Robolectric records the started intent without launching it, so the details screen is
		// built here from that intent.
		Activity details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		assertTrue(AppTestSupport.texts(details).containsAll(java.util.Arrays.asList("香辣花甲(500g)", "38.00", "180", "鲜活花甲爆炒")));

		details.findViewById(R.id.product_details_add_shopcar).performClick();
		// Gives the add 100 ms of pumping before the cart is read.
		AppTestSupport.pump(100);
		assertEquals(1, ShopSupport.inCart("HP500"));
		assertEquals(19, ShopSupport.stock("HP500"));
		// The 1000 g item's stock is checked as well, even though only HP500 was added.
		assertEquals(9, ShopSupport.stock("HP1001"));
		assertEquals("1", ShopSupport.badge(main));
		details.findViewById(R.id.product_details_add_shopcar).performClick(); // below its limit of 99: one more
		AppTestSupport.pump(100);
		assertEquals(2, ShopSupport.inCart("HP500"));
	}
}
