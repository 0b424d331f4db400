package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: CallTelPopupwindows.
 * 
 * Description: 拨打客服电话的popwindow
 * 
 */
@SuppressWarnings("deprecation")
public class CallTelPopupwindows extends PopupWindow {

	/**
	 * 客服电话，与订单列表“联系客服”相同
	 */
	private static final String TEL = "tel:4000000000";

	private View view;
	private Button mBtnCall;
	private Button mBtnCancle;

	/**
	 * The call is started with context.startActivity and no FLAG_ACTIVITY_NEW_TASK, so context
	 * must be an Activity.
	 */
	public CallTelPopupwindows(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_call_tel_popupwindows, null);

		mBtnCall = (Button) view.findViewById(R.id.widget_call_tel_call_button);
		mBtnCancle = (Button) view.findViewById(R.id.widget_call_tel_cancle_button);

		// 呼叫按钮：直接拨打（需要CALL_PHONE权限）
		mBtnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(TEL));
				context.startActivity(intent);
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
