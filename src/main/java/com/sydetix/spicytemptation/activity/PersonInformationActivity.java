/*
 * Shows and edits the signed-in user's profile: alias, sex, phone number and pay points. onCreate
 * registers a broadcast receiver and binds the views in read-only mode. It then either fills them
 * from the cached fields, which initData reads from the first Information row, or, when online,
 * posts message 81 so the profile is fetched from the server. The edit link toggles editing. Save
 * validates the alias and posts message 17, which submits the change through HttpOperation. The
 * broadcast receiver then toasts success and returns to read-only mode. The static handler shows
 * and later dismisses a "saved" dialog on the instance stored in intance.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.net.NetWorkUtils;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.ToastUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView mImageViewComeBack;
	/**
	 * Sex code: 1 is male and 2 is female; onCheckedChanged sets 0 for any other checked id.
	 */
	private int sex;
	private EditText mEditTextAlias;
	private EditText mEditTextPhoneNumber;
	private Button mButtonSave;
	private Button mButtonLoginAgain;
	private RadioGroup mRadioGroupSex;
	private RadioButton mRGFemale;
	private RadioButton mRGMale;
	private TextView mTextViewPayPoints;
	private TextView mTVHint;
	private TextView mTVEdit;
	private PersonInformationReceiver informationReceiver;
	// 手机个人信息

	private SharedPreferences preferences;
	private String alias;
	private int payPoints;
	private String phoneNumber;// 手机号码
	private String username;
	private String sign;
	/**
	 * Shared between messages 82 and 83 of handlers, so the delayed dismiss closes the dialog that
	 * 82 opened.
	 */
	private static Dialog dialog;
	/**
	 * Assigned in onCreate; the static handlers uses it as the dialog's context and inflater
	 * source.
	 */
	private static PersonInformationActivity intance = null;
	/**
	 * Snapshot of the alias text taken when save is clicked; the handler reads it on message 17.
	 */
	private String aliasString;
	private String phoneNumberString;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set and unregistered in onDestroy, so the receiver lives
		// exactly as long as the activity.
		register();
		setContentView(R.layout.activity_person_information);
		intance = this;
		// initViews checks the male button, and its listener then sets sex to 1 before the branch
		// below reads sex.
		initViews();
		// Offline, the view is filled from the cached fields; online, message 81 triggers a server
		// fetch instead.
		if (!NetWorkUtils.isConnection()) {
		 if(alias!=null){
			 mEditTextAlias.setText(alias);
		 }else {
			 mEditTextAlias.setText("");
		 }
		if (sex == 1) {
			mRadioGroupSex.check(R.id.male);
		} else if (sex == 2) {
			mRadioGroupSex.check(R.id.female);
		}
		if(phoneNumber!=null){
			mEditTextPhoneNumber.setText(phoneNumber);
		}else{
			mEditTextPhoneNumber.setText("");
		}
		mTextViewPayPoints.setText("" + payPoints);
		}else {
			handler.sendEmptyMessage(81);
		}
		

	}

	/**
	 * Bound to the thread that creates the activity. Message 17 submits the edited profile and
	 * message 81 loads it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 17) {
				// Sends the username and sign fields together with the alias and phone text
				// captured in onClick.
				HttpOperation.getInstance().changeUserInformation(username, sign, aliasString, sex, phoneNumberString);
				}
			if (msg.what == 81) {
				showPersonalInformation();
			}
		};
	};
/**
 * Fetches the profile for the first stored user and writes it into both the fields and the views.
 * The sign is MD5 of MD5(username) with a fixed suffix appended.
 */
