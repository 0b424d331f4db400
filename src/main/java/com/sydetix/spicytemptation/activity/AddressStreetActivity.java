/*
 * Lets the user type a place name, searches it inside the passed city with the map SDK's POI
 * search, and lists the hits in a drop-down popup. Tapping a hit records its name and coordinates,
 * then reverse-geocodes the point to find its district among the districts passed in the intent.
 * On a district match, a background looper thread asks the server for a store id at those
 * coordinates, and a broadcast receiver waits for the reply. On a reply other than "1", the
 * province, city, district and place name go as message 21 to the screen named by the "mode"
 * extra, and this screen and the address check screen close. The coordinates, district and
 * selection fields are written on the UI thread and read by the worker thread and the receiver.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.CommonAdapter;
import com.sydetix.spicytemptation.adapter.ViewHolder;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.model.StreetPoi;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressStreetActivity extends BaseActivity {
    private EditText editText;
    private ImageView imageViewComeBack;
    private PoiSearch mPoiSearch = null;
    private PopupWindow popupWindow;
    private ListView popupListView;
    private ImageView comeBack;
    private GeoCoder mSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    GeoCoder geoCoder = null;
    private ArrayAdapter<String> sugAdapter = null;
    private TextView mTVCity;
    private static final String TAG = "AddressStreetPOI";
    /**
     * One page of up to 100 hits is requested, and PAGE_NUM 0 is the first page; no later page is
     * asked for.
     */
    private static final int PAGE_CAPA_CITY = 100;
    private static final int PAGE_NUM = 0;
    /**
     * The adapter is built over this same list object, so it is cleared and refilled in place
     * rather than replaced, and notifyDataSetChanged then shows the new rows.
     */
    private List<StreetPoi> streetPois;
    private StreetPoiAdapter streetPoiAdapter;
    private Provence province;
    private City city;
    private String selection;
    /**
     * Taken from the "mode" extra; StoreIdReceiver compares it with "MainActivity", "HomePage" and
     * "AddAddress" to pick which handler receives the final message.
     */
    private String mode = "";
    /**
     * Written in sureClick on the UI thread and read later by PoiThread's handler when it sends
     * the store id request.
     */
    private double longitude;
    private double latitude;
    private List<District> districtList;
    private District district;
    private Intent intent;
    private PoiThread poiThread;
    private Dialog webDialog;
    private StoreIdReceiver storeIdReceiver;
    /**
     * Parallel to streetPois by index and rebuilt on each successful search.
     */
    private List<Double> latitudeDoubles;
    private List<Double> longtitudeDoubles;
    private int positionAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        intent = getIntent();
        mode = intent.getStringExtra("mode");
        // Starts the worker looper thread so that its handler can later take the store id request
        // from the reverse-geocode callback.
        if (poiThread == null) {
            poiThread = new PoiThread();
            poiThread.start();
        } else {
            if (!poiThread.isAlive()) {
                poiThread.start();
            }
        }
        districtList = new ArrayList<>();
        geoCoder = GeoCoder.newInstance();
        // Reverse-geocode results from sureClick arrive in listener below.
        geoCoder.setOnGetGeoCodeResultListener(listener);
        intent = getIntent();
        province = new Provence();
        city = new City();
        // These overwrite the objects created just above; if an extra is absent the field becomes
        // null, which the city checks in initViews allow for.
        province = (Provence) intent.getSerializableExtra("province");
        city = (City) intent.getSerializableExtra("city");
        districtList = (List<District>) intent.getSerializableExtra("districts");
        streetPois = new ArrayList<>();
        // initPopupwindow sets this adapter on the popup list, so it must exist by then or the
        // list shows nothing.
        streetPoiAdapter = new StreetPoiAdapter(AddressStreetActivity.this, streetPois, R.layout.item_popupwindows_street);
        storeIdReceiver = new StoreIdReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver expects this broadcast to carry the server's store id answer in its
        // "result" extra.
        intentFilter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getWebStoreId");
        registerReceiver(storeIdReceiver, intentFilter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_street);
        editText = (EditText) findViewById(R.id.under_distruct_ac_tv);
        imageViewComeBack = (ImageView) findViewById(R.id.come_back);
        imageViewComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        comeBack = (ImageView) findViewById(R.id.come_back);
        //  初始化周边搜索监控
        mPoiSearch = PoiSearch.newInstance();
        // City search results come back asynchronously to poiListener.
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        sugAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line);
        mTVCity = (TextView) findViewById(R.id.add_address_title);
        initPopupwindow();
        // With no city extra, city is null, the exception is swallowed and the title keeps its
        // layout text.
        try {
            mTVCity.setText(city.getRegionName());
        } catch (NullPointerException e) {

        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change to the text starts a new city search. Its results arrive later in
                // poiListener and replace the list shown in the popup. Clearing the field hides
                // the popup. With no city passed, nothing is searched.
                if (s.length() <= 0) {
                    popupWindow.dismiss();
                } else if (city != null) {
                    createPopupWindows();
                    citySearch(city.getRegionName(), s.toString());
                    Log.e(TAG, "start:" + start + "  before:" + before + "  count:" + count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The row position indexes streetPois, the list the adapter draws from.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Log.e("popupListView", "Name:" + streetPois.get(position).getName() + "   Address:" + streetPois.get(position).getAddress());
                sureClick(position);
            }
        });
        comeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Saves the tapped hit's name and coordinates and starts a reverse geocode; the flow continues
     * in onGetReverseGeoCodeResult. For example, tapping row 2 takes the name, latitude and
     * longitude of streetPois.get(2).
     */
    private void sureClick(final int position) {
        positionAll = position;
        selection = streetPois.get(position).getName();
        // The parallel lists and the StreetPoi at this index hold the same coordinates, because
        // poiListener fills both from the same POI.
        longitude = longtitudeDoubles.get(position);
        latitude = latitudeDoubles.get(position);
        longitude = streetPois.get(position).getLongitude();
        latitude = streetPois.get(position).getLatitude();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(new LatLng(streetPois.get(position).getLatitude(), streetPois.get(position).getLongitude())));
    }

    @Override
    protected void onDestroy() {
        mPoiSearch.destroy();
        unregisterReceiver(storeIdReceiver);
        // Quitting the worker's looper lets Looper.loop() return so PoiThread.run ends.
        poiThread.handler.getLooper().quit();
        poiThread = null;
        super.onDestroy();
    }

    /**
     * 初始化popupwindow，popupwindow显示模糊查询得到的信息
     */
    private void initPopupwindow() {
        // 加载popupWindow的布局文件
        View contentView = getLayoutInflater().
                inflate(R.layout.popupwindows_street_poi, null);
        popupListView = (ListView) contentView.findViewById(R.id.popupwindow_Street_Poi_ListView);
        popupListView.setAdapter(streetPoiAdapter);
        popupWindow = new PopupWindow(this);
        //  可获取焦点
        popupWindow.setFocusable(true);
        // 设置popupWindow的布局
        popupWindow.setContentView(contentView);
        // 设置宽度
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //  设置高度自适应
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //  能响应外部点击事件
        popupWindow.setOutsideTouchable(true);
        // Keeps the soft keyboard usable while the popup is focused, so the user can go on typing
        // as results update.
        popupWindow.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /***
     * 在城市内搜索
     *
     * @param cityString   搜索的城市
     * @param addressInfo 搜索的地址信息
     */
    private void citySearch(String cityString, String addressInfo) {
        // The search is asynchronous; nothing is returned here and results land in onGetPoiResult.
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.city(cityString);
        citySearchOption.keyword(addressInfo);
        citySearchOption.pageCapacity(PAGE_CAPA_CITY);
        citySearchOption.pageNum(PAGE_NUM);
        mPoiSearch.searchInCity(citySearchOption);
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // A null result or RESULT_NOT_FOUND shows a toast and leaves the current list as it was;
        // other error codes change nothing.
        public void onGetPoiResult(PoiResult result) {
            //获取POI检索结果
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                Toast.makeText(AddressStreetActivity.this, "未找到结果", Toast.LENGTH_LONG)
                        .show();
                LogerUtils.d("PoiListener","未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                streetPois.clear();
                // Fresh lists are made for each result so their indexes match the refilled
                // streetPois.
                latitudeDoubles = new ArrayList<>();
                longtitudeDoubles = new ArrayList<>();
                for (int i = 0; i < result.getAllPoi().size(); i++) {
                    try {
                        streetPois.add(new StreetPoi(result.getAllPoi().get(i).name,
                                result.getAllPoi().get(i).address,
                                result.getAllPoi().get(i).location.latitude,
                                result.getAllPoi().get(i).location.longitude));
                        // These are added only after the StreetPoi add succeeds; a POI with a null
                        // location throws inside the constructor call before either add, so it is
                        // skipped and the three lists stay index-aligned.
                        latitudeDoubles.add(result.getAllPoi().get(i).location.latitude);
                        longtitudeDoubles.add(result.getAllPoi().get(i).location.longitude);
                    } catch (NullPointerException e) {
                        Log.e("PoiListener", "空么" + result.getAllPoi().size());
                    }
                }
                streetPoiAdapter.notifyDataSetChanged();
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            LogerUtils.d("PoiListener","第二个Result");
        }
    };
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // Forward geocoding is never requested in the shown code, so this callback only checks the
        // error.
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(AddressStreetActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                return;
            }
            // The district name from the reverse geocode is compared with each passed District's
            // region name. Each match stores that District, posts message 0 to the worker to fetch
            // the store id, and shows a waiting dialog that StoreIdReceiver dismisses. With no
            // match nothing happens and the screen stays open.
            for (int i = 0; i < districtList.size(); i++) {
                if (districtList.get(i).getRegionName().equals(result.getAddressDetail().district)) {
                    district = districtList.get(i);
                    poiThread.handler.sendEmptyMessage(0);
                    webDialog = DialogUtils.webDialog(AddressStreetActivity.this);
                }
            }
        }
    };

    private void createPopupWindows() {
        // The popup is shown only when not already showing, so further keystrokes just refresh its
        // list under the edit field.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(editText);
            popupWindow.setFocusable(true);
            popupWindow.update();
        }
    }

    class StreetPoiAdapter extends CommonAdapter<StreetPoi> {

        public StreetPoiAdapter(Context streetContext, List<StreetPoi> mDatas, int layoutId) {
            super(streetContext, mDatas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, StreetPoi streetPoi) {
            // Each row shows the POI name above its address.
            holder.setTextViewText(R.id.Street_Poi_Name, streetPoi.getName())
                    .setTextViewText(R.id.Street_Poi_Address, streetPoi.getAddress());
        }
    }

    /**
     * Background thread with its own Looper, so the network request runs off the UI thread.
     * handler is assigned only inside run, so it is null until the thread has reached that point.
     * Any message, whatever its what, triggers one getWebStoreId call with the current longitude,
     * latitude and province name.
     */
    class PoiThread extends Thread {
        public Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    HttpOperation.getInstance().
                            getWebStoreId(longitude, latitude, province.getRegionName());
                }
            };
            Looper.loop();
        }
    }

    class StoreIdReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog was created when the district matched, just after the request was posted.
            webDialog.dismiss();
            // A result of "1" keeps the user on this screen to pick another place; any other value
            // accepts the selection.
            if (!intent.getStringExtra("result").equals("1")) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("provence", province);
                bundle.putSerializable("city", city);
                bundle.putSerializable("district", district);
                bundle.putString("underDistruct", selection);

                // Only the first stored Store row gets the place name; an empty table is left
                // unchanged.
                DbUtils dbUnderPoiUtils = DbManager.newInstance().getDb();
                List<Store> storeList;
                try {
                    storeList = dbUnderPoiUtils.findAll(Store.class);
                    if (storeList.size() > 0) {
                        Store store = storeList.get(0);
                        store.setPoiName(selection);
                        dbUnderPoiUtils.update(store);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                message.setData(bundle);
                // 21 is the message code the receiving handlers read to take the area data from
                // the bundle.
                message.what = 21;
                if (mode.equals("MainActivity")) {
                    MainActivity.intance.handler1.sendMessage(message);
                } else if (mode.equals("HomePage")) {
                    HomePageFragment.getInstance().handler.sendMessage(message);
                } else if (mode.equals("AddAddress")) {
                    AddAddressActivity.handlerAreas.sendMessage(message);
                }
                // Closes the address check screen that opened this one, then this screen.
                AddressCheckActivity.instance.finish();
                finish();
            }
        }
    }
}
