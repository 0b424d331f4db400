package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.AddAddressActivity;
import com.sydetix.spicytemptation.activity.AddressCheckActivity;
import com.sydetix.spicytemptation.activity.AddressStreetActivity;
import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J13: delivery addresses (list, add, edit, delete), and the address form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

	/** No one logged in; AppTestSupport.startMain makes the tab fragments anew. */
	@Before
	public void newProcess() throws Exception {
		CONTROLLERS.clear();
		DbManager.newInstance().getDb().deleteAll(Information.class);
	}

	/** Leaves no login and no chosen store behind, as after a new install. */
	@After
	public void noLoginNoStore() throws Exception {
		DbManager.newInstance().getDb().deleteAll(Information.class);
		DbManager.newInstance().getDb().deleteAll(Store.class);
	}

	/** Opens the screen the given one started last, as the system does. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		CONTROLLERS.put(controller.get(), controller);
		return controller.get();
	}

	/** Waits until a screen has finished itself, then destroys it as the system does. */
	static void gone(final Activity activity) {
		AppTestSupport.waitFor(activity::isFinishing);
		CONTROLLERS.remove(activity).pause().stop().destroy();
	}

	/** A view of the popup window shown last, once it shows. */
	static View popup(final int id) {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		AppTestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing()
				&& app.getLatestPopupWindow().getContentView().findViewById(id) != null);
		return app.getLatestPopupWindow().getContentView().findViewById(id);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** In the place screen (from the add form or the home page): the first province and city, then a place found by name. */
	static void pickPlace(Activity from, String name) {
		AddressCheckActivity check = next(from, AddressCheckActivity.class);
		check.findViewById(R.id.address_check_RelativeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.widget_place_sure).performClick();
		check.findViewById(R.id.address_check_street_tv).performClick();
		AddressStreetActivity street = next(check, AddressStreetActivity.class);
		type(street, R.id.under_distruct_ac_tv, name);
		final ListView places = (ListView) popup(R.id.popupwindow_Street_Poi_ListView);
		AppTestSupport.waitFor(() -> places.getAdapter().getCount() > 0);
		shadowOf(places).performItemClick(0);
		gone(street);
		gone(check);
	}

	/** The live threads whose classes the given screens declare (their looper threads). */
	static Set<Thread> workers(Class<?>... screens) {
		Set<Thread> live = new HashSet<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.isAlive() && Arrays.asList(screens).contains(thread.getClass().getEnclosingClass())) {
				live.add(thread);
			}
		}
		return live;
	}

	static List<String> row(ListView list, int position) {
		return AppTestSupport.texts(list.getAdapter().getView(position, null, list));
	}

	/** The position of the address whose consignee is the given name, or -1. */
	static int position(ListView list, String consignee) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (row(list, i).get(0).equals(consignee)) {
				return i;
			}
		}
		return -1;
	}

	static void openPopup(ListView list, String consignee) {
		list.getAdapter().getView(position(list, consignee), null, list)
				.findViewById(R.id.consignee_address_listview_setting).performClick();
	}

	/** On the test user's account; only the address added here is changed, and it is deleted at the end. */
	@Test
	public void j13AddEditAndDeleteAddresses() throws Exception {
		final MainActivity main = AppTestSupport.startMain();
		((RadioGroup) main.findViewById(R.id.main_radiogroup)).check(R.id.main_mine_radiobutton);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.bt_login_login) != null);
		type(main, R.id.clearableEditText_UserName, "13800138000");
		type(main, R.id.clearableEditText, "123456");
		main.findViewById(R.id.bt_login_login).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.my_address) != null);
		main.findViewById(R.id.my_address).performClick();
		ConsigneeAdressActivity addresses = next(main, ConsigneeAdressActivity.class);
		final ListView list = (ListView) addresses.findViewById(R.id.consignee_adress_listview);
		AppTestSupport.waitFor(() -> position(list, "张三") >= 0);
		final int count = list.getAdapter().getCount();

		// Add a second, not default, address (a 199 mobile) with a place picked from the street search.
		addresses.findViewById(R.id.condignee_address_add).performClick();
		AddAddressActivity add = next(addresses, AddAddressActivity.class);
		type(add, R.id.et_newaddress_consignee, "李四");
		type(add, R.id.et_newaddress_contact, "19900003001");
		type(add, R.id.et_newaddress_detail_address, "B座202");
		add.findViewById(R.id.add_address_isdefault).performClick();
		add.findViewById(R.id.add_address_layout).performClick();
		final Set<Thread> before = workers(AddressCheckActivity.class, AddressStreetActivity.class);
		pickPlace(add, "中关村");
		// The place screens' looper threads end with the screens.
		AppTestSupport.waitFor(() -> before.containsAll(workers(AddressCheckActivity.class, AddressStreetActivity.class)));
		final TextView areas = (TextView) add.findViewById(R.id.add_address_areas);
		AppTestSupport.waitFor(() -> areas.getText().length() > 0);
		assertEquals("北京 北京市 海淀区 中关村广场", areas.getText().toString());
		add.findViewById(R.id.bt_receive_address_save).performClick();
		gone(add);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == count + 1);
		assertEquals("[李四, 先生, 19900003001, 北京北京市海淀区中关村广场B座202]", row(list, position(list, "李四")).toString());

		// Saving another address unchanged keeps its own place, not the one picked last.
		final String zhang = row(list, position(list, "张三")).toString();
		openPopup(list, "张三");
		popup(R.id.popupwindow_change).performClick();
		AddAddressActivity same = next(addresses, AddAddressActivity.class);
		final Object shown = list.getAdapter();
		same.findViewById(R.id.bt_receive_address_save).performClick();
		gone(same);
		AppTestSupport.waitFor(() -> list.getAdapter() != shown);
		assertEquals(zhang, row(list, position(list, "张三")).toString());

		// Edit the added address through its popup.
		openPopup(list, "李四");
		popup(R.id.popupwindow_change).performClick();
		AddAddressActivity edit = next(addresses, AddAddressActivity.class);
		assertEquals("B座202", ((EditText) edit.findViewById(R.id.et_newaddress_detail_address)).getText().toString());
		type(edit, R.id.et_newaddress_consignee, "王五");
		edit.findViewById(R.id.bt_receive_address_save).performClick();
		gone(edit);
		AppTestSupport.waitFor(() -> position(list, "王五") >= 0 && position(list, "李四") < 0);

		// Delete it through its popup.
		openPopup(list, "王五");
		popup(R.id.popupwindow_delete).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == count);
		assertEquals(-1, position(list, "王五"));
		assertEquals(0, position(list, "张三"));
	}

	@Test
	public void addressFormRefusesEmptyAndMalformedFields() throws Exception {
		AppTestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
		intent.putExtra("LaunchAddressMode", 0);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		assertEquals("新建收货地址", ((TextView) add.findViewById(R.id.add_address_title_textview)).getText().toString());
		String[][] cases = {
				// detail address, consignee, phone, area, message
				{"", "李四", "13900003002", "北京 北京市 朝阳区 望京", "详细地址不能为空！"},
				{"B座202", "", "13900003002", "北京 北京市 朝阳区 望京", "联系人不能为空！"},
				{"B座202", "李四", "", "北京 北京市 朝阳区 望京", "联系电话不能为空！"},
				{"B座202", "李四", "13900003002", "", "所在地区不能为空！"},
				{"B座202", "李4", "13900003002", "北京 北京市 朝阳区 望京", "联系人应为中文或英文字符"},
				{"B座202", "李四", "1390000300", "北京 北京市 朝阳区 望京", "手机号格式输入错误"},
		};
		for (String[] c : cases) {
			type(add, R.id.et_newaddress_detail_address, c[0]);
			type(add, R.id.et_newaddress_consignee, c[1]);
			type(add, R.id.et_newaddress_contact, c[2]);
			((TextView) add.findViewById(R.id.add_address_areas)).setText(c[3]);
			add.findViewById(R.id.bt_receive_address_save).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertFalse(add.isFinishing());
	}
}
