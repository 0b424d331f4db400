package com.sydetix.spicytemptation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		DbManager.newInstance().getDb().deleteAll(Information.class);
	}

	/** Starts the app and opens the Mine tab: the login form, or the Mine entries for a stored user. */
	static MainActivity mineTab() throws Exception {
		final MainActivity main = AppTestSupport.startMain();
		main.findViewById(R.id.main_mine_radiobutton).performClick();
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
		return information == null ? null : information.getUsername();
	}

	/** The screen the activity last started, created as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return (T) Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Posts a form to one of the backend's actions (test setup only) and returns its JSON answer. */
	static JSONObject backend(String action, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppTestSupport.server().url() + "/spice/spice/" + action + ".action").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
		}
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** A user of this helper's own, registered on the backend with an SMS code (setup for the jobs that need one). */
	static void registered(String phone, String password) throws Exception {
		backend("spice-users!getIdentifyingCode", "phoneNumber", phone, "isRegion", "1");
		assertEquals("0", backend("spice-users!register", "username", phone, "password", password,
				"code", AppTestSupport.server().lastCode(phone)).getString("result"));
	}

	/** Starts the app and opens red packet 1's screen as its banner does, logged out. */
	static GetRedPackageActivity redPacketScreen() throws Exception {
		MainActivity main = AppTestSupport.startMain();
		main.startActivity(new Intent(main, GetRedPackageActivity.class).putExtra("packetId", 1L));
		final GetRedPackageActivity packet = opened(main, GetRedPackageActivity.class);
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
		assertEquals(1, user.getInt("comeToMine", 0));
		assertEquals("小辣椒", user.getString("alias", ""));
		assertEquals(120, user.getInt("payPoints", 0));
	}

	@Test
	public void loginFromRedPacketScreenThenClaims() throws Exception {
		registered("13900002001", "pw2001");
		final GetRedPackageActivity packet = redPacketScreen();
		click(packet, R.id.bt_redpacket_save);
		final LoginActivity loginScreen = opened(packet, LoginActivity.class);
		login(loginScreen, "1390000200", "pw2001");
		waitToast("格式输入错误");
		login(loginScreen, "13900002001", "pw2001");
		AppTestSupport.waitFor(() -> loginScreen.isFinishing());
		waitClaimed(packet);
		assertEquals("13900002001", storedUser());
	}

	@Test
	public void loginChecksShowTheAppsMessages() throws Exception {
		MainActivity main = mineTab();
		login(main, "13800138000", "");
		waitToast("请输入密码");
		login(main, "", "123456");
		waitToast("请输入手机号");
		login(main, "12800138000", "123456");
		waitToast("格式输入错误");
		login(main, "13800138000", "654321");
		waitToast("密码错误");
		assertEquals("", storedUser());
		assertTrue(main.findViewById(R.id.bt_login_login) != null);
	}

	@Test
	public void storedUserOpensMineEntriesWithoutLogin() throws Exception {
		Information information = new Information();
		information.setUsername("13800138000");
		information.setSign("x");
		DbManager.newInstance().getDb().save(information);
		MainActivity main = mineTab();
		assertTrue(main.findViewById(R.id.my_information) != null);
		assertTrue(main.findViewById(R.id.bt_login_login) == null);
	}
}
