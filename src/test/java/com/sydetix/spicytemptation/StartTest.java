package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * J1: the app starts from MainActivity, counts down the splash and opens the home tab with the backend's banners;
 * without a connection it shows the no-network dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startOpensHomeTabWithBanners() throws Exception {
		Field splashTime = MainActivity.class.getDeclaredField("SplashTime");
		splashTime.setAccessible(true);
		splashTime.setInt(null, 4); // as at a new process: the splash counts down once per process
		final long[] created = new long[1];
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				created[0] = SystemClock.uptimeMillis();
			}
			public void onActivityStarted(Activity a) {
			}
			public void onActivityResumed(Activity a) {
			}
			public void onActivityPaused(Activity a) {
			}
			public void onActivityStopped(Activity a) {
			}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
			public void onActivityDestroyed(Activity a) {
			}
		});
		final MainActivity activity = AppTestSupport.startMain();
		// its four seconds pass on the main looper's clock, which stands still while a sleep holds the main thread
		assertTrue(SystemClock.uptimeMillis() - created[0] >= 4000);
		assertEquals(R.id.main_home_page_radiobutton,
				((RadioGroup) activity.findViewById(R.id.main_radiogroup)).getCheckedRadioButtonId());
		final ViewPager banners = (ViewPager) activity.findViewById(R.id.home_page_viewpager);
		AppTestSupport.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0);
		assertTrue(banners.getChildCount() > 0);
	}

	@Test
	public void backTwiceExitsWithoutAStore() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		DbManager.newInstance().getDb().deleteAll(Store.class); // as for a user whose place no store serves
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkDialogShowsAfterTheSplash() throws Exception {
		AppTestSupport.newProcess();
		// a store from an earlier run: without one, the home tab waits for the store lookup
		Store store = new Store();
		store.setStoreId("2");
		store.setStoreName("望京店");
		store.setProvince("北京");
		DbManager.newInstance().getDb().save(store);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			AppTestSupport.waitFor(() -> {
				boolean shown = false;
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					shown |= dialog.isShowing() && dialog.findViewById(R.id.dialog_no_network_Button) != null;
				}
				return shown;
			});
		} finally {
			DbManager.newInstance().getDb().deleteAll(Store.class);
		}
	}
}
