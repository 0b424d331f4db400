package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J5: the search page lists the store's goods whose name holds the typed text; a result goes into the cart. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void emptyCart() throws Exception {
		ShopSupport.emptyCart();
	}

	@Test
	public void searchByNameAndAdd() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		main.findViewById(R.id.title_center_textview).performClick();
		Activity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView results = (ListView) search.findViewById(R.id.search_listview);

		search(search, "花甲", 2);
		assertTrue(AppTestSupport.texts(results).containsAll(java.util.Arrays.asList("香辣花甲(500g)", "38.0", "香辣花甲(1000g)")));
		results.getChildAt(0).findViewById(R.id.search_imageview_right).performClick();
		AppTestSupport.pump(100);
		assertEquals(1, ShopSupport.inCart("HP500"));
		assertEquals("1", ShopSupport.badge(main));

		search(search, "火锅", 0); // nothing matches: an empty list
		search(search, "", 14); // no name: the store's whole menu
	}

	/** Types the name, taps the search icon at the field's right end and waits for that many results. */
	private static void search(Activity search, String name, int count) {
		EditText field = (EditText) search.findViewById(R.id.search_edittext);
		field.setText(name);
		long now = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 2, 5, 0));
		final ListView results = (ListView) search.findViewById(R.id.search_listview);
		final Object before = results.getAdapter();
		AppTestSupport.waitFor(() -> results.getAdapter() != before);
		assertEquals(count, results.getAdapter().getCount());
		AppTestSupport.pump(100);
	}
}
