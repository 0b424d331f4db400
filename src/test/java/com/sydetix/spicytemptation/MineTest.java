/*
 * Tests the Mine tab: its entries, the version check, logging out and editing personal
 * information, through LoginTest's helpers. Each test starts and ends logged out, because
 * freshStart runs both before and after it. loggedIn chains the Mine tab, the login and the wait
 * for the entries, so clicks on entries can follow at once. Edits to the seeded user 13800138000
 * are written back at the backend in a finally block, so later tests see the same data.
 */
package com.sydetix.spicytemptation;

import static com.sydetix.spicytemptation.LoginTest.click;
import static com.sydetix.spicytemptation.LoginTest.login;
import static com.sydetix.spicytemptation.LoginTest.storedUser;
import static com.sydetix.spicytemptation.LoginTest.type;
import static com.sydetix.spicytemptation.LoginTest.waitMineEntries;
import static com.sydetix.spicytemptation.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.MineDiscountActivity;
import com.sydetix.spicytemptation.activity.PersonInformationActivity;
import com.sydetix.spicytemptation.activity.QueryOrderActivity;
import com.sydetix.spicytemptation.activity.UpdatePasswordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J11 the Mine tab's entries, log out and version check; J12 personal information. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@Before
	@After
	public void loggedOut() throws Exception {
		LoginTest.freshStart();
	}

	/**
	 * Returns only once the entries show, so callers can click them straight away.
	 */
	static MainActivity loggedIn(String phone, String password) throws Exception {
		MainActivity main = LoginTest.mineTab();
		login(main, phone, password);
		waitMineEntries(main);
		return main;
	}

	@Test
	public void mineEntriesVersionCheckAndLogOut() throws Exception {
		LoginTest.registered("13900002040", "pw2040");
		final MainActivity main = loggedIn("13900002040", "pw2040");
		// Pairs each entry's view id with the activity it must start.
		Object[][] entries = {{R.id.my_information, PersonInformationActivity.class}, {R.id.my_address, ConsigneeAdressActivity.class},
				{R.id.my_checkorder, QueryOrderActivity.class}, {R.id.my_redpacket, MineDiscountActivity.class},
				{R.id.my_updatePassword, UpdatePasswordActivity.class}};
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			// getNextStartedActivity takes the intent off Robolectric's queue, so each check sees
			// only the activity the click just started.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// the backend has the version the app ships with (seed.json versionKey 1.0, versionName 1.0)
		click(main, R.id.my_newVersion);
		// Awaited because the dialog shows only after the backend has answered.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog version = ShadowDialog.getLatestDialog();
		assertEquals("已是最新版本", ((TextView) version.findViewById(R.id.dialog_version_title)).getText().toString());
		assertEquals("确定", ((TextView) version.findViewById(R.id.dialog_version_false)).getText().toString());
		// An up-to-date answer leaves one 确定 button and hides the confirm button.
		assertEquals(View.GONE, version.findViewById(R.id.dialog_version_true).getVisibility());

		click(main, R.id.my_reenter);
		// Logging out asks first in a popup window; its Sure button is tapped on the latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.login_again_popupwindow_Sure_button).performClick();
		// The login button appearing shows that the tab switched to its login view.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.bt_login_login) != null);
		assertEquals("", storedUser());
		// The default of 1 makes a missing key fail, so only a stored 0 passes.
		assertEquals(0, main.getSharedPreferences("User", 0).getInt("comeToMine", 1));
	}

	@Test
	public void personalInformationShownAndEdited() throws Exception {
		// Uses the seeded user, whose original values the finally block restores.
		MainActivity main = loggedIn("13800138000", "123456");
		try {
			click(main, R.id.my_information);
			final PersonInformationActivity info = AddressTest.next(main, PersonInformationActivity.class);
			// Pay points of 120 mark the end of the info load; the other fields are then asserted
			// directly.
			AppTestSupport.waitFor(() -> "120".equals(text(info, R.id.person_information_textview_payfonts)));
			assertEquals("小辣椒", text(info, R.id.tv_psinfo_username));
			assertEquals("13800138000", text(info, R.id.tv_contact_way));
			assertEquals(R.id.male, ((RadioGroup) info.findViewById(R.id.personal_information_radiogroup)).getCheckedRadioButtonId());

			click(info, R.id.person_information_TextView_Edit);
			type(info, R.id.tv_psinfo_username, "Chili");
			type(info, R.id.tv_contact_way, "13900002099");
			click(info, R.id.female);
			// The result is checked at the backend too, not only on screen.
			click(info, R.id.bt_psinfor_save);
			waitToast("保存成功");
			JSONObject held = AppTestSupport.backend("spice-users!getUsersMsg", "username", "13800138000");
			assertEquals("Chili", held.getString("alias"));
			// Choosing female is stored as sex 2.
			assertEquals(2, held.getInt("sex"));
			assertEquals("13900002099", held.getString("mobilePhone"));

			click(main, R.id.my_information);
			// A new activity reloads its fields, so this shows what was actually saved.
			final PersonInformationActivity again = AddressTest.next(main, PersonInformationActivity.class);
			AppTestSupport.waitFor(() -> "Chili".equals(text(again, R.id.tv_psinfo_username)));
			assertEquals("13900002099", text(again, R.id.tv_contact_way));
			assertEquals(R.id.female, ((RadioGroup) again.findViewById(R.id.personal_information_radiogroup)).getCheckedRadioButtonId());
		} finally {
			// Runs even when an assertion fails and puts back sex 1, the alias and the phone.
			AppTestSupport.backend("spice-users!modifyUserMsg", "username", "13800138000", "sex", "1", "alias", "小辣椒",
					"mobilePhone", "13800138000");
		}
	}

	@Test
	public void personalInformationRefusesAliasWithDigits() throws Exception {
		// A fresh user, so no alias is set before the edit.
		LoginTest.registered("13900002050", "pw2050");
		MainActivity main = loggedIn("13900002050", "pw2050");
		click(main, R.id.my_information);
		PersonInformationActivity info = AddressTest.next(main, PersonInformationActivity.class);
		click(info, R.id.person_information_TextView_Edit);
		type(info, R.id.tv_psinfo_username, "Chili2");
		click(info, R.id.bt_psinfor_save);
		waitToast("联系人应为中文或英文字符");
		// Gives any request time to reach the backend before the backend is checked.
		AppTestSupport.pump(500);
		// optString yields "null" both when the alias is missing and when it is JSON null, so
		// either case counts as unchanged.
		assertEquals("null", AppTestSupport.backend("spice-users!getUsersMsg", "username", "13900002050").optString("alias", "null"));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