private void showPersonalInformation() {
		
		HttpConnection.HttpConnectionListener listener = new HttpConnection.HttpConnectionListener() {
			@Override
			public void unConnection() {
				ToastUtils.makeText(AppApplication.getAppApplication(), "无网络", Toast.LENGTH_LONG);
			}

			@Override
			public void onSuccess(Object obj) {
				LogerUtils.d("PersonalInformation", obj.toString());
				try {
					// Only a "result" of "0" updates anything; any other value leaves the views as
					// they were.
					if ((new JSONObject(obj.toString()).getString("result")).equals("0")) {
						sex = new JSONObject(obj.toString()).getInt("sex");
						payPoints = new JSONObject(obj.toString()).getInt("payPoints");
						alias = new JSONObject(obj.toString()).getString("alias");
						phoneNumber = new JSONObject(obj.toString()).getString("mobilePhone");
						// A sex code other than 1 or 2 keeps whichever radio button is already
						// checked.
						if (sex == 1) {
							mRadioGroupSex.check(R.id.male);
						} else if (sex == 2) {
							mRadioGroupSex.check(R.id.female);
						}
						// JSONObject.getString turns a JSON null into the text "null", so that
						// text is shown as an empty field.
						if(alias.equals("null")){
							mEditTextAlias.setText("");
						}else{
							 mEditTextAlias.setText(alias);
						}
						if(phoneNumber.equals("null")){
							mEditTextPhoneNumber.setText("");
						}else{
							mEditTextPhoneNumber.setText(phoneNumber);
						}
						
						mTextViewPayPoints.setText(payPoints + "");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(int error) {
				ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT);
				LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
			}
		};
		AppApplication.getAppApplication().getSharedPreferences("User", Activity.MODE_PRIVATE);
		// This local variable shadows the field and stays null if the database query throws.
		String username = null;
		try {
			username = DbManager.newInstance().getDb().findFirst(Information.class).getUsername();
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		String encodePassword = MD5Utils.encodePassword(username, "MD5");
		// Second MD5 pass over the first digest plus the suffix; the result is sent as "sign".
		encodePassword = MD5Utils.encodePassword(encodePassword + "SIGN_SALT_PLACEHOLDER", "MD5");
		HashMap<String, String> hashMap=new HashMap<String,String>();
		hashMap.put("username", username);
		hashMap.put("sign", encodePassword);
		HttpConnection.newInstance().addRequestPost(HttpConnection.SERVER + "/spice/spice/spice-users!getUsersMsg.action",hashMap, listener);
	}
	@Override
	protected void initData() {
		super.initData();
		DbUtils db = DbManager.newInstance().getDb();
		 try {
		 Information information = db.findFirst(Information.class);
		 alias = information.getAlias();
		 sex = information.getSex();
		 phoneNumber = information.getPhoneNumber();
		 payPoints = information.getPayPoints();
		 } catch (DbException e) {
		 e.printStackTrace();
		 }
	}

	/**
	 * Listens for the change-user-information action, which PersonInformationReceiver answers.
	 */
	private void register() {
		informationReceiver = new PersonInformationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.changeUserInformation");
		registerReceiver(informationReceiver, filter);
	}

	// 初始化控件
	private void initViews() {
		mEditTextAlias = (EditText) findViewById(R.id.tv_psinfo_username);
		mRadioGroupSex = (RadioGroup) findViewById(R.id.personal_information_radiogroup);
		mEditTextPhoneNumber = (EditText) findViewById(R.id.tv_contact_way);
		mTextViewPayPoints = (TextView) findViewById(R.id.person_information_textview_payfonts);
		mImageViewComeBack = (ImageView) findViewById(R.id.come_back);
		mButtonSave = (Button) findViewById(R.id.bt_psinfor_save);
		mButtonLoginAgain = (Button) findViewById(R.id.bt_psinfor_loginAgain);
		mTVHint = (TextView) findViewById(R.id.personal_information_radiogroup_Hint);
		mTVEdit = (TextView) findViewById(R.id.person_information_TextView_Edit);
		mButtonSave.setOnClickListener(this);
		mImageViewComeBack.setOnClickListener(this);
		mRadioGroupSex.setOnCheckedChangeListener(this);
		mRadioGroupSex.check(R.id.male);
		mRGMale = (RadioButton) findViewById(R.id.male);
		mRGFemale = (RadioButton) findViewById(R.id.female);
		mButtonLoginAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAgain();
			}
		});
		setEditString(mEditTextAlias, false);
		setEditString(mEditTextPhoneNumber, false);
		mTVEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText();
			}
		});
	}

	/**
	 * The save button's visibility is the edit-mode flag: INVISIBLE means read-only, so each call
	 * flips both the mode and the link text.
	 */
	private void editText() {
		if (mButtonSave.getVisibility() == View.INVISIBLE) {
			mButtonSave.setVisibility(View.VISIBLE);
			setEditString(mEditTextPhoneNumber, true);
			setEditString(mEditTextAlias, true);
			mTVEdit.setText("取消");
		} else {
			mButtonSave.setVisibility(View.INVISIBLE);
			setEditString(mEditTextPhoneNumber, false);
			setEditString(mEditTextAlias, false);
			mTVEdit.setText("编辑");
		}
	}
	/**
	 * Reads the profile from the "User" preferences, using empty strings and 0 as defaults, and
	 * pushes it into the views.
	 */
	private void getInformationFromLocal() {
		preferences = getSharedPreferences("User", Activity.MODE_PRIVATE);
		alias = preferences.getString("alias", "");
		sex = preferences.getInt("sex", 0);
		phoneNumber = preferences.getString("phoneNumber", "");
		payPoints = preferences.getInt("payPoints", 0);
		username = preferences.getString("username", "");
		sign = preferences.getString("sign", "");
		mEditTextAlias.setText(alias);
		mEditTextPhoneNumber.setText(phoneNumber);
		mTextViewPayPoints.setText(payPoints + "");
		if (sex == 1) {
			mRadioGroupSex.check(R.id.male);
		} else if (sex == 2) {
			mRadioGroupSex.check(R.id.female);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;
		case R.id.bt_psinfor_save:
			aliasString = mEditTextAlias.getText().toString();
			phoneNumberString = mEditTextPhoneNumber.getText().toString();
			// The alias must be one or more characters from U+4E00–U+9FA5 or ASCII letters. For
			// example, "Tom" passes, while "Tom1" and an empty alias fail.
			Pattern patternName = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z]+$");
			Matcher matcherName = patternName.matcher(aliasString);
			boolean booleanName = matcherName.matches();
			if(booleanName==false){
				Toast.makeText(this,"联系人应为中文或英文字符", Toast.LENGTH_SHORT).show();
				break;
			}
			// Checked after validation, so an invalid alias never reaches the network check.
			if (!NetWorkUtils.isConnection()) {
				Toast.makeText(PersonInformationActivity.this, "网络连接不正确，请检查网络设置", Toast.LENGTH_SHORT).show();
				return;
			}
			
			handler.sendEmptyMessage(17);
			break;
		}
	}	

	/**
	 * Static, so it can be reached without an activity reference. Message 82 shows the dialog and
	 * schedules 83 two seconds later to dismiss it.
	 */
	public static Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 82:
				dialog = DialogUtils.showPromptDailogReturn(PersonInformationActivity.intance, intance.getLayoutInflater(), "保存成功", 0.3, 0.2);
				handlers.sendEmptyMessageDelayed(83, 2000);
				break;
			case 83:
				dialog.dismiss();
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.male:
			sex = 1;
			break;
		case R.id.female:
			sex = 2;
			break;
		default:
			sex = 0;
			break;
		}
	}

	/**
	 * Commits comeToMine as 0 synchronously before signalling MainActivity with message 104, then
	 * closes this screen.
	 */
	private void loginAgain() {
		SharedPreferences preferences = getSharedPreferences("User", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("comeToMine", 0);
		edit.commit();

		MainActivity.intance.handler1.sendEmptyMessage(104);
		finish();

	}

	/**
	 * Receives the broadcast for a saved profile; calling editText here leaves edit mode when it
	 * was active.
	 */
	class PersonInformationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(PersonInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
			editText();
		}

	}

	/**
	 * Enables or locks a field, and also both sex buttons. mRGMale and mRGFemale must already be
	 * bound, which initViews does before its first call.
	 */
	private void setEditString(EditText editText, boolean isEdit) {
		if (!isEdit) {
			editText.setFocusable(false);
			editText.setFocusableInTouchMode(false);
			mRGMale.setEnabled(false);
			mRGFemale.setEnabled(false);
		} else {
			editText.setFocusableInTouchMode(true);
			editText.setFocusable(true);
			// Editing enables the phone field first and then the alias, so the alias field ends up
			// holding focus.
			editText.requestFocus();
			mRGMale.setEnabled(true);
			mRGFemale.setEnabled(true);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(informationReceiver);
	}

}
