/*
 * Confirms a food order before it is placed: the screen lists the cart rows stored in the local
 * database, shows the shipping fee, a discount and the final total, and lets the user pick a
 * delivery address, a delivery day and time slot, a payment method and an invoice option. The
 * discount comes from one of three sources, chosen by clickMode: a red packet, an activity
 * preferential, or a 5% next-day discount. calculateMoney and settingText recompute the displayed
 * totals whenever that choice changes. Submitting builds a JSON order with RSA-encrypted fields
 * and posts message 49, which hands it to HttpOperation. Replies arrive as broadcasts: an order
 * number, plus a charge for online payment, after which the payment activity result clears the
 * cart and opens the order details. A background looper thread fetches delivery times on every
 * resume.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.ShopCarFragment;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.DeliveryTime;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.ModelDemo;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.model.TimeEntity;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.rsa.Coder;
import com.sydetix.spicytemptation.rsa.RSACoder;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.widget.DeliveryTimeDialog;
import com.sydetix.spicytemptation.widget.DeliveryTimeDialogNew;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the checked-change listener for all four radio groups: payment mode,
 * online channel, on-delivery method and invoice. onCheckedChanged tells them apart by group id.
 */
public class SureOrderActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Bound by invoiceNewAddress. Message 288 writes the chosen invoice region into it, so that
	 * method must run before the message arrives.
	 */
	private TextView textViewInvoice;

	private CashDeliveryReceiver cashDeliveryReceiver;

	/**
	 * Shows the chosen date followed by the time slot. findViewById assigns it in onCreate, and
	 * ViewUtils.inject later binds it to the same view.
	 */
	@ViewInject(R.id.sure_order_time)
	private Button mBtnTime;

	/**
	 * Holds the order built by createJsonString. Handler message 49 reads it when it submits the
	 * order.
	 */
	private JSONObject mJsonObject;
	// 当前的天
	private int dayNum;
	// 当前的时间
	private int timeNum;

	/**
	 * Day labels from ModelDemo. The dialog callback uses them to turn a day index into the date
	 * string stored in selectDateAll.
	 */
	private List<TimeEntity> dayEntity = new ArrayList<>();

	private DeliveryTimeDialog deliveryTimeDialog;

	private DeliveryTimeDialogNew deliveryTimeDialogCopy;

	private List<DeliveryTime> deliveryTimes;

	// 选择的时间点
	private String selectTimes = "";
	// 发票寄送地址
	private String invoiceAdress;
	/**
	 * Region ids and names of the invoice's new address, filled by handler message 288. They are
	 * sent only when invSendType is 2.
	 */
	private String invProvinceNameId;
	private String invCityNameId;
	private String invDistrictNameId;

	private String invProvinceName;
	private String invCityName;
	private String invDistrictName;

	private String underDistrict;

	// 选择的日期
	private String selectDateAll = "";

	@ViewInject(R.id.sure_order_discount_button)
	private Button mBtnDiscount;

	@ViewInject(R.id.sure_order_activity_button)
	private Button mBtnActivity;

	private TextView mTextViewDiscount;
	private RelativeLayout mRelativeLayoutDiscountUse;
	private TextView mTextViewDiscountLittleMoney;
	private TextView mTextViewDiscountBigMoney;

	/**
	 * Selects the discount source: 1 is a red packet, 2 is the activity preferential (the
	 * default), and 3 is the next-day discount. Both calculateMoney and the discount fields in
	 * createJsonString branch on it.
	 */
	private int clickMode = 2;

	/**
	 * The submitted order total, parsed from the last-money text at submit time. Message 49 passes
	 * it to HttpOperation.
	 */
	private double amountMoneyDouble;
	/**
	 * The amount received through the intent. settingText subtracts the discount from it to get
	 * every displayed total.
	 */
	private double finalMoneyAmount;

	private int countMoney;

	private double money2;

	private Preferential preferential;

	/**
	 * The current delivery address. It stays null until the default address loads, a new address
	 * is broadcast or the picker returns. createJsonString refuses to build an order while it is
	 * null.
	 */
	private ReceivingAddress receivingAddress;
	/**
	 * Payment method code sent as fukuanStyle: "01" is cash, "02" is POS, "04" is the "wx" channel
	 * and "07" is the "alipay" channel.
	 */
	private String fukuanStyle;
	private String order_no;

	private String invPayee;
	/**
	 * Invoice mode: 0 is no invoice, 1 sends the invoice with the order, and 2 sends it to a
	 * separate address.
	 */
	private int invSendType;

	private Intent intent;
	// 配送费用
	private String distributionCharge;

	private List<ReceivingAddress> mReceivingAddresses;
	@ViewInject(R.id.sure_order_address_layout)
	private LinearLayout mLinearLayoutAddress;
	@ViewInject(R.id.sure_order_address_linearlayout)
	private LinearLayout mLinearLayoutAddressLinear;

	@ViewInject(R.id.sure_order_consignee)
	private TextView mTextViewConsignee;

	@ViewInject(R.id.sure_order_phonenumber)
	private TextView mTextViewPhoneNumber;

	@ViewInject(R.id.sure_order_address)
	private TextView mTextViewAddress;

	@ViewInject(R.id.sure_order_sex)
	private TextView mTextViewSex;

	@ViewInject(R.id.sure_order_place_order_button)
	private Button mBtnPlaceOrder;

	@ViewInject(R.id.come_back)
	private ImageView mIageViewComeBack;

	@ViewInject(R.id.sure_order_discount)
	private RelativeLayout mRelativeLayoutDiscount;

	@ViewInject(R.id.sure_order_activity)
	private RelativeLayout mRelativeLayoutActivity;

	/**
	 * The shipping fee formatted to two decimals, sent encrypted as shippingFee. It is "0.00" when
	 * the intent carried no charge or a zero charge.
	 */
	private String shippingFeeString;

	private EditText editTextAddress;

	private LinearLayout linearLayoutShippfree;

	private TextView textViewActivity;

	private LinearLayout mLinearLayoutOrderDetails;
	private List<Goods> goodses;
	/**
	 * The goods subtotal, summed as price × count over the cart rows in showOrderGoods. The
	 * next-day discount is 5% of it.
	 */
	private double dishMoney;

	private GetDefaultAddress getDefaultAddress;
	private PayforReciver payforReciver;
	private GetMessageReceiver msgReceiver;

	private String regionId;

	private RadioButton mRadioButtonWecat;

	private RadioGroup mRadioGroupPayfor;
	private RadioGroup mRadioGroupInvoice;

	private TextView mTextViewGoodsMoney;
	private TextView mTextViewAmountMoney;

	private TextView mTextViewLastMoney;

	private LinearLayout mLinearLayoutNewAddress;
	/**
	 * Set in onCreate. AddNewAddressReceiver writes the new default address through this
	 * reference.
	 */
	public static SureOrderActivity instance;

	private EditText mEditTextInvoiceNewAddress;

	private LinearLayout mLinearLayoutInvoiceTitle;

	private TextView textViewShowTime;

	private boolean isOnce;

	private RadioButton mRadioButtonNoInvoice;

	public double Latitude;
	public double Longitude;
	private EditText editTextInvoiceTitle;
	private RadioGroup radioGroupOnLine;
	private RadioGroup radioGroupArrive;
	private TextView textViewditributionMoney;
	/**
	 * Seconds left in the countdown run by message 54. Starting from 3, the message decrements on
	 * three ticks one second apart, then navigates on the fourth.
	 */
	private int showTime = 3;
	private RadioButton mRadioButtonInvoiceNewAddress;
	private boolean isCheckInvoiceAdress;
	private Dialog dialog;

	private RedPackage redPackageCopy;

	private Preferential preferentialCopy;

	private double distcountMoneyTextView;

	private double distcountMoney;

	/**
	 * The list of preferentials received through the intent. The activity picker receives it when
	 * the activity row is tapped.
	 */
	public static List<Preferential> prederentialsNew = new ArrayList<>();
	private List<Preferential> preferentials = AppApplication.preferentials;
	private double distcount;
	private double distcountMoneyTextViewOld;
	private double distCount;
	private double MoneyDouble;

	/**
	 * Works out today's date, short weekday name and two-digit hour. It then maps the weekday to
	 * index 0 (Monday) through 6 (Sunday) and lets the two-argument overload choose the initial
	 * slot from AppApplication.deliveryTimes.
	 */
	private void initShowTime() {
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("EE");
		SimpleDateFormat formatHH = new SimpleDateFormat("HH");
		Date mDate = new Date(System.currentTimeMillis());
		String week = format.format(mDate);
		String date = formatDate.format(mDate);
		String time = formatHH.format(mDate);
		selectDateAll = date;
		// Short Chinese weekday names may appear as "周一" or "星期一", so both spellings are matched.
		// Any other locale matches no case, and selectTimes stays empty.
		if (week.contains("周")) {
			switch (week) {
			case "周一":
				initShowTime(time, 0);
				break;
			case "周二":
				initShowTime(time, 1);
				break;
			case "周三":
				initShowTime(time, 2);
				break;
			case "周四":
				initShowTime(time, 3);
				break;
			case "周五":
				initShowTime(time, 4);
				break;
			case "周六":
				initShowTime(time, 5);
				break;
			case "周日":
				initShowTime(time, 6);
				break;

			default:
				break;
			}
		} else {

			switch (week) {
			case "星期一":
				initShowTime(time, 0);
				break;
			case "星期二":
				initShowTime(time, 1);
				break;
			case "星期三":
				initShowTime(time, 2);
				break;
			case "星期四":
				initShowTime(time, 3);
				break;
			case "星期五":
				initShowTime(time, 4);
				break;
			case "星期六":
				initShowTime(time, 5);
				break;
			case "星期日":
				initShowTime(time, 6);
				break;

			default:
				break;
			}
		}
		// With no slot chosen, the button shows only the date followed by a space.
		mBtnTime.setText(selectDateAll + " " + selectTimes);
	}

	/**
	 * Compares the current hour with the start hour of that weekday's entry. The list must hold at
	 * least i+1 entries, and when it is empty nothing is set. Example: entry start "10:30" and
	 * hour "14" give selectTimes "15:00-16:00". Hour "09" instead gives selectTimes "10:30", start
	 * "11:00" and end "12:00".
	 */
	private void initShowTime(String time, int i) {
		if (AppApplication.deliveryTimes.size() != 0) {
			String selectTime = AppApplication.deliveryTimes.get(i)
					.getStartTime();

			// Keeps only the hour part, e.g. "10:30" becomes "10".
			String s = slicedTime(selectTime);

			// The "HH" hour is two digits with a leading zero, so parseInt turns "09" into 9.
			if (Integer.parseInt(time) > Integer.parseInt(s)) {
				selectTimes = Integer.parseInt(time) + 1 + ":00" + "-"
						+ (Integer.parseInt(time) + 2) + ":00";
				selectTimeStart = Integer.parseInt(time) + 1 + ":00";
				selectTimeEnd = Integer.parseInt(time) + 2 + ":00";

			} else {
				// In this branch the displayed slot is the configured start time, while the
				// submitted window is the hour after that start hour.
				selectTimes = AppApplication.deliveryTimes.get(i)
						.getStartTime();
				selectTimeStart = Integer.parseInt(s) + 1 + ":00";
				selectTimeEnd = Integer.parseInt(s) + 2 + ":00";
			}

		}
	}

	/**
	 * Sent as bestTimeStart and bestTimeEnd. If either is empty, createJsonString stops with a
	 * prompt and submits nothing.
	 */
	private String selectTimeStart = "";
	private String selectTimeEnd = "";
	private Dialog dialogSureOrder;
	/**
	 * 1 means cash on delivery and 2 means online payment. It is set when the payment-mode group
	 * changes and is passed to HttpOperation with the order.
	 */
	private int payStyle;
	/**
	 * Either "wx" or "alipay". It is sent as the order's channel, and PayforReciver uses it to
	 * decide how to launch payment.
	 */
	private String payforChanle = "";
	private SureOrderThread sureOrderThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The looper thread is started before anything else so that onResume, which waits for its
		// handler, finds it already running.
		if (sureOrderThread == null) {
			sureOrderThread = new SureOrderThread();
			sureOrderThread.start();
		} else {
			if (!sureOrderThread.isAlive()) {
				sureOrderThread.start();

			}
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_order);
		instance = this;
		// The location client is started here, but its listener stores nothing. The order uses the
		// coordinates held on the selected address.
		initLocation();

		mEditTextInvoiceNewAddress = (EditText) findViewById(R.id.sure_order_invoice_newaddress_edittext);

		mRadioButtonWecat = (RadioButton) findViewById(R.id.payfor_wechat);
		mRadioButtonNoInvoice = (RadioButton) findViewById(R.id.sur_order_invoice_radiobutton_no);

		mLinearLayoutInvoiceTitle = (LinearLayout) findViewById(R.id.sure_order_invoice_title_layout);

		mLinearLayoutNewAddress = (LinearLayout) findViewById(R.id.sure_order_invoice_newaddress_layout);

		mRadioGroupPayfor = (RadioGroup) findViewById(R.id.sure_order_payfor_mode_radiogroup);
		mRadioGroupInvoice = (RadioGroup) findViewById(R.id.sure_order_invoice_radiogroup);

		mTextViewGoodsMoney = (TextView) findViewById(R.id.sure_order_money);
		mTextViewLastMoney = (TextView) findViewById(R.id.sure_order_last_money);
		mTextViewAmountMoney = (TextView) findViewById(R.id.sure_order_amountmoney);
		mTextViewDiscount = (TextView) findViewById(R.id.sure_order_discount_money);
		mRelativeLayoutDiscountUse = (RelativeLayout) findViewById(R.id.sure_order_discount_relativelayout);
		mTextViewDiscountLittleMoney = (TextView) findViewById(R.id.sure_order_discount_little_money);
		mTextViewDiscountBigMoney = (TextView) findViewById(R.id.sure_order_discount_big_money);
		mLinearLayoutOrderDetails = (LinearLayout) findViewById(R.id.sure_order_order_details_linearlayout);
		textViewShowTime = (TextView) findViewById(R.id.sure_order_show_time);

		radioGroupOnLine = (RadioGroup) findViewById(R.id.payfor_online_group);
		radioGroupArrive = (RadioGroup) findViewById(R.id.payfor_arrive_layout);

		mBtnDiscount = (Button) findViewById(R.id.sure_order_discount_button);
		textViewActivity = (TextView) findViewById(R.id.sure_order_activity_money);
		mBtnActivity = (Button) findViewById(R.id.sure_order_activity_button);

		linearLayoutShippfree = (LinearLayout) findViewById(R.id.sure_order_order_shippfree_linearlayout);

		mBtnTime = (Button) findViewById(R.id.sure_order_time);

		mRadioButtonInvoiceNewAddress = (RadioButton) findViewById(R.id.sur_order_invoice_radiobutton_newaddress);
		mRadioButtonInvoiceNewAddress
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isCheckInvoiceAdress = true;
						invoiceNewAddress();

					}
				});
		// These listeners are attached before the default checks below, so those checks run
		// onCheckedChanged and set the initial payment fields.
		mRadioGroupPayfor.setOnCheckedChangeListener(this);
		mRadioGroupInvoice.setOnCheckedChangeListener(this);
		radioGroupOnLine.setOnCheckedChangeListener(this);
		radioGroupArrive.setOnCheckedChangeListener(this);

		// Checking online payment and the "wx" option sets payStyle to 2 and the channel to "wx".
		// The later cash check also writes fukuanStyle, so the call order decides its starting
		// value.
		mRadioGroupPayfor.check(R.id.payfor_online);
		radioGroupOnLine.check(R.id.payfor_wechat);
		radioGroupArrive.check(R.id.payfor_cash);
		// Checking "no invoice" passes through the invoice group listener and leaves invSendType
		// at 0.
		mRadioButtonNoInvoice.setChecked(true);
		intent = getIntent();
		preferential = (Preferential) intent
				.getSerializableExtra("Preferential");
		preferentialCopy = preferential;
		prederentialsNew = (List<Preferential>) intent
				.getSerializableExtra("PreferentialList");
		// Handler messages run only after onCreate returns. By then register() has installed the
		// receiver that handles the address-list reply to request 34. Message 65 fetches personal
		// information.
		handler.sendEmptyMessage(34);
		handler.sendEmptyMessage(65);
		String amountMoney = intent.getStringExtra("amountMoney");
		moneyString = amountMoney;
		// amountMoney must be a numeric string; parseDouble throws on null or non-numeric text.
		finalMoneyAmount = Double.parseDouble(amountMoney);

		distributionCharge = intent.getStringExtra("distributionCharge");

		// Binds the @ViewInject fields and the @OnClick handler. Fields that findViewById already
		// set are rebound to the same views.
		ViewUtils.inject(SureOrderActivity.this);

		dateString = new ArrayList<String>();
		distcount = preferential.getTypeExt();
		// Fills dishMoney and shippingFeeString, which later totals and the next-day discount rely
		// on.
		showOrderGoods();

		// Provisional total: with amount "58.00" and typeExt 8, it shows "50.00". calculateMoney
		// at the end of onCreate rewrites it.
		mTextViewLastMoney.setText(AppApplication.formatTwoDecimals(Double
				.parseDouble(amountMoney) - preferential.getTypeExt()));
		mTextViewDiscount.setText(AppApplication.formatTwoDecimals(distcount));
		mTextViewAmountMoney.setText(mTextViewLastMoney.getText());

		if (preferential == null) {
			textViewActivity.setText("0.00");
		} else {
			textViewActivity.setText(AppApplication.formatTwoDecimals(preferential
					.getTypeExt()));
			if (preferential.getTypeExt() == 0) {
				mBtnActivity.setText("选择优惠活动");
			} else {
				mBtnActivity.setText("¥"
						+ AppApplication.formatTwoDecimals(preferential.getTypeExt()));
			}
		}
		// Reads the discount back from the displayed two-decimal text rather than from the
		// preferential itself.
		distcountMoneyTextView = Double.parseDouble(mTextViewDiscount.getText()
				.toString());
		distcountMoneyTextViewOld = distcountMoneyTextView;
		register();
		initShowTime();

		// Runs with clickMode 2, so the activity preferential's amount becomes the discount and
		// the totals are redrawn.
		calculateMoney();

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void initData() {

	}

	/**
	 * Builds one detail row per Goods record in the local database and adds up the subtotal.
	 * dishMoney is not reset here, so the sum is correct only for a single call, as made from
	 * onCreate.
	 */
	private void showOrderGoods() {
		DbUtils db = DbManager.newInstance().getDb();
		try {
			goodses = db.findAll(Goods.class);
			for (int i = 0; i < goodses.size(); i++) {
				View view = getLayoutInflater().inflate(
						R.layout.item_order_details_layout, null);
				TextView textViewName = (TextView) view
						.findViewById(R.id.order_details_name);
				TextView textViewCount = (TextView) view
						.findViewById(R.id.order_details_count);
				TextView textViewMoney = (TextView) view
						.findViewById(R.id.order_details_money);
				Spanned name = Html.fromHtml(goodses.get(i).getGoodsName());
				textViewName.setText(name);
				textViewCount.setText(goodses.get(i).getPurchasedCount() + "");
				// Example: a shopPrice of 12.5 with a count of 3 adds 37.5 to dishMoney and shows
				// "¥37.50".
				double pertotal = goodses.get(i).getShopPrice()
						* goodses.get(i).getPurchasedCount();
				dishMoney += pertotal;
				textViewMoney.setText("¥" + AppApplication.formatTwoDecimals(pertotal));
				mLinearLayoutOrderDetails.addView(view);
			}
			mTextViewGoodsMoney.setText(AppApplication.formatTwoDecimals(dishMoney));
			// A shipping row appears only for a non-empty, non-zero charge. "5" shows as "5" and
			// is stored as "5.00", while null, "" or "0" leave the fee at "0.00".
			if (distributionCharge != null && !distributionCharge.equals("")
					&& Double.parseDouble(distributionCharge) != 0) {
				View view = getLayoutInflater().inflate(
						R.layout.item_order_details_distributioncharge_layout,
						null);
				textViewditributionMoney = (TextView) view
						.findViewById(R.id.order_details_distributioncharge);
				textViewditributionMoney.setText(distributionCharge);
				shippingFeeString = AppApplication.formatTwoDecimals(Double
						.parseDouble(distributionCharge));
				linearLayoutShippfree.addView(view);
			} else {
				shippingFeeString = "0.00";
			}

		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to invoice mode 2 and binds the new-address views. It then opens
	 * AddressCheckActivity in "SureOrder" mode. Message 288 later writes into the textViewInvoice
	 * bound here.
	 */
	private void invoiceNewAddress() {
		invSendType = 2;
		editTextAddress = (EditText) findViewById(R.id.sure_order_invoice_newaddress_edittext);
		textViewInvoice = (TextView) findViewById(R.id.invoice_title_TextView);
		Intent intent = new Intent(SureOrderActivity.this,
				AddressCheckActivity.class);
		intent.putExtra("mode", "SureOrder");
		startActivity(intent);

	}

	/**
	 * Registers five receivers. The payment-charge receiver goes through LocalBroadcastManager and
	 * the others through the context. onDestroy unregisters each one the same way.
	 */
	private void register() {
		getDefaultAddress = new GetDefaultAddress();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddress");
		registerReceiver(getDefaultAddress, filter);
		newAddressReceiver = new AddNewAddressReceiver();
		IntentFilter newAddressFilter = new IntentFilter();
		newAddressFilter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddressAddFirst");
		registerReceiver(newAddressReceiver, newAddressFilter);
		payforReciver = new PayforReciver();
		IntentFilter filterPayfor = new IntentFilter();
		filterPayfor.addAction("com.sydetix.spicytemptation.net.HttpOpearation.surePlaceOrderToJson");
		LocalBroadcastManager.getInstance(this).registerReceiver(payforReciver, filterPayfor);

		msgReceiver = new GetMessageReceiver();
		IntentFilter filterMsg = new IntentFilter();
		filterMsg.addAction("com.sydetix.spicytemptation.net.HttpOpearation.queryOrder.msg");
		registerReceiver(msgReceiver, filterMsg);

		cashDeliveryReceiver = new CashDeliveryReceiver();
		IntentFilter filterCash = new IntentFilter();
		filterCash.addAction("com.sydetix.spicytemptation.net.HttpOpearation.surePlaceOrderToJson.huodaofukuan");
		registerReceiver(cashDeliveryReceiver, filterCash);

	}

	/**
	 * Keeps an address that is already chosen. Otherwise it takes the first address flagged
	 * isDefault == 1 from the cached list. Example: flags 0, 1, 0 pick the second address. If
	 * every flag is 0, the placeholder layout is shown when the loop reaches the last entry; it is
	 * also shown when the list is empty.
	 */
	private void chooseReceiverAddress() {
		if (receivingAddress != null) {
			achieveAddress(receivingAddress);
			return;
		}
		AppApplication.getAppApplication().getStoreId();
		// AppApplication.receivingAddresses is the list the address request filled before its
		// broadcast triggered this call.
		mReceivingAddresses = AppApplication.receivingAddresses;
		if (mReceivingAddresses.size() != 0) {
			for (int i = 0; i < mReceivingAddresses.size(); i++) {
				if (mReceivingAddresses.get(i).getIsDefault() == 1) {
					receivingAddress = mReceivingAddresses.get(i);
					achieveAddress(receivingAddress);
					return;
				} else {
					if (i == mReceivingAddresses.size() - 1
							&& mReceivingAddresses.get(i).getIsDefault() == 0) {
						mLinearLayoutAddress.removeAllViews();
						mLinearLayoutAddress.addView(getLayoutInflater()
								.inflate(R.layout.sure_address_nodefault, null));
					}
				}
			}
		} else {
			mLinearLayoutAddress.removeAllViews();
			mLinearLayoutAddress.addView(getLayoutInflater().inflate(
					R.layout.sure_address_nodefault, null));
		}
	}

	@OnClick({ R.id.iv_login_delete, R.id.sure_order_address_linearlayout, R.id.sure_order_discount, R.id.sure_order_discount_button, R.id.come_back,
			R.id.sure_order_place_order_button, R.id.sure_order_time, R.id.sure_order_activity, R.id.sure_order_activity_button })
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;
		case R.id.sure_order_address_linearlayout:
			Intent intentConsigneeAddress = new Intent(
					SureOrderActivity.this, ConsigneeAdressActivity.class);
			intentConsigneeAddress.putExtra("mode", "SureOrder");
			intentConsigneeAddress.putExtra("SureReceiver", receivingAddress);
			// The picker receives the current address, and its result returns under request code
			// 111.
			startActivityForResult(intentConsigneeAddress, 111);
			break;
		case R.id.sure_order_discount:
		case R.id.sure_order_discount_button:
			Intent intentMineDiscount = new Intent(SureOrderActivity.this,
					MineDiscountActivity.class);
			intentMineDiscount.putExtra("mode", "SureOrder");
			// The coupon picker receives the goods subtotal as shown, without shipping.
			intentMineDiscount.putExtra("money",
					Double.parseDouble(mTextViewGoodsMoney.getText()
							.toString()));
			startActivityForResult(intentMineDiscount, 112);
			break;
		case R.id.sure_order_activity:
		case R.id.sure_order_activity_button:
			Intent intentNowActivity = new Intent(SureOrderActivity.this,
					NowActivityActivity.class);
			intentNowActivity.putExtra("prederentials",
					(Serializable) prederentialsNew);
			LogerUtils.d("Sure", "个数2  ："+prederentialsNew.size());
			// The result returns under request code 34952 and carries the chosen preferential as
			// "Select".
			startActivityForResult(intentNowActivity, 34952);
			break;
		case R.id.sure_order_time:
			clickDeliveryTimeDialog();
			break;
		case R.id.sure_order_place_order_button:
			createJsonString();

			break;
		}

	}

	/**
	 * 拼接下单的json串
	 *
	 */
	private void createJsonString() {
		// Only the payPoints value is read from these preferences.
		SharedPreferences sp = getApplication().getSharedPreferences("User",
				Context.MODE_PRIVATE);
		// 第一个参数为SharedPreferences对象的文件名称。第二个参数为操作模式。

		String username = null;
		try {
			// The username is taken from the first stored Information row and used both in the
			// sign and as a plain field.
			username = DbManager.newInstance().getDb()
					.findFirst(Information.class).getUsername();
		} catch (DbException e) {
			e.printStackTrace();
		}

		// 签名：MD5(MD5(用户名) + 密钥)
		String sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username,
				"MD5")
				+ "SIGN_SECRET_PLACEHOLDER", "MD5");
		JSONObject object = new JSONObject();
		// Without an address only a prompt is shown; no JSON is built and nothing is sent.
		if (receivingAddress == null) {
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
		} else {
			String street = receivingAddress.getStreet();
			String address = receivingAddress.getAddress();
			// An empty detail address is replaced by a single space before it is URL-encoded and
			// encrypted.
			if (address.equals("")) {
				address = " ";
			}
			String cityId = receivingAddress.getCityId();
			String provinceId = receivingAddress.getProvinceId();
			String consignee = receivingAddress.getConsignee();
			try {
				consignee = URLEncoder.encode(consignee, "UTF-8");
				address = URLEncoder.encode(address, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			String district = receivingAddress.getDistrictId();
			// The district id must be a numeric string, or parseLong throws.
			long longdis = Long.parseLong(district);

			String shipFee = shippingFeeString;
			String mobile = receivingAddress.getMobile();
			int sex = receivingAddress.getSex();
			// 加密地址名字
			String AddressEncrypted = encryptString(address);
			String ConsigneeEncrypted = encryptString(consignee);

			// 加密商品价格
			String goodsAmount = mTextViewGoodsMoney.getText().toString();
			String goodsAmountEncode = encryptString(goodsAmount);
			// 加密订单价格
			String orderAmount = mTextViewLastMoney.getText().toString();
			Log.e("Pay", "总价格：" + orderAmount);
			double orderAmountDouble = Double.parseDouble(orderAmount);
			amountMoneyDouble = orderAmountDouble;
			Log.e("Pay", "总价格Int：" + orderAmountDouble);
			if (orderAmountDouble <= 0) {
				orderAmount = "0.00";
			}
			Log.e("Pay", "总价格负的：" + orderAmount);
			String orderAmountEncode = encryptString(orderAmount);
			// 加密电话
			String mobileEncrypted = encryptString(mobile);
			// 加密配送费
			String shipFeeEncrypted = encryptString(shipFee);
			try {

				object.put("cityName", receivingAddress.getCity());
				object.put("provinceName", receivingAddress.getProvince());
				object.put("districtName", receivingAddress.getDistrict());
				object.put("longitude", receivingAddress.getLongitude());
				object.put("latitude", receivingAddress.getLatitude());
				LogerUtils.e("LongitudeLatitude", Longitude + "\n" + Latitude);
				object.put("username", username);
				object.put("street", street);
				object.put("sign", sign);
				// 发票寄送方式 0不开发票 1随单寄送 2寄送新地址
				if (invSendType == 0) {
					object.put("invSendType", 0);
				} else {
					if (invSendType == 1) {
						object.put("invSendType", 1);
						try {
							// editTextInvoiceTitle exists only after the "follow" invoice option
							// or message 273 or 288 has inflated the title layout.
							invPayee = editTextInvoiceTitle.getText().toString();
							String invPayeeUtf = URLEncoder.encode(invPayee, "UTF-8");
							String invPayeeEncrypted = encryptString(invPayeeUtf);
							object.put("invPayee", invPayeeEncrypted);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						object.put("invSendType", 2);
						try {
							// underDistrict is set only by message 288. If it is null,
							// URLEncoder.encode throws NullPointerException, which is caught
							// below: a prompt is shown and the method returns without submitting.
							invoiceAdress = underDistrict;
							invPayee = editTextInvoiceTitle.getText().toString();
							String invPayeeUtf = URLEncoder.encode(invPayee, "UTF-8");
							try {
								String invoiceAdressUtf = URLEncoder.encode(
										invoiceAdress, "UTF-8");
								String invoiceAdressEncrypted = encryptString(invoiceAdressUtf);
								object.put("invAdress", invoiceAdressEncrypted);
							} catch (NullPointerException e) {
								Toast.makeText(SureOrderActivity.this,
										"请选择发票寄送新地址", Toast.LENGTH_SHORT).show();

								return;
							}

							String invPayeeEncrypted = encryptString(invPayeeUtf);
							object.put("invPayee", invPayeeEncrypted);
							try {
								// The org.json put with a null value removes the key instead of
								// storing it, so any region that was never chosen is simply left
								// out.
								object.put("invProvinceNameId", invProvinceNameId);
								object.put("invCityNameId", invCityNameId);
								object.put("invDistrictNameId",
										invDistrictNameId);

								object.put("invProvinceName", invProvinceName);
								object.put("invCityName", invCityName);
								object.put("invDistrictName", invDistrictName);
							} catch (NullPointerException e) {
								LogerUtils.d("invoiceAdress", "空指针");
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

				}
				object.put("username", username);
				object.put("address", AddressEncrypted);
				// The city and province ids are sent as numbers, and country is always 0.
				object.put("city", Long.parseLong(cityId));
				object.put("province", Long.parseLong(provinceId));
				object.put("country", 0);

				object.put("consignee", ConsigneeEncrypted);

				// Only one discount source is filled in: a red packet sends packetId and an
				// encrypted bonus, and an activity sends activityId, typeExt and name. Every other
				// mode sends zeros. The next-day discount therefore shows up only in orderAmount.
				if (clickMode == 1) {
					double redPacketMoneyDouble = redPackage.getMoney();
					Log.e("Pay", "红包的价格：" + redPacketMoneyDouble);
					String redPacketMoneyDoubleEncode = encryptString(AppApplication
							.formatTwoDecimals(redPacketMoneyDouble));
					long packageID = redPackage.getPacketId();
					object.put("packetId", packageID);
					object.put("bonus", redPacketMoneyDoubleEncode);
					object.put("name", "");
					object.put("activityId", 0);
					object.put("typeExt", 0.00);

				} else if (clickMode == 2) {
					object.put("activityId", preferential.getActivityId());
					object.put("typeExt", preferential.getTypeExt());
					object.put("name", preferential.getName());
					object.put("packetId", 0L);
					object.put("bonus", encryptString("0"));
				} else {
					object.put("activityId", 0);
					object.put("typeExt", 0.00);
					object.put("name", "");
					object.put("packetId", 0L);
					object.put("bonus", encryptString("0"));
				}
				object.put("storeId", AppApplication.getAppApplication()
						.getStoreId());
				object.put("storeName", AppApplication.getAppApplication()
						.getStoreName());

				object.put("sex", sex);
				object.put("shippingFee", shipFeeEncrypted);
				object.put("goodsAmount", goodsAmountEncode);

				// The time fields are put first and checked afterwards. An empty date, start or
				// end ends the method with a prompt, and mJsonObject keeps its earlier value.
				try {
					object.put("bestTime", selectDateAll);
					object.put("bestTimeStart", selectTimeStart);
					object.put("bestTimeEnd", selectTimeEnd);
					if (selectDateAll.equals("")) {
						Toast.makeText(SureOrderActivity.this, "请选择送达时间",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if ("".equals(selectTimeStart)) {
						Toast.makeText(SureOrderActivity.this, "请选择送达时间",
								Toast.LENGTH_SHORT).show();

						return;
					}
					if ("".equals(selectTimeEnd)) {
						Toast.makeText(SureOrderActivity.this, "请选择送达时间",
								Toast.LENGTH_SHORT).show();

						return;
					}
				} catch (NullPointerException e) {
					Toast.makeText(SureOrderActivity.this, "请选择送达时间",
							Toast.LENGTH_SHORT).show();

					return;
				}

				object.put("orderAmount", orderAmountEncode);
				object.put("payStyle", payStyle);
				object.put("fukuanStyle", fukuanStyle);
				object.put("district", longdis);

				object.put("mobile", mobileEncrypted);
				// 构建goods的json串
				JSONArray goodsJsonArray = new JSONArray();
				// Each cart row becomes an object with id, count, sn, and encrypted name and
				// price.
				for (int i = 0; i < goodses.size(); i++) {
					long goodsId = goodses.get(i).getGoodsId();
					int goodsNumber = goodses.get(i).getPurchasedCount();
					String goodsName = goodses.get(i).getGoodsName();
					double shopPrice = goodses.get(i).getShopPrice();
					// Example: "<font color='#FF0000'>辣</font>" becomes "<font
					// style='color:#F00;'>辣</font>" before URL-encoding and encryption.
					goodsName = goodsName.replace("<font color='#FF0000'>",
							"<font style='color:#F00;'>");
					String goodsNameEncode = null;
					try {
						goodsNameEncode = URLEncoder.encode(goodsName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String goodsNameEncrypted = encryptString(goodsNameEncode);
					// The price is encrypted in Java's default double text form, e.g. 12.5 becomes
					// "12.5", not "12.50".
					String goodsPriceEncrypted = encryptString(shopPrice + "");
					JSONObject goodsJson = new JSONObject();
					goodsJson.put("goodsId", goodsId);
					goodsJson.put("goodsNumber", goodsNumber);
					goodsJson.put("goodsName", goodsNameEncrypted);
					goodsJson.put("goodsPrice", goodsPriceEncrypted);
					goodsJson.put("goodsSn", goodses.get(i).getGoodsSn());
					goodsJsonArray.put(goodsJson);
					Log.e("Pay", "商品的价格：" + shopPrice);
				}

				object.put("spiceGoods", goodsJsonArray);
				String titleEncode = "麻小外卖";
				String bodyEncode = "描述";
				try {
					URLEncoder.encode(titleEncode, "UTF-8");
					URLEncoder.encode(bodyEncode, "UTF-8");
					// Subject and body are put as the plain literals.
					object.put("subject", titleEncode);
					object.put("body", bodyEncode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				object.put("channel", payforChanle);

				// 读取点数
				int customerPoints = sp.getInt("payPoints", 0);
				String payPointsEncrypted = encryptString(customerPoints + "");
				object.put("payPoints", payPointsEncrypted);
				// mJsonObject is assigned only if no JSONException occurred and no earlier check
				// returned.
				mJsonObject = object;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Last gate before submitting. Mode 1 needs a non-empty invoice title, and mode 2
			// needs both a title and an address. In every passing case a loading dialog that
			// ignores outside touches is shown and message 49 sends the order.
			if (!(selectDateAll == null || selectTimeStart == null
					|| selectTimeEnd == null || selectTimes == null)) {
				if (invSendType == 1) {
					if (invPayee.equals("")) {
						Toast.makeText(SureOrderActivity.this, "请填写发票抬头",
								Toast.LENGTH_SHORT).show();
					} else {
						dialogSureOrder = DialogUtils
								.webDialog(SureOrderActivity.this);
						dialogSureOrder.setCanceledOnTouchOutside(false);
						handler.sendEmptyMessage(49);
					}
				} else if (invSendType == 2) {
					if (!invPayee.equals("") && !invoiceAdress.equals("")) {
						LogerUtils.e("BaseActivityBase", "发票抬头:" + invPayee);
						dialogSureOrder = DialogUtils
								.webDialog(SureOrderActivity.this);
						dialogSureOrder.setCanceledOnTouchOutside(false);
						handler.sendEmptyMessage(49);
					} else {
						Toast.makeText(SureOrderActivity.this, "请填写发票抬头和地址",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					dialogSureOrder = DialogUtils
							.webDialog(SureOrderActivity.this);
					dialogSureOrder.setCanceledOnTouchOutside(false);
					handler.sendEmptyMessage(49);
				}
			} else {
				Toast.makeText(SureOrderActivity.this, "请选择送达时间",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * UTF-8 字节经 RSA 公钥加密后再做 BASE64 编码
	 */
	private String encryptString(String string) {
		// Encodes the string as UTF-8 bytes, encrypts them with the embedded Base64 public key
		// through RSACoder, and Base64-encodes the result. Any encryption exception is printed and
		// the method returns null, which is then put as that field's value.
		byte[] bytes = new byte[0];
		try {
			bytes = string.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String encryptedData = null;
		try {
			encryptedData = Coder.encryptBASE64(RSACoder
					.encryptByPublicKey(
							bytes,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCglB4TR29YCb5FRc7cBERTsdCjaXXjNexYujchPAx8TCrz3wy5IzYW075dzpAH9caMgOv2Pl4qFFPiRICj5l6lPu/XWIxuPAwOP/K4f6EWcVl4YaRYVdsCdwu5HA2d1h7hvMgyHJuCXEVv+RBPU+YvsNByDarw2MUKA41ZCm4BdwIDAQAB"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * This handler is created on the main thread, so every branch touches views safely. Message 49
	 * submits the order, 54 runs the post-payment countdown, 84 and 85 show and hide a prompt, and
	 * 66 opens the order details. 65 and 34 start requests, while 273 and 288 rebuild the invoice
	 * section.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 49:
				// The loading dialog is handed to HttpOperation along with the JSON, the pay style
				// and the order total.
				HttpOperation.getInstance().surePlaceOrderToJson(mJsonObject,
						payStyle, dialogSureOrder, amountMoneyDouble);
				break;
			case 54:

				// The countdown re-posts itself every second until showTime reaches 0. It then
				// dismisses the success prompt and the loading dialog and opens the order details.
				if (showTime > 0) {
					showTime--;
					handler.sendEmptyMessageDelayed(54, 1000);

				} else {

					dialog.dismiss();
					dialogSureOrder.dismiss();
					handler.sendEmptyMessage(66);
				}

				break;

			case 84:
				// 显示信息对话框
				Bundle b = msg.getData();
				String message = b.getString("msg");
				dialog = DialogUtils.showPromptDailogReturn(
						SureOrderActivity.this, getLayoutInflater(), message,
						0.5, 0.3);
				handler.sendEmptyMessageDelayed(85, 2000);
				break;
			// 信息对话框消失
			case 85:
				dialog.dismiss();
				break;
			case 66:
				Intent intentOrderDetails = new Intent(SureOrderActivity.this,
						OrderDetailsActivity.class);
				// order_no was stored earlier by CashDeliveryReceiver or PayforReciver. The
				// activity finishes, so Back does not return to the confirmation screen.
				intentOrderDetails.putExtra("order_no", order_no);
				startActivity(intentOrderDetails);
				finish();
				break;

			case 65:
				HttpOperation.getInstance().getPersonalInformation();
				break;
			case 34:
				HttpOperation.getInstance().getReceivingAddress(null);
				break;
				case 273:
					// Shows the new-address area and a fresh, empty invoice-title field. invPayee
					// is therefore empty here, and createJsonString reads the field again at
					// submit time.
					mLinearLayoutNewAddress.setVisibility(View.VISIBLE);
					mLinearLayoutInvoiceTitle.removeAllViews();
					mLinearLayoutInvoiceTitle.setVisibility(View.VISIBLE);
					View view2 = getLayoutInflater().inflate(
							R.layout.invoice_title_layout, null);
					editTextInvoiceTitle = (EditText) view2
							.findViewById(R.id.invoice_title_edittext);
					mLinearLayoutInvoiceTitle.addView(view2);
					invPayee = editTextInvoiceTitle.getText().toString();
					break;
				case 288:
					mLinearLayoutNewAddress.setVisibility(View.VISIBLE);
					mLinearLayoutInvoiceTitle.removeAllViews();
					mLinearLayoutInvoiceTitle.setVisibility(View.VISIBLE);
					View view1 = getLayoutInflater().inflate(
							R.layout.invoice_title_layout, null);
					editTextInvoiceTitle = (EditText) view1
							.findViewById(R.id.invoice_title_edittext);
					mLinearLayoutInvoiceTitle.addView(view1);
					invPayee = editTextInvoiceTitle.getText().toString();

					// The bundle must carry non-null "provence", "city" and "district" objects, or
					// the dereferences below throw. "underDistruct" is the street-level detail.
					Bundle bundle = msg.getData();
					Provence provence = (Provence) bundle
							.getSerializable("provence");
					City city = (City) bundle.getSerializable("city");
					District district = (District) bundle
							.getSerializable("district");
					underDistrict = bundle.getString("underDistruct");

					invProvinceNameId = provence.getRegionId();
					invCityNameId = city.getRegionId();
					invDistrictNameId = district.getRegionId();

					invProvinceName = provence.getRegionName();
					invCityName = city.getRegionName();
					invDistrictName = district.getRegionName();

					// The displayed invoice address is the province, city and district names plus
					// the detail, joined without separators. It also becomes invoiceAdress until
					// submit replaces it.
					textViewInvoice.setText(invProvinceName + invCityName
							+ invDistrictName + underDistrict);
					invoiceAdress = textViewInvoice.getText().toString();
					break;
			default:
				break;
			}
		}
	};

	private AddNewAddressReceiver newAddressReceiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 111 returns an address, 112 a red packet, 123 a payment result and 34952 an
		// activity preferential.
		switch (requestCode) {
		case 111:
			if (resultCode == RESULT_OK) {
				receivingAddress = (ReceivingAddress) data
						.getSerializableExtra("receivingAddress");
				achieveAddress(receivingAddress);

			}

			break;
		case 112:
			if (resultCode == RESULT_OK) {
				// Choosing a red packet replaces any activity or next-day discount, because
				// calculateMoney then runs case 1.
				clickMode = 1;// 红包
				redPackage = (RedPackage) data.getSerializableExtra("redPackage");
				redPackageCopy = redPackage;
				mRelativeLayoutDiscountUse.setVisibility(View.VISIBLE);

				mBtnDiscount.setText("¥"
						+ AppApplication.formatTwoDecimals(redPackage.getMoney()));
				mTextViewDiscountLittleMoney.setText(AppApplication
						.formatTwoDecimals(redPackage.getMoney()));
				mTextViewDiscountBigMoney.setText(AppApplication
						.formatTwoDecimals(redPackage.getMoney()));
				calculateMoney();
			}

			break;
		case 123:

			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");

				/**
				 * 处理返回值 "success" - payment succeed "fail" - payment failed
				 * "cancel" - user canceld "invalid" - payment plugin not
				 * installed
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息
				LogerUtils.e("PayForResult", "result的结果：" + result);
				// "cancel" goes straight to the order details; "success" shows a prompt, starts
				// the three-second countdown and clears the cart. Other results do nothing here.
				if ("cancel".equals(result)) {
					handler.sendEmptyMessage(66);
					LogerUtils.e("PayForResult", "cancel");

				}else if ("success".equals(result)) {
					dialog = DialogUtils.showPromptDailogReturn(SureOrderActivity.this,getLayoutInflater(),"支付成功", 0.5, 0.3, 
							-1);
					LogerUtils.e("PayForResult", "success");
					handler.sendEmptyMessage(54);
					DbUtils dbUtils = DbManager.newInstance().getDb();
					try {
						// 删除购物车数据
						dbUtils.deleteAll(Goods.class);

						List<Goods> list = new ArrayList<>();
						List<AllGoods> listGoods = dbUtils.findAll(AllGoods.class);
						for (int i = 0; i < listGoods.size(); i++) {
							AllGoods allGoods = listGoods.get(i);
							allGoods.setGoodsNumber(allGoods
									.getSourceGoodsNumber());
							dbUtils.update(allGoods);
						}
						// 清除点数,清除总菜价
						SharedPreferences sp;
						sp = getSharedPreferences("User", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();

						// 点数清零
						editor.putInt("point", 0);
						// 总价格清零
						editor.putFloat("dishMoney", 0f);
						// 菜品总数量清零
						editor.putInt("ShopCarCount", 0);
						// commit writes the cleared counters synchronously before the cart
						// fragment, main activity and title counter are told to refresh. Those
						// static handlers must exist at this point.
						editor.commit();
						ShopCarFragment.intance.handler
								.sendEmptyMessage(53);
						MainActivity.handler.sendEmptyMessage(33);
						ShopCarFragment.handlerChangeTitleCount.sendEmptyMessage(7);

					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			break;
		case 34952:// 选择活动以后返回数据的处理
			if (resultCode == RESULT_OK) {
				// 选择的优惠活动
				preferential = (Preferential) data
						.getSerializableExtra("Select");
				// A null selection only resets the activity text and leaves clickMode unchanged. A
				// non-null one switches to mode 2 and recomputes the totals.
				if (preferential == null) {
					textViewActivity.setText("0.00");
				} else {
					clickMode = 2;
					mBtnActivity.setText("¥"
							+ AppApplication.formatTwoDecimals(preferential.getTypeExt()));
					calculateMoney();
				}
			}
			break;

		}

	}

	/**
	 * Replaces the address area with a freshly inflated layout and rebinds the four TextView
	 * fields to it. Sex 1 shows "先生" and any other value shows "女士".
	 */
	private void achieveAddress(ReceivingAddress receivingAddress) {
		mLinearLayoutAddress.removeAllViews();
		View view = getLayoutInflater().inflate(
				R.layout.sure_address_linearlayout, null);
		mLinearLayoutAddress.addView(view);
		mTextViewConsignee = (TextView) view
				.findViewById(R.id.sure_order_consignee);
		mTextViewSex = (TextView) view.findViewById(R.id.sure_order_sex);

		mTextViewPhoneNumber = (TextView) view
				.findViewById(R.id.sure_order_phonenumber);
		mTextViewAddress = (TextView) view.findViewById(R.id.sure_order_address);
		mTextViewConsignee.setText(receivingAddress.getConsignee());
		if (receivingAddress.getSex() == 1) {
			mTextViewSex.setText("先生");
		} else {
			mTextViewSex.setText("女士");

		}
		mTextViewPhoneNumber.setText(receivingAddress.getMobile());

		// The address parts are joined with no separator, in the order province, city, district,
		// street, detail.
		mTextViewAddress.setText(receivingAddress.getProvince()
				+ receivingAddress.getCity() + receivingAddress.getDistrict()
				+ receivingAddress.getStreet() + receivingAddress.getAddress());
	}

	/**
	 * Called when the checked radio button has changed. When the selection is
	 * cleared, checkedId is -1.
	 * 
	 * @param group
	 *            the group in which the checked radio button has changed
	 * @param checkedId
	 *            the unique identifier of the newly checked radio button
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (group.getId()) {
		case R.id.sure_order_payfor_mode_radiogroup:

			switch (checkedId) {
			// Choosing cash on delivery shows the cash/POS group, and online payment shows the
			// channel group. Only the visible group fits the chosen mode.
			case R.id.payfor_arrive:// 货到付款
				payStyle = 1;
				radioGroupOnLine.setVisibility(View.GONE);
				radioGroupArrive.setVisibility(View.VISIBLE);
				break;
			case R.id.payfor_online:// 线上支付
				payStyle = 2;
				radioGroupArrive.setVisibility(View.GONE);
				radioGroupOnLine.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			break;
		case R.id.payfor_online_group:
			switch (checkedId) {
			case R.id.payfor_wechat:
				fukuanStyle = "04";
				payforChanle = "wx";

				break;
			case R.id.payfor_alipay:
				fukuanStyle = "07";
				payforChanle = "alipay";
				break;
			default:
				break;
			}
			break;
		case R.id.payfor_arrive_layout:

			switch (checkedId) {
			case R.id.payfor_cash:
				fukuanStyle = "01";

				break;
			case R.id.payfor_pos:
				fukuanStyle = "02";

				break;
			default:
				break;
			}
			break;
		case R.id.sure_order_invoice_radiogroup:
			switch (checkedId) {
			case R.id.sur_order_invoice_radiobutton_no:
				// "No invoice" and "follow" both clear the new-address text and its flag. "Follow"
				// also rebuilds an empty title field.
				isCheckInvoiceAdress = false;
				invSendType = 0;
				mEditTextInvoiceNewAddress.setText("");
				mLinearLayoutNewAddress.setVisibility(View.GONE);
				mLinearLayoutInvoiceTitle.setVisibility(View.GONE);

				break;
			case R.id.sur_order_invoice_radiobutton_follow:
				isCheckInvoiceAdress = false;
				invSendType = 1;
				mEditTextInvoiceNewAddress.setText("");
				mLinearLayoutNewAddress.setVisibility(View.GONE);
				mLinearLayoutInvoiceTitle.removeAllViews();
				mLinearLayoutInvoiceTitle.setVisibility(View.VISIBLE);
				View view = getLayoutInflater().inflate(
						R.layout.invoice_title_layout, null);
				editTextInvoiceTitle = (EditText) view
						.findViewById(R.id.invoice_title_edittext);
				mLinearLayoutInvoiceTitle.addView(view);
				invPayee = editTextInvoiceTitle.getText().toString();
				break;
			// Here only the flag is set. The button's own click listener sets mode 2 and opens the
			// address picker.
			case R.id.sur_order_invoice_radiobutton_newaddress:
				isCheckInvoiceAdress = true;

				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs when the address list arrives and chooses which address to show.
	 */
	class GetDefaultAddress extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			chooseReceiverAddress();
		}
	}

	/**
	 * A cash-on-delivery order was accepted. The shop cart is refreshed and the order details open
	 * with the returned number.
	 */
	class CashDeliveryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			order_no = intent.getStringExtra("order_no");
			ShopCarFragment.intance.changeShopCar();
			handler.sendEmptyMessage(66);
		}
	}

	/**
	 * Delivered through LocalBroadcastManager with the order number and charge. The charge goes to
	 * the app's own ".wxapi.WXPayEntryActivity" for both channels, and its result returns as
	 * request 123. The "wx" channel also needs its client installed; otherwise a prompt appears
	 * and the loading dialog closes. Any other channel value launches nothing.
	 */
	class PayforReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			order_no = intent.getStringExtra("order_no");
			String charge = intent.getStringExtra("charge");
			LogerUtils.d("PayFor", "charge对象：" + charge);
			Intent intent1 = new Intent();
			String packageName = SureOrderActivity.this.getPackageName();
			ComponentName componentName = new ComponentName(packageName,
					packageName + ".wxapi.WXPayEntryActivity");
			intent1.setComponent(componentName);
			intent1.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
			boolean weixinAvilible = isWeixinAvilible(SureOrderActivity.this);
			if ("wx".equals(payforChanle)) {
				if (weixinAvilible) {
					startActivityForResult(intent1, 123);
				} else {
					Toast.makeText(SureOrderActivity.this, "请安装微信客户端!",
							Toast.LENGTH_SHORT).show();
					dialogSureOrder.dismiss();
				}
			} else if ("alipay".equals(payforChanle)) {
				startActivityForResult(intent1, 123);
			}
		}
	}

	/**
	 * Shows the "msg" text from a query-order broadcast.
	 */
	class GetMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			Toast.makeText(SureOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * An address added when none existed becomes the current delivery address and is displayed at
	 * once.
	 */
	class AddNewAddressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ReceivingAddress addAddressFirstReceivingAddress = (ReceivingAddress) intent
					.getSerializableExtra("ReceivingAddress");
			// 确认下单页面默认选择的收货地址
			instance.receivingAddress = addAddressFirstReceivingAddress;
			achieveAddress(addAddressFirstReceivingAddress);
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered through the same manager it was registered with in
		// register().
		super.onDestroy();
		unregisterReceiver(getDefaultAddress);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(payforReciver);
		unregisterReceiver(msgReceiver);
		unregisterReceiver(cashDeliveryReceiver);
		unregisterReceiver(newAddressReceiver);
	}

	private ArrayList<String> dateString;

	private String moneyString;

	/**
	 * Returns the text before the first colon, e.g. "10:30" gives "10". A string without a colon
	 * is returned whole.
	 */
	private String slicedTime(String selectTime) {
		return selectTime.split(":")[0];
	}

	/**
	 * Starts as an empty RedPackage and is replaced when the coupon picker returns a result.
	 */
	private RedPackage redPackage = new RedPackage();

	/**
	 * 计算优惠金额
	 */
	private void calculateMoney() {
		distcountMoney = 0;
		switch (clickMode) {

		case 1:// 使用红包时

			distcountMoney = redPackage.getMoney();
			mBtnActivity.setText("选择优惠活动");
			mRelativeLayoutDiscountUse.setVisibility(View.VISIBLE);

			break;
		case 2:// 默认情况下以及点击优惠活动后的情况

			distcountMoney = preferential.getTypeExt();

			mBtnDiscount.setText("选择优惠券");
			mRelativeLayoutDiscountUse.setVisibility(View.GONE);

			break;

		case 3:// 选择次日达

			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String dateNow = format.format(date);
			if (!this.selectDateAll.equals(dateNow)) {
				distcountMoney = dishMoney * 0.05;
			} else {
				distcountMoney = 0;
			}
			mBtnDiscount.setText("选择优惠券");
			mBtnActivity.setText("选择优惠活动");
			mRelativeLayoutDiscountUse.setVisibility(View.GONE);

			break;
		}
		settingText();

	}

	/**
	 * 设置金额显示
	 */
	private void settingText() {
		// 优惠金额
		mTextViewDiscount.setText(AppApplication.formatTwoDecimals(distcountMoney));
		if (finalMoneyAmount - distcountMoney <= 0) {
			// 总价
			mTextViewAmountMoney.setText(AppApplication.formatTwoDecimals(0));
			mTextViewLastMoney.setText(AppApplication.formatTwoDecimals(0));

		} else {
			// 总价
			mTextViewAmountMoney.setText(AppApplication.formatTwoDecimals(finalMoneyAmount
					- distcountMoney));
			mTextViewLastMoney.setText(AppApplication.formatTwoDecimals(finalMoneyAmount
					- distcountMoney));

		}

	}

	public LocationClient mLocationClient = null;

	private String AppId = "";

	/**
	 * 定位用到的方法
	 */
	public void initLocation() {
		// Requests GPS with "bd09ll" coordinates. The listener below leaves every fix unused.
		mLocationClient = new LocationClient(AppApplication.getAppApplication()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setProdName("LocationDemo");
		option.setAddrType("all");
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
			}
		});
		mLocationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate starts the thread but cannot be sure its handler exists yet, so this loop
		// yields until the volatile field is set. Each resume then triggers a fresh delivery-time
		// fetch.
		while (sureOrderThread.sureOrderHandler == null) {
			Thread.yield();// 子线程刚启动时handler还未创建
		}
		sureOrderThread.sureOrderHandler.sendEmptyMessage(0);
	}

	public ArrayList<TimeEntity> dateEntities = new ArrayList<>();
	public ArrayList<TimeEntity> timeEntities = new ArrayList<>();

	/**
	 * 点击送达的对话框
	 */
	private void clickDeliveryTimeDialog() {
		// 创建数据
		ModelDemo modelDemo = new ModelDemo();
		final HashMap<Integer, ArrayList<TimeEntity>> timeEntityHashMap = new HashMap<>();

		timeEntityHashMap.put(0, modelDemo.getEntityList_1());
		timeEntityHashMap.put(1, modelDemo.getEntityList_2());
		timeEntityHashMap.put(2, modelDemo.getEntityList_3());
		dayEntity = modelDemo.getEntityList_Day();
		Log.e("ModeDemoTag", "第二天de :" + modelDemo.getEntityList_2().size());
		Log.e("ModeDemoTag", "第三天de :" + modelDemo.getEntityList_3().size());

		deliveryTimeDialogCopy = new DeliveryTimeDialogNew(this,
				modelDemo.getEntityList_Day(), timeEntityHashMap, dayNum,
				timeNum);
		deliveryTimeDialogCopy.show();
		deliveryTimeDialogCopy
				.setDeliverListener(new DeliveryTimeDialogNew.OnDeliverListener() {
					@Override
					public void onClick(String selectDate, String selectTime,
							int currDay, int currTime) {
						// 打印选择的时间
						Log.e("BaseActivityBase", "选择的时间："
								+ dayEntity.get(currDay).getString() + "   "
								+ timeEntityHashMap.get(currDay).get(currTime).getString());

						// 记录选择的天
						dayNum = currDay;
						timeNum = currTime;

						// 配送日期
						SureOrderActivity.this.selectDateAll = dayEntity.get(currDay)
								.getString();
						// 配送时间。（其实是选中的时间段）
						SureOrderActivity.this.selectTimes = timeEntityHashMap.get(
								currDay).get(currTime).getString();
						// A slot string must contain "-", e.g. "11:00-12:00" gives start "11:00"
						// and end "12:00". Without it, s[1] throws.
						String[] s = SureOrderActivity.this.selectTimes.split("-");
						SureOrderActivity.this.selectTimeStart = s[0];
						SureOrderActivity.this.selectTimeEnd = s[1];

						SureOrderActivity.this.textViewShowTime.setText(SureOrderActivity.this.selectDateAll+ " " + SureOrderActivity.this.selectTimes);
						SureOrderActivity.this.textViewShowTime
								.setVisibility(View.GONE);
						Date date = new Date(System.currentTimeMillis());
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd");
						String dateNow = formatter.format(date);
						double parseDouble = 0;
						parseDouble = Double
								.parseDouble(SureOrderActivity.this.shippingFeeString);
						SureOrderActivity.this.mBtnTime
								.setText(SureOrderActivity.this.selectDateAll + " " + SureOrderActivity.this.selectTimes);
						Date date1 = new Date(System.currentTimeMillis());
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd");
						String dateNow1 = format.format(date1);
						// 非当天配送时按次日达计算优惠
						if (!SureOrderActivity.this.selectDateAll.equals(dateNow1)) {
							SureOrderActivity.this.clickMode = 3;
						}
						calculateMoney();
					}
				});
	}

	/**
	 * A looper thread for the delivery-time request. Every message it handles reads "regionId"
	 * from the "User" preferences, defaulting to "2", and asks HttpOperation for delivery times.
	 * The handler field is volatile so the main thread's wait in onResume sees it once it is
	 * created.
	 */
	class SureOrderThread extends Thread {

		public volatile Handler sureOrderHandler;

		@Override
		public void run() {
			Looper.prepare();
			sureOrderHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					SharedPreferences sp = getSharedPreferences("User",
							Context.MODE_PRIVATE); // 私有数据
					String regionId_child = sp.getString("regionId", "2");
					HttpOperation.getInstance().deliveryTime(regionId_child);
				}
			};

			Looper.loop();

		}

	}

}
