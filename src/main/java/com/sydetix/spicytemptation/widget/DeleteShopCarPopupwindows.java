/*
 * Builds a confirm-or-cancel popup from popupwindows_delete_shopcar that spans the full width and
 * is as tall as its content. Confirm hands control to the caller's onConfirm and leaves the popup
 * open, while cancel only dismisses it.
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
 * Title: DeleteShopCarPopupwindows.
 * 
 */
@SuppressWarnings("deprecation")
public class DeleteShopCarPopupwindows extends PopupWindow {

	private OnClickListener confirmListener;
	private View view;
	private Button mBtnSure;
	private Button mBtnCancle;

	/**
	 * This is the only callback: cancel and outside touches report nothing to the caller.
	 */
	public interface OnClickListener {
		public void onConfirm();
	}

	/**
	 * confirmListener is stored as given. A null listener is only dereferenced when confirm is
	 * tapped.
	 */
	public DeleteShopCarPopupwindows(Context context,
			OnClickListener confirmListener) {
		super(context);
		this.confirmListener = confirmListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent, so layout parameters on the layout's root are
		// ignored and the width and height set below size the window.
		view = inflater.inflate(R.layout.popupwindows_delete_shopcar, null);

		// 初始化控件
		mBtnSure = (Button) view
				.findViewById(R.id.login_again_popupwindow_Sure_button);
		mBtnCancle = (Button) view
				.findViewById(R.id.login_again_popupwindow_Cancle_button);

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
		// The constructor does not show the popup, so the caller must. Once it is shown, being
		// focusable with outside touches allowed lets a touch outside close it.
		this.setOutsideTouchable(true);

		mBtnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing here dismisses the popup, so closing it after confirm is up to the
				// listener.
				confirmListener.onConfirm();
			}
		});

		mBtnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
