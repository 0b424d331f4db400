/*
 * Stand-in for the Ping++ payment SDK's payment activity (the app starts it by the name
 * <package>.wxapi.WXPayEntryActivity for WeChat and Alipay payments). There is no payment channel here,
 * so it takes the charge from the extra "com.pingplusplus.android.PaymentActivity.CHARGE" and always
 * answers unpaid, as a user cancel: RESULT_OK with pay_result "cancel", error_msg "user_cancelled" and
 * an extra_msg. The order stays unpaid on the backend.
 */
package com.sydetix.spicytemptation.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WXPayEntryActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Log.d("WXPayEntryActivity", "charge: " + charge);

        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        data.putExtra("error_msg", "user_cancelled");
        data.putExtra("extra_msg", "无可用的支付渠道，订单未支付");
        setResult(RESULT_OK, data);
        finish();
    }
}
