/*
 * Reuses the clear-cart popup with a logout warning and a re-login button. The parent's confirm
 * callback is forwarded to OnLoginAgainListener.
 */
package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: LoginAgainPopupwindows.
 * 
 * Description: “重新登录”的popwindow，与清空购物车的popwindow相同，只是文字不同
 * 
 */
public class LoginAgainPopupwindows extends DeleteShopCarPopupwindows {

	/**
	 * Fired by the confirm button only. Cancel never reaches it.
	 */
	public interface OnLoginAgainListener {
		public void loginAgain();
	}

	public LoginAgainPopupwindows(Context context, final OnLoginAgainListener loginAgainListener) {
		super(context, new OnClickListener() {

			@Override
			public void onConfirm() {
				// The listener comes from the constructor argument, so a null listener fails only
				// when confirm is pressed.
				loginAgainListener.loginAgain();
			}
		});
		((TextView) getContentView().findViewById(R.id.popupwindow_message)).setText("退出当前账号后需要重新登录");
		((TextView) getContentView().findViewById(R.id.login_again_popupwindow_Sure_button)).setText("重新登录");
	}
}
