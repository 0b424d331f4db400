/*
 * Lets the user pick a region (province, city and sometimes district) plus a street, or tap one of
 * the saved receiving addresses, and hands the choice back to whichever screen opened it. The
 * "mode" extra decides what is shown and where results go: HomePage, AddAddress, MainActivity or
 * SureOrder. On setup a message to the main-thread handler starts the receiving-address request,
 * and a broadcast receiver fills the address list when the data arrives. Results go out as a
 * Message on the caller's Handler, with bundle keys "provence", "city", "district" and
 * "underDistruct".
 */
package com.sydetix.spicytemptation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.CommonAdapter;
import com.sydetix.spicytemptation.adapter.ViewHolder;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.HandleLocation;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.widget.InvoiceAddressDialog;
import com.sydetix.spicytemptation.widget.PlaceDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//地址选择界面
public class AddressCheckActivity extends BaseActivity {

    //控件
    private LinearLayout mLinProvinceCity;
    private ImageView comBack;
    private RelativeLayout mRelProvinceCity;
    private TextView mTVProvinceCity;
    private TextView mTVProvinceCityName;
    private TextView mTVComplete;
    private ListView mLVAddress;
    private AddressAdapter addressAdapter;
    private LinearLayout mLinDefualtAddress;//收货地址的最外层布局
    private EditText mETStreet;//街道


    private Provence province;//选择地区得到的省
    private City city;//选择地区得到的市
    private District district;//选择地区得到的区
    /**
     * Starts empty and is replaced in initData by the "mode" extra; every branch in this class
     * compares it against fixed mode strings.
     */
    private String mode = "";
    private Intent intent;
    private PlaceDialog placeDialog;//地址选择器弹窗
    private InvoiceAddressDialog invoiceAddressDialog;
    private static final String TAG = "AddressCheck";
    /**
     * Set to true only when the invoice dialog is confirmed; completeInvoice refuses to send
     * anything until then.
     */
    private boolean isChecked;

    //首页获取收货地址
    private List<ReceivingAddress> receivingAddresses;
    private HandlerThread handlerThread;
    private AddressReceiver addressReceiver;
    private HandleLocation handleLocation = new HandleLocation();
    /**
     * Row indexes of the last confirmed selection in the dialogs; they are passed to the dialog
     * constructors on the next open and used as list indexes into handleLocation.
     */
    private int provinceNum, cityNum, districtNum;

    /**
     * Static handle to the current screen, assigned in initData.
     */
    public static AddressCheckActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        instance = this;
        intent = getIntent();
        mode = intent.getStringExtra("mode");
        province = new Provence();
        city = new City();
        district = new District();
        receivingAddresses = new ArrayList<>();

        //开启线程
        if (handlerThread == null) {
            handlerThread = new HandlerThread();
            handlerThread.start();
        } else {
            if (!handlerThread.isAlive()) {
                handlerThread.start();
            }
        }

