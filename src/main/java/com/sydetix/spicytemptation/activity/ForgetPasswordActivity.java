/*
 * Lets a user reset their password with a phone number and an SMS code. getCode and revise
 * validate the input on the UI thread, then send message 16 or 17 to the looper of a background
 * ForgetPasswordThread. That thread calls getIdentifyingCode or reviseNet, which read the
 * phoneNumber, passwordString and codeString fields that revise and getCode filled in. Requesting
 * a code also starts a one-second countdown on the code button, run by MyRunnable on the UI
 * handler and governed by the shared can flag and the static time counter. A successful reset
 * stores a derived sign, broadcasts a login action, finishes this activity and sends message 102
 * to MainActivity.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.RegExUtil;
import com.sydetix.spicytemptation.widget.ClearableEditText;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity{
	private ImageView comeBack;
	private ClearableEditText mETPhoneNumber,mETPassword;
	private EditText mETCode;
	private Button mBtnRevise,mBtnCode;
	private String phoneNumber,codeString,passwordString;
	private String isRegion="2";
	/**
	 * Static, so the remaining seconds persist across instances of this activity until a countdown
	 * resets the value to 60.
	 */
	private static int time = 60;//验证时间
	/**
	 * When false, the countdown keeps running; it is set to true when the countdown ends or the
	 * server refuses to send a code.
	 */
	private boolean can;
	private MyRunnable myRunnable=new MyRunnable();
	private MyRunnableStop myRunnableStop=new MyRunnableStop();
	private Intent intent;
	private String intentMode;
	/**
	 * Set in initData so the worker thread and network callbacks can reach this activity and its
	 * UI handler.
	 */
	public static  ForgetPasswordActivity instance;
	private String sign;
	private ForgetPasswordThread forgetPasswordThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initData() {
		super.initData();
		instance=this;
		intent=getIntent();
		intentMode=intent.getStringExtra("intentMode");
		// The worker must be running before either button is pressed, because its handler field
		// stays null until run() has created it.
		if(forgetPasswordThread!=null){
			if(!forgetPasswordThread.isAlive()){
				forgetPasswordThread.start();
			}
		}else{
		forgetPasswordThread=new ForgetPasswordThread();
		forgetPasswordThread.start();
		}
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		comeBack=(ImageView) findViewById(R.id.come_back);
		mETPhoneNumber=(ClearableEditText) findViewById(R.id.ClearableEditText_phonenember);
		mETPassword=(ClearableEditText) findViewById(R.id.ClearableEditText_register_phonenember);
		mETCode=(EditText) findViewById(R.id.EditText_register_notify);
		mBtnRevise=(Button) findViewById(R.id.bt_register_revise);
		mBtnCode=(Button) findViewById(R.id.bt_register_repassword);
		mBtnRevise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				revise();
			}
		});
		mBtnCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getCode();
			}
		});
		comeBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	private void revise(){
		passwordString=mETPassword.getText().toString();
		phoneNumber=mETPhoneNumber.getText().toString();
		codeString=mETCode.getText().toString();
		if(phoneNumber.equals("")){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if(passwordString.equals("")){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(codeString.equals("")){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else{
			// This regex match is computed, but the check that follows relies only on
			// RegExUtil.phoneIsTure.
			String phoneNumberRules="^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$";
			
			Pattern pattern=Pattern.compile(phoneNumberRules);
			
			Matcher matcher=pattern.matcher(phoneNumber);
			
			matcher.matches();
			if (RegExUtil.phoneIsTure(phoneNumber)) {
				Log.e("Register", "HandlerSend");
				// Message 17 makes the worker thread call reviseNet with the fields just read, so
				// the request is not made on the UI thread.
				forgetPasswordThread.handler.sendEmptyMessage(17);
			}else{
				Toast.makeText(AppApplication.getAppApplication(), "手机号格式输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void getCode(){
		// Clears the flag before any request so that the countdown posted by the worker will run.
		can=false;
		// Accepts exactly 11 digits starting with 13, 14, 15, 17, 18 or 19; in the 15 range the
		// third digit may not be 4, so "15412345678" is rejected.
		String phoneNumberRules="^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(19[0-9]))\\d{8}$";
		Pattern pattern=Pattern.compile(phoneNumberRules);
		phoneNumber=mETPhoneNumber.getText().toString();
		if(phoneNumber.equals("")){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			Matcher matcher=pattern.matcher(phoneNumber);
			boolean number=matcher.matches();
			if (number) {
				Log.e("Register", "HandlerSend");
				forgetPasswordThread.handler.sendEmptyMessage(16);
			}else{
				Toast.makeText(AppApplication.getAppApplication(), "手机号格式输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void reviseNet(){
		HttpConnection.HttpConnectionListener httpConnection=new HttpConnection.HttpConnectionListener() {
			
			@Override
			public void unConnection() {
			}

			@Override
			public void onSuccess(Object flag) {
				Log.e("Register", "注册返回:"+flag.toString());
				try {
					JSONObject obj;
					obj = new JSONObject(flag.toString());
					// A "0" result means the server accepted the new password; any other value
					// only shows a failure toast.
					if(obj.getString("result").equals("0")){
					// The sign is MD5 of (MD5 of the phone number followed by a fixed suffix) and
					// is stored in place of the password.
					String signSource=MD5Utils.encodePassword(phoneNumber, "MD5")+"SIGN_SALT_PLACEHOLDER";	
					sign=MD5Utils.encodePassword( signSource, "MD5");
					Toast.makeText(AppApplication.getAppApplication(), "修改成功", Toast.LENGTH_SHORT).show();
					Log.e("Register", phoneNumber+" "+intentMode);
					DbUtils db = DbManager.newInstance().getDb();
					try {
						// Expects at least one stored Information row; only the first row is
						// updated with the new username and sign.
						List<Information> list=db.findAll(Information.class);
						Information information = list.get(0);
						information.setUsername(phoneNumber);
						information.setSign(sign);
						db.update(information);
					} catch (DbException e) {
						e.printStackTrace();
					}
					Intent intent=new Intent();
					intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.login");
					AppApplication.getAppApplication().sendBroadcast(intent);
					// Closes the screen through the static instance and then asks MainActivity,
					// via message 102, to react to the completed reset.
					ForgetPasswordActivity.instance.finish();
					MainActivity.intance.handler1.sendEmptyMessage(102);
					}else{
						Toast.makeText(ForgetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int statusCode) {
			}
		};
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("username", phoneNumber);
		map.put("password", passwordString);
		map.put("code", codeString);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!missPassword.action", map, httpConnection);
	}
	private void getIdentifyingCode(final String phonenumber,final String isRegion){
		HttpConnection.HttpConnectionListener httpConnection=new HttpConnection.HttpConnectionListener() {
			
			@Override
			public void unConnection() {
				
			}
			
			@Override
			public void onSuccess(Object flag) {
				Log.e("Register", flag.toString());
				try {
					JSONObject obj = new JSONObject(
							flag.toString());
					// On "0" the code was sent and the countdown continues; otherwise can=true
					// stops further ticks and MyRunnableStop restores the button at once.
					if (obj.getString("result").equals("0")) {
						can=false;
						Log.e("Register", flag.toString());
					} else {
						can=true;
						String errmsg = obj.getString("msg");
						Toast.makeText(ForgetPasswordActivity.this, errmsg, Toast.LENGTH_SHORT).show();
						handler.post(myRunnableStop);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int statusCode) {
				
			}
		};
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("phoneNumber", phonenumber);
		map.put("isRegion", isRegion);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!getIdentifyingCode.action", map, httpConnection);
	}
	/**
	 * One countdown tick. Starting from time=60 it shows 60, decrements to 59 and reschedules
	 * itself a second later. After the tick that shows 1, time reaches 0 and the second branch
	 * restores the button and resets time to 60 in the same run.
	 */
	class MyRunnable implements Runnable {

		@Override
		public void run() {
			Log.e("Register", "MyRunnable"+time+can);
			if (!can) {
				if (time > 0) {
					mBtnCode.setText("剩余" + time + "秒");
					time--;
					mBtnCode.setClickable(false);
					mBtnCode.setFocusable(false);
					handler.postDelayed(myRunnable, 1000);
				}
				if(time<=0){
					can=true;
					mBtnCode.setText("获取验证码");
					mBtnCode.setClickable(true);
					mBtnCode.setFocusable(true);
					time=60;
				}
			}
		}

	}
	
	/**
	 * Restores the code button only if can is already true, so the server-error path must set the
	 * flag before posting this.
	 */
	class MyRunnableStop implements Runnable {

		@Override
		public void run() {
			Log.e("Register", "MyRunnable"+time+can);
		if(can){
				mBtnCode.setText("获取验证码");
				mBtnCode.setClickable(true);
				mBtnCode.setFocusable(true);
				time=60;
		}
	  }

	}
	/**
	 * UI-thread handler: the countdown runnables are posted here so that they can touch the views.
	 * Message 256 redraws the label and re-sends itself each second without changing time, and 257
	 * restores the button.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 256 && !can) {
				if (time > 0) {
					mBtnCode.setText("剩余" + time + "秒");
					mBtnCode.setClickable(false);
					mBtnCode.setFocusable(false);
					handler.sendEmptyMessageDelayed(256, 1000);
				}
				if(time<=0){
					mBtnCode.setText("获取验证码");
					mBtnCode.setClickable(true);
					mBtnCode.setFocusable(true);
				}
			}
			if(msg.what == 257){
				mBtnCode.setText("获取验证码");
				mBtnCode.setClickable(true);
				mBtnCode.setFocusable(true);
			}
		};
	};
	/**
	 * Background looper thread: Looper.prepare must run before the Handler is built so that it
	 * binds to this thread, and Looper.loop then blocks and serves messages until onDestroy quits
	 * it.
	 */
	class ForgetPasswordThread extends Thread{
		private Handler handler;
		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 16:
						Log.e("Register", "HandlerRun");
						getIdentifyingCode(phoneNumber,isRegion);
						// The network request is only queued, so the countdown starts at once on
						// the UI handler while the reply is pending.
						instance.handler.post(myRunnable);
						break;
					case 17:
						reviseNet();
						break;
					}
				}

			};
			Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		// Quitting the worker's looper lets its run() return, so the thread does not outlive the
		// activity.
		forgetPasswordThread.handler.getLooper().quit();
		super.onDestroy();
	}
}
