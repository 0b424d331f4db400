/*
 * Tests how the app picks a store from a place: from the home page's place field, from a saved
 * address, and from the province, city, district and street pickers. Each result is read from the
 * Store table. Setup and teardown reuse AddressTest's, and each test starts with that table
 * emptied, so a store can only come from the lookup under test. store and storeIs read the first
 * Store row, cachedGoods counts goods kept in memory and in the database, and tap chooses a picker
 * row by its text. The last test builds HandleLocation directly from region lists set on
 * AppApplication and checks its grouping maps.
 */
package com.sydetix.spicytemptation;

import static com.sydetix.spicytemptation.AddressTest.gone;
import static com.sydetix.spicytemptation.AddressTest.next;
import static com.sydetix.spicytemptation.AddressTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.sydetix.spicytemptation.activity.AddressCheckActivity;
import com.sydetix.spicytemptation.activity.CityActivity;
import com.sydetix.spicytemptation.activity.DistrictActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.ProvenceActivity;
import com.sydetix.spicytemptation.activity.UnderDistructActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.HandleLocation;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** J14: place pickers and the store lookup by location; HandleLocation's grouping; the store switch. */
@RunWith(RobolectricTestRunner.class)
public class PlacePickerTest {
	/**
	 * The app's own database, taken in setup from DbManager so the tests read and clear the rows
	 * the app writes.
	 */
	private DbUtils db;

	@Before
	public void newProcess() throws Exception {
		new AddressTest().newProcess();
		db = DbManager.newInstance().getDb();
		// Emptying Store here means any store seen later was written during the test.
		db.deleteAll(Store.class);
	}

	@After
	public void noLoginNoStore() throws Exception {
		new AddressTest().noLoginNoStore();
	}

	private String store() throws Exception {
		// Gives the first stored store as "id name", such as "2 望京店"; a null result and an empty
		// list from findAll both mean no store and give null.
		List<Store> stores = db.findAll(Store.class);
		return stores == null || stores.isEmpty() ? null : stores.get(0).getStoreId() + " " + stores.get(0).getStoreName();
	}

