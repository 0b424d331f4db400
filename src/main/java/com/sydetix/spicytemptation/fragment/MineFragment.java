/*
 * Settings screen that turns row clicks into activity launches, a re-login popup and a version
 * check. The version row posts message 1 to a private handler, which reads the app version and
 * passes it to HttpOperation.checkAppVersion. The answer arrives as a broadcast caught by
 * MineFragReceiver, which fills a dialog that either says the app is current or offers a download
 * link. Confirming the popup resets a SharedPreferences flag and messages MainActivity's handler.
 * The receiver is registered in onCreateView through register and unregistered in onDestroy.
 */
package com.sydetix.spicytemptation.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.MineDiscountActivity;
import com.sydetix.spicytemptation.activity.PersonInformationActivity;
import com.sydetix.spicytemptation.activity.QueryOrderActivity;
import com.sydetix.spicytemptation.activity.UpdatePasswordActivity;
import com.sydetix.spicytemptation.base.BaseFragment;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.ABAppUtil;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.widget.LoginAgainPopupwindows;

/**
 * 设置界面
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout my_address;//地址
    private LinearLayout my_information;//个人信息
    private LinearLayout my_reenter;//重新登录
    private LinearLayout my_checkorder;//消费记录
    private LinearLayout my_redpacket;//红包
    private LinearLayout my_updatePassword;
    private LinearLayout my_new_version;
    private ImageView myinfo_regitser;//注册手机号

    /**
     * Read again from ABAppUtil on every check rather than kept from an earlier one.
     */
    private String appVersionNum;

    /**
     * Created by the receiver on the first broadcast and reused afterwards; each broadcast
     * replaces its content view.
     */
    private Dialog dialogVersion;

    private MineFragReceiver mineFragReceiver;

    private static MineFragment mineFragment;
    /**
     * Synchronized lazy creation, so concurrent first calls share one fragment.
     */
    public static synchronized MineFragment getInstance(){
        if(mineFragment == null)
        {
            mineFragment = new MineFragment();
        }
        return mineFragment;
    }



    /**
     * Built in onCreateView; its listener dismisses the popup through this field, so the field
     * must be assigned before the popup can be confirmed.
     */
    private LoginAgainPopupwindows popupWindow;

    /**
     * 在onCreateView中初始化控件，以及控件的点击事件
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine,null);
        my_address = (LinearLayout) view.findViewById(R.id.my_address);//初始化“我的地址”
        my_information = (LinearLayout) view.findViewById(R.id.my_information);//初始化“我的信息”
        my_reenter = (LinearLayout) view.findViewById(R.id.my_reenter);//初始化“退出”
        my_checkorder = (LinearLayout) view.findViewById(R.id.my_checkorder);//初始化“消费记录”
        my_redpacket = (LinearLayout) view.findViewById(R.id.my_redpacket);//初始化“红包”
        my_updatePassword = (LinearLayout) view.findViewById(R.id.my_updatePassword);
        my_new_version = (LinearLayout) view.findViewById(R.id.my_newVersion);//展示版本

        my_updatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到修改密码界面
                updatePassword();
            }
        });
        my_new_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击“最新版本”
                checkNewVersion();
            }
        });
        my_address.setOnClickListener(this);
        my_reenter.setOnClickListener(this);
        my_information.setOnClickListener(this);
        my_redpacket.setOnClickListener(this);
        my_checkorder.setOnClickListener(this);
        //设置点击按扭监听
        //初始化“退出”界面的popwindows
        popupWindow = new LoginAgainPopupwindows(getActivity(), new LoginAgainPopupwindows.OnLoginAgainListener() {
            @Override
            public void loginAgain() {
                //点击“重新登录”，清空当前登录信息
                SharedPreferences sp = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("comeToMine", 0);//设置用户标识
                editor.commit();//保存用户标识
                // Requires MainActivity.intance to be non-null at this point; what code 104 does
                // is decided by MainActivity's handler1.
                MainActivity.intance.handler1.sendEmptyMessage(104);
                popupWindow.dismiss();//隐藏popwindows
            }
        });
        register();
        return view;
    }

    /**
     * Bound to the Looper of the creating thread; it only forwards each message to
     * handleMessageTo.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            handleMessageTo(msg);
        }
    };
    /**
     * Any code other than 1 is ignored; for a version such as "1.2", the log reads 版本号:1.2 and
     * "1.2" is what is sent for checking.
     */
    private void handleMessageTo(Message msg) {
        if(msg.what == 1){
            //上传版本号
            appVersionNum = ABAppUtil.getAppVersion();
            Log.e("Version_num","版本号:"+appVersionNum);
            HttpOperation.getInstance().checkAppVersion(appVersionNum);
        }
    }

    private void register() {
        //注册广播接收器
        mineFragReceiver = new MineFragReceiver();
        // Only broadcasts carrying exactly this action reach MineFragReceiver.
        IntentFilter filter = new IntentFilter("com.sydetix.spicytemptation.net.HttpOpearation.checkVersion");
        getActivity().registerReceiver(mineFragReceiver, filter);
    }

    /**
     * 跳转到“修改密码界面”
     */
    private void updatePassword() {
        Intent intent = new Intent(getActivity(), UpdatePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 点击“最新版本”，检查版本更新
     */
    private void checkNewVersion(){
        // Posting to the handler runs the version request after this click returns instead of
        // inline.
        handler.sendEmptyMessage(1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_information:
                //跳转到个人信息界面
                Intent intentPersonalInformation = new Intent(getActivity(), PersonInformationActivity.class);
                startActivity(intentPersonalInformation);
                break;
            case R.id.my_redpacket:
                Intent intentMineDiscount = new Intent(getActivity(), MineDiscountActivity.class);
                // The discount and address screens receive "MineFragment" under the "mode" extra;
                // the information and order screens get no extras.
                intentMineDiscount.putExtra("mode" , "MineFragment");
                startActivity(intentMineDiscount);
                break;
            case R.id.my_address:
                Intent i = new Intent(getActivity(),ConsigneeAdressActivity.class);
                i.putExtra("mode","MineFragment");
                startActivity(i);
                break;
            case R.id.my_checkorder:
                Intent intentQueryOrder = new Intent(getActivity(), QueryOrderActivity.class);
                startActivity(intentQueryOrder);
                break;
            case R.id.my_reenter:
                //点击“重新登录”，登录其他账户，弹出popwindou
                popupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the host activity, the same one register used.
        getActivity().unregisterReceiver(mineFragReceiver);
    }

    /**
     * 接收“最新版本”的广播接收器，
     */
    class MineFragReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismissing first hides a dialog still open from an earlier check before its content
            // is replaced.
            if(dialogVersion == null)
                dialogVersion = new Dialog(getActivity(),R.style.NoDialogTitle);
            dialogVersion.dismiss();
            // Both extras are read as strings; versionUrl must be present, since equals is called
            // on it directly.
            final String versionUrl = intent.getStringExtra("versionUrl");
            final String versionKey = intent.getStringExtra("versionKey");
            View dialogview = getActivity().getLayoutInflater().inflate(R.layout.dialog_version_layout,null);
            TextView textView_message = (TextView) dialogview.findViewById(R.id.dialog_version_title);
            Button button_cancal = (Button) dialogview.findViewById(R.id.dialog_version_false);
            Button button_ok = (Button)dialogview.findViewById(R.id.dialog_version_true);
            button_cancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogVersion.dismiss();
                }
            });
            // An extra equal to the literal text "null" means no update: the OK button is hidden
            // and cancel is relabelled 确定, so a single button closes the dialog.
            if(versionUrl.equals("null"))
            {
                button_ok.setVisibility(View.GONE);
                textView_message.setText("已是最新版本");
                button_cancal.setText("确定");
            }
            else{
                Log.e("Version_num",versionUrl);
                // For a versionKey of "2.0", the message reads 有新版本：2.0, then a second line asking
                // whether to update.
                textView_message.setText("有新版本："+versionKey+"\n是否需要更新");
                button_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The target is HttpConnection.SERVER with versionUrl appended unchanged,
                        // so versionUrl must already be the path relative to that base;
                        // ACTION_VIEW lets the system choose an app to open it.
                        intent.setData(Uri.parse(HttpConnection.SERVER + versionUrl));
                        startActivity(intent);
                        dialogVersion.dismiss();
                    }
                });
            }
            dialogVersion.setContentView(dialogview);
            // DialogUtils receives 0.8 and 0.3 for width and height after setContentView and
            // before show.
            DialogUtils.setDialogWidthAndHeight(getActivity(),dialogVersion,0.8,0.3);
            dialogVersion.show();
        }
    }
}
