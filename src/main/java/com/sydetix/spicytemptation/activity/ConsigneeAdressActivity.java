/*
 * Lists the user's receiving addresses. When opened with mode "SureOrder", tapping a row returns
 * that address to the caller as the "receivingAddress" result extra. onCreate registers a
 * broadcast receiver and then posts message 23, which asks HttpOperation to fetch the addresses;
 * the receiver rebuilds the list from AppApplication.receivingAddresses whenever its action
 * arrives. The static handlerRefresh and itemsOnClick work on static fields and on the intance
 * reference to open an edit/delete popup for a chosen address. Leaving by the back arrow or the
 * back key returns receivingAddressSure as the result.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.ConsigneeAdressListviewAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.widget.AddressPopupwindows;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 收货人地址界面
 */
public class ConsigneeAdressActivity extends BaseActivity implements OnClickListener {
	/**
	 * Set in onCreate; handlerRefresh case 25 and itemsOnClick use it as context and popup anchor,
	 * so an activity must have been created before they run.
	 */
	public static ConsigneeAdressActivity intance = null;
	private ImageView mImageViewAddNewAddress, imageViewComeBack;
	private static AddressPopupwindows popupwindows;
	private static ReceivingAddress receivingAddress;
	private static long addressId;
	private static String addressIdString;
	/**
	 * Static so the static handlerRefresh can pass it to HttpOperation.getReceivingAddress.
	 */
	private static TextView textViewNoAddress;
	private ListView mListViewAdress;
	private ConsigneeAdressListviewAdapter adressListviewAdapter;
	private List<ReceivingAddress> mReceivingAddresses = new ArrayList<>();
	private GetAddressBroadcastReceiver receiver;
	private boolean addressMode;
	private Intent intentFrom;
	private String mode;
	/**
	 * Address handed back on back navigation; in SureOrder mode it starts as the "SureReceiver"
	 * extra and is replaced when a row is tapped.
	 */
	private ReceivingAddress receivingAddressSure;
	List<ReceivingAddress> receivingAddresses = new ArrayList<>();
	/**
	 * Message 23 starts the address fetch and 144 hides the empty-list text; any other code is
	 * ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 23:
				HttpOperation.getInstance().getReceivingAddress(textViewNoAddress);
				break;
			case 144:
				textViewNoAddress.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Static handler keyed by message code: 24 refetches, 25 opens the edit/delete popup for the
	 * address in the message bundle's "receivingAddress" entry, and 32 deletes the address last
	 * chosen through 25.
	 */
	public static Handler handlerRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 24:
				HttpOperation.getInstance().getReceivingAddress(textViewNoAddress);
				break;
			case 25:
				receivingAddress = (ReceivingAddress) msg.getData().getSerializable("receivingAddress");
				addressIdString = receivingAddress.getAddressId();
				// Long.parseLong throws NumberFormatException if the id is not a decimal number,
				// so the popup would not open.
				addressId = Long.parseLong(addressIdString);
				// 弹出dialog 进行 更改和删除处理.
				popupwindows = new AddressPopupwindows(intance, itemsOnClick);
				// Anchored at the bottom centre of the current instance's consignee_address view,
				// so intance must be non-null.
				popupwindows.showAtLocation((View) intance.findViewById(R.id.consignee_address),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case 32:
				// Uses the addressIdString stored by the last message 25, so a 25 must come before
				// any 32.
				HttpOperation.getInstance().deleteAddress(addressIdString);
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_consignee_adress);
		intance = this;
		intentFrom = this.getIntent();
		// The caller must supply a "mode" extra; without it mode is null and the equals calls
		// below throw.
		mode = intentFrom.getStringExtra("mode");
		textViewNoAddress = (TextView) findViewById(R.id.consignee_address_noaddress_textview);
		mImageViewAddNewAddress = (ImageView) findViewById(R.id.condignee_address_add);
		mListViewAdress = (ListView) findViewById(R.id.consignee_adress_listview);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		mImageViewAddNewAddress.setOnClickListener(this);
		imageViewComeBack.setOnClickListener(this);
		register();
		if (mode.equals("SureOrder")) {
			receivingAddressSure = (ReceivingAddress) getIntent().getSerializableExtra("SureReceiver");

		}
		// Runs before any fetch result arrives, so the SureOrder branch sees whatever
		// AppApplication.receivingAddresses holds at creation time.
		decideIntentFrom();
		handler.sendEmptyMessage(23);
	}

	private void decideIntentFrom() {
		if (mode.equals("SureOrder")) {
			receivingAddresses = AppApplication.receivingAddresses;
			// An empty list sends the user straight to AddAddressActivity with request code 123;
			// onActivityResult below ignores the outcome.
			if (receivingAddresses.size() == 0) {
				// 假如收货人地址为零 要向用户推荐去添加收货人地址.
				Intent intentAddNewAddress = new Intent(ConsigneeAdressActivity.this, AddAddressActivity.class);
				intentAddNewAddress.putExtra("LaunchAddressMode", 0);
				intentAddNewAddress.putExtra("AddFirstAddress", true);
				ConsigneeAdressActivity.this.startActivityForResult(intentAddNewAddress, 123);

			} else {// 设置点击 选择默认地址 goBack.
				mListViewAdress.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Re-reads the shared list at tap time instead of using the list read at
						// creation.
						receivingAddresses = AppApplication.receivingAddresses;
						// The pick is written into the launching intent itself, which is then
						// returned as the result before finishing.
						intentFrom.putExtra("receivingAddress", receivingAddresses.get(position));
						receivingAddressSure = receivingAddresses.get(position);
						setResult(Activity.RESULT_OK, intentFrom);
						finish();
					}
				});

			}
		} else if (mode.equals("MineFragment")) {

		}
	}

	/**
	 * Listens for a single action string; the receiver is unregistered in onDestroy.
	 */
	private void register() {
		receiver = new GetAddressBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddress");
		registerReceiver(receiver, filter);
	}

	class GetAddressBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			handler.sendEmptyMessage(24);
			// Each arrival of the broadcast rebuilds the list from
			// AppApplication.receivingAddresses.
			initListViewForAddress(false);
		}

	}

	/**
	 * Only the false path does anything: it logs each entry's default flag and sets a new adapter
	 * over the shared list; true leaves the list untouched.
	 */
	private void initListViewForAddress(boolean addressMode) {
		// 初始化收货人地址 显示.
		mReceivingAddresses = AppApplication.receivingAddresses;
		if (!addressMode) {
			for (int i = 0; i < mReceivingAddresses.size(); i++) {
				LogerUtils.e("ConsigneeAddress", "为默认？" + mReceivingAddresses.get(i).getIsDefault());
			}
			adressListviewAdapter = new ConsigneeAdressListviewAdapter(mReceivingAddresses, getLayoutInflater());
			mListViewAdress.setAdapter(adressListviewAdapter);
			adressListviewAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.condignee_address_add:
			Intent intentAddNewAddress = new Intent(ConsigneeAdressActivity.this, AddAddressActivity.class);
			intentAddNewAddress.putExtra("LaunchAddressMode", 0);
			// In SureOrder mode the add screen is always told it is adding a first address, even
			// when addresses already exist.
			if (mode.equals("SureOrder")) {
				intentAddNewAddress.putExtra("AddFirstAddress", true);
			}
			this.startActivityForResult(intentAddNewAddress, 123);
			break;
		case R.id.come_back:
			// receivingAddressSure is null if no "SureReceiver" extra was given and no row was
			// tapped, and the caller then gets a null extra.
			intentFrom.putExtra("receivingAddress", receivingAddressSure);
			setResult(Activity.RESULT_OK, intentFrom);
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Shared by every popup. It dismisses the popup first, then either opens AddAddressActivity in
	 * mode 1 with the chosen address or posts 32 to delete it.
	 */
	private static OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			popupwindows.dismiss();
			switch (v.getId()) {
			case R.id.popupwindow_change:
				Intent intentAddNewAddress = new Intent(intance, AddAddressActivity.class);
				intentAddNewAddress.putExtra("LaunchAddressMode", 1);
				intentAddNewAddress.putExtra("addressId", addressIdString);
				intentAddNewAddress.putExtra("receivingAddress", receivingAddress);
				intance.startActivity(intentAddNewAddress);
				break;
			case R.id.popupwindow_delete:
				handlerRefresh.sendEmptyMessage(32);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Acts on any non-UP action of the back key and returns true without calling super, so the
		// default back handling does not also run for that event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			intentFrom.putExtra("receivingAddress", receivingAddressSure);
			setResult(Activity.RESULT_OK, intentFrom);
			this.finish();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
