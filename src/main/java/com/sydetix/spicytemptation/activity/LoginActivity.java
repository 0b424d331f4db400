/*
 * Handles the sign-in screen: onCreate registers a receiver for the login broadcast, wires the
 * buttons, and blanks the stored username and sign in the local Information record. Tapping the
 * login button checks the password and phone number, derives a sign from the username, and posts
 * message 16 to the private handler. That handler passes username, sign and password to
 * HttpOperation.login. When the login broadcast arrives, LoginReceiver empties both input fields.
 * The static intance and intentMode are reset on each creation, and intentMode is passed on to the
 * register and forgotten-password screens.
 */
package com.sydetix.spicytemptation.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.RegExUtil;
import com.sydetix.spicytemptation.utils.ToastUtils;
import com.sydetix.spicytemptation.widget.ClearableEditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity   implements View.OnClickListener{
	private Button mBtnRegister;
	private ClearableEditText mEditTextUsername,mEditTextPassword;
	private String username;
	private String password;
	private String sign;
	private Button mBtnLogined;
	private LoginReceiver loginReceiver;
	/**
	 * Set to the newest instance in onCreate so other classes can reach this screen statically.
	 */
	public static LoginActivity intance;
	/**
	 * Copied from the launching intent's "mode" extra; onClick compares it to "FirstCome", and it
	 * is forwarded to other screens as "intentMode".
	 */
	public static String intentMode;
	private ImageView mImageViewComeBack;
	private TextView mTVRepassword;
	private ImageView mIvDelete;
	private String fragmentMode;
	private Intent intent;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xlogin);
		loginReceiver = new LoginReceiver();
		IntentFilter filter = new IntentFilter();  
        // Only this action reaches LoginReceiver; the matching unregister is in onDestroy.
        filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.login");  
		registerReceiver(loginReceiver, filter);
		intance = this;
		intentMode = getIntent().getStringExtra("mode");
		mTVRepassword = (TextView) findViewById(R.id.bt_login_repassword);
		mEditTextUsername = (ClearableEditText) findViewById(R.id.clearableEditText_UserName);
		mBtnLogined = (Button) findViewById(R.id.bt_login_login);
		mEditTextPassword = (ClearableEditText) findViewById(R.id.clearableEditText);
		mBtnLogined.setOnClickListener(this);
		mBtnRegister = (Button) findViewById(R.id.bt_login_regeister);
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rigisterIntent();
			}
		});
		mEditTextUsername.setText("");
		mEditTextPassword.setText("");
		mTVRepassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentToForget();
			}
		});
		// Blanks the username and sign of the first stored Information row, so opening this screen
		// drops any saved login; an empty table is left untouched and a database error is only
		// printed.
		try {
			DbUtils dbUtils=DbManager.newInstance().getDb();
			List<Information> list = dbUtils.findAll(Information.class);
			if(list.size()!=0){
				Information information = list.get(0);
				information.setUsername("");
				information.setSign("");
				dbUtils.update(information);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private void intentToForget() {
		Intent intent = new Intent(this,ForgetPasswordActivity.class);
		intent.putExtra("intentMode", intentMode);
		startActivity(intent);
	}

	/**
	 * Message 16 is posted by the login branch of onClick only after sign has been set, so the
	 * fields read here are the ones just checked.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 16:
				HttpOperation.getInstance().login(username,sign,"SaveRedPackage",password);
				
				break;
				}
				}
			};
	/**
	 * 点击进入注册界面
	 */
	private void rigisterIntent(){
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("intentMode", intentMode);
		startActivity(intent);
		
	}
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			// In FirstCome mode, MainActivity's handler gets message 98 before the screen closes;
			// every other mode just closes.
			if(intentMode.equals("FirstCome")){
				MainActivity.handler.sendEmptyMessage(98);
				finish();
			}else {
				finish();
			}
			break;
		case R.id.iv_login_delete:
			mEditTextUsername.setText("");
			break;
		case R.id.bt_login_login:
			InputMethodManager imm = (InputMethodManager)getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
		          //得到InputMethodManager的实例
		           imm.hideSoftInputFromWindow(mEditTextUsername.getWindowToken(), 0);
		           //隐藏软键盘
			username = mEditTextUsername.getText().toString();
			password = mEditTextPassword.getText().toString();
			 // The password is checked before the username, so with both empty only the password
			 // prompt shows.
			 if(password.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			} 
			 
			 if(username.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();	
				ToastUtils.makeText(AppApplication.getAppApplication(), "请输入手机号", Toast.LENGTH_SHORT);
				return;
			} 
			 
			 String Number = "^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
			
				Pattern p = Pattern.compile(Number);
				Matcher m = p.matcher(username);
				
				boolean result = m.matches();
			// Only a number accepted by RegExUtil.phoneIsTure goes on to the request; anything
			// else gets a format-error toast.
			if(RegExUtil.phoneIsTure(username)){
				// The sign is an MD5 of the username's MD5 digest followed by a fixed key string,
				// so it depends only on the username and not on the password.
				sign=MD5Utils.encodePassword(	MD5Utils.encodePassword(username,"MD5")+"YOUR_MOBILE_KEY", "MD5");
				handler.sendEmptyMessage(16);
				
			}else{
				Toast.makeText(AppApplication.getAppApplication(), "格式输入错误", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loginReceiver);
	}
	class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the login action clears both inputs; the intent's contents are
			// not read.
			mEditTextUsername.setText("");
			mEditTextPassword.setText("");
		}		
	}
}
