/*
 * Tests logging in from the Mine tab and from LoginActivity, which a red packet's claim opens,
 * checking the toasts, the stored Information row and the User preferences. The static helpers are
 * shared with other account tests: they start the app on the Mine tab, fill and submit the login
 * form, wait for toasts or the Mine entries, read the stored user, register a phone on the backend
 * and open red packet 1. Every test starts and ends with no Information row, so nobody is logged
 * in.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.TextView;

import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.LoginActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.LoginFragment;
import com.sydetix.spicytemptation.model.Information;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** J7: log in from the Mine tab (LoginFragment) and from a screen that opens LoginActivity; the input checks and stored login state. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	@After
	public void loggedOut() throws Exception {
		freshStart();
	}

	// ---- helpers shared by the account tests

	/** Before and after each test: nobody logged in. */
	static void freshStart() throws Exception {
		// Deleting every Information row, not only emptying the name, also makes storedUser return
		// null.
		DbManager.newInstance().getDb().deleteAll(Information.class);
	}

	/** Starts the app and opens the Mine tab: the login form, or the Mine entries for a stored user. */
	static MainActivity mineTab() throws Exception {
		final MainActivity main = AppTestSupport.startMain();
		main.findViewById(R.id.main_mine_radiobutton).performClick();
		// Either the login form or the Mine entries counts, so the helper serves both logged-out
		// starts and starts with a stored user.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.bt_login_login) != null || main.findViewById(R.id.my_information) != null);
		return main;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void waitToast(String text) {
		AppTestSupport.waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Types phone and password into the shown login form and taps 登录. */
	static void login(Activity a, String phone, String password) {
		type(a, R.id.clearableEditText_UserName, phone);
		type(a, R.id.clearableEditText, password);
		click(a, R.id.bt_login_login);
	}

	static void waitMineEntries(MainActivity main) {
		AppTestSupport.waitFor(() -> main.findViewById(R.id.my_information) != null);
	}

	static String storedUser() throws Exception {
		Information information = DbManager.newInstance().getDb().findFirst(Information.class);
		// Null when there is no row; otherwise the row's name, which is "" after the failed logins
		// in loginChecksShowTheAppsMessages.
		return information == null ? null : information.getUsername();
	}

	/** A user of this helper's own, registered on the backend with an SMS code (setup for the jobs that need one). */
	static void registered(String phone, String password) throws Exception {
		// The SMS code is asked for first, and the backend's last code for the phone is then
		// passed to register; a result of "0" is required.
		AppTestSupport.backend("spice-users!getIdentifyingCode", "phoneNumber", phone, "isRegion", "1");
		assertEquals("0", AppTestSupport.backend("spice-users!register", "username", phone, "password", password,
				"code", AppTestSupport.server().lastCode(phone)).getString("result"));
	}

	/** Starts the app and opens red packet 1's screen as its banner does, logged out. */
	static GetRedPackageActivity redPacketScreen() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		// Sends packetId 1 as a long extra, as the banner does; AddressTest.next builds the
		// started screen.
		main.startActivity(new Intent(main, GetRedPackageActivity.class).putExtra("packetId", 1L));
		final GetRedPackageActivity packet = AddressTest.next(main, GetRedPackageActivity.class);
		// The button text 马上领取 marks that the packet screen has loaded its state.
		AppTestSupport.waitFor(() -> "马上领取".equals(((Button) packet.findViewById(R.id.bt_redpacket_save)).getText().toString()));
		return packet;
	}

	static void waitClaimed(GetRedPackageActivity packet) {
		AppTestSupport.waitFor(() -> "已领取".equals(((Button) packet.findViewById(R.id.bt_redpacket_save)).getText().toString()));
		waitToast("领取成功");
	}

	// ---- tests

	@Test
	public void loginFromMineTab() throws Exception {
		MainActivity main = mineTab();
		login(main, "13800138000", "123456");
		waitMineEntries(main);
		waitToast("登录成功");
		assertEquals("13800138000", storedUser());
		SharedPreferences user = AppApplication.getAppApplication().getSharedPreferences("User", 0);
		// A login stores these values from the backend's user in the User preferences.
		assertEquals(1, user.getInt("comeToMine", 0));
		assertEquals("小辣椒", user.getString("alias", ""));
		assertEquals(120, user.getInt("payPoints", 0));
	}

	@Test
	public void loginFromRedPacketScreenThenClaims() throws Exception {
		registered("13900002001", "pw2001");
		final GetRedPackageActivity packet = redPacketScreen();
		// Claiming while logged out opens LoginActivity instead.
		click(packet, R.id.bt_redpacket_save);
		final LoginActivity loginScreen = AddressTest.next(packet, LoginActivity.class);
		// A ten-digit phone is rejected as a wrong format.
		login(loginScreen, "1390000200", "pw2001");
		waitToast("格式输入错误");
		login(loginScreen, "13900002001", "pw2001");
		// After a good login the login screen finishes and the claim goes on by itself on the
		// packet screen.
		AppTestSupport.waitFor(() -> loginScreen.isFinishing());
		waitClaimed(packet);
		assertEquals("13900002001", storedUser());
	}

	@Test
	public void loginChecksShowTheAppsMessages() throws Exception {
		MainActivity main = mineTab();
		// Each check is tried alone: no password, no phone, a number starting 12, then a wrong
		// password.
		login(main, "13800138000", "");
		waitToast("请输入密码");
		login(main, "", "123456");
		waitToast("请输入手机号");
		login(main, "12800138000", "123456");
		waitToast("格式输入错误");
		login(main, "13800138000", "654321");
		waitToast("密码错误");
		// None of the failed attempts stores a user, and the form stays.
		assertEquals("", storedUser());
		assertTrue(main.findViewById(R.id.bt_login_login) != null);
	}

	@Test
	public void storedUserOpensMineEntriesWithoutLogin() throws Exception {
		Information information = new Information();
		information.setUsername("13800138000");
		// A stored row with a name and a sign is taken as logged in.
		information.setSign("x");
		DbManager.newInstance().getDb().save(information);
		MainActivity main = mineTab();
		assertTrue(main.findViewById(R.id.my_information) != null);
		assertTrue(main.findViewById(R.id.bt_login_login) == null);
	}
}
