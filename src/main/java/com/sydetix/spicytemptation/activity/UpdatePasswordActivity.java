/*
 * Lets the signed-in user change their password. initData takes username and sign from the first
 * stored Information row and starts a looper thread. The Sure button checks the three fields and
 * then messages that thread, which posts the old and new password to the server. A result of "0"
 * logs in again through HttpOperation.login with the new password; any other code shows a failure
 * toast.
 */
package com.sydetix.spicytemptation.activity;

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
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity{
	private EditText mETPasswordOld;
	private EditText mETPasswordNew;
	private EditText mETPasswordSure;
	private Button mBtnSure;
	private String oldPasswordString;
	private String newPasswordString;
	private String surePasswordString;	
	/**
	 * Set in initData so other code can reach this screen.
	 */
	public static UpdatePasswordActivity instance;
	private String intentMode;	
	private UpdatePasswordThread passwordThread;
	private ImageView comeBack;
	private String username;
	private String sign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}




	@Override
	protected void initData() {
		super.initData();
		instance = this;
		// Fixed value passed as the mode argument of the re-login call.
		intentMode = "LoginFragment";
		DbUtils db = DbManager.newInstance().getDb();
		try {
			// Uses the first stored row. On a DbException only the stack trace is printed, and
			// username and sign stay null.
			Information information = db.findAll(Information.class).get(0);
			username = information.getUsername();
			sign = information.getSign();
		} catch (DbException e) {
			e.printStackTrace();
		}
		// The worker is created and started on the first call, so one thread serves this activity.
		if(passwordThread == null){
			passwordThread = new UpdatePasswordThread();
			passwordThread.start();
		}else {
			if(!passwordThread.isAlive()){
				passwordThread.start();
			}
		}
	}




	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		mETPasswordOld = (EditText) findViewById(R.id.updatePassword_Old);
		mETPasswordNew = (EditText) findViewById(R.id.updatePassword_New);
		mETPasswordSure = (EditText) findViewById(R.id.updatePassword_Sure);
		mBtnSure = (Button) findViewById(R.id.bt_update);
		mBtnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				surePassword();	
				
			}
		});
		comeBack = (ImageView) findViewById(R.id.come_back);
		comeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clooseActivity();
				
			}
		});
	}
	
	private void clooseActivity() {
		finish();
	}
	/**
	 * The checks run in order and the first failure shows its toast. For example, old "a", new
	 * "abc", confirm "abd" passes the three empty checks and stops at the mismatch toast.
	 */
	private void surePassword() {
		oldPasswordString = mETPasswordOld.getText().toString();
		newPasswordString = mETPasswordNew.getText().toString();
		surePasswordString = mETPasswordSure.getText().toString();
		
		if(oldPasswordString.equals("")){
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		}else if(newPasswordString.equals("")){
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		}else if(surePasswordString.equals("")){
			Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
		}else if(!newPasswordString.equals(surePasswordString)){
			Toast.makeText(this, "密码输入不一致", Toast.LENGTH_SHORT).show();
		}else {
			// The request is handed to the worker thread so the network call runs off the main
			// thread.
			passwordThread.handler.sendEmptyMessage(0);
		}
	}
	
	private void updatePasswordNet() {
		HttpConnection.HttpConnectionListener listener = new HttpConnection.HttpConnectionListener() {
			
			@Override
			public void unConnection() {
				
			}
			
			@Override
			public void onSuccess(Object result) {
				Log.e("UpdatePassword", result.toString());
				JSONObject object;
				try {
					// The reply is JSON whose "result" field decides the outcome.
					object = new JSONObject(result.toString());
					String resultCode = object.getString("result");
					if(resultCode.equals("0")){
						// surePasswordString equals the new password here, because surePassword
						// only sends when both match.
						HttpOperation.getInstance().login(username, sign, intentMode, surePasswordString);
					}else {
						Toast.makeText(UpdatePasswordActivity.this, "修改失败，请重新修改", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; the user sees no message.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(int error) {
				
			}
		};
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("username", username);
		maps.put("oldPassword", oldPasswordString);
		// The confirmation value is sent as the new password; it equals the new field after
		// validation.
		maps.put("newPassword", surePasswordString);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!updatePassWord.action" , maps , listener);
	}
	/**
	 * A looper thread. Any message it gets runs updatePasswordNet, which reads the fields
	 * surePassword set on the main thread.
	 */
	class UpdatePasswordThread extends Thread{
		public Handler handler;
		

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler(){
				public void handleMessage(Message msg) {
					updatePasswordNet();
				};
			};
			Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper lets the worker's run() return so the thread ends with the activity.
		passwordThread.handler.getLooper().quit();
		super.onDestroy();
	}
}
