/*
 * Collects a consignee, phone, region and detailed address for a delivery address and submits it
 * with map coordinates through HttpOperation.addReceiveAddress. The form starts blank for a new
 * address, or is prefilled from a ReceivingAddress passed in the launching intent. The region
 * comes back from a separate picker screen as message 21 on the static handlerAreas, which stores
 * the picked Provence, City, District and street string in static fields. On save the input is
 * checked, the coordinate fields are zeroed and a Baidu GeoCoder lookup is started; message 22 is
 * then reposted on the main handler until both coordinates are nonzero, and only then is the
 * bundle built and sent. A Baidu LocationClient started from onCreate writes the same coordinate
 * fields, so either callback can supply them.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 添加收货地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener {
    /**
     * Phone text captured at save time after the format check; message 22 sends this copy rather
     * than reading the edit box again.
     */
    private String metmobileString;
    private LinearLayout mLinearLayoutAddAddress;
    private LinearLayout mLinearLayoutIsDefault;
    private ImageView back;
    private ImageView imageViewDefault;
    private TextView textViewDefualt;
    private RadioGroup mRadioGroupSex;
    private Button saveaddress;
    private Bundle bundle;
    private Intent intent;
    private boolean isClicked;
    private TextView textViewTitle;
    /**
     * Static so the static handlerAreas can write the picked region into it; each initViews call
     * rebinds it to the latest screen's view.
     */
    private static TextView textViewAddAreas;
    private EditText mEditTextAddress;
    //省市区 街道
    private String street;
    private String address;
    /**
     * Region ids and names loaded from the edited ReceivingAddress. Message 22 and searchLoaction
     * fall back to them when the matching picked object is null; they stay null for a new address.
     */
    private String cityId;
    private String districtId;
    private String provenceName;
    private String provenceId;
    private String cityName;
    private String districtName;
    //是否是新增地址
    private int LaunchAddressMode;
    //接收被的选中的省市区Model，下级地址标识
    private static Provence provence;
    /**
     * Static like provence so handlerAreas, itself static and without an activity reference, can
     * store the picker's result.
     */
    private static City city;
    private static District district;
    /**
     * Street-level text from the picker, read from the bundle key underDistruct; searchLoaction
     * uses the picked names only when this, city and district are all non-null.
     */
    private static String underDistrict;
    /**
     * Created by initMapLocation when message 73 is handled, and stopped in onDestroy.
     */
    public static LocationClient mLocationClient = null;
    private SharedPreferences preferences;
    /**
     * Id of the edited address, sent as addressId; only decideStartUp's edit branch sets it, so it
     * is null for a new address.
     */
    private String addressIdString;
    private ReceivingAddress receivingAddress;
    private String username;
    private String sign;
    public static AddAddressActivity instance = null;
    /** 百度地图地址解析类 进行通过坐标获取地址与通过地址获取坐标的GeoCoder对象*/
    private GeoCoder mSearch = null;
    /**经度，纬度*/
    private double Longitude;
    /**
     * Both are reset to 0.0 by searchLoaction. Message 22 treats 0.0 in either one as not yet
     * known and keeps reposting until both are set.
     */
    private double Latitude;
    private String consigneeString;
    /**设置默认地址(默认值:1,是,0:否 )*/
    private int isDefault=1;
    /**是否为新建的第一个收货地址*/
    private boolean addFirstAddress;
    private String consignee;
    private String mobile;
    /**
     * 修改收货地址时，接受model中设置的性别数据，
     * sex、收货人性别(默认1：男, 2：女 )
     */
    private int sex=1;
    /**
     * Progress dialog created on each save and handed to addReceiveAddress together with the
     * bundle.
     */
    private Dialog dialog;
    private EditText metconsignee;
    private EditText metmobile;
    /**
     * Bound to the same view id as mEditTextAddress, so both fields refer to the detailed-address
     * box.
     */
    private EditText metaddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location start is posted as message 73, so it runs after onCreate returns rather than
        // inline. decideStartUp writes into the title and edit boxes, so those views must be bound
        // by the time it runs.
        super.onCreate(savedInstanceState);
        /* 初始化地图定位 */
        handler.sendEmptyMessage(73);
        //选择新增收货地址还是修改收货地址
        decideStartUp();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_address);
        //头部标题
        textViewTitle = (TextView) findViewById(R.id.add_address_title_textview);
        //地址选择部分控件
        mLinearLayoutAddAddress = (LinearLayout) findViewById(R.id.add_address_layout);
        //设为默认地址部分控件
        mLinearLayoutIsDefault = (LinearLayout)findViewById(R.id.add_address_isdefault);
        imageViewDefault = (ImageView)findViewById(R.id.iv_new_addaddress_define);
        textViewDefualt =(TextView)findViewById(R.id.tv_new_addaddress_define);
        //详细地址
        mEditTextAddress = (EditText) findViewById(R.id.et_newaddress_detail_address);
        mLinearLayoutAddAddress.setOnClickListener(this);
        //所在地区控件
        textViewAddAreas = (TextView) findViewById(R.id.add_address_areas);
        //保存收货地址按钮
        saveaddress = (Button) findViewById(R.id.bt_receive_address_save);
        //返回
        back = (ImageView) findViewById(R.id.come_back);
        //收件人、联系人、详细地址
        metconsignee = (EditText)findViewById(R.id.et_newaddress_consignee);
        metmobile = (EditText)findViewById(R.id.et_newaddress_contact);
        metaddress = (EditText)findViewById(R.id.et_newaddress_detail_address);
        //性别选择
        mRadioGroupSex = (RadioGroup)findViewById(R.id.rd_newaddress_sex);
        back.setOnClickListener(this);
        mRadioGroupSex.setOnCheckedChangeListener(this);
        // The listener is attached first, so this preselection goes through onCheckedChanged and
        // sets sex to 1.
        mRadioGroupSex.check(R.id.male);
        //保存按钮监听
        saveaddress.setOnClickListener(this);
        mLinearLayoutAddAddress.setOnClickListener(this);
        //新增默认地址监听
        mLinearLayoutIsDefault.setOnClickListener(this);
        //设置默认地址开关监听
        imageViewDefault.setOnClickListener(this);
        //详细地址
        mEditTextAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // One geocoder per screen, reused by every save and destroyed in onDestroy.
        mSearch = GeoCoder.newInstance();
        //将默认值设置为默认地址
        isDefault=1;
        instance = this;
        intent = getIntent();
        // A single Bundle reused for every save; each message 22 overwrites the same keys.
        bundle = new Bundle();
        // Clears the static picks so a region chosen on an earlier instance of this screen is not
        // reused by the fallback logic in message 22 and searchLoaction.
        provence = null; city = null; district = null; underDistrict = null;
    }

    /**
     * 功能：已有收货地址进入显示，新增收货地址隐藏编辑
     * 描述：
     * @return void
     */
    private void decideStartUp(){
        // A missing extra defaults to 0, a new address. Any other value takes the edit branch,
        // which needs a receivingAddress extra.
        LaunchAddressMode = getIntent().getIntExtra("LaunchAddressMode", 0);
		/*0代表表新增收货地址 1代表修改*/
        if (LaunchAddressMode == 0) {
            textViewTitle.setText("新建收货地址");
            // Kept only to be passed through to addReceiveAddress on save.
            addFirstAddress = getIntent().getBooleanExtra("AddFirstAddress", false);
        } else {
            //设置edittext显示内容，默认是否启用缺省地址
            receivingAddress = (ReceivingAddress) getIntent().getSerializableExtra("receivingAddress");
            // Stores the region ids and names so that a save without a new pick still sends them.
            provenceId = receivingAddress.getProvinceId();
            provenceName = receivingAddress.getProvince();
            cityId = receivingAddress.getCityId();
            cityName = receivingAddress.getCity();
            districtId = receivingAddress.getDistrictId();
            districtName = receivingAddress.getDistrict();
            street = receivingAddress.getStreet();
            addressIdString = receivingAddress.getAddressId();
            textViewTitle.setText("修改收货地址");
            metconsignee.setText(receivingAddress.getConsignee());
            // 获取收货人性别
		 /*
		  * 获取收货人性别
		  * @return sex：收货人性别  sex(默认1：男, 2：女 )
		  */
            sex = receivingAddress.getSex();
            // Any value other than 1 selects female.
            if (sex == 1) {
                mRadioGroupSex.check(R.id.male);
            }else {
                mRadioGroupSex.check(R.id.female);
            }
            metmobile.setText(receivingAddress.getMobile());
            // Province, city, district and street separated by single spaces, the same layout
            // handlerAreas writes.
            textViewAddAreas.setText(receivingAddress.getProvince() + " " + receivingAddress.getCity()
                    + " " + receivingAddress.getDistrict() + " " + receivingAddress.getStreet());
            metaddress.setText(receivingAddress.getAddress());
            isDefault = receivingAddress.getIsDefault();
            // 0 shows the off icon and any other value the on icon. The label textViewDefualt is
            // left as the layout set it, and onClick decides the next state from that label.
            if(isDefault == 0){
                imageViewDefault.setImageResource(R.mipmap.sexno);
                isClicked = false;
            }else {
                imageViewDefault.setImageResource(R.mipmap.sexselex);
                isClicked = false;
            }
        }
    }
    /*
	 * 新建收货地址、或者修改已有收货地址
	 */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.come_back://返回键
                finish();
                break;
            case R.id.add_address_layout://三级联动点击栏
                //跳转到地址选择页面
                Intent intentProvence = new Intent(AddAddressActivity.this,AddressCheckActivity.class);
                intentProvence.putExtra("mode", "AddAddress");
                startActivity(intentProvence);
                break;
            case R.id.add_address_isdefault://设为默认地址的父容器点击事件
            case R.id.iv_new_addaddress_define://设为默认地址的点击事件
                // The current state is taken from the label's visibility. A visible label means
                // default is off, so a tap hides it and sets isDefault to 1; otherwise the label
                // is shown and isDefault becomes 0.
                if(textViewDefualt.getVisibility()==View.VISIBLE){
                    textViewDefualt.setVisibility(View.INVISIBLE);
                    imageViewDefault.setImageResource(R.mipmap.sexselex);
                    isDefault=1;
                    isClicked=false;
                }else{
                    textViewDefualt.setVisibility(View.VISIBLE);
                    imageViewDefault.setImageResource(R.mipmap.sexno);
                    isDefault=0;
                    isClicked=false;
                }
                break;
            case R.id.bt_receive_address_save://保存
                // Checks run in order and stop at the first failure with a toast. Each compares
                // with an empty string, so a box holding only spaces passes.
                if (mEditTextAddress.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this, "详细地址不能为空！", Toast.LENGTH_SHORT).show();
                    isClicked = false;
                    break;
                }
                if (metconsignee.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this, "联系人不能为空！", Toast.LENGTH_SHORT).show();
                    isClicked = false;
                    break;
                }
                if (metmobile.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this, "联系电话不能为空！", Toast.LENGTH_SHORT).show();
                    isClicked = false;
                    break;
                }
                if (textViewAddAreas.getText().toString().equals("")){
                    Toast.makeText(AddAddressActivity.this, "所在地区不能为空！", Toast.LENGTH_SHORT).show();
                    isClicked = false;
                    break;
                }
                /* 验证姓名  姓名不能有符号和数字 */
                String limitFormat = "^[\\u4e00-\\u9fa5a-zA-Z]+$";
                Pattern pattern = Pattern.compile(limitFormat);
                Matcher matcher = pattern.matcher(metconsignee.getText().toString());
                boolean isTrue = matcher.matches();
                if (!isTrue){
                    Toast.makeText(AddAddressActivity.this, "联系人应为中文或英文字符", Toast.LENGTH_SHORT).show();
                    isClicked = false;
                    break;
                }
                metmobileString = metmobile.getText().toString();
                /* 校验手机格式 */
                String phoneFormat = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0,0-9])|(19[0-9]))\\d{8}$";
                Pattern patternMobile = Pattern.compile(phoneFormat);
                Matcher matcherMobile = patternMobile.matcher(metmobileString);
                boolean isMatcherMobile = matcherMobile.matches();
                if (!isMatcherMobile){
                    Toast.makeText(this,"手机号格式输入错误",Toast.LENGTH_SHORT).show();
                    break;
                }
                /* 地址编码 经度 */
                searchLoaction();
                // Created after the geocode request has started. This class never dismisses it; it
                // goes to addReceiveAddress with the bundle.
                dialog = DialogUtils.webDialog(AddAddressActivity.this);
                dialog.setCanceledOnTouchOutside(false);
                /* 等待经纬度后保存地址 */
                handler.sendEmptyMessage(22);
                isClicked=true;
                break;
        }
    }

    /*
	 * 选择性别的开关事件
	 */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two radio ids to sex 1 (male) and 2 (female); any other id leaves sex
        // unchanged.
        switch (checkedId) {
            case R.id.male:
                sex =1;
                isClicked = false;
                break;
            case R.id.female:
                sex =2;
                isClicked = false;
                break;

            default:
                break;
        }
    }

    /**
     * 接收选中的省市区及街道并显示
     */
    public static Handler handlerAreas = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what=21 is handled. The three region objects are dereferenced directly, so the
            // bundle must carry all of them.
            switch (msg.what) {
                case 21:
                    Bundle bundle = msg.getData();
                    // Writing the statics here makes the pick visible to message 22 and
                    // searchLoaction on the current screen.
                    provence = (Provence) bundle.getSerializable("provence");
                    city = (City) bundle.getSerializable("city");
                    district = (District) bundle.getSerializable("district");
                    underDistrict = bundle.getString("underDistruct");
                    textViewAddAreas.setText(provence.getRegionName() + " " + city.getRegionName() + " " + district.getRegionName() + " " + underDistrict);
                    break;
            }
        }
    };
    /** 保存收货地址（等待经纬度）与初始化百度定位*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22:
                    /* 地址标注查询经纬度 */
                    if (Latitude != 0.0 && Longitude != 0.0){
                        bundle.putDouble("longitude",Longitude);
                        bundle.putDouble("latitude",Latitude);
                        consigneeString = metconsignee.getText().toString();
                        bundle.putString("consignee",consigneeString);
                        bundle.putInt("sex",sex);
                        bundle.putString("mobilePhone",metmobileString);
                       // Areas picked through handlerAreas take precedence; the values loaded from
                       // receivingAddress are only the fallback when nothing was picked.
                       if (provence != null){
                			        bundle.putString("provinceId", provence.getRegionId());
                			        bundle.putString("province", provence.getRegionName());
                       }else {
                			        bundle.putString("provinceId", provenceId);
                			        bundle.putString("province", provenceName);
                      }
			    		if (city != null) {
	                            bundle.putString("cityId", city.getRegionId());
	                            bundle.putString("city", city.getRegionName());
				         } else {
	                            bundle.putString("cityId", cityId);
	                            bundle.putString("city", cityName);
                        }
                        if (district != null) {
                            bundle.putString("districtId", district.getRegionId());
                            bundle.putString("district", district.getRegionName());
                        } else {
                            bundle.putString("districtId", districtId);
                            bundle.putString("district",	districtName);
                        }
                        if (underDistrict != null) {
                            bundle.putString("street", underDistrict);
                        } else {
                            bundle.putString("street", street);
                        }
                        // The address is taken from the detail box at send time, not from the
                        // stored ReceivingAddress.
                        bundle.putString("address", mEditTextAddress.getText().toString());
                        bundle.putInt("isDefault", isDefault);
                        // Mode and addressId travel with the data; in new mode addressId is null.
                        bundle.putInt("LaunchAddressMode", LaunchAddressMode);
                        bundle.putString("addressId",addressIdString);
                        LogerUtils.e("getReceivingAddress", "添加收货地址经度：" + Longitude+"添加收货地址纬度:"+Latitude);
                        // Hands over the bundle, the progress dialog and the first-address flag;
                        // this screen does nothing further after the call.
                        HttpOperation.getInstance().addReceiveAddress(bundle, dialog, addFirstAddress);
                    }else {
                        handler.sendEmptyMessage(22);
                    }
                    break;
                // Sent once, from onCreate.
                case 73:
                    //百度定位
                    initMapLocation();
                    break;
            }
        }
    };
    /* 添加地址经度纬度定位 */
    private void searchLoaction() {
        //重置经纬度
        Latitude=0.0;
        Longitude=0.0;
        // A fresh listener is registered on every save. A successful geocode writes the
        // coordinates read by message 22, while a failure only shows a toast and leaves them at
        // zero.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(AppApplication.getAppApplication(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                String strInfo = String.format("纬度：%f 经度：%f",
                        result.getLocation().latitude, result.getLocation().longitude);
                Latitude = result.getLocation().latitude;
                Longitude = result.getLocation().longitude;

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Reverse geocoding is never requested in this class; this callback only shows a
                // toast on error.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(AppApplication.getAppApplication(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
            }

        });
			/*
				当此方法在修改地址的时候调用时，city、district，underDistrict可能为空值
				若为空以收获地址对象里的值为准
			 */
        if (city != null && district != null && underDistrict != null) {
            // The picked names are used only when city, district and street pick are all present,
            // otherwise the stored names. The address is the district name and street joined with
            // no separator.
            mSearch.geocode(new GeoCodeOption()
                    .city(city.getRegionName())
                    .address(district.getRegionName()+underDistrict));
        } else {
            mSearch.geocode(new GeoCodeOption()
                    .city(cityName)
                    .address(districtName
                            +street));
            LogerUtils.d("changeAddress", cityName+districtName+street);
        }
    }

    /** 百度定位，经度纬度*/
    private void initMapLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(AppApplication.getAppApplication());
        // Asks for bd09ll coordinates, Baidu's latitude/longitude system, with the network
        // provider preferred and GPS allowed.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 设置是否使用gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置定位条件
        option.setProdName("LocationDemo"); // 设置产品线名称
        option.setAddrType("all");// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
        // 注册监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // A non-null fix overwrites the same fields as the geocoder. After searchLoaction
                // resets them, the next device fix can satisfy message 22 before the geocode
                // result arrives.
                if (location != null) {
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                }
            }
        });
        // Fixes keep arriving until onDestroy stops the client.
        mLocationClient.start();

    }

    @Override
    protected void onDestroy() {
        // Relies on message 73 having run, since mLocationClient is only created there.
        mLocationClient.stop();
        mSearch.destroy();
        super.onDestroy();
    }

}
