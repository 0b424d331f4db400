/*
 * Signs a user up with a phone number, password and SMS code, then logs in with the same values.
 * Clicks check the input on the main thread and send message 16 (request a code) or 17 (register)
 * to RegisterThread, a looper thread that makes the network calls. MyRunnable runs the code-button
 * countdown on the main-thread handler, and MyRunnableStop resets the button when the server
 * refuses a code; the can flag decides which of them acts. RegisterThread's handler exists only
 * once its run has begun, and the click handlers use it directly.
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

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.RegExUtil;
import com.sydetix.spicytemptation.widget.ClearableEditText;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity  {
	/**
	 * Set in initData; RegisterThread uses it to reach the main-thread handler.
	 */
	public static RegisterActivity intance;
	private ImageView comBack;
	private ClearableEditText mETPhoneNumber;
	private ClearableEditText mETPassword;
	private EditText mETCode;
	private Button mBtnCode;
	private Button mBtnRegister;
	/**
	 * Sent unchanged as the isRegion parameter of every code request.
	 */
	private String isRegion="1";
	private String phoneNumber;
	private String passwordString;
	private String codeString;
	private String intentMode;
	/**
	 * Seconds left on the code button. Being static, it is shared by all instances of this screen
	 * and outlives any one of them. It is reset to 60 when the countdown ends or when a code
	 * request is refused.
	 */
	private static int time=60;
	/**
	 * false while the countdown should run; true after the server refuses a code, which stops
	 * MyRunnable and lets MyRunnableStop reset the button.
	 */
	private boolean can;
	private RegisterThread registerThread;
	/**
	 * Single instances, so that postDelayed re-posts the same object every second.
	 */
	private MyRunnable myRunnable=new MyRunnable();
	private MyRunnableStop myRunnableStop=new MyRunnableStop();
		/**
		 * Computed in registerNet and reused for the automatic login after a successful sign-up.
		 */
		private String sign;
	/**
	 * Handler bound to the main looper with no message handling; it is used only to post the
	 * button runnables onto the UI thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	@Override
	protected void initData() {
		super.initData();
		intance=this;
		Intent intent = getIntent();
		intentMode = intent.getStringExtra("intentMode");
		// Starts the worker thread once; a thread that already exists and is alive is left
		// running.
		if(registerThread!=null){
			if(!registerThread.isAlive()){
				registerThread.start();
			}
		}else{
			registerThread=new RegisterThread();
			registerThread.start();
		}
		
	}
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activit_xregister);
		comBack = (ImageView) findViewById(R.id.come_back);
		mETPhoneNumber = (ClearableEditText) findViewById(R.id.ClearableEditText_phonenember);
		mETPassword = (ClearableEditText) findViewById(R.id.ClearableEditText_register_phonenember);
		mETCode = (EditText) findViewById(R.id.EditText_register_notify);
		mBtnCode = (Button) findViewById(R.id.bt_register_repassword);
		mBtnRegister = (Button) findViewById(R.id.bt_register_register);
		
		mBtnCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerRegister();
				
			}
		});
		
		comBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Checks phone, password and code in that order and shows a toast for the first one that is
	 * empty. It then checks the number with RegExUtil.phoneIsTure, and only after that asks the
	 * worker thread to register.
	 */
	private void registerRegister(){
		passwordString=mETPassword.getText().toString();
		phoneNumber=mETPhoneNumber.getText().toString();
		codeString=mETCode.getText().toString();
		if(phoneNumber.equals("")){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			if(passwordString.equals("")){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else{
				
				if(codeString.equals("")){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					Pattern patternNumber=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
					Matcher matcherNumber=patternNumber.matcher(phoneNumber);
					matcherNumber.matches();
					if(RegExUtil.phoneIsTure(phoneNumber)){
						Log.e("Register", "HandlerSend");
						registerThread.handler.sendEmptyMessage(17);
					}else{
						Toast.makeText(AppApplication.getAppApplication(), "手机号格式输入错误", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	/**
	 * Clears can so a new countdown can run, then checks the number against the pattern before
	 * sending message 16. Example: 13912345678 matches, and a number starting 154 does not.
	 */
	private void getCode(){
		can=false;
		Pattern patternNumber=Pattern.compile("^((13[0-9])|(14[0-9])|(17[0-9])|(15[^4,\\D])|(18[0,0-9])|(19[0-9]))\\d{8}$");
		phoneNumber=mETPhoneNumber.getText().toString();
		if(phoneNumber.equals("")){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			Matcher matcherNumber=patternNumber.matcher(phoneNumber);
			boolean isPhoneNumber=matcherNumber.matches();
			if(isPhoneNumber){
				Log.e("Register", "HandlerSend");
				registerThread.handler.sendEmptyMessage(16);
			}else{
				Toast.makeText(AppApplication.getAppApplication(), "手机号格式输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Runs on RegisterThread. It posts username, password, code and a sign made from the phone
	 * number; on result "0" it logs in with the same values and closes the screen.
	 */
	private void registerNet(){
		HttpConnection.HttpConnectionListener httpConnectionListener=new HttpConnection.HttpConnectionListener() {
			
			@Override
			public void unConnection() {
				
			}
			
			@Override
			public void onSuccess(Object response) {
				Log.e("Register", "注册返回:"+response.toString());
				try {
					JSONObject jsonObject=new JSONObject(response.toString());
					String retString = jsonObject.getString("result");
					// Any result other than "0" counts as failure; a response that is not JSON or
					// has no result field is only logged.
					if(retString.equals("0")){
						HttpOperation.getInstance().login(phoneNumber, sign, intentMode, passwordString);
						finish();
					}else{
						Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int errorCode) {
				
			}
		};
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("username", phoneNumber);
		params.put("password", passwordString);
		// sign is the MD5 of the phone number's MD5 followed by a fixed suffix.
		String chaoString=MD5Utils.encodePassword(phoneNumber, "MD5")+"YOUR_SIGN_SALT";
		sign=MD5Utils.encodePassword(chaoString, "MD5");
		params.put("code", codeString);
		params.put("sign", sign);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!register.action", params, httpConnectionListener);
	
	}
	/**
	 * Asks for an SMS code. Result "0" leaves the countdown running; any other result sets can,
	 * shows the server's msg and posts MyRunnableStop to enable the button again.
	 */
	private void getIdentifyingCode(final String phoneNumber,String isRegion){
		HttpConnection.HttpConnectionListener httpConnectionListener=new HttpConnection.HttpConnectionListener() {
			
			@Override
			public void unConnection() {
				
			}
			
			@Override
			public void onSuccess(Object response) {
				Log.e("Register", response.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.toString());
					String result=jsonObject.getString("result");
					if(result.equals("0")){
						can=false;
						Log.e("Register", response.toString());
					}else{
						can=true;
						String msg=jsonObject.getString("msg");
						Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						handler.post(myRunnableStop);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int errorCode) {
				
			}
		};
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("phoneNumber", phoneNumber);
		params.put("isRegion", isRegion);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!getIdentifyingCode.action", params, httpConnectionListener);
	}
	/**
	 * Worker thread with its own Looper. Its handler is assigned only inside run, so it stays null
	 * until the thread is running, and onDestroy quits the looper to end the thread.
	 */
	class RegisterThread extends Thread{
		private Handler handler;
		@Override
		public void run() {
			Looper.prepare();
			handler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 16:
						Log.e("Register", "HandlerRun");
						getIdentifyingCode(phoneNumber, isRegion);
						// Starts the button countdown on the main thread as soon as
						// getIdentifyingCode returns.
						intance.handler.post(myRunnable);
						break;
					case 17:
						registerNet();
						break;

					default:
						break;
					}
				}
			};
			Looper.loop();
		}
	}
	@Override
	protected void onDestroy() {
		// Quitting the worker's looper lets run return, so the thread ends with the screen.
		registerThread.handler.getLooper().quit();
		super.onDestroy();
	}
	/**
	 * While can stays false, it shows the seconds left and re-posts itself every second; at zero
	 * it restores the button and resets time to 60. Example: starting from 60, the 61st run makes
	 * the button usable again.
	 */
	class MyRunnable implements Runnable{
		@Override
		public void run() {
			Log.e("Register", "MyRunnable"+time+can);
			if(!can){
				if(time>0){
					mBtnCode.setText("剩余"+time+"秒");
					time=time-1;
					mBtnCode.setClickable(false);
					mBtnCode.setFocusable(false);
					handler.postDelayed(myRunnable, 1000);
				}
				else if(time<=0){
					can=false;
					mBtnCode.setText("获取验证码");
					mBtnCode.setClickable(true);
					mBtnCode.setFocusable(true);
					time=60;
				}
			}
		}
	}
	/**
	 * Restores the button at once after a refused code request; the pending MyRunnable then sees
	 * can as true and stops re-posting.
	 */
	class MyRunnableStop implements Runnable{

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
	
}
