/*
 * Drives the home screen: a banner carousel built from server banners, a category grid filled when
 * a broadcast arrives, and a region and street header fed by the Baidu location SDK, the "User"
 * SharedPreferences and the Store table of the local database. Work moves through two main-thread
 * Handlers, `handler` and `handlerLocation`, keyed by integer message codes, and through looper
 * threads whose handlers run location lookups or region matching. onCreate starts those threads
 * and registers two broadcast receivers that onDestroy unregisters; onCreateView then queues area,
 * banner and category loading. Region matching checks the located province text against
 * AppApplication.areaRegion, then AppApplication.provences, to pick the region name and id saved
 * in preferences.
 */
package com.sydetix.spicytemptation.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.AddressCheckActivity;
import com.sydetix.spicytemptation.activity.GetRedPackageActivity;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.SearchActivity;
import com.sydetix.spicytemptation.adapter.HomePageGridViewAdapter;
import com.sydetix.spicytemptation.adapter.HomePageViewPagerAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseFragment;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.Banner;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Image;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.model.Store;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.widget.CallTelPopupwindows;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page fragment; it listens for clicks on the search title and the phone button itself, and
 * getInstance hands out one shared instance.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Lazily created by getInstance and held statically, so the same fragment object is returned
     * on every call for the life of the process.
     */
    private static HomePageFragment homePageFragment;

    /**
     * Set false when the view is created and true in onPause; this class only writes it, and it is
     * public and static so it can be read from outside.
     */
    public static boolean isStop;

    /**
     * Declared but not assigned in this class; the carousel uses an anonymous PagerAdapter built
     * in cycleViewPager.
     */
    private HomePageViewPagerAdapter mHomePageViewPagerAdapter;
    private List<Image> mImages;
    /**
     * 声明定位类
     */
    public LocationClient mLocationClient = null;

    private LocationClient poiLocationClient = null;


    /**
     * Banner carousel; it gets a fresh adapter every time message 85 is handled.
     */
    private ViewPager mViewPager;
    private LinearLayout mLinearLayoutRight;//右上角
    private TextView mTextViewCenter;//标题
    private LinearLayout mLinearLayoutTitleCenter;
    /**
     * Replaced wholesale by the network result or by AppApplication.banners; its indexes line up
     * with views and mViewsPoint, because initData builds one page per banner.
     */
    private List<Banner> mBanners = new ArrayList<Banner>();

    //解析地址用的
    private GeoCoder mSearch = null;
    //搜poi用的
    private PoiSearch mPoiSearch;

    private StartOrderFragment mStartOrderFragment;

    private int currentItem = 0;

    private LinearLayout mLinearLayoutPoint;
    /**
     * One inflated page per banner, cleared and rebuilt by initData; the adapter and the selection
     * listener index into it.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Dot indicators, one per entry in views, rebuilt by initViewsPagerPoint; the selected page's
     * dot gets the "click" image.
     */
    private List<ImageView> mViewsPoint;


    /**
     * Page index the auto-scroll runnable moves to next; it wraps to 0 after views.size() - 1 and
     * is resynced on manual swipes.
     */
    private int mCurrentItem = 0;
    /**
     * Static, so the auto-scroll Runnable is created and posted only once; cycleViewPager skips
     * creation when it is non-null, which keeps a second timer loop from starting. It reads the
     * fields of the fragment instance that first created it.
     */
    private static Runnable mPagerAction;
    /**
     * Number of banner pages built by initData; while it is 0 the auto-scroll runnable only
     * reschedules itself and never changes page.
     */
    private int mItem;

    int ViewPagercount;

    /**
     * Not read or written elsewhere in this class; the carousel and message 288 use isFrist
     * instead.
     */
    private boolean isFirst;


    //通过数据库存储区域信息
    private String province;
    /**
     * Region text taken from message 8 of handlerLocation and matched against areaRegion.
     */
    private String location;
    /**
     * Points at AppApplication.provences whenever a region match runs; matching compares
     * getRegionName exactly.
     */
    private List<Provence> provences;

    /**
     * Listens for the showBanner action; registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCastReceiver receiver;

    //获取category广播接收者
    private MyBroadCastReceiverGetCategory receiverGetCategory;
    private List<Category> categories;


    //首页gridview的适配器
    private HomePageGridViewAdapter mHomePageGridViewAdapter;
    private GridView mGridView;
    private TextView mTextViewLoaction;
    private ImageView mImageViewLoaction;
    /**
     * True when a saved province was found in preferences at view creation.
     */
    private boolean isLoaction;
    private LinearLayout mLinearLayoutLoaction;
    private int count;


    //百度地图需要用的
    private double Longitude;
    private double Latitude;

    //按照百度地图的行政区域字段  截取该字段中的字段判断用户的位置是否在允许的区域内
    private String street;
    /**
     * City and district come only from the message 21 bundle and feed the geocode request built
     * there.
     */
    private City city;
    private District district;

    /**
     * Street or POI label shown in the header; loaded from the "streetPoi" preference with "Poi"
     * as the default, then overwritten by message 21 or the POI search, both of which save it
     * back.
     */
    private String streetPoiString;//百度地图的实时街区精确位置


    //百度地图返回的数据成功后，通过handler发送消息---->开启线程进行查找区域id
    private boolean isOnce;
    /**
     * Region picked in AddressCheckActivity and delivered by message 21; the geocode callback
     * reads its name and id later, so a newer message 21 changes what an older callback stores.
     */
    private Provence provence;
    /**
     * Saved "provence" preference read in onCreateView; the POI search later replaces it with the
     * located province, and message 272 sends it.
     */
    private String provenceString;
    /**
     * Created at field initialisation and started once by onCreate; onDestroy nulls it, which is
     * why onCreate catches the NullPointerException and builds a new thread.
     */
    private LocationThread locationThread = new LocationThread();//定位寻址的线程
    /**
     * Shared dialog slot: onCreateView puts the web loading dialog here and the type-2 banner
     * click puts the HTML dialog here, and both receivers dismiss whatever it holds.
     */
    private Dialog dialog;
    /**
     * Created once in onCreateView; myDialog replaces its content view on every call.
     */
    private Dialog dialogArea;
    /**
     * Keeps onCreate from starting locationThread twice on the same fragment instance.
     */
    private boolean threadIsStart;
    public CallTelPopupwindows callTelPopupwindows;
    private TextView mTextViewLoactionDiscount;//首页标题位置的地区

    private int viewPagerCount;
    /**
     * Starts true and is shared by two flows: the carousel runnable clears it on its first tick,
     * and message 288 checks it and sets it back to true.
     */
    private boolean isFrist = true;
    /**
     * Started by onCreate; message 288 waits until it is alive before using its handler.
     */
    private LocationPoiThread poiThread = new LocationPoiThread();
    private boolean poiThreadStart;
    private LocationDistrictThread districtThread;
    /**
     * Set once a POI lookup has produced either a label or the placeholder; the listener stops
     * poiLocationClient after that.
     */
    boolean isPoiLocationDone;

    /**
     * 获取首页fragment的单例
     *
     * @return
     */
    public static synchronized HomePageFragment getInstance() {
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
        }
        return homePageFragment;
    }

    //handler处理viewPager轮播的pointView的点击事件
    private void viewPagerListener() {


        // Called by message 85 after the dots exist. On each selection it redraws the dots,
        // resyncs the auto-scroll index and attaches the click action for the selected page's
        // image, so a page gets its banner action the first time it is selected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }


            @Override
            public void onPageSelected(int position) {
                // Resets every dot first so that only one dot shows as selected.
                for (ImageView pointView : mViewsPoint) {
                    pointView.setImageResource(R.mipmap.select_point_normal);
                }
                // Position is a direct index into the dots; getCount returns the banner count and
                // there is one dot per banner, so it stays in range.
                mViewsPoint.get(position).setImageResource(R.mipmap.select_point_click);


                //拿到banner的绑定的类型
                int bannerType = mBanners.get(position).getBannerType();


                //计算点位
                mCurrentItem = position % views.size();
                mViewPager.setCurrentItem(mCurrentItem);//跳转到对应的位置上


                //根据banner的类型进行相应的跳转
                View view = views.get(position);
                // The listener reads mBanners at click time, so a banner list replaced later
                // changes what an old page opens.
                view.findViewById(R.id.home_page_draweeview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Type 0 opens the red packet screen, passing the banner's typeId as a
                        // long extra named "packetId".
                        if (mBanners.get(position).getBannerType() == 0) {//是红包
                            //跳入到红包活动界面
                            final Intent intentRedPackage = new Intent(getActivity(), GetRedPackageActivity.class);


                            long typeId = mBanners.get(position).getTypeId();
                            intentRedPackage.putExtra("packetId", typeId);
                            getActivity().startActivity(intentRedPackage);


                        }

                        // Type 1 hands the typeId to HttpOperation.preferentialActivity, which
                        // does the navigation.
                        if (mBanners.get(position).getBannerType() == 1) {//是特惠活动
                            //跳入到特惠活动主界面并带着特惠活动的id进行相应的跳转



                            HttpOperation.getInstance().preferentialActivity(getActivity(), mBanners.get(position).getTypeId());
                        }
                        // Type 2 shows a dialog holding a WebView that loads SERVER + "/spice" +
                        // the banner's htmlUrl.
                        if (mBanners.get(position).getBannerType() == 2) {//是html

                            dialog = new Dialog(getActivity(), R.style.NoDialogTitle);

                            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.propaganda_layout, null);


                            final WebView webView = (WebView) dialogView.findViewById(R.id.propaganda_webview);
                            ImageView imageViewComeBack = (ImageView) dialogView.findViewById(R.id.come_back);
                            // Fallback layout shown in place of the WebView when loading fails or
                            // the server cannot be reached.
                            final LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.propaganda_linearlayoout);

                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.setWebViewClient(new WebViewClient() {

                                // Loads each link inside this WebView and returns true, so
                                // navigation never leaves for an outside browser.
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                    view.loadUrl(url);
                                    return true;
                                }

                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    super.onPageStarted(view, url, favicon);
                                }

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);

                                }

                                // A page load error swaps the WebView for the fallback layout.
                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                    super.onReceivedError(view, errorCode, description, failingUrl);
                                    linearLayout.setVisibility(View.VISIBLE);
                                    webView.setVisibility(View.GONE);
                                }
                            });


                            webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮

                            // Any touch on the back image closes the dialog and the event is
                            // consumed by returning true.
                            imageViewComeBack.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    dialog.dismiss();
                                    return true;
                                }
                            });

                            // The page is loaded right away, and the GET below hits the same URL:
                            // success loads it again, while an error or no connection swaps in the
                            // fallback layout, so the fallback also reflects whether the server
                            // answered.
                            webView.loadUrl(HttpConnection.SERVER + "/spice" + mBanners.get(position).getHtmlUrl());


                            HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice" + mBanners.get(position).getHtmlUrl(), new HttpConnection.HttpConnectionListener() {
                                @Override
                                public void unConnection() {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    webView.setVisibility(View.GONE);

                                }

                                @Override
                                public void onSuccess(Object response) {
                                    webView.loadUrl(HttpConnection.SERVER + "/spice" + mBanners.get(position).getHtmlUrl());

                                }

                                @Override
                                public void onError(int errorCode) {
                                    linearLayout.setVisibility(View.VISIBLE);
                                    webView.setVisibility(View.GONE);
                                }
                            });


                            // Content is set before the size is applied and the dialog shown.
                            dialog.setContentView(dialogView);
                            DialogUtils.setDialogWidthAndHeight(getActivity(), dialog, 1.0d, 1.0d);
                            dialog.show();

                        }
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //循环轮播viewPager
    private void cycleViewPager() {

        viewPagerCount += AppApplication.ViewPagerCount;
        // Each call builds a new adapter; the page count comes from mBanners, so initData must
        // have filled views for the same list first.
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public Object instantiateItem(View container, final int position) {
                // The modulo maps a position onto views; since getCount equals the banner count
                // and views has one page per banner, the index equals the position.
                int index = position % views.size();
                View layout = views.get(index);

                // The page is added to the pager and returned as its own key, so the identity test
                // in isViewFromObject matches it.
                mViewPager.addView(layout);
                return layout;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                // Removes the same view instantiateItem added, found with the same modulo.
                View layout = views.get(position % views.size());
                mViewPager.removeView(layout);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mBanners.size();
            }
        });

        // Only the first call creates and posts the runnable; later calls reuse the running loop.
        if (mPagerAction == null) {

            mPagerAction = new Runnable() {
                @Override
                public void run() {

                    // First tick with pages stays on page 0 and clears isFrist; after that it
                    // advances one page, wrapping from the last page to 0. With 3 pages the
                    // sequence is 0, 0, 1, 2, 0, 1, ...
                    if (mItem != 0) {
                        if (isFrist) {
                            mCurrentItem = 0;
                            isFrist = false;
                        } else {
                            if (mCurrentItem == views.size() - 1) {
                                mCurrentItem = 0;
                            } else {
                                mCurrentItem++;
                            }
                        }
                        mViewPager.setCurrentItem(mCurrentItem);
                    }

                    // Reposts itself every 3000 ms; the first run comes 10 ms after posting.
                    // Nothing in this class removes the callback.
                    mViewPager.postDelayed(mPagerAction, 3000);
                }
            };
            mViewPager.postDelayed(mPagerAction, 10);

        }
    }

    /**
     * Fetches banners; on a "0" result it parses the "category" array into Banner objects, caches
     * them on AppApplication and in mBanners, and sends message 85 to build the carousel.
     */
    private void getBannerFromNet() {
        HttpConnection.HttpConnectionListener listener = new HttpConnection.HttpConnectionListener() {
            @Override
            public void unConnection() {


            }

            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Compares with equals, so only a string "0" in "result" matches; anything
                    // else falls through silently.
                    if (jsonObject.get("result").equals("0")) {
                        Gson gson = new Gson();
                        // The response text is parsed into a second JSONObject to read the
                        // "category" array.
                        List<Banner> banners = gson.fromJson(new JSONObject(response.toString()).get("category")
                                .toString(), new TypeToken<List<Banner>>() {
                        }.getType());

                        // The cache lets later onCreateView calls skip the network and build the
                        // carousel directly.
                        AppApplication.banners = banners;

                        mBanners = banners;
                        // The carousel work goes through `handler`, which runs on the Looper of
                        // the thread that constructed this fragment.
                        handler.sendEmptyMessage(85);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode) {
                // Errors are logged only; the carousel keeps whatever it had.
                LogerUtils.d(HttpOperation.getInstance().toString(), "访问出错");

            }
        };
        HttpConnection.newInstance().addRequestGet(HttpConnection.SERVER + "/spice/spice/propaganda!getBanner.action", listener);

    }

    //请求获取分类
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取在轮询中服务里面所选的地址---通过其中的poi来进行存储位置信息---首页标题位置的地址
        SharedPreferences pref = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
        // "Poi" is the fallback when no street label has been saved yet.
        streetPoiString = pref.getString("streetPoi", "Poi");

        /**
         * 无论有没有网都应该进行获取所有信息的接口的访问操作
         */
        handler.sendEmptyMessage(8);//获取所有区域信息
        // Cleared here; onPause sets it again.
        isStop = false;
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        mStartOrderFragment = new StartOrderFragment();
        mViewPager = (ViewPager) view.findViewById(R.id.home_page_viewpager);
        mLinearLayoutRight = (LinearLayout) view.findViewById(R.id.title_right);
        mTextViewCenter = (TextView) view.findViewById(R.id.title_center_textview);
        mLinearLayoutPoint = (LinearLayout) view.findViewById(R.id.home_page_point);


        mTextViewLoaction = (TextView) view.findViewById(R.id.home_page_location_textview);
        mImageViewLoaction = (ImageView) view.findViewById(R.id.home_page_location_iamgeview);
        mLinearLayoutLoaction = (LinearLayout) view.findViewById(R.id.home_page_location_layout);
        mGridView = (GridView) view.findViewById(R.id.my_gridview);


        mTextViewLoactionDiscount = (TextView) view.findViewById(R.id.fragment_home_page_location_district_TextView);

        mSearch = GeoCoder.newInstance();


        //从数据库中取最近的门店的poi名称进行显示
        DbUtils db = DbManager.newInstance().getDb();
        try {
            // The last row in the Store table is taken as the current store; with no rows, or no
            // POI name, the district text keeps its layout default.
            List<Store> storeList = db.findAll(Store.class);
            if (storeList.size() > 0) {
                Store store = storeList.get(storeList.size() - 1);

                if (store != null) {
                    if (store.getPoiName() != null) {
                        mTextViewLoactionDiscount.setText(store.getPoiName());
                    }
                }


            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        // Tapping the street label opens AddressCheckActivity in "HomePage" mode.
        mTextViewLoactionDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //点击可以进行地址的选择
                //跳入到选择地址的界面


                chooseArea();

            }
        });
        // Store province is shown first, "..." when empty; the saved "provence" preference below
        // overrides it when present.
        String storeProvince = AppApplication.getAppApplication().getStoreProvince();
        if (storeProvince.equals("")) {
            mTextViewLoaction.setText("...");
        } else {
            mTextViewLoaction.setText(storeProvince);
        }

        //获取存储在sp中get默认的省份地址
        provenceString = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE).getString("provence", "");
        // A non-empty saved province wins and marks the location as already known.
        if (!provenceString.equals("")) {
            mTextViewLoaction.setText(provenceString);

            //已经存在现实的位置
            isLoaction = true;

        } else {
            mTextViewLoaction.setText("...");
            isLoaction = false;

            Message message = new Message();
            message.what = 0;
        }

        // Message 57 asks for delivery time using the saved regionId, or "" when none has been
        // saved.
        handlerLocation.sendEmptyMessage(57);


        //判断banner是否已经加载了，进行轮播的渲染显示
        if (AppApplication.banners.size() == 0) {
            handler.sendEmptyMessage(0);//获取banner 信息 通过网络请求===》然后通知界面进行显示

        } else {
            mBanners = AppApplication.banners;
            handler.sendEmptyMessage(85);
        }


        //首页获取category  从常量类获取数据即可

        if (AppApplication.categories.size() == 0) {
            dialog = DialogUtils.webDialog(getActivity());
            handler.sendEmptyMessage(80);//获取分类(在onCreat中的广播中进行初始化添加)
        } else {
            //发送一个广播通知等待加载完毕
            Intent intent = new Intent();
            intent.setAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
            AppApplication.getAppApplication().sendBroadcast(intent);
        }
        mImageViewLoaction.setOnClickListener(this);
        mLinearLayoutLoaction.setOnClickListener(this);
        mTextViewCenter.setOnClickListener(this);
        mLinearLayoutRight.setOnClickListener(this);


        // Created here for myDialog, which needs a live activity for the dialog.
        dialogArea = new Dialog(getActivity(), R.style.NoDialogTitle);
        return view;
    }

    //handler 进行viewPagerPoint的初始化---初始话自己viewPager中的view
    private void initViewsPagerPoint() {
        // One dot per banner page with 20 px padding, the first drawn as selected; nothing is
        // added when there are no pages.
        mViewsPoint = new ArrayList<>();
        if (views.size() != 0) {
            for (int i = 0; i < views.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                iv.setImageResource(R.mipmap.select_point_normal);
                iv.setPadding(20, 20, 20, 20);
                mViewsPoint.add(iv);
                mLinearLayoutPoint.addView(iv);
            }
            mViewsPoint.get(0).setImageResource(R.mipmap.select_point_click);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the region-matching thread on first creation, or again if it is not running.
        if (homePageThread == null) {
            homePageThread = new HomePageThread();
            homePageThread.start();
        } else {
            if (!homePageThread.isAlive()) {
                homePageThread.start();
            }
        }



        // Configures poiLocationClient before the POI thread can call searchPoi, which registers a
        // listener on it and starts it.
        initLocationArgs();



        super.onCreate(savedInstanceState);
        // onDestroy sets locationThread to null, so start throws NullPointerException on a
        // re-created fragment; the catch builds and starts a fresh thread.
        if (!threadIsStart) {
            try {
                locationThread.start();
            } catch (NullPointerException e) {
                locationThread = new LocationThread();
                locationThread.start();
            }

            threadIsStart = true;
        }


        // Recreates the POI thread when onDestroy has nulled it, or starts it when it is not yet
        // alive.
        if (poiThread == null) {
            poiThread = new LocationPoiThread();
            poiThread.start();


        } else {
            if (!poiThread.isAlive()) {
                poiThread.start();
            }
        }

        if (!poiThreadStart) {
            if (!poiThread.isAlive()) {
                poiThread.start();

                poiThreadStart = true;
            }
            // Message 288 re-queues itself until the POI thread is alive, then either triggers the
            // POI search or shows the stored POI name.
            handler.sendEmptyMessage(288);

        }


        // A new district thread is created on each onCreate.
        districtThread = new LocationDistrictThread();
        districtThread.start();


        //注册广播
        receiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.showBanner");
        // Both receivers are registered on the activity; onDestroy unregisters them with the same
        // activity.
        getActivity().registerReceiver(receiver, filter);

        //注册广播
        receiverGetCategory = new MyBroadCastReceiverGetCategory();
        IntentFilter filterGetCategory = new IntentFilter();
        filterGetCategory.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
        getActivity().registerReceiver(receiverGetCategory, filterGetCategory);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Spins until HomePageThread has built its handler; the field is volatile, so the write
        // from that thread becomes visible here.
        while (homePageThread.handler == null) {
            Thread.yield();// 子线程刚启动时handler还未创建
        }
        // Message 0 asks the background thread to match the store province against the service
        // regions again.
        homePageThread.handler.sendEmptyMessage(0);//手动刷新加载图片


    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;

    }

    /**
     * On the showBanner broadcast it refreshes mBanners from the cache and closes the dialog in
     * the shared slot; the pages themselves are not rebuilt here.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mBanners = AppApplication.banners;


            DialogUtils.dismissDialog(dialog);
        }
    }

    /**
     * On the getCategory broadcast it builds the category grid from AppApplication.categories and
     * closes the loading dialog.
     */
    class MyBroadCastReceiverGetCategory extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新首页的gridview
            categories = AppApplication.categories;

            mHomePageGridViewAdapter = new HomePageGridViewAdapter(categories, getActivity().getLayoutInflater());
            // GridView spacing values are in pixels.
            mGridView.setHorizontalSpacing(22);
            mGridView.setVerticalSpacing(26);
            mGridView.setAdapter(mHomePageGridViewAdapter);
            //gridView的点击事件
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // Tapping a category sends message 116 with the position and the Category
                    // object (as a Serializable) to MainActivity's handler1.
                    Message message = new Message();
                    Bundle bundle = new Bundle();


                    bundle.putInt("position", position);

                    bundle.putSerializable("selectCategory", categories.get(position));//selectCategory  选定的类别

                    message.setData(bundle);
                    message.what = 116;


                    MainActivity.intance.handler1.sendMessage(message);
                }
            });

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


    private HomePageThread homePageThread;

    /**
     * Looper thread that matches the store province against the service regions off the main
     * thread and sends the result back.
     */
    class HomePageThread extends Thread {

        /**
         * Volatile because onResume polls it from the main thread while this thread assigns it.
         */
        private volatile Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Takes the first areaRegion entry contained in the store province, then the
                    // provence whose name equals it exactly; it updates the store province and
                    // sends message 513 with that name. If nothing matches, no message is sent.
                    for (int i = 0; i < AppApplication.areaRegion.size(); i++) {

                        if (AppApplication.getAppApplication().getStoreProvince().contains(AppApplication.areaRegion.get(i))) {


                            String regionName = AppApplication.areaRegion.get(i);
                            provences = AppApplication.provences;
                            for (int j = 0; j < provences.size(); j++) {
                                if (provences.get(j).getRegionName().equals(regionName)) {

                                    AppApplication.getAppApplication().changeStoreProvince(provences.get(j).getRegionName());
                                    Message message = new Message();
                                    message.what = 513;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg",provences.get(j).getRegionName());
                                    message.setData(bundle);
                                    // The label is updated through the main-thread handler instead
                                    // of from this thread.
                                    HomePageFragment.this.handler.sendMessage(message);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
            };
            Looper.loop();
        }
    }


    @Override
    public void onDestroy() {

        DbUtils db = DbManager.newInstance().getDb();

        super.onDestroy();
        // The threads' loopers are not quit; nulling the fields makes the next onCreate build new
        // ones.
        poiThread = null;
        districtThread = null;
        locationThread = null;

        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(receiverGetCategory);
    }


    @Override
    public void onClick(View v) {
        // Title text opens search; the right title area shows the call popup anchored at the
        // bottom centre of the home layout.
        switch (v.getId()) {

            case R.id.title_center_textview:
                Intent intentSearchGoods = new Intent(getActivity(), SearchActivity.class);
                startActivity(intentSearchGoods);
                break;

            case R.id.title_right://右上方的电话功能
                callTelPopupwindows = new CallTelPopupwindows(getActivity());
                View rootView = getView();
                View homelayout = rootView.findViewById(R.id.home_page_layout);
                callTelPopupwindows.showAtLocation(homelayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }

    }

    /**
     * Starts a continuous Baidu location client; coordinates are zeroed first so the listener's
     * non-zero check waits for a real fix.
     */
    private void initMapLocation() {
        Latitude = 0.0;
        Longitude = 0.0;

        //声明LocationClient类
        mLocationClient = new LocationClient(AppApplication.getAppApplication());
        //配置定位SDK参数为了更精确定位
        LocationClientOption option = new LocationClientOption();
        //是否打开GPS
        option.setOpenGps(true);
        //设置坐标类型
        option.setCoorType("bd09ll");
        //设置定位优先级

        option.setPriority(LocationClientOption.NetWorkFirst);
        //设置产品线名称
        option.setProdName("LocationDemo");
        //设置是否需要地址信息，默认为无地址
        option.setAddrType("all");

        mLocationClient.setLocOption(option);
        //注册位置监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {


                if (bdLocation != null) {
                    Latitude = bdLocation.getLatitude();
                    Longitude = bdLocation.getLongitude();//位置返回的精确位置
                    province = bdLocation.getProvince();    //获取省份
                    if (!isOnce) {
                        // Requires both coordinates non-zero and a province before sending message
                        // 150, which queries the nearby store.
                        if (Latitude != 0.0 && Longitude != 0.0 && province != null) {//地图精确寻址后进行周围门店的查询
                            handler.sendEmptyMessage(150);
                            isOnce = true;
                        }
                    }
                }
            }
        });
        mLocationClient.start();
    }

    /**
     * Looper thread whose message 0 shows the store province cut at the first 市.
     */
    class LocationThread extends Thread {
        public Handler mHandler;

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        if (AppApplication.getAppApplication().getStoreProvince() != null) {
                            // split keeps the text before the first 市; a value without it is kept
                            // whole, e.g. "AB" stays "AB".
                            String[] startArray = AppApplication.getAppApplication().getStoreProvince().split("市");
                            String locationString = startArray[0];
                            mTextViewLoaction.setText(locationString);
                        } else {
                            //重新发送消息再次获取
                            Message message = new Message();
                            message.what = 0;
                            // A null store province makes the handler re-send message 0 to itself,
                            // retrying until a value is set.
                            mHandler.sendMessage(message);
                        }
                    }
                }
            };
            Looper.loop();
        }
    }


    /**
     * Fills the shared area dialog with one radio button per service region; picking one sets the
     * region label and closes the dialog.
     */
    private void myDialog() {

        View dialogviewArea = getActivity().getLayoutInflater().inflate(R.layout.homepage_dialog__choose_area, null);
        RadioGroup radioGroupAreas = (RadioGroup) dialogviewArea.findViewById(R.id.home_page_choose_area_radiogroup);

        for (int i = 0; i < AppApplication.areaRegion.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            Bitmap b = null;
            // A BitmapDrawable over a null bitmap replaces the radio circle, leaving only the
            // text.
            radioButton.setButtonDrawable(new BitmapDrawable(b));
            radioButton.setText(AppApplication.areaRegion.get(i));
            WindowManager wm = (WindowManager) AppApplication.getAppApplication().getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            // Each row is one thirteenth of the screen height, e.g. 1920 px gives 147 px rows.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 13);
            radioButton.setLayoutParams(params);
            radioButton.setPadding(20, 20, 0, 10);
            radioGroupAreas.addView(radioButton);

            final int finalI = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextViewLoaction.setText(AppApplication.areaRegion.get(finalI));
                    dialogArea.dismiss();

                }
            });

        }

        dialogArea.setContentView(dialogviewArea);
        DialogUtils.setDialogWidthAndHeight(getActivity(), dialogArea, 1.0d, 1.0d);
        dialogArea.show();


    }

    /**
     * Rebuilds views with one page per banner, each image loaded from SERVER + picPath, and
     * records the page count in mItem for the timer.
     */
    private void initData() {
        try {
            views.clear();
            for (int i = 0; i < mBanners.size(); i++) {
                ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.home_page_viewpager_layout, null);


                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewGroup.findViewById(R.id.home_page_draweeview);
                // Unlike the HTML link, the image path gets no "/spice" prefix.
                simpleDraweeView.setImageURI(Uri.parse(HttpConnection.SERVER + mBanners.get(i).getPicPath()));
                views.add(viewGroup);
            }
            mItem = views.size();
        } catch (NullPointerException e) {
            LogerUtils.e("BaseFragment", "空指针异常");
        }
    }

    /**
     * 选择地址
     */
    public void chooseArea() {
        // The "HomePage" mode extra tells AddressCheckActivity which screen asked.
        Intent intentProvence = new Intent(getActivity(), AddressCheckActivity.class);
        intentProvence.putExtra("mode", "HomePage");
        startActivity(intentProvence);
    }

    private void checkProvince() {
        //检测当前城市是否在服务区
        for (int i = 0; i < AppApplication.areaRegion.size(); i++) {
            LogerUtils.d("Location", "个数" + AppApplication.areaRegion.size());
            if (province.contains(AppApplication.areaRegion.get(i))) {
                //注意  区域地址最后不能带有市级别的
                String regionName = AppApplication.areaRegion.get(i);
                provences = AppApplication.provences;
                for (int j = 0; j < provences.size(); j++) {
                    if (provences.get(j).getRegionName().equals(regionName)) {


                        SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("regionId", provences.get(j).getRegionId());
                        editor.putString("provence", provences.get(j).getRegionName());
                        editor.commit();
                        mTextViewLoaction.setText(provences.get(j).getRegionName());

                        break;
                    }
                }
                return;
            } else {
                if (i == AppApplication.areaRegion.size() - 1 && !province.contains(AppApplication.areaRegion.get(i))) {


                    chooseArea();

                    break;
                }

            }

        }
    }


    //处理定位的handler   网络请求在子线程中
    public Handler handlerLocation = new Handler() {

        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Expects a "location" string in the bundle; a null value throws when contains is
            // called.
            if (message.what == 8) {//8是专门用来存储配送区域的

                Bundle bundle = message.getData();
                location = bundle.getString("location");
                for (int i = 0; i < AppApplication.areaRegion.size(); i++) {
                    // The first region whose name appears in the location wins; its regionId is
                    // saved and message 131 shows its name.
                    if (location.contains(AppApplication.areaRegion.get(i))) {
                        mTextViewLoaction.setText(AppApplication.areaRegion.get(i));

                        //注意  区域地址最后不能带有市级别的
                        String regionName = AppApplication.areaRegion.get(i);
                        provences = AppApplication.provences;
                        for (int j = 0; j < provences.size(); j++) {
                            if (provences.get(j).getRegionName().equals(regionName)) {
                                SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("regionId", provences.get(j).getRegionId());
                                editor.commit();

                                Message msg = new Message();
                                Bundle bundle1 = new Bundle();

                                bundle1.putString("provence", provences.get(j).getRegionName());
                                msg.setData(bundle1);
                                msg.what = 131;
                                handlerLocation.sendMessage(msg);


                                break;
                            }
                        }

                        break;
                    } else {
                        //如果当前区域不在配置范围内的区域中
                        if (i == AppApplication.areaRegion.size() - 1 && !location.contains(AppApplication.areaRegion.get(i))) {

                            myDialog();

                            SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("regionId", "2");
                            editor.commit();
                            break;

                        }
                    }
                }


                // Runs after the match in every case, so the delivery time request sees the
                // regionId saved above.
                handlerLocation.sendEmptyMessage(57);//获取区Id

            }
            /**
             * 根据getDeliver服务得到的区id  存在sp中----判断是否在配送范围内
             */
            if (message.what == 57) {

                SharedPreferences pref = AppApplication.getAppApplication().getSharedPreferences("User", getActivity().MODE_PRIVATE);
                // An empty string is sent when no regionId is saved.
                String regionId = pref.getString("regionId", "");
                HttpOperation.getInstance().deliveryTime(regionId);
            }
            if (message.what == 131) {
                String provence = message.getData().getString("provence");
                // A null or empty name falls back to "...".
                if (provence != null && !provence.equals(""))
                    mTextViewLoaction.setText(provence);
                else
                    mTextViewLoaction.setText("...");
            }

            if (message.what == 272) {
                // Uses the coordinates and the province set by the POI search.
                HttpOperation.getInstance().getWebStoreId(Longitude, Latitude, provenceString);
            }
        }
    };


    //手线程查询定位，地址
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 513:
                    String regionName = msg.getData().getString("msg");

                    if (regionName != null) {
                        if (!regionName.equals("")) {
                            mTextViewLoaction.setText(regionName);
                        }
                    }
                    break;


                // Sent by the location listener or by a successful geocode, after Latitude,
                // Longitude and province are set.
                case 150://地图上搜索成功了
                    HttpOperation.getInstance().getWebStoreId(Longitude, Latitude, province);

                    break;
                // Re-sends itself with no delay until the POI thread is alive. With isFrist false
                // it asks that thread to search and sets isFrist to true; otherwise it shows the
                // last Store row's POI name, or the placeholder text when there is none.
                case 288:
                    if (poiThread.isAlive()) {
                        if (!isFrist) {
                            poiThread.handler.sendEmptyMessage(0);
                            isFrist = true;

                        } else {
                            DbUtils dbs = DbManager.newInstance().getDb();
                            try {
                                List<Store> storeList = dbs.findAll(Store.class);

                                if (storeList.size() > 0) {
                                    Store store = storeList.get(storeList.size() - 1);


                                    if (store != null) {
                                        if (store.getPoiName() == null) {
                                            mTextViewLoactionDiscount.setText("选择地址");
                                        } else {
                                            mTextViewLoactionDiscount.setText(store.getPoiName());
                                        }


                                    }
                                } else {
                                    mTextViewLoactionDiscount.setText("选择地址");

                                }

                            } catch (DbException e) {
                                e.printStackTrace();
                            }


                        }

                    } else {
                        handler.sendEmptyMessage(288);
                    }

                    break;
                case 8:
                    HttpOperation.getInstance().getAllAreas();//得到所有区域的请求
                    break;


                // Re-queues itself with no delay until the Store table has a row, then requests
                // categories, whose broadcast fills the grid.
                case 80:
                    //数据库中有门店数据后再请求分类，否则继续等待
                    DbUtils db = DbManager.newInstance().getDb();
                    try {
                        List<Store> stores = db.findAll(Store.class);
                        if (stores.size() == 0) {
                            handler.sendEmptyMessage(80);
                        } else {
                            HttpOperation.getInstance().getCategory();
                        }

                    } catch (DbException e) {
                        e.printStackTrace();
                    }


                    break;
                case 0:
                    getBannerFromNet();
                    break;
                case 69:
                    initMapLocation();
                    break;
                // Order matters: pages must exist before the dots, the dots before the selection
                // listener, and all of them before the adapter and timer.
                case 85:
                    initData();
                    initViewsPagerPoint();
                    viewPagerListener();
                    cycleViewPager();
                    break;


                // Address chosen in the picker: bundle keys "provence", "city", "district" and
                // "underDistruct" set the labels and preferences, then a geocode finds the
                // coordinates for the store lookup.
                case 21:

                    Bundle bundle = msg.getData();
                    provence = (Provence) bundle.getSerializable("provence");
                    city = (City) bundle.getSerializable("city");
                    district = (District) bundle.getSerializable("district");
                    street = bundle.getString("underDistruct");
                    streetPoiString = street;//初始化

                    mTextViewLoactionDiscount.setText(street);
                    mTextViewLoaction.setText(provence.getRegionName());

                    // getActivity() can be null once the fragment is detached; the
                    // NullPointerException is caught and logged.
                    try {
                        SharedPreferences sharedpf = getActivity().getSharedPreferences("User", getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor edtor = sharedpf.edit();
                        edtor.putString("provence", provence.getRegionName());
                        edtor.putString("streetPoi", streetPoiString);
                        edtor.commit();
                    } catch (NullPointerException e) {
                        Log.e("BaseFragment", "空指针");
                    }


                    // The listener is set before geocode is called, so the result arrives here; on
                    // success it stores the coordinates, sends message 150 and saves the chosen
                    // regionId.
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        public void onGetGeoCodeResult(GeoCodeResult result) {
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String strInfo = String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude);

                            Latitude = result.getLocation().latitude;
                            Longitude = result.getLocation().longitude;//位置返回的精确位置

                            province = provence.getRegionName();    //获取省份

                            //地图精确寻址后进行周围门店的查询
                            handler.sendEmptyMessage(150);

                            try {
                                SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("regionId", provence.getRegionId());
                                editor.commit();
                            } catch (NullPointerException e) {
                                Log.e("BaseFragment", "空指针");
                            }
                        }


                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }
                    });
                    // The address is the district name joined directly to the street text,
                    // searched within the chosen city.
                    mSearch.geocode(new GeoCodeOption()
                            .city(city.getRegionName())
                            .address(district.getRegionName() + street));


                    break;
            }
        }
    };

    /**
     * Configures poiLocationClient for one high-accuracy fix (scan span 0) with address,
     * description and POI list; searchPoi starts it.
     */
    private void initLocationArgs() {
        poiLocationClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        //返回的定位结果是百度经纬度，默认值gcj02
        option.setCoorType("bd09ll");
//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(0);

//可选，设置是否需要地址信息
        option.setIsNeedAddress(true);

//可选，设置是否使用gps，默认false
//使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

//可选，设置是否当GPS有效时按照1S1次频率输出GPS结果，默认false
        option.setLocationNotify(true);

//可选，设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(true);

//可选，设置是否需要POI结果
        option.setIsNeedLocationPoiList(true);

//可选，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);

//可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);

//可选，设置是否允许模拟GPS结果
        option.setEnableSimulateGps(false);


        poiLocationClient.setLocOption(option);

        Log.e("BaiduLocationApiDem2", "初始化参数");
    }


    /**
     * 申请接口进行搜索
     */
    private void searchPoi() {
        //获取地图的定位对象，进行poi检索
        poiLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("BaiduLocationApiDem2", "开始");
                Log.e("BaiduLocationApiDem2", "个数" + bdLocation.getOperators());


                // With neither a description nor a POI list there is nothing to show, so the
                // placeholder is set and the lookup counts as done.
                if (bdLocation.getLocationDescribe() == null && bdLocation.getPoiList() == null) {

                    try {
                        mTextViewLoactionDiscount.setText("选择地址");
                    } catch (NullPointerException e) {
                        mTextViewLoactionDiscount.setText("选择地址");
                    }
                    isPoiLocationDone = true;


                } else {
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                        // GPS定位结果
                        Log.e("BaiduLocationApiDem2", "gps定位成功");
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                        // 网络定位结果
                        Log.e("BaiduLocationApiDem2", "网络定位成功");

                    } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                        // 离线定位结果

                    } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                        // 服务端网络定位失败
                    } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                        // 网络不同导致定位失败，请检查网络是否通畅
                    } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                        // 无法获取有效定位依据导致定位失败
                    }
                    List<Poi> list = null;// 定位SDK返回的Poi数据


                    list = bdLocation.getPoiList();

                    // Shows the raw province first; the loop below replaces it with the matched
                    // region name.
                    mTextViewLoaction.setText(bdLocation.getProvince());
                    String city = bdLocation.getDistrict();
                    Log.e("Pay", "定位的省：" + bdLocation.getProvince());
                    Log.e("Pay", "定位的区：" + bdLocation.getDistrict());


                    /**
                     * 根据返回的地址---判断是否在服务区
                     */

                    for (int i = 0; i < AppApplication.areaRegion.size(); i++) {
                        // Same first-contained match as message 8, but it updates the store
                        // province instead of saving regionId; the no-match branch at the last
                        // index opens the region picker and saves the fixed regionId.
                        if (bdLocation.getProvince().contains(AppApplication.areaRegion.get(i))) {
                            mTextViewLoaction.setText(AppApplication.areaRegion.get(i));

                            //注意  区域地址最后不能带有市级别的
                            String regionName = AppApplication.areaRegion.get(i);
                            provences = AppApplication.provences;
                            for (int j = 0; j < provences.size(); j++) {
                                if (provences.get(j).getRegionName().equals(regionName)) {


                                    AppApplication.getAppApplication().changeStoreProvince(provences.get(j).getRegionName());
                                    mTextViewLoaction.setText(provences.get(j).getRegionName());

                                    break;
                                }
                            }

                            break;
                        } else {
                            //如果当前区域不在配置范围内的区域中
                            if (i == AppApplication.areaRegion.size() - 1 && !bdLocation.getProvince().contains(AppApplication.areaRegion.get(i))) {
                                myDialog();

                                SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("regionId", "2");
                                editor.commit();
                                break;

                            }
                        }
                    }


                    try {

                        // The first POI becomes the street label; it is saved to preferences and
                        // written to the last Store row, so onCreateView and message 288 show it
                        // later.
                        if (list != null) {
                            streetPoiString = list.get(0).getName();



                            SharedPreferences preferences = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("streetPoi", streetPoiString);
                            editor.commit();

                            DbUtils db = DbManager.newInstance().getDb();

                            try {

                                List<Store> storeList = db.findAll(Store.class);
                                if (storeList.size() > 0) {
                                    Store store = storeList.get(storeList.size() - 1);
                                    store.setPoiName(streetPoiString);
                                    Log.e("PoiString","PoiString:" + streetPoiString);
                                    db.update(store);
                                }


                            } catch (DbException e) {
                                e.printStackTrace();
                            }


                            mTextViewLoactionDiscount.setText(streetPoiString);



                            Latitude = bdLocation.getLatitude();
                            Longitude = bdLocation.getLongitude();//位置返回的精确位置
                            // Province and coordinates are set before message 272, which reads
                            // them for the store lookup.
                            provenceString = bdLocation.getProvince();    //获取省份


                            //拿到当前百度坐标和省份后查询门店
                            handlerLocation.sendEmptyMessage(272);


                        }
                    } catch (NullPointerException e) {

                        // A null anywhere in the POI branch leaves the placeholder label.
                        mTextViewLoactionDiscount.setText("选择地址");

                    }

                    isPoiLocationDone = true;
                }

                // Both branches set the flag, so the single-shot client is stopped after its first
                // result.
                if (isPoiLocationDone) {
                    poiLocationClient.stop();
                }

            }
        });
        poiLocationClient.start();
    }


    /**
     * Looper thread whose handler runs searchPoi for any message it receives; message 288 sends
     * it.
     */
    class LocationPoiThread extends Thread {
        public Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    searchPoi();


                }
            };
            Looper.loop();
        }
    }


    //加载行政区域的子线程
    class LocationDistrictThread extends Thread {
        public Handler handler;
        boolean isLocationDis;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    LogerUtils.d("SureOrder1", "开始定位");
                    // The flag is set inside initLocation, so only the first message builds a
                    // client.
                    if (!isLocationDis) {
                        initLocation();
                    } else {
                        mLocationClient.stop();
                    }
                }
            };
            Looper.loop();
        }

        /**
         * Replaces mLocationClient, the field initMapLocation also assigns, with a client
         * reporting every 3000 ms; results update Latitude, Longitude and province without sending
         * any message.
         */
        private void initLocation() {
            isLocationDis = true;
            mLocationClient = new LocationClient(AppApplication.getAppApplication());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，
            int span = 3000;
            option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
            option.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
            option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setIgnoreKillProcess(true);//可选，定位SDK内部是一个Service，并放到了独立进程。设置是否在stop的时候杀死这个进程
            option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
            option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoi里得到
            option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {

                    if (bdLocation != null) {
                        // Server error results return early, leaving the previous coordinates and
                        // province unchanged.
                        if (bdLocation == null || bdLocation.getLocType() == BDLocation.TypeServerError) {//发生错误返回的是167
                            return;
                        }
                        Latitude = bdLocation.getLatitude();
                        Longitude = bdLocation.getLongitude();
                        province = bdLocation.getProvince();
                    }
                    // 定位结果回调，
                }
            });
            mLocationClient.start();
        }


    }
}
