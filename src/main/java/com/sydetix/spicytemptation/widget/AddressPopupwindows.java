/*
 * Builds a popup from popupwindows_layout with change, delete and cancel buttons. The popup spans
 * the full width and is as tall as its content.
 */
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
 * Title: AddressPopupwindows.
 * 
 * Description: 地址详情中的popwindow
 * 
 */
@SuppressWarnings("deprecation")
public class AddressPopupwindows extends PopupWindow {

	private View view;
	private Button mBtnChange;
	private Button mBtnDelete;
	private Button mBtnCancle;

	public AddressPopupwindows(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent, so layout parameters on the layout's root are
		// ignored and the sizes set below decide the window size.
		view = inflater.inflate(R.layout.popupwindows_layout, null);

		mBtnChange = (Button) view.findViewById(R.id.popupwindow_change);
		mBtnDelete = (Button) view.findViewById(R.id.popupwindow_delete);
		mBtnCancle = (Button) view.findViewById(R.id.popupwindow_cancle);

		// Change and delete share one listener, so the caller tells them apart by the clicked
		// view's id. Cancel never reaches that listener.
		mBtnChange.setOnClickListener(itemsOnClick);
		mBtnDelete.setOnClickListener(itemsOnClick);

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
		// The constructor does not display the popup, so the caller must show it. Because it is
		// focusable and accepts outside touches, a touch outside then closes it.
		this.setOutsideTouchable(true);
	}
}
