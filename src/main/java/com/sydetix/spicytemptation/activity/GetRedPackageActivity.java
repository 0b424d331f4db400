/*
 * Shows a single red packet, whose id arrives as the packetId extra, and lets a logged-in user
 * claim it. onCreate sends message 36 so HttpOperation fetches the packet; results come back as
 * broadcasts, with the fetch filling the views from AppApplication.redPackage and the save marking
 * the packet as claimed. The claim button reads the username from the first stored Information row
 * and sends message 37 with a derived sign, or opens LoginActivity in "SaveRedPackage" mode when
 * no username is stored. The static handlerComeBack (message 38) repeats the claim from the static
 * fields. Receivers registered in onCreate are unregistered in onDestroy.
 */
package com.sydetix.spicytemptation.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.MD5Utils;

public class GetRedPackageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIamgeViewComeBack;
	private Button mBtnReceive;
	private TextView mTvMoney;
	private TextView mTvStartTime;
	private TextView mTvEndTime;
	private TextView mTvMinMoney;
	private Intent intent;
	private RedPackage redPackage;
	private int receive;
	private int minMoney;
	private GetRedPackageReceiver redPackageReceiver;
	private SaveRedPackageReceiver saveRedPackageReceiver;
	/**
	 * These fields are static so that the static handlerComeBack can use the last packet id,
	 * username and sign without an activity instance.
	 */
	private static long packetId;
	private static SharedPreferences preferencesAll;
	private static String username;
	private static String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_red_package);
		intent = getIntent();
		mBtnReceive = (Button) findViewById(R.id.bt_redpacket_save);
		mTvMoney = (TextView) findViewById(R.id.redpackage_money);
		mTvStartTime = (TextView) findViewById(R.id.redpackage_starttime);
		mTvEndTime = (TextView) findViewById(R.id.redpackage_endtime);
		mTvMinMoney = (TextView) findViewById(R.id.redpackage_minmoney);
		mIamgeViewComeBack = (ImageView) findViewById(R.id.come_back);
		mIamgeViewComeBack.setOnClickListener(this);
		mBtnReceive.setOnClickListener(this);
		// Defaults to 0 when the extra is missing.
		packetId = intent.getLongExtra("packetId", 0);
		handler.sendEmptyMessage(36);
		register();
	}

	private void register() {
		redPackageReceiver = new GetRedPackageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getRedPackage");
		registerReceiver(redPackageReceiver, filter);
		saveRedPackageReceiver = new SaveRedPackageReceiver();
		IntentFilter filterSave = new IntentFilter();
		filterSave
				.addAction("com.sydetix.spicytemptation.net.HttpOpearation.saveRedPackage");
		registerReceiver(saveRedPackageReceiver, filterSave);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;
		case R.id.bt_redpacket_save:
			DbUtils db = DbManager.newInstance().getDb();
			try {
				username = db.findFirst(Information.class)
						.getUsername();
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (username != null && !username.equals("")) {
				// The sign is MD5 of (MD5 of username followed by packetId, plus a fixed suffix);
				// for example, username "13800000000" with packetId 42 hashes "1380000000042"
				// first.
				sign = MD5Utils.encodePassword(MD5Utils.encodePassword(
						username + packetId, "MD5") + "SIGN_SALT_PLACEHOLDER",
						"MD5");
				handler.sendEmptyMessage(37);
			} else {

				Intent intentLogin = new Intent(this, LoginActivity.class);
				intentLogin.putExtra("mode", "SaveRedPackage");
				startActivity(intentLogin);
			}
			break;
		}
	}

	class GetRedPackageReceiver extends BroadcastReceiver {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onReceive(Context context, Intent intent) {
			redPackage = AppApplication.redPackage;
			// A non-null title is taken as the sign that the fetched packet has been filled in.
			if (redPackage.getTitle() != null) {

				receive = redPackage.getReceive();
				// receive 0 means not yet claimed; any other value shows the claimed button.
				if (receive == 0) {
					mBtnReceive.setBackground(getResources().getDrawable(
							R.drawable.redpackage_btn_package));
					mBtnReceive.setText("马上领取");
				} else {
					mBtnReceive.setBackground(getResources().getDrawable(
							R.drawable.redpackage_btn_packge_received));
					mBtnReceive.setText("已领取");
				}
				mTvMoney.setText(redPackage.getMoney() + "");
				String endTime = redPackage.getEndTime();
				String startTime = redPackage.getStartTime();
				// Keeps only the text before the first space of each time value, so a date-time
				// string is shown as its date.
				String[] strmStart = startTime.split(" ");
				String[] strmEnd = endTime.split(" ");
				endTime = strmEnd[0];
				startTime = strmStart[0];
				mTvStartTime.setText(startTime);
				mTvEndTime.setText(endTime);
				minMoney = redPackage.getMinMoney();
				// 0 means no minimum spend; otherwise, for example, 50 shows "满50元才可使用".
				if (minMoney == 0) {
					mTvMinMoney.setText("无最低消费金额");
				} else {
					mTvMinMoney.setText("满" + minMoney + "元才可使用");
				}
			}
		}

	}

	class SaveRedPackageReceiver extends BroadcastReceiver {

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the server's message and sets the claimed look whatever the message says.
			String msg = intent.getStringExtra("msg");
			mBtnReceive.setBackground(getResources().getDrawable(
					R.drawable.redpackage_btn_packge_received));
			mBtnReceive.setText("已领取");
			Toast.makeText(AppApplication.getAppApplication(), msg,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Main-thread handler that runs the two network calls, 36 to fetch the packet and 37 to save
	 * it with the static username, packetId and sign.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 36:
				HttpOperation.getInstance().getRedPackage(packetId);
				break;
			case 37:
				HttpOperation.getInstance().saveRedPackage(username, packetId,
						sign);
				break;
			}
		}
	};
	public static Handler handlerComeBack = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 38:
				preferencesAll = AppApplication.getAppApplication().getSharedPreferences(
						"User", MODE_PRIVATE);
				DbUtils db = DbManager.newInstance().getDb();
				try {
					username = db.findFirst(Information.class).getUsername();
				} catch (DbException e) {
					e.printStackTrace();
				}
				// sign is recomputed only when a username is stored, but the save request below is
				// sent in either case with the current static values.
				if (username != null && !username.equals("")) {
					sign = MD5Utils.encodePassword(MD5Utils
							.encodePassword(username + packetId, "MD5")
							+ "SIGN_SALT_PLACEHOLDER", "MD5");
					}
				HttpOperation.getInstance().saveRedPackage(username, packetId,
				sign);
				break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate; both receivers are unregistered here.
		unregisterReceiver(redPackageReceiver);
		unregisterReceiver(saveRedPackageReceiver);
	}

}
