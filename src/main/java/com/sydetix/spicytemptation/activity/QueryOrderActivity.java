/*
 * Shows the user's orders in a pull-to-refresh list, driving all network work through handler
 * messages and taking results back as broadcasts. Message 48 loads a page, 64 cancels an order and
 * 66 starts a payment; each result broadcast copies a list held on AppApplication into
 * orderGoodses, which backs the adapter. referenceMode is set by the pull direction before a load
 * and decides whether the result is appended or replaces the list. A cancel shows a timed dialog
 * and then reloads the page that held the cancelled row. A payment hands a charge to another
 * activity and handles its outcome in onActivityResult.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.QueryOrderAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.OrderGoods;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * Points at the most recently created instance, so the public handler below can be reached
	 * through it.
	 */
	public static QueryOrderActivity intance = null;

	private ImageView imageViewComeBack;
	private TextView textViewNoOrder;
	private PullToRefreshListView pullToRefreshListView;
	private QueryOrderAdapter queryOrderAdapter;
	/**
	 * Backing list shared with the adapter; receivers change it in place and then call
	 * notifyDataSetChanged, so it must stay the same list object.
	 */
	private List<OrderGoods> orderGoodses;
	private QueryOrderReceiver queryOrderReceiver;
	private QueryOrderCancelReceiver cancelReceiver;
	private ImmediatePaymentReceiver paymentReceiver;
	private QueryOrderReferenceReceiver referenceReceiver;
	private Dialog dialog;
	private Dialog dialogPay;
	private Dialog dialogWeb;

	/**
	 * One-based page of 10 orders; the scroll listener recomputes it from the first visible row,
	 * and the pull callbacks step it up or down.
	 */
	private int pageNo = 1;
	/**
	 * Seconds the cancel-success dialog stays up, counted down by message 65 once per second; with
	 * 2 it is dismissed on the third pass, about two seconds later.
	 */
	private int dialogTime = 2;
	/**
	 * Seconds the payment-success dialog stays up, counted down the same way by message 67.
	 */
	private int dialogPayTime = 3;
	/**
	 * 1 makes the next page result append to the list (pull-up); 0 makes it replace the list
	 * (pull-down).
	 */
	private int referenceMode = 1;
	/**
	 * Set from the payment broadcast and passed to the order details screen by message 86.
	 */
	private String order_no;
	private int refreshCount = 0;
	/**
	 * Row of the order being cancelled, taken from message 64 and used to reload the page it was
	 * on.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_order);
		intance = this;
		dialogWeb= DialogUtils.webDialog(this);
		textViewNoOrder = (TextView) findViewById(R.id.quer_order_noorder_tv);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.quer_order_pulltorefreshlistveiw);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		imageViewComeBack.setOnClickListener(this);
		orderGoodses = new ArrayList<OrderGoods>();
		queryOrderAdapter = new QueryOrderAdapter(orderGoodses, getLayoutInflater(), this);
		pullToRefreshListView.setAdapter(queryOrderAdapter);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Maps the first visible row to its page: rows 0 to 9 give page 1, and row 23
				// gives page 3.
				pageNo = (firstVisibleItem / 10) + 1;
			}
		});
		// The first load of page 1 goes through the handler like every later load.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		message.setData(bundle);
		message.what = 48;
		handler.sendMessage(message);
		register();

	}

	/**
	 * Three receivers are registered on the Context, while the payment receiver uses
	 * LocalBroadcastManager; onDestroy releases each through the same mechanism.
	 */
	private void register() {

		queryOrderReceiver = new QueryOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrder");
		registerReceiver(queryOrderReceiver, filter);

		cancelReceiver = new QueryOrderCancelReceiver();
		IntentFilter filterCancel = new IntentFilter();
		filterCancel.addAction("com.sydetix.spicytemptation.net.HttpOpearation.cancelOrder");
		registerReceiver(cancelReceiver, filterCancel);

		paymentReceiver = new ImmediatePaymentReceiver();
		IntentFilter filterPayment = new IntentFilter();
		filterPayment.addAction("com.sydetix.spicytemptation.net.HttpOpearation.immediatePayment");
		LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, filterPayment);

		referenceReceiver = new QueryOrderReferenceReceiver();
		IntentFilter filterReference = new IntentFilter();
		filterReference.addAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrderReference");
		registerReceiver(referenceReceiver, filterReference);

	}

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
		// Pulling down steps back one page and switches to replace mode, and at page 1 it reloads
		// page 1. Example: pageNo 3 becomes 2, and page 2 replaces the list.
		if (pageNo > 1) {
			referenceMode = 0;
			pageNo--;
			if (pageNo == 1) {
				referenceMode = 0;
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("pageNo", pageNo);
				message.setData(bundle);
				message.what = 48;
				handler.sendMessage(message);
			}
		} else {
			pageNo = 1;
			referenceMode = 0;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		message.setData(bundle);
		message.what = 48;
		handler.sendMessage(message);
		// An empty AsyncTask defers onRefreshComplete to a later main-thread pass, after this
		// callback has returned.
		new FinishRefresh().execute();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pulling up always requests the page after pageNo in append mode; if that page comes back
		// empty, QueryOrderReceiver shows a toast.
		refreshCount = refreshCount + 1;
		referenceMode = 1;
		pageNo++;
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("pageNo", pageNo);
		message.setData(bundle);
		message.what = 48;
		handler.sendMessage(message);
		new FinishRefresh().execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 124 is the payment activity started by ImmediatePaymentReceiver. Only the
		// pay_result values cancel, success and fail are acted on.
		switch (requestCode) {
		case 124:
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				LogerUtils.d("ImmediatePayment", "result结果：" + result);
				data.getExtras().getString("error_msg");
				data.getExtras().getString("extra_msg");
				if ("cancel".equals(result)) {
					// A cancelled payment goes straight to the order details screen.
					handler.sendEmptyMessage(86);
				}
				if ("success".equals(result)) {
					// On success a dialog is shown, and message 67 dismisses it after
					// dialogPayTime seconds before opening the details screen.
					dialogPay = DialogUtils.showPromptDailogReturn(QueryOrderActivity.this,
							getLayoutInflater(), "支付成功", 0.5, 0.3, Color.WHITE);
					handler.sendEmptyMessage(67);
				}
				if ("fail".equals(result)) {
					Toast.makeText(QueryOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	/**
	 * Does no background work; it exists so that onPostExecute can end the list's refreshing state
	 * on the main thread.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pullToRefreshListView.onRefreshComplete();
		}

	}

	/**
	 * Created during field initialisation on the main thread, so every message is handled there,
	 * both the ones that start network calls and the ones that change the UI.
	 */
	public Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65:
				// Each pass re-posts itself one second later until dialogTime reaches zero. It
				// then closes the dialog shown by QueryOrderCancelReceiver and reloads the
				// cancelled row's page.
				if (dialogTime > 0) {
					dialogTime--;
					handler.sendEmptyMessageDelayed(65, 1000);
				} else {
					dialog.dismiss();

					// Example: position 14 gives page 2, so rows 10 to 19 are fetched, and
					// QueryOrderReferenceReceiver replaces the list with them.
					pageNo = (position / 10) + 1;
					HttpOperation.getInstance().queryOrderReference(pageNo);
				}
				break;
			case 66:
				String orderSnPayment = msg.getData().getString("orderSn");
				HttpOperation.getInstance().immediatePayment(orderSnPayment);
				break;

			case 67:
				if (dialogPayTime > 0) {
					dialogPayTime--;
					handler.sendEmptyMessageDelayed(67, 1000);
				} else {
					dialogPay.dismiss();
					// Once the success dialog is closed, message 86 opens the order details.
					handler.sendEmptyMessage(86);
				}
				break;
			case 86:
				// Opens the details for order_no and closes this screen; order_no is set only by
				// the payment broadcast.
				Intent intentOrderDetails = new Intent(QueryOrderActivity.this,
						OrderDetailsActivity.class);
				intentOrderDetails.putExtra("order_no", order_no);
				startActivity(intentOrderDetails);
				finish();
				break;
			case 48:
				Bundle bundle = msg.getData();
				// This local pageNo hides the field, so the request uses the page captured in the
				// bundle when the message was sent.
				int pageNo = bundle.getInt("pageNo");
				HttpOperation.getInstance().queryOrder(pageNo,dialogWeb);
				break;
			case 64:
				Bundle cancelBundle = msg.getData();
				String orderSn = cancelBundle.getString("orderSn");
				// Stores the row so that message 65 can later reload the right page.
				position = msg.getData().getInt("position");
				HttpOperation.getInstance().cancelOrder(orderSn);
				break;
			}
		};
	};


	/**
	 * Shows a prompt dialog when the cancel broadcast arrives and starts the message 65 countdown
	 * that closes it.
	 */
	class QueryOrderCancelReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dialog = DialogUtils.showPromptDailogReturn(QueryOrderActivity.this,
					getLayoutInflater(), "成功取消订单", 0.5, 0.3, Color.BLACK);
			handler.sendEmptyMessage(65);

		}
	}

	class QueryOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The page result comes through the shared AppApplication.orderGoodses list, not
			// through the intent.
			List<OrderGoods> orderGoodsList = AppApplication.orderGoodses;

			if (referenceMode == 1) {
				for (OrderGoods orderGoods : orderGoodsList) {
					orderGoodses.add(orderGoods);
				}
				// In append mode, an empty page means there are no further orders.
				if (orderGoodsList.size() == 0) {
					Toast.makeText(AppApplication.getAppApplication(), "已是最后一条订单", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				orderGoodses.clear();
				for (OrderGoods orderGoods : orderGoodsList) {
					orderGoodses.add(orderGoods);
				}
			}

			queryOrderAdapter.notifyDataSetChanged();

			// With no orders at all, the empty label is shown and only pulling from the end is
			// allowed.
			if (queryOrderAdapter.getCount() == 0) {
				textViewNoOrder.setVisibility(View.VISIBLE);
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		}
	}

	class ImmediatePaymentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps the order number for the details screen that opens after payment.
			order_no = intent.getStringExtra("order_no");

			String charge = intent.getStringExtra("charge");
			LogerUtils.d("PayFor", "charge对象：" + charge);

			// Starts the payment activity in this app's own package, passing the charge string
			// under the extra key shown. The outcome comes back to onActivityResult as request
			// 124.
			Intent paymentIntent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName, packageName
					+ ".wxapi.WXPayEntryActivity");
			paymentIntent.setComponent(componentName);
			paymentIntent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);

			startActivityForResult(paymentIntent, 124);

		}
	}

	class QueryOrderReferenceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Replaces the whole list with AppApplication.orderGoodsesReference, the page reloaded
			// after a cancel. Each item is appended at the end, so the server's order is kept.
			orderGoodses.clear();
			List<OrderGoods> orderGoodsesReference = AppApplication.orderGoodsesReference;
			for (int i = 0; i < orderGoodsesReference.size(); i++) {
				orderGoodses.add(orderGoodses.size(), orderGoodsesReference.get(i));
			}
			queryOrderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each receiver is released through the same mechanism that register() used for it.
		unregisterReceiver(queryOrderReceiver);
		unregisterReceiver(cancelReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
		unregisterReceiver(referenceReceiver);
	}

}
