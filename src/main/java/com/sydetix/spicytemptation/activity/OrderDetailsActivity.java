/*
 * Shows one order's details and lets the user ask to cancel it. onCreate binds the views,
 * registers two broadcast receivers and posts message 67, which makes HttpOperation fetch the
 * order named by the "order_no" extra. When the getOrderDetails broadcast arrives,
 * OrderDetailsReceiver reads the order from AppApplication.orderGoodsesDetails and rebuilds the
 * goods rows, fee rows and optional sections. The top-right icon opens OrderDetailsPopupwindows,
 * whose callback posts message 144 so the handler calls HttpOperation.cancelOrder; the cancelOrder
 * broadcast only shows a toast. onDestroy unregisters the two receivers registered in onCreate.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.OrderGoods;
import com.sydetix.spicytemptation.model.SpiceGoods;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.widget.OrderDetailsPopupwindows;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLinearLayoutGoods, mLinearLayoutShipfee, mLinearLayoutInvoice, mLinearLayoutInvoiceLayout;
    private TextView mTextViewLittleRedPackage, mTextViewBigRedPackage, mTextViewGoodsAmount, mTextViewOrderAmount,
            mTextViewOrderNumber, mTextViewOrderTime, mTextViewSendToTime, mTextViewAddress, mTextViewPayStatus,
            mTextViewName, mTextViewSex, mTextViewPhone, mTextViewActivity, mTextViewInvoiceAddress,
            mTextViewInvoiceAddressName, mTextViewInvoicePee;
    private RelativeLayout mRelativeLayoutRedPackage, mRelativeLayoutActivity;
    private ImageView imageViewComeBack, imageViewTopRight;
    private OrderDetailsPopupwindows orderDetailsPopupwindows;
    /**
     * order_no is set once in onCreate and is read later by the handler and the popup; orderGoods
     * and spiceGoodses are replaced on each details broadcast.
     */
    private Intent intent;
    private String order_no;
    private OrderGoods orderGoods;
    private List<SpiceGoods> spiceGoodses;
    private LayoutInflater inflater;
    private OrderDetailsReceiver orderDetailsReceiver;
    private OrderDetailsCancleReceiver cancleReceiver;

    /**
     * Built before message 67 is posted, so it already exists when the handler passes it to
     * getOrderDetails together with the order number.
     */
    private Dialog dialogWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        dialogWeb = DialogUtils.webDialog(this);
        inflater = getLayoutInflater();
        // Views must be bound before register(), because the receivers write into these fields as
        // soon as a broadcast arrives.
        initViews();
        register();
        intent = getIntent();
        order_no = intent.getStringExtra("order_no");
        // The handler runs this after onCreate returns, on the queue of the thread that built the
        // activity, so order_no has already been assigned when the request starts.
        handler.sendEmptyMessage(67);
    }

    private void initViews() {
        mLinearLayoutGoods = (LinearLayout) findViewById(R.id.order_details_layout);
        mLinearLayoutShipfee = (LinearLayout) findViewById(R.id.order_shipfee_layout);
        mTextViewLittleRedPackage = (TextView) findViewById(R.id.order_details_little_repackage);
        mTextViewBigRedPackage = (TextView) findViewById(R.id.order_details_big_redpackage);
        mTextViewGoodsAmount = (TextView) findViewById(R.id.order_details_goods_amount);
        mTextViewOrderAmount = (TextView) findViewById(R.id.order_details_order_amount);
        mTextViewOrderNumber = (TextView) findViewById(R.id.order_details_order_number);
        mTextViewOrderTime = (TextView) findViewById(R.id.order_details_order_time);
        mTextViewSendToTime = (TextView) findViewById(R.id.order_details_come_time);
        mTextViewAddress = (TextView) findViewById(R.id.order_details_address);
        mTextViewPayStatus = (TextView) findViewById(R.id.order_details_paystatus);
        mRelativeLayoutRedPackage = (RelativeLayout) findViewById(R.id.order_details_redpackage_layout);
        imageViewComeBack = (ImageView) findViewById(R.id.come_back);
        imageViewTopRight = (ImageView) findViewById(R.id.order_details_top_right);
        mRelativeLayoutActivity = (RelativeLayout) findViewById(R.id.order_details_activity_relativelayout);
        mTextViewActivity = (TextView) findViewById(R.id.order_details_activity_money);
        mTextViewName = (TextView) findViewById(R.id.order_details_name);
        mTextViewSex = (TextView) findViewById(R.id.order_details_sex);
        mTextViewPhone = (TextView) findViewById(R.id.order_details_phone);
        mTextViewInvoiceAddress = (TextView) findViewById(R.id.order_details_invoiceAddress);
        mTextViewInvoiceAddressName = (TextView) findViewById(R.id.order_details_invoiceAddress_TextView);
        mLinearLayoutInvoiceLayout = (LinearLayout) findViewById(R.id.order_details_invoice_Layout);
        mLinearLayoutInvoice = (LinearLayout) findViewById(R.id.order_details_invoice);
        mTextViewInvoicePee = (TextView) findViewById(R.id.order_details_invoicePee_TextView);
        imageViewTopRight.setOnClickListener(this);
        imageViewComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The action strings must match the sender's exactly, including the "HttpOpearation" spelling,
     * or onReceive is never called.
     */
    private void register() {
        orderDetailsReceiver = new OrderDetailsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getOrderDetails");
        registerReceiver(orderDetailsReceiver, intentFilter);
        cancleReceiver = new OrderDetailsCancleReceiver();
        IntentFilter filterCancle = new IntentFilter();
        filterCancle.addAction("com.sydetix.spicytemptation.net.HttpOpearation.cancelOrder");
        registerReceiver(cancleReceiver, filterCancle);
    }

    /**
     * 取消订单广播接收者
     */
    class OrderDetailsCancleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The application context keeps the toast independent of this activity; the intent's
            // contents are ignored and the detail views are not refreshed.
            Toast.makeText(AppApplication.getAppApplication(), "取消成功", Toast.LENGTH_SHORT).show();
        }
    }

    class OrderDetailsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries no data that is read here; the order must already be stored in
            // the shared AppApplication field, and a null there would fail on the next line.
            orderGoods = AppApplication.orderGoodsesDetails;
            spiceGoodses = orderGoods.getSpiceGoods();
            // Clearing first keeps repeated broadcasts from stacking duplicate goods rows.
            mLinearLayoutGoods.removeAllViews();
            for (int i = 0; i < spiceGoodses.size(); i++) {
                View goodsView = inflater.inflate(R.layout.item_order_details_layout, null);
                TextView textViewGoodsName = (TextView) goodsView.findViewById(R.id.order_details_name);
                TextView textViewCount = (TextView) goodsView.findViewById(R.id.order_details_count);
                TextView textViewAmount = (TextView) goodsView.findViewById(R.id.order_details_money);
                // The goods name is parsed as HTML, so tags and entities are rendered rather than
                // shown literally.
                Spanned spanned = Html.fromHtml(spiceGoodses.get(i).getGoodsName());
                textViewGoodsName.setText(spanned);
                // Appending "" turns the number into text; an int passed to setText would be read
                // as a string resource id.
                textViewCount.setText(spiceGoodses.get(i).getGoodsNumber() + "");
                // The price is formatted with two decimals in the default locale; for example,
                // 12.5 becomes "¥12.50".
                textViewAmount.setText("¥" + String.format("%.2f", spiceGoodses.get(i).getGoodsPriceDouble()));
                mLinearLayoutGoods.addView(goodsView);
            }

            // An exact zero hides the red-package row; any other bonus fills both labels with the
            // same formatted amount.
            if (orderGoods.getBonusDouble() == 0) {
                mRelativeLayoutRedPackage.setVisibility(RelativeLayout.GONE);
            } else {
                mRelativeLayoutRedPackage.setVisibility(RelativeLayout.VISIBLE);
                mTextViewLittleRedPackage.setText(AppApplication.formatTwoDecimals(orderGoods.getBonusDouble()));
                mTextViewBigRedPackage.setText(AppApplication.formatTwoDecimals(orderGoods.getBonusDouble()));
            }
            mTextViewGoodsAmount.setText(AppApplication.formatTwoDecimals(orderGoods.getGoodsAmountDouble()));
            mTextViewOrderAmount.setText(AppApplication.formatTwoDecimals(orderGoods.getOrderAmountDouble()));
            mTextViewOrderNumber.setText(orderGoods.getOrderSn());
            mTextViewOrderTime.setText(orderGoods.getAddTime());
            mTextViewSendToTime.setText(orderGoods.getBestTime());
            mTextViewName.setText(orderGoods.getConsignee());
            // Only 1 maps to the male honorific; every other value, including 0, shows the female
            // one.
            if (orderGoods.getSex() == 1) {
                mTextViewSex.setText("先生");
            } else {
                mTextViewSex.setText("女士");
            }
            mTextViewPhone.setText(orderGoods.getMobile());
            // Address parts are joined with no separator, unlike the space-separated invoice
            // address below.
            mTextViewAddress.setText(orderGoods.getProvinceName() + orderGoods.getCityName() + orderGoods.getDistrictName()
                    + orderGoods.getStreet() + orderGoods.getAddress());
            mTextViewPayStatus.setText(orderGoods.getPayStatusName());

            // A new fee row is inflated on each broadcast, and the container is cleared before the
            // row is added, so it always holds exactly one row.
            View view = getLayoutInflater().inflate(R.layout.item_order_details_distributioncharge_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.order_details_distributioncharge);
            double shipFee = orderGoods.getShippingFeeDouble();
            // A fee of exactly 0 shows the literal "0.00" instead of going through formatTwoDecimals.
            if (shipFee == 0) {
                textView.setText("0.00");
            } else {
                textView.setText(AppApplication.formatTwoDecimals(shipFee));
            }
            mLinearLayoutShipfee.removeAllViews();
            mLinearLayoutShipfee.addView(view);


            // A non-zero activity id shows the discount row, with the amount taken from
            // getTypeExt.
            if (orderGoods.getActivityId() != 0) {
                mRelativeLayoutActivity.setVisibility(RelativeLayout.VISIBLE);
                mTextViewActivity.setText(AppApplication.formatTwoDecimals(orderGoods.getTypeExt()));
            } else {
                mRelativeLayoutActivity.setVisibility(RelativeLayout.GONE);
            }

            // invSendType 0 hides the invoice block. 1 shows only the title line, with the payee
            // as its value. 2 also shows the inner layout, with the space-joined mailing address
            // and the payee. Any other value leaves visibility unchanged from the previous state.
            if (orderGoods.getInvSendType() == 0) {
                mLinearLayoutInvoice.setVisibility(LinearLayout.GONE);
            } else if (orderGoods.getInvSendType() == 1) {
                mLinearLayoutInvoice.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutInvoiceLayout.setVisibility(LinearLayout.GONE);
                mTextViewInvoiceAddress.setText("发票抬头");
                mTextViewInvoiceAddressName.setText(orderGoods.getInvPayee());
            } else if (orderGoods.getInvSendType() == 2) {
                mLinearLayoutInvoice.setVisibility(LinearLayout.VISIBLE);
                mLinearLayoutInvoiceLayout.setVisibility(LinearLayout.VISIBLE);
                mTextViewInvoiceAddress.setText("寄送新址");
                mTextViewInvoiceAddressName.setText(orderGoods.getInvProvinceName() + " " + orderGoods.getInvCityName() + " "
                        + orderGoods.getInvDistrictName() + " " + orderGoods.getInvAdress());
                mTextViewInvoicePee.setText(orderGoods.getInvPayee());
            }


        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity. Only what values 67 and 144 do anything; others are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获得订单详情
                case 67:
                    HttpOperation.getInstance().getOrderDetails(order_no, dialogWeb);
                    break;
                case 144:
                    // The order serial comes from the message bundle filled by the popup callback,
                    // not from order_no.
                    HttpOperation.getInstance().cancelOrder(msg.getData().getString("orderSn"));
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_details_top_right:
                // The callback does not call HttpOperation directly; it posts message 144 carrying
                // the serial, so the cancel request is started from the handler's queue.
                OrderDetailsPopupwindows.OperationListener operationListener = new OrderDetailsPopupwindows.OperationListener() {
                    @Override
                    public void onOperationListener(String orderSn) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("orderSn", orderSn);
                        message.setData(bundle);
                        message.what = 144;
                        handler.sendMessage(message);
                    }
                };
                // A new popup is built on each click with the current order_no, and is anchored at
                // the bottom centre of the order_details view.
                orderDetailsPopupwindows = new OrderDetailsPopupwindows(this, order_no, operationListener);
                orderDetailsPopupwindows.showAtLocation((View) findViewById(R.id.order_details),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is released here; leaving one registered would keep
        // a reference to this destroyed activity.
        unregisterReceiver(orderDetailsReceiver);
        unregisterReceiver(cancleReceiver);
    }
}
