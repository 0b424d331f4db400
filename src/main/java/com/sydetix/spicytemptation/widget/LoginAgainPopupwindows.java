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
 * Title: LoginAgainPopupwindows.
 * 
 * Description: “重新登录”的popwindow
 * 
 */
@SuppressWarnings("deprecation")
public class LoginAgainPopupwindows extends PopupWindow {

	private OnLoginAgainListener loginAgainListener;
	private View view;
	private Button mBtnSure;
	private Button mBtnCancle;

	/**
	 * Fired by the confirm button only. Cancel never reaches it.
	 */
	public interface OnLoginAgainListener {
		public void loginAgain();
	}

	/**
	 * loginListener is stored as given. A null listener is only dereferenced when confirm is
	 * tapped.
	 */
	public LoginAgainPopupwindows(Context context,
			OnLoginAgainListener loginListener) {
		super(context);
		this.loginAgainListener = loginListener;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_login_again_popupwindows, null);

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
		this.setOutsideTouchable(true);

		mBtnSure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does not dismiss. The listener closes the popup.
				loginAgainListener.loginAgain();
			}
		});

		mBtnCancle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
