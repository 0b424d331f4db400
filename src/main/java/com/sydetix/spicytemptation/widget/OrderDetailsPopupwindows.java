package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: OrderDetailsPopupwindows.
 * 
 * Description: 订单详情中的popwindow（取消订单）
 * 
 */
@SuppressWarnings("deprecation")
public class OrderDetailsPopupwindows extends PopupWindow {

	private View view;
	private Button mBtnCancelOrder;
	private Button mBtnCancle;
	private String orderSn;
	private OperationListener operationListener;

	/**
	 * Fired by the “取消订单” button with the order number given to the constructor.
	 */
	public interface OperationListener {
		public void onOperationListener(String orderSn);
	}

	public OrderDetailsPopupwindows(Context context, String orderSn,
			OperationListener listener) {
		super(context);
		this.orderSn = orderSn;
		this.operationListener = listener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_order_details_popupwindows, null);

		mBtnCancelOrder = (Button) view.findViewById(R.id.widget_order_details_cancel_order_button);
		mBtnCancle = (Button) view.findViewById(R.id.widget_order_details_cancle_button);

		// 取消订单：交给监听者，然后关闭
		mBtnCancelOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (operationListener != null) {
					operationListener.onOperationListener(OrderDetailsPopupwindows.this.orderSn);
				}
				dismiss();
			}
		});

		// 取消按钮
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x50000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
	}
}
