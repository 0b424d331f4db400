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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J13: delivery addresses (list, add, edit, delete), and the address form's checks. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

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

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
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

	static List<String> row(ListView list, int position) {
		return AppTestSupport.texts(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void j13AddEditAndDeleteAddresses() throws Exception {
		DbManager.newInstance().getDb().deleteAll(Information.class);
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
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("张三", row(list, 0).get(0));

		// Add: the new address is the default one, so it comes first.
		addresses.findViewById(R.id.condignee_address_add).performClick();
		AddAddressActivity add = next(addresses, AddAddressActivity.class);
		type(add, R.id.et_newaddress_consignee, "李四");
		type(add, R.id.et_newaddress_contact, "13900003001");
		type(add, R.id.et_newaddress_detail_address, "B座202");
		add.findViewById(R.id.add_address_layout).performClick();
		pickPlace(add, "望京");
		final TextView areas = (TextView) add.findViewById(R.id.add_address_areas);
		AppTestSupport.waitFor(() -> areas.getText().length() > 0);
		assertEquals("北京 北京市 朝阳区 望京SOHO", areas.getText().toString());
		add.findViewById(R.id.bt_receive_address_save).performClick();
		gone(add);
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[李四, 先生, 13900003001, 北京北京市朝阳区望京SOHOB座202]", row(list, 0).toString());

		// Edit the first address through its popup.
		list.getAdapter().getView(1, null, list).findViewById(R.id.consignee_address_listview_setting).performClick();
		AppTestSupport.pump(200);
		popup(R.id.popupwindow_change).performClick();
		AddAddressActivity edit = next(addresses, AddAddressActivity.class);
		assertEquals("T1-1001", ((EditText) edit.findViewById(R.id.et_newaddress_detail_address)).getText().toString());
		type(edit, R.id.et_newaddress_consignee, "王五");
		edit.findViewById(R.id.bt_receive_address_save).performClick();
		gone(edit);
		AppTestSupport.waitFor(() -> row(list, 1).get(0).equals("王五"));

		// Delete the new one through its popup.
		list.getAdapter().getView(0, null, list).findViewById(R.id.consignee_address_listview_setting).performClick();
		AppTestSupport.pump(200);
		popup(R.id.popupwindow_delete).performClick();
		AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("王五", row(list, 0).get(0));
	}

	@Test
	public void addressFormRefusesEmptyAndMalformedFields() throws Exception {
		AppTestSupport.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class);
		intent.putExtra("LaunchAddressMode", 0);
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		assertEquals("新建收货地址", ((TextView) add.findViewById(R.id.add_address_title_textview)).getText().toString());
		String[][] cases = {
				// detail address, consignee, phone, message
				{"", "李四", "13900003002", "详细地址不能为空！"},
				{"B座202", "", "13900003002", "联系人不能为空！"},
				{"B座202", "李四", "", "联系电话不能为空！"},
				{"B座202", "李4", "13900003002", "联系人应为中文或英文字符"},
				{"B座202", "李四", "1390000300", "手机号格式输入错误"},
		};
		for (String[] c : cases) {
			type(add, R.id.et_newaddress_detail_address, c[0]);
			type(add, R.id.et_newaddress_consignee, c[1]);
			type(add, R.id.et_newaddress_contact, c[2]);
			add.findViewById(R.id.bt_receive_address_save).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertFalse(add.isFinishing());
	}
}
