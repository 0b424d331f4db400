/*
 * Shows the ordering screen as a two-page ViewPager: a goods list with a column of category
 * buttons, and a WebView instruction page with today's delivery hours. Categories come from the
 * local database, or from a network request when the table is empty, and each becomes a button
 * whose id equals its list index. Goods come from AppApplication.allGoodses, which is refreshed by
 * a broadcast after the network request and copied into the AllGoods table. Most coordination runs
 * through the instance Handler, whose message codes wait for data, jump the list to a category and
 * install scroll listeners. headerPosition and headerStickyId link the first visible list row to
 * the highlighted button.
 */
package com.sydetix.spicytemptation.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.StartOrderPullToRefreshAdapter;
import com.sydetix.spicytemptation.adapter.StartOrderViewPagerAdapter;
import com.sydetix.spicytemptation.adapter.TableAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseFragment;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.net.HttpConnection;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.widget.CallTelPopupwindows;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@SuppressLint("ValidFragment")
public class StartOrderFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set to the running instance in onCreate only when a store id exists; otherwise it stays
     * null.
     */
    public static StartOrderFragment intance = null;
    private static boolean mIsRunning = false;
    /**
     * 标题水平滚动条
     */
    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    private RadioButton radioButton;
    /**
     * 水平滚动条View集合
     */
    private List<View> mViews;

    /**
     * 水平和垂直滚动条
     */
    private ListView mListViewStartOrder;
    /**
     * 垂直滚动的适配器
     */

    private StartOrderPullToRefreshAdapter mStartOrderPullToRefreshAdapter;

    /**
     * 标题水平滚动条的适配器
     */
    private ArrayAdapter mAdapter;
    /**
     * Starts as the application's shared category list. onCreateView swaps in the database list
     * when that list is non-empty, and MyBroadCastReceiver swaps the application list back in.
     * Touch and message handlers index this list by button id, so its order must match the buttons
     * built from the database.
     */
    private List<Category> categories = AppApplication.categories;
    private List<RadioButton> mRadioButtonList = new ArrayList<RadioButton>();
    private List<Button> mButtonList = new ArrayList<Button>();
    /**
     * Replaced by an empty list in initViewPagerView and by AppApplication.allGoodses once goods
     * are available; the handler cases treat an empty list as not yet loaded.
     */
    private List<Goods> mGoodses;
    private GetSomeOneCategoryReceiver getSomeOneCategoryReceiver;
    private OnAddBtnLocationListener locationListener;
    /**
     * 菜单数为空时显示加载图片
     */
    private Dialog dialogWeb;
    private Button mButton;
    private LinearLayout mLinearLayoutButton;
    private RadioGroup radioGroupDishKind;
    private LinearLayout linearLayoutBtn;
    private HashMap<Integer, View> rbMap;

    /**
     * Category chosen through handler message 51; case 52 matches buttons and list rows against
     * its name. It is static, so it outlives the view.
     */
    private static Category category;
    private Spinner mSpinner;
    /**
     * 滚动点菜标题的listview
     */
    private StickyListHeadersListView listHeadersListView;
    private TableAdapter adapter;
    private static BGABadgeRadioButton badge;
    private static ImageView imageViewball;
    public WebView webView;
    private MyBroadCastReceiver receiver;
    private MyBroadCastReceiverGoodsAll receiverGoodsAll;
    private static StartOrderFragment startOrderFragment;
    /**
     * Non-null only between a message 51 and the next initRadioButtonDishCategory. That method
     * uses it to pick case 52 (jump to that category) over case 97 (first category), then clears
     * it.
     */
    private static Category categoryCopy;
    /**
     * found ListView will be select itemposition
     */
    private static int headerPosition;
    /**
     * found the arrayadapter position
     */
    private static int headerStickyId;

    /**
     * Used when the caller supplies the callback; animationListener forwards every end point
     * TableAdapter reports to it.
     */
    public StartOrderFragment(OnAddBtnLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Lazily creates one shared instance under the class lock. It uses the no-argument
     * constructor, so setLocationListener must be called before TableAdapter reaches
     * animationListener, which dereferences locationListener.
     */
    public static StartOrderFragment getInstance() {
        synchronized (StartOrderFragment.class) {
            if (startOrderFragment == null) {
                startOrderFragment = new StartOrderFragment();
            }
        }
        return startOrderFragment;
    }

    public StartOrderFragment() {
    }

    public OnAddBtnLocationListener getLocationListener() {
        return locationListener;
    }

    public void setLocationListener(OnAddBtnLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Receives the x and y end point that TableAdapter passes to animationListener.
     */
    public interface OnAddBtnLocationListener {
        void onAddBtnLoactionListener(int endX, int endY);
    }

    /**
     * Creates a plain dialog first so that dialogWeb is non-null for handler case 17. Without a
     * store id it only shows a toast: no receivers are registered and intance stays unset, which
     * is why onDestroy checks each receiver for null. With a store id it starts case 17 and
     * registers receivers for the category, all-goods and adapter broadcasts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogWeb = new Dialog(getActivity());
        if (AppApplication.getAppApplication().getStoreId() == null) {
            dialogWeb.dismiss();
            Toast.makeText(AppApplication.getAppApplication(), "附近无站点，请在首页上方选择地址", Toast.LENGTH_SHORT).show();

        } else {
            // Case 17 re-posts itself until AppApplication.allGoodses is non-empty. It then
            // dismisses whichever dialog dialogWeb refers to at that moment, which may be the one
            // onCreateView assigns.
            handler.sendEmptyMessage(17);
            intance = this;
            receiver = new MyBroadCastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getCategory");
            // Registered on the activity, so each receiver must be unregistered from that activity
            // in onDestroy.
            getActivity().registerReceiver(receiver, filter);

            //把包含所有菜品信息的数据存在本地，并获取相应信息
            receiverGoodsAll = new MyBroadCastReceiverGoodsAll();
            IntentFilter filterGoodsAll = new IntentFilter();
            filterGoodsAll.addAction("com.sydetix.spicytemptation.net.HttpOpearation.showGoodsAll");
            getActivity().registerReceiver(receiverGoodsAll, filterGoodsAll);

            //获取所点击右侧position和id的receiver（目前未运用）
            getSomeOneCategoryReceiver = new GetSomeOneCategoryReceiver();
            IntentFilter filterGetSomeOneCategory = new IntentFilter();
            filterGetSomeOneCategory.addAction("com.sydetix.spicytemptation.adapter.TableAdapter");
            getActivity().registerReceiver(getSomeOneCategoryReceiver, filterGetSomeOneCategory);
        }
    }

    /**
     * Order matters here. initViewPagerView must run first because it creates listHeadersListView,
     * the adapter and mLinearLayoutButton, which the goods binding and initRadioButtonDishCategory
     * below use.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start_order, null);
        /**
         * 水平滚动条
         */
        mViewPager = (ViewPager) view.findViewById(R.id.start_order_viewpager);
        /**
         * 水平滚动条的标题
         */
        mRadioGroup = (RadioGroup) view.findViewById(R.id.start_order_radiongroup);
        // Checking the menu button before the listener is attached keeps this initial check from
        // reaching onCheckedChanged.
        mRadioGroup.check(R.id.start_order_menu);
        mRadioGroup.setOnCheckedChangeListener(this);

        rbMap = new HashMap<Integer, View>();

        //水平滚动条的集合加载每个View
        initViewPagerView();
        //数据存入集合
        mButtonList.clear();
        // An empty category table triggers handlerCate case 2, which asks HttpOperation for
        // categories; the result arrives through the broadcast that MyBroadCastReceiver listens
        // for.
        DbUtils db = DbManager.newInstance().getDb();
        try {
            List<Category> categoriesDb = db.findAll(Category.class);
            if (categoriesDb.size() == 0) {
                handlerCate.sendEmptyMessage(2);
            } else {
                categories = categoriesDb;
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

        /**
         * 判断站点Id和站点名称是否存在，
         * 存在且菜品为空时请求一次站点菜品
         */
        String storeId = AppApplication.getAppApplication().getStoreId();
        String storeName = AppApplication.getAppApplication().getStoreName();
        if (storeId != null && storeName != null) {
            // With no goods yet, it shows the web loading dialog and lets case 18 request them,
            // and MyBroadCastReceiverGoodsAll binds them when the broadcast arrives. With goods
            // already held, it binds them directly.
            if (AppApplication.allGoodses.size() == 0) {
                dialogWeb = DialogUtils.webDialog(getActivity());
                handler.sendEmptyMessage(18);
            } else {
                mGoodses = AppApplication.allGoodses;
                adapter = new TableAdapter(mGoodses, getActivity().getLayoutInflater(), getActivity(), listener, animationListener);
                listHeadersListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } else {
            Toast.makeText(AppApplication.getAppApplication(), "请重新选择站点", Toast.LENGTH_SHORT).show();
        }
        //水平滚动条的标题左边Button数据加载
        initRadioButtonDishCategory();

        return view;
    }

    /**
     * Static handler that other code can reach without a fragment instance. Case 2 requests
     * categories over the network. Case 80 copies position and id from the message bundle into the
     * static header fields that the scroll listeners compare against.
     */
    public static Handler handlerCate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    HttpOperation.getInstance().getCategory();
                    break;
                case 50:
                    msg.getData();
                    break;
                case 80:
                    /**
                     * get position and id
                     */
                    Bundle bundleInt = msg.getData();
                    headerPosition = bundleInt.getInt("position");
                    headerStickyId = bundleInt.getInt("id");
                    break;
            }
        }
    };

    /**
     * 取数据库种的分类
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initRadioButtonDishCategory() {
        //从数据库取数据
        DbUtils db = DbManager.newInstance().getDb();
        // Builds one button per database category, in table order, and gives button i the id i.
        // The touch and scroll listeners rely on the id, the button list index and the category
        // index being the same number.
        try {
            // This local list shadows the categories field. Button ids index into the field, so
            // both lists must hold the same order.
            List<Category> categories = db.findAll(Category.class);
            for (int i = 0; i < categories.size(); i++) {
                WindowManager wm = (WindowManager) AppApplication.getAppApplication().getSystemService(Context.WINDOW_SERVICE);
                int height = wm.getDefaultDisplay().getHeight();
                // Each button is one eleventh of the default display height; for a 1920-pixel
                // display, 1920 / 11 truncates to 174 pixels.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 11);

                mButton = new Button(getActivity());
                mButton.setText(categories.get(i).getCatName());
                mButton.setTextSize(12);
                mButton.setLayoutParams(params);
                mButtonList.add(mButton);
                mButton.setGravity(Gravity.CENTER);
                mLinearLayoutButton.addView(mButton);
                mButton.setId(i);

            }
            // A pending category from message 51 selects case 52, which jumps to it; otherwise
            // case 97 highlights the first button. Clearing categoryCopy afterwards makes the next
            // view build default to case 97.
            if (categoryCopy == null) {
                handler.sendEmptyMessage(97);
            } else {
                handler.sendEmptyMessage(52);
            }
            categoryCopy = null;
        } catch (DbException e) {
            e.printStackTrace();
        }

    }


    /**
     * 初始化标题港东条上每个view对象
     */
    private void initViewPagerView() {
        LogerUtils.d("SelectCategory", "初始化");
        // Builds the two pager pages. Page 0 holds the sticky-header goods list and the category
        // button column; page 1 holds the instruction WebView and today's delivery hours.
        mViews = new ArrayList<>();
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_start_order_menu, null);

        listHeadersListView = (StickyListHeadersListView) view.findViewById(R.id.stickyListHeadersListView);
        mGoodses = new ArrayList<Goods>();
        // Binds an empty goods list so the list has an adapter before any data arrives; later
        // paths replace it with an adapter over AppApplication.allGoodses.
        adapter = new TableAdapter(mGoodses, getActivity().getLayoutInflater(), getActivity(), listener, animationListener);
        adapter.setListener(new TableAdapter.addOnChangeListener() {
            @Override
            public void onChangeListener(int position, int id) {
            }
        });
        listHeadersListView.setAdapter(adapter);

        View viewRight = getActivity().getLayoutInflater().inflate(R.layout.order_instruction, null);
        webView = (WebView) viewRight.findViewById(R.id.order_instruction_webview);
        // The instruction page is served from HttpConnection.SERVER. JavaScript is enabled, and
        // WebAppInterface is exposed to the page as the object named Android, so the page can
        // invoke its call and startOrder methods.
        webView.loadUrl(HttpConnection.SERVER + "/spice/weixin/xiangqing.jsp\n");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps each followed link inside this WebView
            // instead of handing it to another app.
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

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView is hidden, so only the delivery time fields of that
                // page remain.
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
            }
        });
        webView.getSettings().setBuiltInZoomControls(true);

        TextView textViewStartTime = (TextView) viewRight.findViewById(R.id.order_instruction_start_time);
        TextView textViewEndTime = (TextView) viewRight.findViewById(R.id.order_instruction_end_time);
        Date date = new Date(System.currentTimeMillis());
        // EEE formats the current weekday in the default locale. In a Chinese locale the short
        // names map Monday to index 0 through Sunday to index 6 of deliveryTimes. When no case
        // matches, showWorkTime is not called and both time views keep their inflated text.
        SimpleDateFormat format = new SimpleDateFormat("EEE");
        String dateTime = format.format(date);
        switch (dateTime) {
            case "周一":
                showWorkTime(textViewStartTime, textViewEndTime, 0);
                break;
            case "周二":
                showWorkTime(textViewStartTime, textViewEndTime, 1);
                break;
            case "周三":
                showWorkTime(textViewStartTime, textViewEndTime, 2);
                break;
            case "周四":
                showWorkTime(textViewStartTime, textViewEndTime, 3);
                break;
            case "周五":
                showWorkTime(textViewStartTime, textViewEndTime, 4);
                break;
            case "周六":
                showWorkTime(textViewStartTime, textViewEndTime, 5);
                break;
            case "周日":
                showWorkTime(textViewStartTime, textViewEndTime, 6);
                break;

        }

        // Page order matters: index 0 is the menu and index 1 the instructions, matching
        // onPageSelected, onCheckedChanged and handler case 256.
        mViews.add(view);
        mViews.add(viewRight);

        StartOrderViewPagerAdapter startOrderViewPagerAdapter = new StartOrderViewPagerAdapter(mViews);
        mViewPager.setAdapter(startOrderViewPagerAdapter);

        /**
         * 标题布局（button）对象
         */
        mLinearLayoutButton = (LinearLayout) view.findViewById(R.id.start_order_dish_kind_layout);

        /**
         * 标题布局对象（RadioButton）
         */
        radioGroupDishKind = (RadioGroup) view.findViewById(R.id.start_order_dish_kind_radiogroup);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the top radio group in step with swipes, and onCheckedChanged does the
                // reverse. The loop stops because RadioGroup.check returns early for an id that is
                // already checked.
                if (position == 0) {
                    mRadioGroup.check(R.id.start_order_menu);
                } else {
                    mRadioGroup.check(R.id.start_order_ordering_instructions);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Shows the start and end times of deliveryTimes entry i, where i is the weekday index with 0
     * for Monday. Both times pass through AppApplication.slicedTime and Integer.parseInt, so the
     * sliced strings must be plain digits or a NumberFormatException is thrown. A non-empty list
     * needs at least i + 1 entries.
     */
    private void showWorkTime(TextView textViewStartTime, TextView textViewEndTime, int i) {
        if (AppApplication.deliveryTimes.size() != 0) {
            String endTime = AppApplication.slicedTime(AppApplication.deliveryTimes.get(i).getEndTime());
            String startTime = AppApplication.slicedTime(AppApplication.deliveryTimes.get(i).getStartTime());
            int endTimeInt = Integer.parseInt(endTime);
            int startTimeInt = Integer.parseInt(startTime);

            textViewStartTime.setText(AppApplication.deliveryTimes.get(i).getStartTime());
            // 结束时间不晚于开始时间时，视为次日结束
            if (endTimeInt > startTimeInt) {
                // Equal values also take the else branch. For example, with sliced values 1000 for
                // the start and 200 for the end, 200 > 1000 is false, so the end text gets the 次日
                // prefix.
                textViewEndTime.setText(AppApplication.deliveryTimes.get(i).getEndTime());
            } else {
                textViewEndTime.setText("次日" + AppApplication.deliveryTimes.get(i).getEndTime());
            }
        } else {
            // With no delivery times loaded, both fields are cleared.
            textViewStartTime.setText("");
            textViewEndTime.setText("");
        }


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Dispatches on which group fired. The top group switches the pager between pages 0 and 1;
        // the dish-kind group reads the checked button id.
        switch (group.getId()) {
            case R.id.start_order_radiongroup:
                switch (checkedId) {
                    case R.id.start_order_menu:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.start_order_ordering_instructions:
                        mViewPager.setCurrentItem(1);
                        break;
                }
                break;
            case R.id.start_order_dish_kind_radiogroup:
                /**
                 * 左边菜品标题
                 */
                int ids = group.getCheckedRadioButtonId();
                // Packs the id under radiobuttonId with what set to 96, the layout that handler
                // case 96 reads.
                Message messageRb = new Message();
                Bundle bundleRb = new Bundle();
                bundleRb.putInt("radiobuttonId", ids);
                messageRb.setData(bundleRb);
                messageRb.what = 96;
                group.getCheckedRadioButtonId();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if onCreate created it, which happens only when a
        // store id existed.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (receiverGoodsAll != null) {
            getActivity().unregisterReceiver(receiverGoodsAll);
        }
        if (getSomeOneCategoryReceiver != null) {
            getActivity().unregisterReceiver(getSomeOneCategoryReceiver);
        }
    }


    /**
     * get main Categories
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onReceive(Context context, Intent intent) {
            // On the category broadcast this points the field back at AppApplication.categories;
            // the buttons already built stay as they are.
            categories = AppApplication.categories;
        }
    }

    /**
     * 把包含所有菜品信息的数据存在本地，并获取相应信息
     */
    class MyBroadCastReceiverGoodsAll extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebinds the list with a new adapter over AppApplication.allGoodses, then copies the
            // goods into the AllGoods table.
            mGoodses = AppApplication.allGoodses;
            adapter = new TableAdapter(mGoodses, getActivity().getLayoutInflater(), getActivity(), listener, animationListener);
            listHeadersListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            DbUtils db = DbManager.newInstance().getDb();
            List<AllGoods> allGoodses = new ArrayList<AllGoods>();
            AllGoods allGoods = new AllGoods();
            try {
                List<AllGoods> allGoodsList = db.findAll(AllGoods.class);

                // There are three cases. An empty table gets allGoodsesList saved. A table with
                // the same row count whose first goodsSn equals the first fetched goods is updated
                // row by row. Any other table is wiped and saved again. For example, 40 stored
                // rows and 40 fetched goods with equal first serials update 40 rows, while 41
                // fetched goods wipe the table and rewrite it.
                if (allGoodsList.size() != 0) {
                    if (allGoodsList.size() == mGoodses.size()) {
                        if (allGoodsList.get(0).getGoodsSn().equals(mGoodses.get(0).getGoodsSn())) {
                            // Row i of the table is paired with goods i by position, so both lists
                            // must keep the same order. goodsNumber and sourceGoodsNumber both
                            // take the fetched goodsNumber before each row is saved.
                            for (int i = 0; i < mGoodses.size(); i++) {
                                allGoods = allGoodsList.get(i);
                                allGoods.setGoodsNumber(mGoodses.get(i).getGoodsNumber());
                                allGoods.setSourceGoodsNumber(mGoodses.get(i).getGoodsNumber());
                                db.save(allGoods);
                            }


                        } else {
                            db.deleteAll(AllGoods.class);
                            db.saveAll(AppApplication.getAppApplication().allGoodsesList);
                        }
                    } else {
                        db.deleteAll(AllGoods.class);
                        db.saveAll(AppApplication.getAppApplication().allGoodsesList);
                    }
                } else {
                    db.saveAll(AppApplication.getAppApplication().allGoodsesList);
                }

            } catch (DbException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * 获取所点击右侧position和id的receiver（目前未运用）
     */
    class GetSomeOneCategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads position and id from the extras, with 0 as the default for each.
            intent.getIntExtra("position", 0);
            intent.getIntExtra("id", 0);

        }
    }

    /**
     * Passed to every TableAdapter this fragment creates. It forwards the end point to
     * locationListener, which must be non-null by then.
     */
    public TableAdapter.OnAnimationListener animationListener = new TableAdapter.OnAnimationListener() {
        @Override
        public void onAnimationListener(int endX, int endY) {
            locationListener.onAddBtnLoactionListener(endX, endY);
        }
    };

    /**
     * Passed to every TableAdapter this fragment creates. It stores the reported position and
     * category index in the static header fields that the case 128 and 129 scroll listeners
     * compare against.
     */
    private TableAdapter.OnSelectItemTopListener listener = new TableAdapter.OnSelectItemTopListener() {

        @Override
        public void selectItemListener(int position, int ids) {

            headerPosition = position;
            headerStickyId = ids;
        }

    };


    /**
     * Object the instruction page reaches as Android. JavaScript interface methods run on the
     * WebView bridge thread rather than the main thread, so both methods hand their work to
     * handler.
     */
    class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * webview call Phone
         */
        @JavascriptInterface
        public void call() {
            // Builds the phone popup on the main thread, stores it in HomePageFragment's shared
            // instance and shows it at the bottom of this fragment's view.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HomePageFragment.getInstance().callTelPopupwindows = new CallTelPopupwindows(getActivity());
                    HomePageFragment.getInstance().callTelPopupwindows.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        @JavascriptInterface
        public void startOrder() {
            // Case 256 moves the pager back to the menu page.
            handler.sendEmptyMessage(256);
        }
    }


    /**
     * 异步处理
     */
    public Handler handler = new Handler() {
        // Created on the thread that builds the fragment, so every case runs there and can touch
        // views. Several cases re-post themselves until data is present: 17 waits for goods, 52
        // for both buttons and goods, and 96 and 97 for goods or an adapter.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    if (AppApplication.allGoodses.size() != 0) {
                        dialogWeb.dismiss();
                    } else {
                        handler.sendEmptyMessage(17);
                    }
                    break;
                case 18:
                    HttpOperation.getInstance().showGoodsAll();
                    break;
                // Takes the chosen category from the bundle key selectCategory, records it in
                // category and categoryCopy, and continues with case 52.
                case 51:
                    categoryCopy = null;
                    category = (Category) msg.getData().getSerializable("selectCategory");
                    categoryCopy = category;
                    handler.sendEmptyMessage(52);
                    break;
                case 52:
                    // Scrolls the list to the first goods of the chosen category, installs the
                    // case 129 scroll listener and highlights the matching button. The category is
                    // found by name in AppApplication.categories, and that index j then reads type
                    // and catId from the categories field, so both lists must share their order.
                    if (mButtonList.size() != 0 && mGoodses.size() != 0) {
                        for (int j = 0; j < AppApplication.categories.size(); j++) {
                            if (AppApplication.categories.get(j).getCatName().equals(category.getCatName())) {
                                // The list key is the type followed by the catId as text; a
                                // category with type t and catId 5 gives t5, which is compared
                                // with equals against each goods type.
                                String cata = categories.get(j).getType() + categories.get(j).getCatId();
                                for (int k = 0; k < mGoodses.size(); k++) {
                                    if (mGoodses.get(k).getType().equals(cata)) {
                                        // Only the first matching row is selected. The break
                                        // leaves the inner loop only, so the outer loop keeps
                                        // checking later categories.
                                        listHeadersListView.setSelection(k);
                                        break;
                                    }
                                }
                            }

                        }
                        handler.sendEmptyMessage(129);
                        for (int i = 0; i < mButtonList.size(); i++) {

                            mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);

                            final int finalI = i;
                            // The listener fires on every touch event, not just on release, and
                            // returns true to consume it. Because button ids equal list indexes,
                            // getId gives the position in mButtonList and in categories.
                            mButtonList.get(i).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int buttonId = mButtonList.get(finalI).getId();
                                    for (int k = 0; k < mButtonList.size(); k++) {
                                        mButtonList.get(k).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);
                                    }
                                    mButtonList.get(buttonId).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                                    String cata = categories.get(buttonId).getType() + categories.get(buttonId).getCatId();
                                    String catName = categories.get(buttonId).getCatName();

                                    for (int j = 0; j < mGoodses.size(); j++) {
                                        if (mGoodses.get(j).getType().equals(cata)) {
                                            listHeadersListView.setSelection(j);
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });
                            // Highlights the button whose category name equals the chosen one,
                            // indexing AppApplication.categories by button index.
                            if (AppApplication.categories.get(i).getCatName().equals(category.getCatName())) {
                                mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                                LogerUtils.d("SelectCategory", "选择时候的Button");

                            } else {
                                mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(52);
                    }

                    break;
                case 96:
                    // Retries while goods are empty and no adapter exists; otherwise it jumps to
                    // the first goods of category ids. The runnable posted to the list runs after
                    // this message returns, so the selection is applied again after the adapter
                    // refresh.
                    int ids = msg.getData().getInt("radiobuttonId");
                    if (mGoodses.size() == 0 && adapter == null) {
                        Message messageRb = new Message();
                        Bundle bundleRb = new Bundle();
                        bundleRb.putInt("radiobuttonId", ids);
                        messageRb.setData(bundleRb);
                        messageRb.what = 96;
                        handler.sendMessage(messageRb);

                    } else {
                        String cata = categories.get(ids).getType() + categories.get(ids).getCatId();
                        String catName = categories.get(ids).getCatName();

                        for (int j = 0; j < mGoodses.size(); j++) {
                            if (mGoodses.get(j).getType().equals(cata)) {
                                listHeadersListView.setSelection(j);
                                adapter.notifyDataSetChanged();
                                final int finalJ = j;
                                listHeadersListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listHeadersListView.requestFocusFromTouch();
                                        listHeadersListView.setSelection(finalJ);
                                    }
                                });
                                break;
                            }

                        }

                    }
                    break;
                case 97:
                    // Default path: it uses the same retry rule as case 96, then installs the case
                    // 128 scroll listener and the same touch listeners as case 52, leaving the
                    // first button highlighted. The first-button line sits inside the loop, so it
                    // runs only when mButtonList has at least one button.
                    if (mGoodses.size() == 0 && adapter == null) {
                        handler.sendEmptyMessage(97);

                    } else {

                        if (categoryCopy == null) {
                        }
                        handler.sendEmptyMessage(128);
                        for (int i = 0; i < mButtonList.size(); i++) {

                            mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);

                            final int finalI = i;
                            mButtonList.get(i).setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    int buttonId = mButtonList.get(finalI).getId();
                                    for (int k = 0; k < mButtonList.size(); k++) {
                                        mButtonList.get(k).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);
                                    }
                                    mButtonList.get(buttonId).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                                    String cata = categories.get(buttonId).getType() + categories.get(buttonId).getCatId();
                                    String catName = categories.get(buttonId).getCatName();

                                    for (int j = 0; j < mGoodses.size(); j++) {
                                        if (mGoodses.get(j).getType().equals(cata)) {
                                            listHeadersListView.setSelection(j);
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });

                            mButtonList.get(0).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                        }
                        LogerUtils.d("SelectCategory", "原来的Button");
                    }
                    break;
                case 128:
                    // When the row at headerPosition becomes the first visible one, this
                    // highlights button headerStickyId and resets the rest. For headerPosition 12
                    // and headerStickyId 2, scrolling row 12 to the top lights button 2; any other
                    // first row leaves the highlights unchanged.
                    listHeadersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            LogerUtils.d("SelectCategory", "正常时的监听");
                            if (firstVisibleItem == headerPosition) {
                                for (int i = 0; i < mButtonList.size(); i++) {
                                    if (i == headerStickyId) {
                                        mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                                    } else {
                                        mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);

                                    }

                                }
                            }
                        }
                    });

                    break;
                case 129:
                    // Same highlighting rule as case 128, installed after a jump to a chosen
                    // category; setting it replaces the list's previous scroll listener.
                    listHeadersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            if (firstVisibleItem == headerPosition) {
                                for (int i = 0; i < mButtonList.size(); i++) {
                                    if (i == headerStickyId) {
                                        mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_click1);
                                    } else {
                                        mButtonList.get(i).setBackgroundResource(R.mipmap.start_order_dish_kind_radiobutton_normal);

                                    }

                                }
                            }
                        }
                    });
                    break;
                case 256:

                    // Sent by the page's startOrder call. When the pager was on page 1, the page
                    // change also checks the menu radio button through onPageSelected.
                    mViewPager.setCurrentItem(0);
                    break;
            }
        }

    };


}
