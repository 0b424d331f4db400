/*
 * Login screen. The click handler checks that the phone and password are non-empty and that
 * RegExUtil accepts the phone. It then builds a sign with two MD5 passes and posts message 16,
 * whose branch in the handler calls HttpOperation.login. Other message codes set the static
 * intentMode, which is forwarded to the register and forgot-password screens; 113 also blanks the
 * inputs and the stored username and sign. A receiver registered in onCreateView and unregistered
 * in onDestroy clears the inputs when the login broadcast arrives.
 */
package com.sydetix.spicytemptation.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.ForgetPasswordActivity;
import com.sydetix.spicytemptation.activity.RegisterActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseFragment;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.RegExUtil;
import com.sydetix.spicytemptation.utils.ToastUtils;
import com.sydetix.spicytemptation.widget.ClearableEditText;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登陆界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private ClearableEditText mEditTextPassword;
    private ClearableEditText mEditTextUsername;
    private ImageView mIvDelete;
    private Button mBtnRegister;
    private TextView mTVRepassword;
    private Button mBtnLogin;
    private ImageView mImageViewComeBack;//登陆返回
    private String username;//登陆时输入的手机号
    private String password;
    /**
     * Assigned in onCreateView, so it stays null until a view has been created.
     */
    public static LoginFragment intance = null;
    private String sign;//手机号的MD5（MD5+常量）
    private LoginReceiver loginReceiver;//广播接收器
    private static LoginFragment loginFragment;

    public static synchronized LoginFragment getInstance(){
        if(loginFragment == null)
        {
            loginFragment = new LoginFragment();
        }
        return loginFragment;
    }

    private String fragmentMode;//登陆界面的模式，是从订单界面还是从意见反馈界面抑或是个人信息界面

    /**
     * Static, so its value outlives any one fragment; it is null until a handler message or
     * onCreateView's callers set it, and that null is what login and the other screens receive.
     */
    public static String intentMode;

    /**
     * Bound to the Looper of the thread that creates the fragment; each what code is tested
     * separately, so a message runs only its own branch.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (16 == msg.what) {
                // Uses the username, sign and password that onClick stores just before posting 16,
                // so those fields must be set before this message is sent.
                HttpOperation.getInstance().login(username, sign, intentMode,password);
            }
            if(113 == msg.what)
            {
                // Resets the screen: mode back to LoginFragment, inputs blanked if the view
                // exists, and the first stored Information row keeps its other columns but loses
                // username and sign.
                intentMode = "LoginFragment";
                // The inputs are null until onCreateView runs, so a message sent earlier skips
                // clearing them instead of failing.
                if(mEditTextUsername != null){
                    mEditTextUsername.setText("");
                    mEditTextPassword.setText("");
                }
                try {
                    DbUtils db = DbManager.newInstance().getDb();
                    List<Information> lists = db.findAll(Information.class);

                    // Only the first row is touched; with two stored rows, the second keeps its
                    // username and sign.
                    if(lists.size()!=0){
                        Information information = lists.get(0);
                        information.setUsername("");
                        information.setSign("");
                        db.update(information);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            if(112 == msg.what)
            {
                // Both the instance mode and the static mode become SureOrderFragment, so later
                // register or forgot-password screens receive that mode.
                fragmentMode = "SureOrderFragment";
                intentMode = "SureOrderFragment";
            }
            if(115 == msg.what)
            {
                // Codes 115 and 116 only return the static mode to LoginFragment, leaving the
                // inputs and database alone.
                intentMode = "LoginFragment";
            }
            if(116 == msg.what)
            {
                intentMode = "LoginFragment";
            }
        }
    };

    /**
     * 在onCreateView中初始化布局
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_xlogin,null);
        //注册广播接收器
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.login");
        // Registered on the host activity; onDestroy unregisters it through the same activity.
        getActivity().registerReceiver(loginReceiver, filter);
        intance = this;

        mTVRepassword = (TextView) view.findViewById(R.id.bt_login_repassword);
        mEditTextUsername = (ClearableEditText) view.findViewById(R.id.clearableEditText_UserName);
        mBtnLogin = (Button) view.findViewById(R.id.bt_login_login);
        mEditTextPassword = (ClearableEditText) view.findViewById(R.id.clearableEditText);
        mBtnLogin.setOnClickListener(this);
        mBtnRegister = (Button) view.findViewById(R.id.bt_login_regeister);
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rigisterIntent();
            }
        });
        mEditTextUsername.setText("");
        mEditTextPassword.setText("");
        //重置密码界面跳转
        mTVRepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToForget();
            }
        });

        // Repeats the clearing done for message 113: each time the view is built, the first
        // Information row's username and sign become empty strings.
        try {
            DbUtils db = DbManager.newInstance().getDb();
            List<Information> lists = db.findAll(Information.class);

            if(lists.size()!=0){
                Information information = lists.get(0);
                information.setUsername("");
                information.setSign("");
                db.update(information);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * 进入忘记密码的界面
     */
    private void intentToForget(){
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        // Forwards the static mode, which is still null if nothing has assigned it yet.
        intent.putExtra("intentMode",intentMode);
        startActivity(intent);
    }

    /**
     * 进入注册界面
     */
    private void rigisterIntent() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        intent.putExtra("intentMode",intentMode);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_login_delete:
                mEditTextUsername.setText("");
                break;
            case R.id.bt_login_login:
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditTextUsername.getWindowToken(), 0);
                username = mEditTextUsername.getText().toString();//获取用户名
                password = mEditTextPassword.getText().toString();//获取密码
                // Password is checked first, so with both fields empty only the password prompt
                // appears.
                if(password.equals(""))
                {
                    Toast.makeText(getActivity(),"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(username.equals("")){
                    Toast.makeText(getActivity(),"请输入手机号",Toast.LENGTH_SHORT).show();//通知用户输入手机号
                    ToastUtils.makeText(AppApplication.getAppApplication(),"请输入手机号",Toast.LENGTH_SHORT);
                }else {
                    Pattern phonePattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
                    Matcher phoneMatcher = phonePattern.matcher(username);
                    phoneMatcher.matches();
                    // Validity comes from RegExUtil.phoneIsTure: an accepted number yields the
                    // sign and message 16, and any other input yields the format toast.
                    if(RegExUtil.phoneIsTure(username)){
                        // The phone alone is hashed, the constant is appended to that result, and
                        // the combined string is hashed again; the password is not part of sign.
                        sign = MD5Utils.encodePassword(MD5Utils.encodePassword(username,"MD5")+"YOUR_SIGN_SALT","MD5");//加装登陆链接字符串
                        // Login is sent through the handler rather than called directly, so it
                        // runs after this click handler returns.
                        handler.sendEmptyMessage(16);
                    }else {
                        Toast.makeText(AppApplication.getAppApplication(),"格式输入错误",Toast.LENGTH_SHORT).show();//提示用户手机号有错误
                    }
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(loginReceiver);
    }

    /**
     * 广播接收器登陆返回
     */
    class LoginReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            mEditTextUsername.setText("");
            mEditTextPassword.setText("");
        }
    }
}
