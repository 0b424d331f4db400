/*
 * Hosts the app's bottom-tab shell: a splash image counts down, then a RadioGroup swaps home,
 * ordering, cart and mine or login fragments into one frame layout. Two main-thread Handlers do
 * the work by message code. onCreate posts codes that fetch promotions, the free-shipping
 * threshold and all areas, start the countdown, and poll until the location callback supplies a
 * province, which is matched to a region, saved to the "User" preferences and used to request
 * delivery times. Other classes post codes to switch fragments, pass a category or region, or
 * refresh the cart badge.
 */
package com.sydetix.spicytemptation.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseFragmentActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.fragment.LoginFragment;
import com.sydetix.spicytemptation.fragment.MineFragment;
import com.sydetix.spicytemptation.fragment.ShopCarFragment;
import com.sydetix.spicytemptation.fragment.StartOrderFragment;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.ABAppUtil;
import com.sydetix.spicytemptation.utils.DensityUtils;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.utils.MD5Utils;
import com.sydetix.spicytemptation.utils.ToastUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主Activity
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnGetGeoCoderResultListener {

    /**
     * 启动页显示的剩余秒数
     */
    private static int SplashTime = 4;

    /**
     * RadioGroup所指向GroupView
     */
    private static RadioGroup mRadioGroup;

    /**
     * 主页
     */
    private static RadioButton buttonHome;

    /**
     * Exposes the cart tab's badge button so other classes can show or hide its count.
     */
    public BGABadgeRadioButton getBadge() {
        return badge;
    }

    /**
     * Replaces the badge view that message 34 and the static handler's code 33 update.
     */
    public void setBadge(BGABadgeRadioButton badge) {
        this.badge = badge;
    }

    //FragmentManager是管理者Fragment的对象
    public static FragmentManager fm;

    /**
     * 我的
     */
    private static RadioButton buttonMine;


    /**
     * 首页：
     */
    private static HomePageFragment mHomePageFragment = HomePageFragment.getInstance();

    /**
     * 启动点餐
     */
    public static StartOrderFragment mStartOrderFragment = StartOrderFragment.getInstance();

    /**
     * 购物车
     */
    public ShopCarFragment mShopCarFragment = ShopCarFragment.getInstance();

    /**
     * 我的
     */
    public MineFragment mMineFragment = MineFragment.getInstance();

    /**
     * Set to "SelectCategory" when message 116 forwards a chosen category; it is static, so it
     * outlives this instance.
     */
    private static String fragmentMode;

    /**
     * Shared login fragment, shown by messages 104 and 113 and by the mine tab when no username is
     * stored.
     */
    public LoginFragment mLoginFragment = LoginFragment.getInstance();

    /**
     * 用户名编辑框
     */
    private TextView mEditTextUsername;

    /**
     * Static reference to the most recently created activity; the static handler's code 33 reaches
     * the badge through it, so that code needs onCreate to have run first.
     */
    public static MainActivity intance = null;

    /**
     * 退出时的时间
     */
    private long endTime;

    private static boolean mIsRunning = false;

    /**
     * 声明控制RadioGroup的Fragment管理类FragmentTransaction
     */
    public FragmentTransaction transaction;

    /**
     * Shows the splash drawable set in onCreate, inside the splash layout that the countdown
     * hides.
     */
    private ImageView imageViewSplash;

    /**
     * 定位SDK的核心类
     */
    public static LocationClient mLocationClient = null;

    /**
     * 定位参数
     */
    private LocationClientOption option = null;

    /**
     * Latest coordinates, written by the location listener or by a successful geocode in message
     * 21.
     */
    private double Latitude;
    private double Longitude;

    /**
     * 定位监听函数
     */
    public BDLocationListener myListener = null;

    /**
     * Geocoder created in onCreate with this activity as its listener; message 21 replaces that
     * listener with its own.
     */
    private GeoCoder mSearch = null;

    /**
     * 启动页布局
     */
    private LinearLayout mLinearLayoutSplash;

    /**
     * Region picked by the user and delivered in message 21's bundle; street is appended to the
     * district name for geocoding.
     */
    private City city;
    private District district;
    private String street;

    /**
     * 存储省份对象
     */
    private List<Provence> provences;

    /**
     * Province chosen in message 21; its name is saved under "provence".
     */
    private Provence provence;

    /**
     * Category received in message 116; it is static, so it stays set across instances.
     */
    private static Category category;

    /**
     * Row read from the Information table when the mine tab is chosen; an empty username there
     * means no login.
     */
    private Information information;


    private int width;
    private int height;

    /**
     * Both preference fields open the same "User" file: the static one serves the static handler,
     * and the other serves message 34 and onCreate.
     */
    private static SharedPreferences preferences;
    private SharedPreferences preferences1;
    /**
     * Version string read in message 544 and sent for the server version check.
     */
    private String appVersionNum;
    private RelativeLayout mRelativeLayout;
    private View dialogView;
    /**
     * Update dialog built by the broadcast receiver.
     */
    private Dialog dialogVersion;
    /**
     * Dialog closed by the come_back click in onClick.
     */
    public Dialog dialog;


    /**
     * Handler created with the activity on the main thread, so the codes posted during onCreate
     * run only after onCreate has returned and its views have been looked up.
     */
    public Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Code 257 checks the ordering tab; the fragment swap then happens in
                // onCheckedChanged, once that listener is attached.
                case 257:
                    mRadioGroup.check(R.id.main_start_ordering_radiobutton);
                    break;

                case 21://根据选择的省市区定位
                    Bundle regionBundle = msg.getData();
                    // The province, city and district objects must be present in the bundle,
                    // because their region names are read below.
                    provence = (Provence) regionBundle.getSerializable("provence");
                    city = (City) regionBundle.getSerializable("city");
                    district = (District) regionBundle.getSerializable("district");
                    street = regionBundle.getString("underDistruct");
                    // Only the province name is saved here; any stored regionId is left unchanged.
                    SharedPreferences sharedpf = getSharedPreferences("User", MODE_PRIVATE);
                    SharedPreferences.Editor edtor = sharedpf.edit();
                    //保存省份名称
                    edtor.putString("provence", provence.getRegionName());
                    edtor.commit();

                    // Replaces the activity's own geocode listener with one that stores the
                    // coordinates; it stays installed for every later geocode.
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                                //详细地址有误或不存在
                                Toast.makeText(MainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                            } else {
                                // On success the geocoded point becomes the current location and
                                // code 72 is posted.
                                Latitude = geoCodeResult.getLocation().latitude;
                                Longitude = geoCodeResult.getLocation().longitude;
                                handler1.sendEmptyMessage(72);

                            }
                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                //详细地址有误或不存在
                                Toast.makeText(MainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    // Geocodes within the chosen city, using the district name plus the street
                    // text; for example, district D and street S give the address DS.
                    mSearch.geocode(new GeoCodeOption()
                            .city(city.getRegionName())
                            .address(district.getRegionName() + street));


                    fm.beginTransaction();
                    // Tells the home page fragment, through its handler code 146, that the region
                    // changed; this is posted without waiting for the geocode result.
                    mHomePageFragment.handler.sendEmptyMessage(146);
                    break;

                case 113:
                    // Marks the login as coming from the order confirmation before the login
                    // fragment is shown.
                    LoginFragment.intentMode = "SureOrderFragment";
                    FragmentTransaction orderLoginTransaction = fm.beginTransaction();
                    orderLoginTransaction.replace(R.id.main_framelayout, mLoginFragment);
                    orderLoginTransaction.commit();

                case 104://跳转到登录界面
                    FragmentTransaction loginTransaction = fm.beginTransaction();
                    loginTransaction.replace(R.id.main_framelayout, mLoginFragment);
                    loginTransaction.commit();
                    break;

                // Code 256 shows the ordering fragment directly, without changing the checked tab.
                case 256:
                    FragmentTransaction startOrderTransaction = fm.beginTransaction();
                    startOrderTransaction.replace(R.id.main_framelayout, mStartOrderFragment);
                    startOrderTransaction.commit();
                    break;

                case 114://跳转到购物车界面
                    FragmentTransaction shopCarTransaction = fm.beginTransaction();
                    shopCarTransaction.replace(R.id.main_framelayout, mShopCarFragment);

                    shopCarTransaction.commit();
                    break;

                case 116://选择分类后跳转到点餐界面
                    Bundle bundle = msg.getData();
                    category = (Category) bundle.getSerializable("selectCategory");
                    fragmentMode = "SelectCategory";
                    // Forwards the same bundle, still holding the category, to the ordering
                    // fragment as its own code 51, then checks the ordering tab so
                    // onCheckedChanged swaps that fragment in.
                    Message message = new Message();
                    bundle.putSerializable("selectCategory", category);
                    message.setData(bundle);
                    message.what = 51;
                    mStartOrderFragment.handler.sendMessage(message);
                    mRadioGroup.check(R.id.main_start_ordering_radiobutton);
                    break;

                case 102://跳转到我的界面
                    FragmentTransaction mineTransaction = fm.beginTransaction();
                    mineTransaction.replace(R.id.main_framelayout, mMineFragment);
                    // commitAllowingStateLoss lets this switch run even after the activity state
                    // has been saved, where a plain commit would throw.
                    mineTransaction.commitAllowingStateLoss();
                    break;
                case 51://启动页倒计时，每秒重发一次
                    // SplashTime starts at 4, so the first message plus four delayed repeats pass
                    // before the splash hides: 4, 3, 2, 1, then 0 takes the else branch, about
                    // four seconds in all. The counter is static and is not reset in this class,
                    // so a later onCreate in the same process hides the splash on its first
                    // message.
                    if (SplashTime > 0) {
                        SplashTime--;
                        handler1.sendEmptyMessageDelayed(51, 1000);

                    } else {
                        mLinearLayoutSplash.setVisibility(View.GONE);
                        // The tab listener is attached only now, so the home check below is the
                        // first fragment swap; tab checks made before this point change no
                        // fragment.
                        mRadioGroup.setOnCheckedChangeListener(MainActivity.this);
                        mRadioGroup.check(R.id.main_home_page_radiobutton);
                        // Refreshes the badge through both handlers, then calls showNoNetWork.
                        handler.sendEmptyMessage(33);
                        handler1.sendEmptyMessage(34);
                        showNoNetWork();
                    }
                    break;

                // Code 130 starts the province polling in code 131.
                case 130:
                    handler1.sendEmptyMessage(131);
                    break;

                case 131:

                    // Until the location callback has filled in province, the message reposts
                    // itself with no delay, polling on the main thread.
                    if (province == null || province.equals("")) {

                        handler1.sendEmptyMessage(131);
                    } else {
                        // Finds the first region name contained in the located province text; for
                        // example, region "Hubei" matches province "Hubei Province". The regionId
                        // and name of the matching province object are saved, then both loops
                        // stop.
                        for (int i = 0; i < AppApplication.areaRegion.size(); i++) {
                            LogerUtils.d("Location", "个数" + AppApplication.areaRegion.size());
                            if (province.contains(AppApplication.areaRegion.get(i))) {
                                String regionName = AppApplication.areaRegion.get(i);
                                provences = AppApplication.provences;
                                for (int j = 0; j < provences.size(); j++) {
                                    if (provences.get(j).getRegionName().equals(regionName)) {
                                        SharedPreferences preferences = getSharedPreferences("User", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // 保存当前省份的区域Id和名称
                                        editor.putString("regionId", provences.get(j).getRegionId());
                                        editor.putString("provence", provences.get(j).getRegionName());
                                        editor.commit();
                                        break;
                                    }
                                }
                                break;
                            } else {
                                // Reaching the last region without a match opens ProvenceActivity
                                // for a manual choice; with an empty region list neither path
                                // runs.
                                if (i == AppApplication.areaRegion.size() - 1 && !province.contains(AppApplication.areaRegion.get(i))) {
                                    chooseArea();
                                    break;
                                }
                            }
                        }
                        // Delivery times are requested whether or not a region was saved.
                        handler1.sendEmptyMessage(132);
                    }
                    break;

                case 132:
                    // If no regionId has been saved, an empty string is sent.
                    SharedPreferences preferences = AppApplication.getAppApplication().getSharedPreferences("User", MODE_PRIVATE);
                    String regionId = preferences.getString("regionId", "");
                    HttpOperation.getInstance().deliveryTime(regionId);
                    break;

                case 34:
                    // Shows the stored point count on the cart badge, or hides the badge when the
                    // count is 0 or missing.
                    if (preferences1.getInt("point", 0) == 0) {
                        badge.hiddenBadge();
                    } else {
                        badge.showTextBadge("" + preferences1.getInt("point", 0));
                    }
                    break;
                case 87:
                    // Area loading runs on a new thread rather than on the main thread.
                    AllRegionThread allRegionThread = new AllRegionThread();
                    allRegionThread.start();
                    break;

                case 152:

                    // Codes 152 and 153, posted at the start of onCreate, load current promotions
                    // and the free-shipping threshold.
                    getNowActivity();
                    break;
                case 153:

                    freeShippingMoney();
                    break;

                case 544:
                    // Code 544, posted from onResume, sends the installed version for a server
                    // check.
                    appVersionNum = ABAppUtil.getAppVersion();
                    Log.e("Version_num", "版本号:" + appVersionNum);
                    HttpOperation.getInstance().checkAppVersion(appVersionNum);
                    break;

                case 89:
                    // Code 89 shows the home tab once delivery times have arrived; otherwise it
                    // posts 89 to the static handler.
                    if (AppApplication.deliveryTimes.size() != 0) {
                        mRadioGroup.setOnCheckedChangeListener(MainActivity.this);
                        mRadioGroup.check(R.id.main_home_page_radiobutton);
                    } else {
                        handler.sendEmptyMessage(89);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Promotion list parsed in getNowActivity and shared with the application and the cart
     * fragment.
     */
    private List<Preferential> preferentials;
    /**
     * Cart tab button whose badge shows the stored point count.
     */
    private BGABadgeRadioButton badge;

    private int end_X;
    private ImageView imageViewball;
    /**
     * Phone number hashed twice by the login click.
     */
    private String sign;
    /**
     * Set to "MainActivity" when a login starts from this activity's click handler.
     */
    public String intentMode;
    /**
     * Static handler for callers without an activity reference; its badge code reads the static
     * preferences and intance, so onCreate must have set both.
     */
    public static Handler handler = new Handler() {


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 50 checks the ordering tab.
                case 50:
                    mRadioGroup.check(R.id.main_start_ordering_radiobutton);
                    break;

                case 33:
                    if (preferences.getInt("point", 0) == 0) {
                        MainActivity.intance.badge.hiddenBadge();
                    } else {
                        MainActivity.intance.badge.showTextBadge("" + preferences.getInt("point", 0));
                    }
                    break;

                default:
                    break;
            }
        }

    };
    private String username;
    /**
     * Province name from the last location fix; message 131 keeps polling until it is non-empty.
     */
    private String province;

    /**
     * Opens ProvenceActivity with mode "MainActivity", which tells the picker who its caller is.
     */
    public void chooseArea() {
        Intent intentProvence = new Intent(MainActivity.this, ProvenceActivity.class);
        intentProvence.putExtra("mode", "MainActivity");
        startActivity(intentProvence);
    }

    /**
     * 获取全部区域
     */
    class AllRegionThread extends Thread {
        /**
         * Runs the area download off the main thread; message 87 starts it.
         */
        @Override
        public void run() {

            HttpOperation.getInstance().getAllAreas();
        }
    }

    /**
     * 当前Activity加载到栈中时，就会调用onAttachFragment(Fragment fragment)
     */

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The fields start out from getInstance, so an attached fragment is adopted only when its
        // matching field is null, and existing references are kept.
        if (mHomePageFragment == null && fragment instanceof HomePageFragment) {
            mHomePageFragment = (HomePageFragment) fragment;
        } else if (mStartOrderFragment == null && fragment instanceof StartOrderFragment) {
            mStartOrderFragment = (StartOrderFragment) fragment;
        } else if (mShopCarFragment == null && fragment instanceof ShopCarFragment) {
            mShopCarFragment = (ShopCarFragment) fragment;
        } else if (mMineFragment == null && fragment instanceof MineFragment) {
            mMineFragment = (MineFragment) fragment;
        } else if (mLoginFragment == null && fragment instanceof LoginFragment) {
            mLoginFragment = (LoginFragment) fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //先初始化收广播者
        mainReceiver = new MianReceiver();
        // Registers the update receiver first, filtered to the check-version action alone.
        IntentFilter filter = new IntentFilter("com.sydetix.spicytemptation.net.HttpOpearation.checkVersion");

        registerReceiver(mainReceiver, filter);

        // These codes are queued on the main looper and handled after onCreate finishes.
        handler1.sendEmptyMessage(152);
        handler1.sendEmptyMessage(153);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DbUtils db = DbManager.newInstance().getDb();
        try {
            // Makes sure the Information table holds at least one row, with empty sign and
            // username; the mine tab reads the first row and treats an empty username as logged
            // out.
            List<Information> informations = db.findAll(Information.class);
            if (informations.size() == 0) {
                Information information = new Information();
                information.setSign("");
                information.setUsername("");
                db.save(information);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


        // Stores this instance for the static handler's badge code.
        intance = this;

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        mLinearLayoutSplash = (LinearLayout) findViewById(R.id.splash_fresco_layout);

        imageViewSplash = (ImageView) findViewById(R.id.splash_imageview);
        imageViewSplash.setImageResource(R.mipmap.splash);

        mRadioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
        buttonHome = (RadioButton) findViewById(R.id.main_home_page_radiobutton);
        buttonMine = (RadioButton) findViewById(R.id.main_mine_radiobutton);

        // Same "User" file as preferences1.
        preferences = getSharedPreferences("User", MODE_PRIVATE);
        preferences1 = getSharedPreferences("User", MODE_PRIVATE);

        // Kept in a static field so handler code can start transactions.
        fm = getSupportFragmentManager();

        // Starts the area download and the splash countdown.
        handler1.sendEmptyMessage(87);
        handler1.sendEmptyMessage(51);

        badge = (BGABadgeRadioButton) findViewById(
                R.id.main_shop_car_radiobutton);

        // Sets the badge right away, so the count shows before the countdown's refresh.
        if (preferences1.getInt("point", 0) == 0) {
            badge.hiddenBadge();
        } else {
            badge.showTextBadge("" + preferences1.getInt("point", 0));
        }
        // Starts location updates, then begins polling for the province with code 130.
        initMapLocation();
        handler1.sendEmptyMessage(130);


    }

    /**
     * Logs px2sp results for several fixed pixel sizes.
     */
    public void countPsPxSp() {
        LogerUtils.d("dp", "460px的dp为" + DensityUtils.px2sp(this, 460));
        LogerUtils.d("dp", "40px的dp为" + DensityUtils.px2sp(this, 40));
        LogerUtils.d("dp", "168px的dp为" + DensityUtils.px2sp(this, 168));
        LogerUtils.d("dp", "30px的dp为" + DensityUtils.px2sp(this, 30));

        LogerUtils.d("dp", "30px的sp为" + DensityUtils.px2sp(this, 30));
        LogerUtils.d("dp", "32px的sp为" + DensityUtils.px2sp(this, 32));
        LogerUtils.d("dp", "20px的sp为" + DensityUtils.px2sp(this, 20));

    }

    /**
     * RadioButton点击时触发的函数
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 设置一个FragmentTransaction处理Fragment
        transaction = fm.beginTransaction();
        // Each case uses replace, which removes whatever fragment currently fills main_framelayout
        // before adding the chosen one.
        switch (checkedId) {
            case R.id.main_home_page_radiobutton:
                //首页：
                transaction.replace(R.id.main_framelayout, mHomePageFragment);
                break;

            case R.id.main_start_ordering_radiobutton:
                //启动点餐
                transaction.replace(R.id.main_framelayout, mStartOrderFragment);
                break;

            case R.id.main_shop_car_radiobutton:
                //购物车
                transaction.replace(R.id.main_framelayout, mShopCarFragment);

                break;

            case R.id.main_mine_radiobutton:
                try {
                    // Reads the first Information row, which onCreate inserts when the table is
                    // empty.
                    information = DbManager.newInstance().getDb().findFirst(Information.class);
                    LogerUtils.d("LoginFrag", information.getUsername());

                } catch (DbException e) {
                    e.printStackTrace();
                }

                // An empty username means no login: the login fragment is shown and its handler
                // gets code 115. Otherwise the mine fragment is shown and the login handler gets
                // 116. Both branches set intentMode to "LoginFragment".
                if (information.getUsername().equals("")) {
                    mLoginFragment.handler.sendEmptyMessage(115);
                    LoginFragment.intentMode = "LoginFragment";
                    transaction.replace(R.id.main_framelayout, mLoginFragment);

                    LogerUtils.d("LoginFrag", "LoginFragment");
                    break;
                } else {
                    LogerUtils.d("LoginFrag", "MineFragment");

                    mLoginFragment.handler.sendEmptyMessage(116);
                    LoginFragment.intentMode = "LoginFragment";
                    transaction.replace(R.id.main_framelayout, mMineFragment);
                }

                break;

            default:
                break;
        }
        // Commits with state loss allowed, so a tab change after onSaveInstanceState does not
        // throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragments(FragmentTransaction ft) {

        // 如果不为空，就先隐藏起来
        if (mHomePageFragment != null) {
            ft.hide(mMineFragment);
        }
        // Each fragment here is hidden on the given transaction only when non-null; the caller
        // commits it.
        if (mStartOrderFragment != null) {
            ft.hide(mStartOrderFragment);
        }
        if (mShopCarFragment != null) {
            ft.hide(mShopCarFragment);
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
    }

    /**
     * Receiver registered in onCreate for the version-check broadcast.
     */
    private MianReceiver mainReceiver;

    /**
     * Shows the update dialog only while AppApplication.dialogVersionShow is false.
     */
    class MianReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag is set after the first handled broadcast whether or not a dialog appeared,
            // so later broadcasts are ignored while it stays true.
            if (!AppApplication.dialogVersionShow) {
                final String versionUrl = intent.getStringExtra("versionUrl");
                final String versionKey = intent.getStringExtra("versionKey");
                // versionUrl is a path appended to the server base; a null extra gives no URI, and
                // the literal string "null" is rejected below as well.
                final Uri versionUri = versionUrl == null ? null : Uri.parse(HttpConnection.SERVER + versionUrl);
                // The dialog opens only when the built URI keeps the server's scheme and
                // authority, as checked by isVersionServerUri.
                if (versionUri != null && !versionUrl.equals("null") && isVersionServerUri(versionUri)) {
                    Log.e("Version_num", versionUrl);

                    dialogVersion = new Dialog(MainActivity.this, R.style.NoDialogTitle);
                    View dialogview = getLayoutInflater().inflate(R.layout.dialog_version_layout, null);
                    TextView textView_message = (TextView) dialogview.findViewById(R.id.dialog_version_title);
                    // The message names versionKey as the new version.
                    textView_message.setText("有新版本：" + versionKey + "\n是否需要更新");
                    Button button_cancal = (Button) dialogview.findViewById(R.id.dialog_version_false);
                    Button button_ok = (Button) dialogview.findViewById(R.id.dialog_version_true);
                    button_cancal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogVersion.dismiss();
                        }
                    });

                    button_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 打开新版本的下载地址
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The OK button hands the URI to whichever app handles ACTION_VIEW,
                            // then closes the dialog.
                            intent.setData(versionUri);
                            startActivity(intent);
                            dialogVersion.dismiss();
                        }
                    });
                    dialogVersion.setContentView(dialogview);
                    // Sizes the dialog with factors 0.8 and 0.3 through DialogUtils.
                    DialogUtils.setDialogWidthAndHeight(MainActivity.this, dialogVersion, 0.8, 0.3);
                    dialogVersion.show();
                }
                AppApplication.dialogVersionShow = true;
            }

        }
    }

    /**
     * Compares the scheme and the encoded authority (host, port and any user info) of the
     * candidate with those of the parsed server base. For example, a base with scheme s and host h
     * plus the path /a.apk keeps s and h, so it passes; the path itself is not checked.
     */
    private static boolean isVersionServerUri(Uri uri) {
        Uri server = Uri.parse(HttpConnection.SERVER);
        return server.getScheme().equals(uri.getScheme())
                && server.getEncodedAuthority().equals(uri.getEncodedAuthority());
    }

    @Override
    public void onClick(View v) {
        // Handles the login, back and clear-text buttons when they are wired to this listener.
        switch (v.getId()) {

            case R.id.bt_login_login://登录按钮

                //获取用户名
                username = mEditTextUsername.getText().toString();
                // An empty number shows a toast and stops.
                if (username.equals("")) {
                    ToastUtils.makeText(AppApplication.getAppApplication(), "请输入手机号", Toast.LENGTH_SHORT);
                    break;
                } else {
                    //判断手机号码是否输入正确
                    Pattern patternNumber = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0,0-9])|(19[0-9]))\\d{8}$");
                    Matcher matcherNumber = patternNumber.matcher(username);
                    boolean number = matcherNumber.matches();
                    if (number) {
                        // The sign is the MD5 of the number's MD5 plus a fixed salt, both computed
                        // by MD5Utils; the click then posts code 16.
                        String saltedHash = MD5Utils.encodePassword(username, "MD5") + "YOUR_SIGN_SALT";
                        sign = MD5Utils.encodePassword(saltedHash, "MD5");
                        intentMode = "MainActivity";
                        handler1.sendEmptyMessage(16);
                        break;
                    } else {
                        ToastUtils.makeText(AppApplication.getAppApplication(), "手机号格式输入错误", Toast.LENGTH_SHORT);
                        break;
                    }
                }


            case R.id.come_back:
                // Closes dialog, which must have been assigned before this click.
                dialog.dismiss();
                break;

            case R.id.iv_login_delete:
                mEditTextUsername.setText("");
                break;

        }
    }


    /**
     * 地理编码结果回调
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

        // Activity-level geocode callback, active until message 21 installs its own listener; it
        // only toasts the coordinates, each printed by %f with six decimals.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或不存在
            Toast.makeText(MainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);
            Toast.makeText(MainActivity.this, strInfo, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 反地理编码结果回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Reverse geocode callback; it toasts the address, or a not-found message on null or
        // error.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            //详细地址有误或不存在
            Toast.makeText(MainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainActivity.this, result.getAddress(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        // Resets saved UI state on destroy: the viewpager index goes back to 0, the province name
        // is emptied and streetPoi is set to "Poi". commit writes synchronously before
        // super.onDestroy.
        SharedPreferences preferences = AppApplication.getAppApplication().getSharedPreferences("User", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("viewpager", 0);
        editor.putString("provence", "");
        editor.putString("streetPoi", "Poi");
        editor.commit();
        super.onDestroy();
    }


    /**
     * 按键事件分发，返回键按下时提示退出；点餐说明网页可后退时交给onKeyDown后退
     *
     * @param event 按键事件
     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press with any action other than UP exits through quiteApp, unless the ordering
        // fragment's web view can go back. That case, and every other key, goes to normal
        // dispatch, which reaches onKeyDown. Returning true consumes the press.
        boolean flag = true;
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_UP)
                && !(StartOrderFragment.intance != null && StartOrderFragment.intance.webView != null
                && StartOrderFragment.intance.webView.canGoBack())) {
            quiteApp();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume while the flag is unset schedules the version check 7000 ms later;
        // setting the flag makes later resumes skip it.
        if (!AppApplication.getAppApplication().isDialogVersionShow()) {

            handler1.sendEmptyMessageDelayed(544, 7000);
            AppApplication.getAppApplication().setIsDialogVersionShow(true);
        }

    }

    private void quiteApp() {
        // Two back presses within 2000 ms exit: a press at 10000 ms shows a toast and stores
        // endTime, and one at 11500 ms comes 1500 ms later, so it exits. endTime starts at 0, so
        // the first press always shows the toast.
        if (System.currentTimeMillis() - endTime > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            endTime = System.currentTimeMillis();

        } else {
            //最后一次使用地址
            DbUtils db = DbManager.newInstance().getDb();
            // Clears the POI name of the last Store row before leaving; an empty table is skipped.
            Store store = null;
            try {
                List<Store> storeList = db.findAll(Store.class);
                if (storeList.size() != 0) {
                    store = storeList.get(storeList.size() - 1);
                    store.setPoiName("");
                    db.update(store);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            //清空商品分类表单
            AppApplication.allGoodses.clear();
            try {
                db.deleteAll(AllGoods.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            finish();
        }
    }


    /**
     * 初始化百度地图定位操作
     */
    private void initMapLocation() {
        //实例化LocationClient类
        mLocationClient = new LocationClient(this);
        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        // Turns GPS on, requests bd09ll coordinates, priority 2 and address type "all"; the
        // province read in the listener comes from these address results.
        option.setOpenGps(true);
        //返回的定位结果是百度经纬度
        option.setCoorType("bd09ll");
        option.setPriority(2);

        //设置产品线名称
        option.setProdName("LocationDemo");
        option.setAddrType("all");
        mLocationClient.setLocOption(option);

        //注册LocationListener监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Null results are ignored. Each fix updates the coordinates and the province that
                // message 131 polls for, then posts code 72.
                if (bdLocation != null) {
                    Latitude = bdLocation.getLatitude();
                    Longitude = bdLocation.getLongitude();
                    province = bdLocation.getProvince();
                    handler1.sendEmptyMessage(72);
                }
            }
        });
        //开始定位
        mLocationClient.start();
    }

    /**
     * Fetches current promotions with a GET request; a result of "0" means success, and its
     * activity array is parsed into Preferential objects.
     */
    public void getNowActivity() {

        /**
         * 请求 get方式
         */
        HttpConnection.HttpConnectionListener listener = new HttpConnection.HttpConnectionListener() {
            @Override
            public void unConnection() {
                Toast.makeText(AppApplication.getAppApplication(), "无网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object r) {
                Gson gson = new Gson();

                try {
                    // The body is parsed twice, once for result and once for activity; any other
                    // result value leaves both lists unchanged.
                    if (new JSONObject(r.toString()).getString("result").equals("0")) {
                        String map = new JSONObject(r.toString()).getString("activity");

                        preferentials = gson.fromJson(map, new TypeToken<List<Preferential>>() {
                        }.getType());
                        AppApplication.preferentials = preferentials;
                        // The parsed list goes to both the application and the cart fragment, so
                        // both hold the same list object.
                        mShopCarFragment.preferentials = preferentials;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int e) {
                ToastUtils.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT);
                LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
                Toast.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT).show();
            }
        };
        HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/favourable-activity!getNowActivity.action", listener);


    }

    /**
     * Fetches the free-shipping threshold. On result "0", the freeShip text is passed through
     * formatTwoDecimals and parsed back, so the cart's number and its display string come from the
     * same formatted value.
     */
    public void freeShippingMoney() {

        /**
         * 请求 get方式
         */
        HttpConnection.HttpConnectionListener listener = new HttpConnection.HttpConnectionListener() {
            @Override
            public void unConnection() {
                Toast.makeText(AppApplication.getAppApplication(), "无网络", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(Object r) {
                // Logs the raw response before parsing.
                LogerUtils.d("FreeShip", r.toString());

                try {
                    if (new JSONObject(r.toString()).getString("result").equals("0")) {


                        String freeShipString = new JSONObject(r.toString()).getString("freeShip");
                        String doubleString = AppApplication.formatTwoDecimals(Double.parseDouble(freeShipString));
                        double freeShip = Double.parseDouble(doubleString);
                        ShopCarFragment.freeShipping = freeShip;
                        ShopCarFragment.freeShippingString = doubleString;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int e) {
                // Failures only log and toast; the cart keeps its previous threshold.
                LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");
                Toast.makeText(AppApplication.getAppApplication(), "访问出错", Toast.LENGTH_SHORT).show();
            }
        };
        HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/propaganda!FreeShippingMoney.action", listener);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles keys that dispatchKeyEvent passes on: back while the web view can go back steps
        // back through its history, back otherwise finishes, and other keys get default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StartOrderFragment.intance.webView.canGoBack()) {
                StartOrderFragment.intance.webView.goBack();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
