/*
 * Walks the home tab in one test: once three banners have loaded, each is tapped to check what it
 * opens, then the call-us popup, then a new place chosen through the address screens, which moves
 * the app to another store, and last the category grid, which jumps to the menu. Robolectric only
 * records the activities started along the way, so the test builds and destroys them itself from
 * the recorded intents. tapBanner shows a page and taps the picture of the view that is on screen.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.AddressCheckActivity;
import com.sydetix.spicytemptation.activity.AddressStreetActivity;
import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.PreferentialActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** J2: the home tab's banners, category grid, call-us popup and the choice of place that moves the store. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void bannersGridCallAndPlace() throws Exception {
		final MainActivity main = AppTestSupport.startMain();
		final ViewPager banners = (ViewPager) main.findViewById(R.id.home_page_viewpager);
		// Both the adapter and its three pages are waited for, since the tapBanner calls below
		// need every page.
		AppTestSupport.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);

		// a promotion banner opens that promotion, a red packet one the packet, an HTML one the page
		tapBanner(banners, 1);
		// peek leaves the intent in place for getNextStartedActivity to take and check.
		AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent promotion = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferentialActivity.class.getName(), promotion.getComponent().getClassName());
		// Page 1 carries promotion 1, page 0 red packet 1 and page 2 an HTML page shown in a
		// dialog.
		assertEquals(1L, ((Preferential) promotion.getSerializableExtra("Preferential")).getActivityId());
		tapBanner(banners, 0);
		Intent packet = shadowOf(main).getNextStartedActivity();
		assertEquals(GetRedPackageActivity.class.getName(), packet.getComponent().getClassName());
		assertEquals(1L, packet.getLongExtra("packetId", 0));
		tapBanner(banners, 2);
		Dialog page = ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.propaganda_webview)).getLastLoadedUrl()
				.endsWith("/spice/html/summer.html"));
		page.dismiss();

		// call us
		main.findViewById(R.id.title_right).performClick();
		assertTrue(HomePageFragment.getInstance().callTelPopupwindows.isShowing());
		HomePageFragment.getInstance().callTelPopupwindows.dismiss();

		// the district opens the choice of place: 湖北 武汉市 in PlaceDialog, then a street there
		TextView district = (TextView) main.findViewById(R.id.fragment_home_page_location_district_TextView);
		district.performClick();
		// Robolectric only records the start, so the address screen is built from that intent and
		// brought up with setup.
		ActivityController<AddressCheckActivity> checkScreen = Robolectric.buildActivity(AddressCheckActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final Activity check = checkScreen.get();
		check.findViewById(R.id.address_check_RelativeLayout).performClick();
		Dialog place = ShadowDialog.getLatestDialog();
		((WheelView) place.findViewById(R.id.widget_place_province_wheel)).setCurrentItem(1);
		place.findViewById(R.id.widget_place_sure).performClick();
		assertEquals("湖北  武汉市",
				((TextView) check.findViewById(R.id.address_check_ProvinceCity_Name_TextView)).getText().toString());
		check.findViewById(R.id.address_check_street_tv).performClick();
		ActivityController<AddressStreetActivity> streetScreen = Robolectric.buildActivity(AddressStreetActivity.class,
				shadowOf(check).getNextStartedActivity()).setup();
		final Activity street = streetScreen.get();
		((EditText) street.findViewById(R.id.under_distruct_ac_tv)).setText("光谷");
		// Typing the street shows a popup of matching points, the application's latest popup.
		final PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView pois = (ListView) popup.getContentView().findViewById(R.id.popupwindow_Street_Poi_ListView);
		AppTestSupport.waitFor(() -> pois.getAdapter().getCount() > 0);
		// Picking the first point closes the street screen and then the address screen, carrying
		// the place back to the home tab.
		pois.performItemClick(null, 0, 0);
		AppTestSupport.waitFor(() -> street.isFinishing() && check.isFinishing());
		// These controllers were set up by hand, so they are also driven to destroy by hand.
		streetScreen.pause().stop().destroy();
		checkScreen.pause().stop().destroy();
		AppTestSupport.waitFor(() -> district.getText().toString().contains("光谷"));
		AppTestSupport.pump(1500); // the home tab looks the store up once more for the street it shows
		assertEquals("湖北", ((TextView) main.findViewById(R.id.home_page_location_textview)).getText().toString());
		// Choosing the 光谷 street moved the app to store 4, named 光谷店.
		assertEquals("4", AppApplication.getAppApplication().getStoreId());
		assertEquals("光谷店", AppApplication.getAppApplication().getStoreName());

		// the category grid opens the menu on that category
		GridView grid = (GridView) main.findViewById(R.id.my_gridview);
		// Item 2 of the grid is category 5; the app switches to the ordering tab and scrolls the
		// menu to it.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		AppTestSupport.waitFor(() -> ((RadioGroup) main.findViewById(R.id.main_radiogroup)).getCheckedRadioButtonId()
				== R.id.main_start_ordering_radiobutton && main.findViewById(R.id.stickyListHeadersListView) != null);
		final StickyListHeadersListView menu = (StickyListHeadersListView) main.findViewById(R.id.stickyListHeadersListView);
		// A first visible position above 0 shows the menu has scrolled, not just loaded.
		AppTestSupport.waitFor(() -> menu.getAdapter().getCount() > 0 && menu.getFirstVisiblePosition() > 0);
		assertEquals("5", ((Goods) menu.getAdapter().getItem(menu.getFirstVisiblePosition())).getCatId());
	}

	/** Swipes the carousel to a page and taps its picture. */
	private static void tapBanner(ViewPager banners, int page) {
		// No smooth scroll, and 200 ms of pumping lets the pager lay out its pages.
		banners.setCurrentItem(page, false);
		AppTestSupport.pump(200);
		for (int i = 0; i < banners.getChildCount(); i++) {
			View child = banners.getChildAt(i);
			// The shown page is the child whose left edge sits at the pager's scroll position;
			// other kept pages lie beside it.
			if (child.getLeft() == banners.getScrollX()) {
				child.findViewById(R.id.home_page_draweeview).performClick();
				return;
			}
		}
		throw new AssertionError("no page " + page);
	}
}
