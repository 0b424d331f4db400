/*
 * Reuses the clear-cart popup window to show a hotline message and a call button. No confirm
 * listener is given to the parent; the constructor sets its own click handler on the confirm
 * button, which starts a direct call to the fixed number and then closes the popup.
 */
package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: CallTelPopupwindows.
 * 
 * Description: 拨打客服电话的popwindow，与清空购物车的popwindow相同，只是文字和确定按钮不同
 * 
 */
public class CallTelPopupwindows extends DeleteShopCarPopupwindows {

	/**
	 * 客服电话，与订单列表“联系客服”相同
	 */
	private static final String TEL = "tel:4000000000";

	/**
	 * The call is started with context.startActivity and no FLAG_ACTIVITY_NEW_TASK, so context
	 * must be an Activity.
	 */
	public CallTelPopupwindows(final Context context) {
		// The confirm click is handled below, so no listener is passed to the parent.
		super(context, null);
		((TextView) getContentView().findViewById(R.id.popupwindow_message)).setText("客服电话 400-000-0000");
		TextView call = (TextView) getContentView().findViewById(R.id.login_again_popupwindow_Sure_button);
		call.setText("呼叫");
		// 呼叫按钮：直接拨打（需要CALL_PHONE权限）
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(TEL));
				context.startActivity(intent);
				// The popup closes only after startActivity returns; if the call start throws, the
				// popup stays open.
				dismiss();
			}
		});
	}
}
