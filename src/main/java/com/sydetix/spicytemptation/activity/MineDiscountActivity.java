/*
 * Shows the user's discount red packages in a pull-to-refresh list. When launched with mode
 * "SureOrder", it instead fetches the ones usable for an order amount so that one can be picked.
 * onCreate reads the username from the first stored Information row, registers GetDiscountReceiver
 * and posts the first request to the instance handler; results come back as a broadcast, and the
 * receiver then appends AppApplication.redPackages to the adapter's list. A pick arrives at the
 * static handlerGetDiscount as message 39, which uses the static intance and intent, so onCreate
 * must have run first. Message 273 polls BaseActivity for a location.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.MineDiscountListViewAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MineDiscountActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
	public static MineDiscountActivity intance;
	private ImageView imageViewComeBack;
	private PullToRefreshListView pullToRefreshListView;
	private MineDiscountListViewAdapter adapter;
	private String username;
	private String mode = "MineFragment";
	private GetDiscountReceiver receiver;
	public static Handler handlerGetDiscount = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 39:
				
				Bundle bundle = msg.getData();
				if (bundle.getString("callBack").equals("SureOrder")) {
					LogerUtils.e("RedPackage", "callBack:SureOrder");
					// The pick goes back to the caller only when both the message's callBack and
					// the launching intent say SureOrder; the chosen RedPackage is carried in the
					// same intent that started this screen.
					if (intent.getStringExtra("mode").equals("SureOrder")) {
						RedPackage redPackage;
						redPackage = (RedPackage) msg.getData().getSerializable("redPackage");
						intent.putExtra("redPackage", redPackage);
						intance.setResult(Activity.RESULT_OK, intent);

						intance.finish();
					}
				} else {
					LogerUtils.e("RedPackage", "callBack:MineFragment");
					// Any other callBack sends message 257 to MainActivity's handler1 and closes
					// this screen without a result.
					MainActivity.intance.handler1.sendEmptyMessage(257);
					intance.finish();
				}
				break;
			}
		}
	};
	public Dialog dialogWeb;
	public TextView textViewNullRedPackage;
	private List<RedPackage> mRedPackages;
	/**
	 * Starts at 1 and only grows: each pull-up adds one before requesting the next 10 items, so
	 * the first pull-up asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Static so that handlerGetDiscount, itself static, can fill in and return the launching
	 * intent.
	 */
	private static Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_discount);
		intance = this;
		intent = getIntent();
		try {
			// If this throws a NullPointerException, it is logged and mode keeps its field value,
			// "MineFragment".
			mode = intent.getStringExtra("mode");
		} catch (NullPointerException e) {
			LogerUtils.e("RedPackage", "mode空指针");
		}
		textViewNullRedPackage = (TextView) findViewById(R.id.mine_discount_textview);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mine_discount_pulltorefreshlistview);
		
		try {
			DbUtils dbUtils = DbManager.newInstance().getDb();
			Information user = dbUtils.findFirst(Information.class);
			username = user.getUsername();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sp = getSharedPreferences("User",
				Activity.MODE_PRIVATE);
		imageViewComeBack.setOnClickListener(this);
		
		register();
		
		mRedPackages = new ArrayList<RedPackage>();
		adapter = new MineDiscountListViewAdapter(mRedPackages,
				getLayoutInflater(), mode);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnRefreshListener(this);
		// SureOrder mode fetches only usable discounts through message 115 and creates no web
		// dialog; every other mode shows the dialog and loads the first page through message 38.
		if (intent != null && intent.getStringExtra("mode").equals("SureOrder")) {
			handler.sendEmptyMessage(115);
		} else {
			dialogWeb = DialogUtils.webDialog(this);
			handler.sendEmptyMessage(38);
		}

		// Location polling starts in both modes.
		handler.sendEmptyMessage(273);
	}

	private void register() {
		receiver = new GetDiscountReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getUserAllDiscount");
		registerReceiver(receiver, filter);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 48: // pull-up: the next page, as 38 loads; the choosing mode has one list only
				// dialogWeb is created only in the non-SureOrder branch of onCreate, so null means
				// the choosing mode and the pull-up does nothing; otherwise control falls through
				// into case 38.
				if (dialogWeb == null) {
					break;
				}
			case 38:
				HttpOperation.getInstance().getUserAllDiscount(username,
						pageNo, 10, dialogWeb, textViewNullRedPackage);
				break;
			case 115:
				// The order amount comes from the "money" extra, with 0 used when it is missing.
				double dishmoeny = intent.getDoubleExtra("money", 0);
				HttpOperation.getInstance().getUserCanUseDiscount(dishmoeny);
				break;
			case 273:
				// Reposting at once while either coordinate is 0 repeats this case on every pass
				// of the message loop until BaseActivity has a fix, which is then logged once.
				if (getLatitude() == 0 || getLongitude() == 0) {
					handler.sendEmptyMessage(273);
				} else {
					LogerUtils.e("BaseActivityBase", "经纬度："
							+ getLatitude() + "\n"
							+ getLongitude()
							+ "\n" + "省：" + getProvince());
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		ToastUtils.makeText(AppApplication.getAppApplication(), "下拉加载",
				Toast.LENGTH_SHORT);
		// A pull-down requests nothing; it only shows a toast and ends the refresh indicator.
		new FinishRefresh().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		pageNo++;
		handler.sendEmptyMessage(48);
		new FinishRefresh().execute();
	}

	/**
	 * Does no background work; it exists so that onRefreshComplete runs from onPostExecute on a
	 * later main-thread turn rather than inside the refresh callback.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pullToRefreshListView.onRefreshComplete();
		}
	}

	class GetDiscountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Appends rather than replaces, so each page received is added after those already
			// shown; a repeated broadcast adds the same items again.
			mRedPackages.addAll(AppApplication.redPackages);
			adapter.notifyDataSetChanged();
			new FinishRefresh().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
