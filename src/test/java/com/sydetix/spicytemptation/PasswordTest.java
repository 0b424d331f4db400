/*
 * Drives the registration, forgotten-password and change-password screens under Robolectric
 * against SpiceServer, and checks both what the screens show and what the backend then accepts.
 * Every test starts and ends with LoginTest.freshStart, and most tests enter through the Mine tab
 * from LoginTest.mineTab. smsCode is the shared step that requests a code and reads it from the
 * server. updatePassword sets up a logged-in user on the change-password screen. Success is judged
 * by storedUser, by screens finishing, and by a direct spice-users!login call that returns "0" for
 * the password that should work.
 */
package com.sydetix.spicytemptation;

import static com.sydetix.spicytemptation.LoginTest.click;
import static com.sydetix.spicytemptation.LoginTest.login;
import static com.sydetix.spicytemptation.LoginTest.storedUser;
import static com.sydetix.spicytemptation.LoginTest.type;
import static com.sydetix.spicytemptation.LoginTest.waitMineEntries;
import static com.sydetix.spicytemptation.LoginTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.sydetix.spicytemptation.activity.ForgetPasswordActivity;
import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.LoginActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.RegisterActivity;
import com.sydetix.spicytemptation.activity.UpdatePasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.SpiceServer;

/** J8 register with an SMS code, J9 forgotten password, J10 change password; their checks. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Before
	@After
	public void loggedOut() throws Exception {
		LoginTest.freshStart();
	}

	/** Asks for a code on the register or forgotten-password screen and reads it as the SMS would arrive. */
	static String smsCode(android.app.Activity screen, String phone) throws Exception {
		SpiceServer server = AppTestSupport.server();
		// Records the last code issued for this phone before asking, so the wait below can tell a
		// newly sent code from one left by an earlier request.
		String before = server.lastCode(phone);
		type(screen, R.id.ClearableEditText_phonenember, phone);
		// The register and forgotten-password screens share these field and button ids, which is
		// what lets one helper serve both.
		click(screen, R.id.bt_register_repassword);
		// Polls until a non-null code different from the recorded one appears; a repeat of the
		// same code would not end the wait.
		AppTestSupport.waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
		return server.lastCode(phone);
	}

	@Test
	public void registerWithSmsCodeAndBeLoggedIn() throws Exception {
		MainActivity main = LoginTest.mineTab();
		click(main, R.id.bt_login_regeister);
		RegisterActivity register = AddressTest.next(main, RegisterActivity.class);
		String code = smsCode(register, "19900002010"); // a 19x mobile, as valid as a 13x one
		// The code button counts down a minute, then can be tapped again and stays so.
		Button again = (Button) register.findViewById(R.id.bt_register_repassword);
		// Waits until the label shows the countdown prefix, so the clock is advanced only after
		// the countdown has started.
		AppTestSupport.waitFor(() -> again.getText().toString().startsWith("剩余"));
		// Runs the main looper's delayed tasks for 61 seconds of simulated time, one second past
		// the minute the countdown lasts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", again.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("获取验证码", again.getText().toString());
		assertTrue(again.isClickable());
		type(register, R.id.EditText_register_notify, code);
		type(register, R.id.ClearableEditText_register_phonenember, "pw2010");
		click(register, R.id.bt_register_register);
		// Registration should end logged in: the Mine tab shows its entries again and the register
		// screen closes.
		waitMineEntries(main);
		AppTestSupport.waitFor(register::isFinishing);
		assertEquals("19900002010", storedUser());
		// Logs in directly against the backend; "0" is the result these tests expect when the
		// password is accepted.
		assertEquals("0", AppTestSupport.backend("spice-users!login", "username", "19900002010", "password", "pw2010").getString("result"));
	}

	@Test
	public void registerFromTheRedPacketsLoginScreenClaimsThePacket() throws Exception {
		GetRedPackageActivity packet = LoginTest.redPacketScreen();
		// Tapping save while logged out leads to the login screen, which is the route under test
		// here.
		click(packet, R.id.bt_redpacket_save);
		LoginActivity loginScreen = AddressTest.next(packet, LoginActivity.class);
		click(loginScreen, R.id.bt_login_regeister);
		RegisterActivity register = AddressTest.next(loginScreen, RegisterActivity.class);
		String code = smsCode(register, "13900002012");
		type(register, R.id.EditText_register_notify, code);
		type(register, R.id.ClearableEditText_register_phonenember, "pw2012");
		click(register, R.id.bt_register_register);
		// Waits, through LoginTest.waitClaimed, for the packet screen to show the claim made once
		// the new user is logged in.
		LoginTest.waitClaimed(packet);
		// Both the register screen and the login screen it was opened from must close.
		AppTestSupport.waitFor(() -> register.isFinishing() && loginScreen.isFinishing());
		assertEquals("13900002012", storedUser());
	}

	@Test
	public void registerChecks() throws Exception {
		MainActivity main = LoginTest.mineTab();
		click(main, R.id.bt_login_regeister);
		RegisterActivity register = AddressTest.next(main, RegisterActivity.class);
		// The checks come in this order: empty phone, a ten-digit number, an already registered
		// number, then a missing code and a wrong code on submit.
		click(register, R.id.bt_register_repassword);
		waitToast("请输入手机号");
		type(register, R.id.ClearableEditText_phonenember, "1390000201");
		click(register, R.id.bt_register_repassword);
		waitToast("手机号格式输入错误");
		// 13800138000 is the account other tests log in with, so its code request is refused as
		// already registered.
		type(register, R.id.ClearableEditText_phonenember, "13800138000");
		click(register, R.id.bt_register_repassword);
		waitToast("该手机号已注册");
		type(register, R.id.ClearableEditText_phonenember, "13900002011");
		type(register, R.id.ClearableEditText_register_phonenember, "pw2011");
		click(register, R.id.bt_register_register);
		waitToast("请输入验证码");
		// A made-up code, never issued by the server, must end in the registration-failed toast.
		type(register, R.id.EditText_register_notify, "000000x");
		click(register, R.id.bt_register_register);
		waitToast("注册失败");
		// After all these refusals no user was stored as logged in.
		assertEquals("", storedUser());
	}

	@Test
	public void forgottenPasswordResetWithCode() throws Exception {
		LoginTest.registered("13900002020", "old2020");
		MainActivity main = LoginTest.mineTab();
		click(main, R.id.bt_login_repassword);
		ForgetPasswordActivity forget = AddressTest.next(main, ForgetPasswordActivity.class);
		String code = smsCode(forget, "13900002020");
		type(forget, R.id.EditText_register_notify, code);
		type(forget, R.id.ClearableEditText_register_phonenember, "new2020");
		click(forget, R.id.bt_register_revise);
		waitToast("修改成功");
		// A successful reset leaves the Mine tab showing its entries, that is, logged in.
		waitMineEntries(main);
		// Posts message 104 to MainActivity.handler1; the next step waits until the Mine tab shows
		// its login form again before the old and new passwords are tried.
		main.handler1.sendEmptyMessage(104);
		AppTestSupport.waitFor(() -> main.findViewById(R.id.bt_login_login) != null);
		// The old password must now be refused and the new one accepted.
		login(main, "13900002020", "old2020");
		waitToast("密码错误");
		login(main, "13900002020", "new2020");
		waitMineEntries(main);
		assertEquals("13900002020", storedUser());
	}

	/** Registers the user, logs in on the Mine tab and opens the change-password screen. */
	static UpdatePasswordActivity updatePassword(String phone, String password) throws Exception {
		LoginTest.registered(phone, password);
		MainActivity main = LoginTest.mineTab();
		login(main, phone, password);
		waitMineEntries(main);
		click(main, R.id.my_updatePassword);
		return AddressTest.next(main, UpdatePasswordActivity.class);
	}

	@Test
	public void changePassword() throws Exception {
		UpdatePasswordActivity update = updatePassword("13900002030", "old2030");
		type(update, R.id.updatePassword_Old, "old2030");
		type(update, R.id.updatePassword_New, "new2030");
		type(update, R.id.updatePassword_Sure, "new2030");
		click(update, R.id.bt_update);
		// The screen closes on success; the backend login with the new password then shows the
		// change was stored.
		AppTestSupport.waitFor(update::isFinishing);
		assertEquals("0", AppTestSupport.backend("spice-users!login", "username", "13900002030", "password", "new2030").getString("result"));
	}

	@Test
	public void changePasswordChecks() throws Exception {
		UpdatePasswordActivity update = updatePassword("13900002031", "old2031");
		// With every field empty, the first complaint is the missing old password.
		click(update, R.id.bt_update);
		waitToast("请输入旧密码");
		type(update, R.id.updatePassword_Old, "bad2031");
		type(update, R.id.updatePassword_New, "new2031");
		// New and confirm differ here, and the mismatch is reported before the wrong old password
		// is, which only shows once the confirm field is fixed.
		type(update, R.id.updatePassword_Sure, "new2032");
		click(update, R.id.bt_update);
		waitToast("密码输入不一致");
		type(update, R.id.updatePassword_Sure, "new2031");
		click(update, R.id.bt_update);
		waitToast("修改失败，请重新修改");
		// The failed attempt left the old password in force.
		assertEquals("0", AppTestSupport.backend("spice-users!login", "username", "13900002031", "password", "old2031").getString("result"));
	}
}