        //注册广播
        addressReceiver = new AddressReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver reacts only to broadcasts that carry exactly this action string.
        filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getReceivingAddress");
        registerReceiver(addressReceiver, filter);
        //开始获取收货地址
        handler.sendEmptyMessage(0);
    }

    //默认地址监听类
    class AddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "接受到广播" + AppApplication.receivingAddresses.size());
            // Points the field at the shared application list, so the adapter below displays that
            // same list object.
            receivingAddresses = AppApplication.receivingAddresses;
            //设置默认地址
            if (mode.equals("HomePage")) {
                // After the assignment above both expressions read the same list, so the layout is
                // hidden only when that list is empty.
                if (receivingAddresses.size() == 0 && AppApplication.receivingAddresses.size() == 0) {
                    mLinDefualtAddress.setVisibility(View.INVISIBLE);
                } else {
                    mLinDefualtAddress.setVisibility(View.VISIBLE);
                    // A new adapter is built on each broadcast, so the list always reflects the
                    // latest contents of the shared list.
                    addressAdapter = new AddressAdapter(AddressCheckActivity.this,
                            receivingAddresses, R.layout.item_consignee_adress_listview);
                    mLVAddress.setAdapter(addressAdapter);
                }
            }
        }
    }

    /**
     * 带消息循环的后台线程
     */
    class HandlerThread extends Thread {

        /**
         * Stays null until run has prepared the looper; onDestroy reads it to stop the loop.
         */
        public Handler handler;

        @Override
        public void run() {
            // A Handler made on a non-main thread needs that thread's Looper to exist first,
            // otherwise the Handler constructor throws.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
            // Blocks here processing messages until the looper is quit in onDestroy.
            Looper.loop();
        }
    }

    /**
     * 收货地址请求类
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //获取默认地址
            HttpOperation.getInstance().getReceivingAddress(null);
        }
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_address_check);
        mLinProvinceCity = (LinearLayout) findViewById(R.id.address_check_layout);
        comBack = (ImageView) findViewById(R.id.come_back);
        mRelProvinceCity = (RelativeLayout) findViewById(R.id.address_check_RelativeLayout);
        mTVProvinceCity = (TextView) findViewById(R.id.address_check_ProvinceCity_TextView);
        mTVProvinceCityName = (TextView) findViewById(R.id.address_check_ProvinceCity_Name_TextView);
        mTVComplete = (TextView) findViewById(R.id.address_check_complete);
        mLVAddress = (ListView) findViewById(R.id.address_check_ListView);
        mLinDefualtAddress = (LinearLayout) findViewById(R.id.address_check_DefualtAddress);
        mETStreet = (EditText) findViewById(R.id.address_check_street_tv);

        comBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                comBack();
            }
        });

        mETStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The street field opens the street picker only in HomePage and AddAddress modes;
                // in other modes a tap does nothing.
                if (mode.equals("HomePage") || mode.equals("AddAddress")) {
                    intentToStreetPoi();
                }
            }
        });
        mRelProvinceCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomePage and AddAddress get the two-level province/city dialog, while SureOrder
                // gets the three-level dialog that also picks a district.
                if (mode.equals("HomePage") || mode.equals("AddAddress")) {
                    chooseProvinceCity();
                } else if (mode.equals("SureOrder")) {//这个是给完成订单用的
                    Log.e(TAG, "mode：应为SureOrder");
                    chooseInvoiceAddress();
                }
            }
        });
        mLVAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseDefualtAddress(position);
            }
        });
        // HomePage shows the saved-address list and hides the complete button; SureOrder does the
        // reverse; other modes keep the layout's own visibility.
        if (mode.equals("HomePage")) {//这个是首页用的
            mLinDefualtAddress.setVisibility(View.VISIBLE);
            mTVComplete.setVisibility(View.INVISIBLE);
            Log.e(TAG, "mode:false");
        } else if (mode.equals("SureOrder")) {//这个是给完成订单用的
            Log.e(TAG, "mode:true");
            mLinDefualtAddress.setVisibility(View.INVISIBLE);
            mTVComplete.setVisibility(View.VISIBLE);
        }
        mTVComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeInvoice();
            }
        });
    }

    private void comBack() {
        // Only in SureOrder mode is the order screen told of the exit, with what 273, before
        // finishing; the back key does the same in onKeyDown.
        if (mode.equals("SureOrder")) {
            SureOrderActivity.instance.handler.sendEmptyMessage(273);
        }
        finish();
    }


    private void completeInvoice() {
        // Checks run in order: a region must be confirmed first, then the street text must be
        // non-empty; the first failure shows a toast and nothing is sent.
        if (isChecked == false) {
            Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
        } else if (mETStreet.getText().toString() == null || mETStreet.getText().toString().equals("")) {
            Toast.makeText(this, "请填写街道或建筑物名称", Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same bundle keys as chooseDefualtAddress but what 288, so the order screen
            // can tell a typed address from a tapped saved one.
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("provence", province);
            bundle.putSerializable("city", city);
            bundle.putSerializable("district", district);
            bundle.putString("underDistruct", mETStreet.getText().toString());
            message.setData(bundle);
            message.what = 288;
            SureOrderActivity.instance.handler.sendMessage(message);
            finish();
        }
    }


    private void chooseInvoiceAddress() {
        // The dialog receives the full region tables and the previous indexes, so reopening it
        // starts from the last confirmed choice.
        invoiceAddressDialog = new InvoiceAddressDialog(this, handleLocation.provenceList
                , handleLocation.hashMapCities, handleLocation.hashMapDistricts, provinceNum,
                cityNum, districtNum);
        invoiceAddressDialog.show();
        invoiceAddressDialog.setListener(new InvoiceAddressDialog.OnClickListener() {
            @Override
            public void onClick(int selectProvinceId, int selectCityId, int selectDistrictId) {
                isChecked = true;
                provinceNum = selectProvinceId;
                cityNum = selectCityId;
                districtNum = selectDistrictId;
                // Names are resolved by chained lookups: province row P gives a region id that
                // keys hashMapCities; row C of that list gives the city id that keys
                // hashMapDistricts; row D of that gives the district. For example P=0, C=1, D=2
                // reads provenceList[0], then its city list[1], then that city's district list[2].
                String provinceName = handleLocation.provenceList.get(selectProvinceId).getRegionName();
                String cityName = handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId).getRegionName();
                String districtName = handleLocation.hashMapDistricts.get(handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId).getRegionIdInt()).get(selectDistrictId).getRegionName();

                // The chosen region objects are stored so completeInvoice can serialise them into
                // its bundle.
                province = handleLocation.provenceList.get(selectProvinceId);
                city = handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId);
                district = handleLocation.hashMapDistricts.get(handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId).getRegionIdInt()).get(selectDistrictId);
                mTVProvinceCityName.setText(provinceName + "  " + cityName + " " + districtName);
                invoiceAddressDialog.dismiss();
            }
        });
    }

    private void intentToStreetPoi() {
        // Requires a city to have been picked; until then city is the empty object made in
        // initData, so its name is null or empty and only a toast appears.
        if (city.getRegionName() == null || city.getRegionName().equals("")) {
            Toast.makeText(this, "请选择省市", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(AddressCheckActivity.this, AddressStreetActivity.class);
            // The chosen city's region id selects its district list, which is passed on together
            // with the province and city.
            List<District> districts = handleLocation.hashMapDistricts.get(city.getRegionIdInt());
            intent.putExtra("mode", mode);
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("districts", (Serializable) districts);
            startActivityForResult(intent, 123);
        }
    }

    /**
     * Fresh region objects are built from the saved address rather than changing the ones taken
     * from handleLocation's lists.
     */
    private void chooseDefualtAddress(int position) {
        province = new Provence();
        city = new City();
        district = new District();
        province.setRegionId(receivingAddresses.get(position).getProvinceId());
        province.setRegionName(receivingAddresses.get(position).getProvince());
        city.setRegionId(receivingAddresses.get(position).getCityId());
        city.setRegionName(receivingAddresses.get(position).getCity());
        district.setRegionId(receivingAddresses.get(position).getDistrictId());
        district.setRegionName(receivingAddresses.get(position).getDistrict());
        String underDistruct = receivingAddresses.get(position).getStreet();
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("provence", province);
        bundle.putSerializable("city", city);
        bundle.putSerializable("district", district);
        bundle.putString("underDistruct", underDistruct);
        // If any Store rows exist, the last one returned by findAll gets the saved street as its
        // poi name and is written back; an empty table is skipped, and a DbException is only
        // printed.
        DbUtils db = DbManager.newInstance().getDb();
        try {
            List<Store> storeList = db.findAll(Store.class);
            if (storeList.size() > 0) {
                Store store = storeList.get(storeList.size() - 1);
                store.setPoiName(underDistruct);
                db.update(store);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        message.setData(bundle);
        // Message what 21 goes to the handler chosen by mode; in any mode other than the three
        // listed nothing is sent, but the screen still closes.
        message.what = 21;
        if (mode.equals("MainActivity")) {//这个是首页
            MainActivity.intance.handler1.sendMessage(message);
        } else if (mode.equals("HomePage")) {
            HomePageFragment.getInstance().handler.sendMessage(message);
        } else if (mode.equals("AddAddress")) {
            AddAddressActivity.handlerAreas.sendMessage(message);
        }
        finish();
    }

    private void chooseProvinceCity() {
        // This dialog picks only province and city, so district keeps whatever value it held
        // before.
        placeDialog = new PlaceDialog(this, handleLocation.provenceList
                , handleLocation.hashMapCities, provinceNum, cityNum);

        placeDialog.show();
        placeDialog.setListener(new PlaceDialog.OnClickListener() {
            @Override
            public void onClick(int selectProvinceId, int selectCityId) {
                // The indexes are kept so the next open of either dialog starts from this
                // selection.
                provinceNum = selectProvinceId;
                cityNum = selectCityId;
                String provinceName = handleLocation.provenceList.get(selectProvinceId).getRegionName();
                String cityName = handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId).getRegionName();
                province = handleLocation.provenceList.get(selectProvinceId);
                city = handleLocation.hashMapCities.get(handleLocation.provenceList.get(selectProvinceId).getRegionIdInt()).get(selectCityId);
                Log.e(TAG, provinceName + "    " + cityName);
                mTVProvinceCityName.setText(provinceName + "  " + cityName);
                placeDialog.dismiss();

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in initData; quitting the looper lets the
        // background thread's run return before the reference is dropped.
        unregisterReceiver(addressReceiver);
        handlerThread.handler.getLooper().quit();
        handlerThread = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors comBack: in SureOrder mode the order screen gets message 273, then the screen
        // closes, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode.equals("SureOrder")) {
                SureOrderActivity.instance.handler.sendEmptyMessage(273);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class AddressAdapter extends CommonAdapter<ReceivingAddress> {

        public AddressAdapter(Context mContext, List<ReceivingAddress> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, ReceivingAddress receivingAddress) {
            // Each row shows consignee, mobile and the province, city, district, street and
            // address parts joined with no separator, and the row's settings view is hidden.
            viewHolder.setTextViewText(R.id.consignee_address_listview_name, receivingAddress.getConsignee())
                    .setTextViewText(R.id.consignee_address_listview_phonenumber, receivingAddress.getMobile())
                    .setTextViewText(R.id.consignee_address_listview_address, receivingAddress.getProvince() + receivingAddress.getCity() +
                            receivingAddress.getDistrict() + receivingAddress.getStreet() + receivingAddress.getAddress())
                    .setViewVisible(R.id.consignee_address_listview_setting, View.INVISIBLE);
            // A sex value of 1 shows "先生"; any other value shows "女士".
            if (receivingAddress.getSex() == 1) {
                viewHolder.setTextViewText(R.id.consignee_address_listview_sex, "先生");
            } else {
                viewHolder.setTextViewText(R.id.consignee_address_listview_sex, "女士");
            }
        }
    }


}
