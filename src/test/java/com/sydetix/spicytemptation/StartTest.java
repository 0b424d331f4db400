package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sydetix.spicytemptation.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app starts from MainActivity, counts down the splash and opens the home tab with the backend's banners. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startOpensHomeTabWithBanners() throws Exception {
		final MainActivity activity = AppTestSupport.startMain();
		assertEquals(R.id.main_home_page_radiobutton,
				((RadioGroup) activity.findViewById(R.id.main_radiogroup)).getCheckedRadioButtonId());
		final ViewPager banners = (ViewPager) activity.findViewById(R.id.home_page_viewpager);
		AppTestSupport.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		assertTrue(banners.getChildCount() > 0);
	}
}
