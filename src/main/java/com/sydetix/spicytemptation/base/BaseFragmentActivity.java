/*
 * Base activity that builds a no-network dialog in onCreate. Subclasses call showNoNetWork, which
 * shows the dialog only while NetWorkUtils.isConnection() is false, and the dialog's button
 * dismisses it.
 */
package com.sydetix.spicytemptation.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.net.NetWorkUtils;
import com.sydetix.spicytemptation.utils.DialogUtils;

public class BaseFragmentActivity extends FragmentActivity {

	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDialogNoNetWork();
	}
	private void initDialogNoNetWork(){
		// Built once per activity, so showNoNetWork must run after super.onCreate or dialog is
		// null.
		dialog=new Dialog(this,R.style.NoDialogTitle);
		View view=getLayoutInflater().inflate(R.layout.dialog_no_network, null);
		Button button=(Button) view.findViewById(R.id.dialog_no_network_Button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		//宽度高度
		DialogUtils.setDialogWidthAndHeight(this, dialog, 0.7, 0);
	}
	/**
	 * 调用此方法判断连接
	 */
	protected void showNoNetWork(){
		// Each call while disconnected shows the same dialog again.
		if (!NetWorkUtils.isConnection()){
			dialog.show();
		}
	}
}