	private boolean storeIs(String expected) {
		try {
			// Any exception from the database read becomes an AssertionError, so callers inside
			// wait lambdas need no try block.
			return expected.equals(store());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private int cachedGoods() throws Exception {
		List<AllGoods> rows = db.findAll(AllGoods.class);
		// Adds the in-memory list to the AllGoods rows; the picker test adds one of each and then
		// expects 2.
		return AppApplication.allGoodses.size() + (rows == null ? 0 : rows.size());
	}

	private static void tap(Activity activity, String text) {
		// Rows are the children of the picker's radio group; the first whose text matches exactly
		// is clicked, and a missing text fails the test with that text named.
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.add_address_radiogroup);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
				rows.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	@Test
	public void j14HomePagePlaceSwitchesTheStore() throws Exception {
		final MainActivity main = AppTestSupport.startMain();
		// The start looks the store up from the stand-in's location (望京SOHO).
		AppTestSupport.waitFor(() -> storeIs("2 望京店"));
		main.findViewById(R.id.fragment_home_page_location_district_TextView).performClick();
		// The typed 中关村 resolves to the place 中关村广场; only after the label changes is the new store
		// awaited.
		AddressTest.pickPlace(main, "中关村");
		final TextView place = (TextView) main.findViewById(R.id.fragment_home_page_location_district_TextView);
		AppTestSupport.waitFor(() -> place.getText().toString().equals("中关村广场"));
		AppTestSupport.waitFor(() -> storeIs("3 中关村店"));
	}

	@Test
	public void homePageSavedAddressWithNoStoreStored() throws Exception {
		final MainActivity main = LoginTest.mineTab();
		LoginTest.login(main, "13800138000", "123456");
		LoginTest.waitMineEntries(main);
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.main_home_page_radiobutton);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.fragment_home_page_location_district_TextView) != null);
		main.findViewById(R.id.fragment_home_page_location_district_TextView).performClick();
		AddressCheckActivity check = next(main, AddressCheckActivity.class);
		final ListView saved = (ListView) check.findViewById(R.id.address_check_ListView);
		// 张三's saved address must be the first row before position 0 is tapped.
		AppTestSupport.waitFor(() -> AddressTest.position(saved, "张三") == 0);
		// As on a device whose location no store serves: no store is stored.
		db.deleteAll(Store.class);
		shadowOf(saved).performItemClick(0);
		gone(check);
		// Picking the saved address must look the store up again and write it back, here 2 望京店.
		AppTestSupport.waitFor(() -> storeIs("2 望京店"));
	}

	@Test
	public void regionPickersLookUpTheStoreOrShowTheBackendsMessage() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		AppTestSupport.waitFor(() -> storeIs("2 望京店"));
		// Puts one goods in memory and one row in AllGoods: the count of 2 below shows they
		// survive a place no store serves, and the later 0 shows that a store change drops them.
		AppApplication.allGoodses.add(new Goods());
		db.save(new AllGoods());
		main.chooseArea();
		ProvenceActivity provinces = next(main, ProvenceActivity.class);
		assertEquals(Arrays.asList("中国", "北京", "湖北"), AppTestSupport.texts(provinces).subList(0, 3));
		tap(provinces, "湖北");
		CityActivity cities = next(provinces, CityActivity.class);
		tap(cities, "武汉市");
		DistrictActivity districts = next(cities, DistrictActivity.class);
		// The district list starts with a heading row naming the city and province, followed by
		// the districts.
		assertEquals(Arrays.asList("武汉市 湖北", "洪山区", "武昌区", "江汉区", "江岸区"), AppTestSupport.texts(districts));
		tap(districts, "武昌区");
		// Snapshot of the worker threads before the street screen opens; the last check waits
		// until every thread AddressTest.workers reports was already in this snapshot.
		final Set<Thread> before = AddressTest.workers(UnderDistructActivity.class);
		final UnderDistructActivity street = next(districts, UnderDistructActivity.class);
		final AutoCompleteTextView input = (AutoCompleteTextView) street.findViewById(R.id.under_distruct_ac_tv);

		// 楚河汉街 lies outside every store's area: the backend's message, the old store and its goods stay.
		type(street, R.id.under_distruct_ac_tv, "楚河汉街");
		// Exactly one suggestion must be offered for the typed street before it is picked.
		AppTestSupport.waitFor(() -> input.getAdapter().getCount() == 1);
		// Calls the item click listener for position 0 directly, passing null for the parent and
		// view and 0 for the id.
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		// Waiting for the latest dialog to close means the lookup's answer has been handled before
		// the toast and store are read.
		AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("您所在的位置不在配送范围内", ShadowToast.getTextOfLatestToast());
		assertEquals("2 望京店", store());
		assertEquals(2, cachedGoods());
		// A refused place leaves the street picker open.
		assertFalse(street.isFinishing());

		// 武汉大学 is served by 光谷店: the store switches, the old store's goods are dropped, the pickers close.
		type(street, R.id.under_distruct_ac_tv, "武汉大学");
		// Waiting for the first suggestion to read 武汉大学 keeps a stale list from the previous text
		// from being picked.
		AppTestSupport.waitFor(() -> input.getAdapter().getCount() > 0 && input.getAdapter().getItem(0).equals("武汉大学"));
		input.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AppTestSupport.waitFor(() -> storeIs("4 光谷店"));
		assertEquals(0, cachedGoods());
		gone(street);
		// A successful pick closes the whole chain of pickers, not just the street screen.
		assertTrue(provinces.isFinishing() && cities.isFinishing() && districts.isFinishing());
		AppTestSupport.waitFor(() -> before.containsAll(AddressTest.workers(UnderDistructActivity.class)));
	}

	private static <T> T region(T region, String id, String name, String parentId) {
		// Sets id, name and parent id on any of the three region models, which have the same
		// setters but share no type here; anything that is neither Provence nor City is cast to
		// District.
		if (region instanceof Provence) {
			((Provence) region).setRegionId(id);
			((Provence) region).setRegionName(name);
			((Provence) region).setParentId(parentId);
		} else if (region instanceof City) {
			((City) region).setRegionId(id);
			((City) region).setRegionName(name);
			((City) region).setParentId(parentId);
		} else {
			((District) region).setRegionId(id);
			((District) region).setRegionName(name);
			((District) region).setParentId(parentId);
		}
		return region;
	}

	@Test
	public void handleLocationGroupsCitiesByProvinceAndDistrictsByCity() {
		// The shared region lists are saved here and restored in the finally block, so replacing
		// them cannot leak into other tests.
		List<Provence> provinces = AppApplication.provences;
		List<City> cities = AppApplication.cities;
		List<District> districts = AppApplication.districts;
		try {
			Provence beijing = region(new Provence(), "2", "北京", "1");
			Provence hubei = region(new Provence(), "3", "湖北", "1");
			Provence empty = region(new Provence(), "4", "西藏", "1");
			City bj = region(new City(), "52", "北京市", "2");
			City wh = region(new City(), "180", "武汉市", "3");
			City yc = region(new City(), "181", "宜昌市", "3");
			District hs = region(new District(), "1800", "洪山区", "180");
			District wc = region(new District(), "1801", "武昌区", "180");
			District cy = region(new District(), "502", "朝阳区", "52");
			AppApplication.provences = Arrays.asList(beijing, hubei, empty);
			// Cities and districts are listed out of order, so the checks show they are grouped by
			// parent id while keeping their relative order within each group.
			AppApplication.cities = Arrays.asList(wh, bj, yc);
			AppApplication.districts = Arrays.asList(hs, cy, wc);
			HandleLocation location = new HandleLocation();
			assertEquals(Arrays.asList(beijing, hubei, empty), location.provenceList);
			// hashMapProvinces is keyed by position in provenceList: key 1 gives 湖北, the second
			// province.
			assertEquals(hubei, location.hashMapProvinces.get(1));
			// hashMapCities is keyed by the province's region id as an int, 2 for 北京; 西藏, with id
			// 4 and no cities, gets an empty list rather than no entry.
			assertEquals(Arrays.asList(bj), location.hashMapCities.get(2));
			assertEquals(Arrays.asList(wh, yc), location.hashMapCities.get(3));
			assertEquals(new ArrayList<City>(), location.hashMapCities.get(4));
			// hashMapDistricts is keyed the same way by city id, so 180 holds both 武汉市 districts
			// and 181, 宜昌市, gets an empty list.
			assertEquals(Arrays.asList(hs, wc), location.hashMapDistricts.get(180));
			assertEquals(Arrays.asList(cy), location.hashMapDistricts.get(52));
			assertEquals(new ArrayList<District>(), location.hashMapDistricts.get(181));

			// Before the regions have arrived nothing is grouped.
			AppApplication.cities = new ArrayList<>();
			AppApplication.districts = new ArrayList<>();
			location = new HandleLocation();
			// Provinces are still listed, but with no cities or districts not even empty groups
			// are made.
			assertEquals(3, location.provenceList.size());
			assertTrue(location.hashMapCities.isEmpty() && location.hashMapDistricts.isEmpty());
		} finally {
			AppApplication.provences = provinces;
			AppApplication.cities = cities;
			AppApplication.districts = districts;
		}
	}
}
