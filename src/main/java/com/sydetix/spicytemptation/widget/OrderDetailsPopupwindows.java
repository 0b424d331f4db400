/*
 * Turns the cart-clearing popup into an order-cancel prompt. The inherited content view gets a new
 * message and new confirm-button text. The confirm button gets a new click handler that passes the
 * constructor's order number to the listener, then closes the popup.
 */
package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: OrderDetailsPopupwindows.
 * 
 * Description: 订单详情中的popwindow（取消订单），与清空购物车的popwindow相同，只是文字和确定按钮不同
 * 
 */
public class OrderDetailsPopupwindows extends DeleteShopCarPopupwindows {

	/**
	 * Fired by the “取消订单” button with the order number given to the constructor.
	 */
	public interface OperationListener {
		public void onOperationListener(String orderSn);
	}

	public OrderDetailsPopupwindows(Context context, final String orderSn,
			final OperationListener operationListener) {
		super(context, null);
		((TextView) getContentView().findViewById(R.id.popupwindow_message)).setText("确定要取消这个订单吗？");
		TextView cancelOrder = (TextView) getContentView().findViewById(R.id.login_again_popupwindow_Sure_button);
		cancelOrder.setText("取消订单");
		// 取消订单：交给监听者，然后关闭
		cancelOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (operationListener != null) {
					operationListener.onOperationListener(orderSn);
				}
				// Runs even when no listener was passed, so the button always closes the popup.
				dismiss();
			}
		});
	}
}
