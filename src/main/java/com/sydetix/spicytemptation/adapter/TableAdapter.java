/*
 * Supplies the rows and sticky category headers for a goods list where items with the same
 * stickyId sit next to each other, and also serves as the list's section index. The constructor
 * builds two parallel section arrays from runs of equal stickyId, reads the cart badge's window
 * position once, and loads the AllGoods table. In getView, the add button checks the cart table
 * and the AllGoods row at the same position. It then saves or increments the cart entry,
 * recomputes the total price and a point counter in the "User" preferences, and sends message 33
 * to MainActivity. Last, it posts a ball animation that flies from the button to the badge
 * position captured earlier. clear() and restore() swap the backing list and rebuild the section
 * arrays before refreshing.
 */
package com.sydetix.spicytemptation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.ProductDetailsActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.db.DbOperate;
import com.sydetix.spicytemptation.fragment.StartOrderFragment;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 商品列表适配器,按类别分组显示头部
 */
@SuppressLint("InflateParams")
public class TableAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private LayoutInflater inflater;
    private List<Goods> mGoodses;
    private Map<String, List<Goods>> allGoods;
    /**
     * Start position of each run of equal stickyId; for stickyIds [3,3,5,5,5,7] this is [0,2,5].
     */
    private int [] mSectionIndices;
    /**
     * Filled once by getLocationInWindow in the constructor; badge_X and badge_Y copy it and
     * become the fixed target of every ball animation.
     */
    private int[] badgeloaction = new int[2];
    int badge_X;
    int badge_Y;
    /**
     * Set only by message 35 on handlerPosition, together with type.
     */
    private int positionGood;
    private String[] mSectionLetters;
    private addOnChangeListener listener;
    public static StartOrderPullToRefreshAdapter intance = null ;
    private int positionCount = 0;
    private Context context;
    private Intent intent;
    private OnSelectItemTopListener Toplistener;
    private OnAnimationListener animationListener;
    private Message message;
    /**
     * Created with no looper argument, so it is bound to the thread that constructs the adapter;
     * it only runs the ball animation.
     */
    private Handler handler = new Handler();
    /**
     * Message 35 stores a category position and type name from its bundle; message 80 forwards
     * position and id to the addOnChangeListener, which must have been set through setListener
     * first.
     */
    public Handler handlerPosition = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 35:
                    positionGood = msg.getData().getInt("position");
                    type = msg.getData().getString("type");
                    LogerUtils.d("AllGoods","类别+"+positionGood);
                    break;
                case 80:
                    Bundle bundle = msg.getData();
                    int position = bundle.getInt("position");
                    int id = bundle.getInt("id");
                    listener.onChangeListener(position,id);
                // Case 80 falls into default, which only breaks, so nothing more happens.
                default:
                    break;
            }
        };
    };

    /**
     * Stays the empty list if the query throws a DbException.
     */
    private List<AllGoods> allGoodsesList = new ArrayList<>();
    private List<View> mViews;
    private String type;
    private int[] start_location;
    public TableAdapter(List<Goods> mGoodses,
                        LayoutInflater inflater, final Context context,OnSelectItemTopListener listener ,OnAnimationListener onAnimationListener) {
        this.mGoodses = mGoodses;
        this.inflater = inflater;
        this.context = context;
        intent = new Intent();
        Toplistener = listener ;
        animationListener = onAnimationListener ;
        intent.setAction("com.sydetix.spicytemptation.adapter.TableAdapter");
        // With an empty list both section arrays stay null until clear() or restore() assigns
        // them, because getSectionIndices reads element 0.
        if(mGoodses.size() != 0 ){
            mSectionIndices = getSectionIndices();
            mSectionLetters = getSectionLetters();
        }

        // MainActivity.intance must already exist and its badge be laid out, since this position
        // is read only here.
        MainActivity.intance.getBadge().getLocationInWindow(badgeloaction);
        badge_X = badgeloaction[0];
        badge_Y = badgeloaction[1];

        try {
            allGoodsesList = DbManager.newInstance().getDb().findAll(AllGoods.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }
    /**
     * Walks the list once and records each index where stickyId changes from the previous item;
     * tracing stickyIds [3,3,5,5,5,7] adds 0, then 2, then 5. Needs a non-empty list.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
        int lastFirstChar = mGoodses.get(0).getStickyId();
        sectionIndices.add(0);
        for (int i = 1; i < mGoodses.size(); i++) {
            if (mGoodses.get(i).getStickyId() != lastFirstChar) {
                lastFirstChar = mGoodses.get(i).getStickyId();
                sectionIndices.add(i);
            }
        }
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }
    /**
     * Takes the type name of the first item in each run, so indices [0,2,5] give the names of
     * items 0, 2 and 5, in section order.
     */
    private String[] getSectionLetters() {
        String[] letters = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            letters[i] = mGoodses.get(mSectionIndices[i]).getTypeName();
        }
        return letters;
    }

    @Override
    public int getCount() {
        return mGoodses.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across clear() and restore().
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Goods goods = mGoodses.get(position);
        // New rows are inflated without a parent and cache their child views in a ViewHolder;
        // recycled rows reuse that holder through the tag.
        if( convertView == null ){
            convertView = inflater.inflate(R.layout.item_start_order_menu_list, null);
            ViewHolder vh = new ViewHolder();
            vh.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.start_order_simpledraweeview);
            vh.textViewGoodsName = (TextView) convertView.findViewById(R.id.start_order_dish_name);
            vh.textViewGoodsShopPice = (TextView) convertView.findViewById(R.id.start_order_dish_price);
            vh.textViewGoodsSalesNum = (TextView) convertView.findViewById(R.id.start_order_dish_count);
            vh.imageViewAddNewOrder = (ImageView) convertView.findViewById(R.id.start_order_add_shop_car_imageview);
            vh.relativeLayoutGoods = (RelativeLayout) convertView.findViewById(R.id.goods_layout);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        GenericDraweeHierarchy hierarchy = vh.draweeView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        vh.draweeView.setImageURI(Uri.parse(goods.getGoodsThumb()));
        Spanned spanned = Html.fromHtml(goods.getGoodsName());
        //如果商品数量小于等于0
        int goodsNumber = goods.getGoodsNumber();

        // A stock of zero or less shows the sold-out icon and makes the button unclickable; only
        // in-stock rows get the click handler below.
        if (goodsNumber <= 0) {
            vh.imageViewAddNewOrder.setImageResource(R.mipmap.goodsnull);
            vh.imageViewAddNewOrder.setClickable(false);
        }else{
            vh.imageViewAddNewOrder.setImageResource(R.mipmap.add_shop_car);
            vh.imageViewAddNewOrder.setClickable(true);
            vh.imageViewAddNewOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shared field overwritten on every tap with the tapped goods' purchase limit.
                    limiteCount = goods.getLimitNum();

                    try {
                        SharedPreferences preferences = AppApplication.getAppApplication().getSharedPreferences("User",Context.MODE_PRIVATE);
                        DbUtils db;
                        List<Goods>goodsList = new ArrayList<Goods>();
                        // Current cart contents; the branches below pick between adding a new
                        // entry and incrementing an existing one.
                        goodsList = DbOperate.newInstance().selectFromShopCarTable(Goods.class);

                        //如果购物车为空
                        if(goodsList.size() == 0){
                             db = DbManager.newInstance().getDb();
                            List<AllGoods> allGoodsList = new ArrayList<AllGoods>();
                            allGoodsList = db.findAll(AllGoods.class);

                            // Stops with an out-of-stock toast when the item's stock is greater
                            // than the AllGoods source number.
                            if( goods.getGoodsNumber() > allGoodsList.get(position).getSourceGoodsNumber()) {
                                Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // Only a positive remaining stock in AllGoods lets justDoIt run with
                            // the goods sn and a quantity of 1; otherwise it shows the same toast
                            // and returns.
                            if(allGoodsList.get(position).getGoodsNumber() > 0){
                                AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,false);
                            }else{
                                Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // A first purchase always starts at one unit and is saved as a new
                            // cart row.
                            goods.setPurchasedCount(1);

                            db.save(goods);
                        }else {
                            // Scans the cart for the same goodsId; a match either increments and
                            // breaks or returns with a toast, so the loop can reach its last index
                            // without a match only when the item is new.
                            for (int i = 0; i < goodsList.size(); i++) {
                                //此商品之前存在对比id
                                if (goods.getGoodsId() == goodsList.get(i).getGoodsId()) {

                                    // Limit check: with a limit of 2 and 2 already bought, 2 < 2
                                    // fails and the limit toast is shown.
                                    if(goodsList.get(i).getPurchasedCount() < limiteCount ){
                                        db = DbManager.newInstance().getDb();
                                        List<AllGoods> allGoodsListAll = new ArrayList<AllGoods>();
                                        allGoodsListAll = db.findAll(AllGoods.class);

                                        // The purchased count must also stay below the AllGoods
                                        // source number for this position; otherwise "stock
                                        // insufficient" is shown.
                                        if(goodsList.get(i).getPurchasedCount() < allGoodsListAll.get(position).getSourceGoodsNumber()){
                                            Log.e("Table", "第" + position + "个数:" + goodsList.get(i).getPurchasedCount() + "   shopAll" + allGoodsListAll.get(position).getSourceGoodsNumber());
                                            if( allGoodsListAll.get(position).getGoodsNumber() <= 0){
                                                Toast.makeText(AppApplication.getAppApplication(),"此商品已无库存",Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Increments the stored cart row, persists it, then
                                            // has justDoIt apply one more unit.
                                            goodsList.get(i).setPurchasedCount(goodsList.get(i).getPurchasedCount()+1);
                                            db.update(goodsList.get(i));
                                            AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,false);
                                        }else {
                                            Toast.makeText(AppApplication.getAppApplication(),"商品库存不足",Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        break;
                                    }else{
                                        Toast.makeText(AppApplication.getAppApplication(), "此商品限购" + limiteCount + "份", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }else{
                                    //第一次提交
                                    if(i == goodsList.size()-1 && goods.getGoodsId() != goodsList.get(i).getGoodsId()){
                                        db = DbManager.newInstance().getDb();
                                        List<AllGoods> allGoodsList = new ArrayList<AllGoods>();
                                        allGoodsList = db.findAll(AllGoods.class);

                                        if( goods.getGoodsNumber() > allGoodsList.get(position).getSourceGoodsNumber()) {
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        if(allGoodsList.get(position).getGoodsNumber() > 0){
                                            AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,false);
                                        }else{
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        goods.setPurchasedCount(1);
                                        db.save(goods);
                                        break;
                                    }
                                }
                            }
                        }
                        // Any early return above skips both the totals and the animation. A
                        // DbException skips the totals, but the animation after the catch still
                        // runs.
                        count = preferences.getInt("point", 0);
                        count ++ ;

                        // Recomputes the total from the whole cart after the change; for entries 2
                        // × 12.5 and 1 × 8.0, dishMoney is 33.0, stored as a float.
                        double dishMoney = 0.0;
                        SharedPreferences.Editor editor = preferences.edit();
                        List<Goods>updatedGoodsList = new ArrayList<Goods>();
                        updatedGoodsList = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                        for( Goods goods : updatedGoodsList){
                            dishMoney += goods.getPurchasedCount()*goods.getShopPrice();
                        }
                        editor.putFloat("dishMoney", (float) dishMoney);
                        editor.putInt("point", count);
                        editor.commit();
                        // Message 33 tells MainActivity to act on the updated preferences.
                        MainActivity.handler.sendEmptyMessage(33);


                }catch (DbException e){
                     e.printStackTrace();
                }
                    // Window coordinates of the tapped button become the ball's starting point.
                    start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    int location_X = start_location[0];
                    int location_Y = start_location[1];
                    Message message = new Message();
                    Bundle bundle = new Bundle() ;
                    bundle.putInt("location_X",location_X);
                    bundle.putInt("location_Y",location_Y);
                    message.setData(bundle);
                    message.what = 70 ;
                    LogerUtils.d("TableAdapter", "badge横坐标:" + badge_X + "\nbadge纵坐标:" + badge_Y);
                    // A fresh ball view is built on MainActivity for every tap, so overlapping
                    // taps each get their own animation.
                    buyImg = new ImageView(MainActivity.intance);
                    buyImg.setImageResource(R.drawable.ball);
                    animaRunnable = new AnimaRunnable(buyImg,start_location);
                    // Posted to the handler rather than called directly, so the animation starts
                    // on a later pass of that thread's looper.
                    handler.post(animaRunnable);
                }
            });

        }


        vh.textViewGoodsName.setText(spanned);
        vh.textViewGoodsShopPice.setText(AppApplication.formatTwoDecimals(goods.getShopPrice()));
        vh.textViewGoodsSalesNum.setText(goods.getSalesNum()+"");

        // Tapping the row opens ProductDetailsActivity with the goods as the "goods" extra,
        // started from the activity of StartOrderFragment.intance.
        vh.relativeLayoutGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartOrderFragment.intance.getActivity(), ProductDetailsActivity.class);
                intent.putExtra("goods", goods);
                StartOrderFragment.intance.getActivity().startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView draweeView;
        TextView textViewPosition;
        TextView textViewGoodsName;
        TextView textViewGoodsShopPice;
        TextView textViewGoodsSalesNum;
        ImageView imageViewAddNewOrder;
        RelativeLayout relativeLayoutGoods;
    }
    /**
     * Clamps out-of-range sections: with indices [0,2,5], section 7 becomes 2 and returns 5, while
     * -1 becomes 0 and returns 0; empty arrays return 0.
     */
    public int getPositionForSection(int section) {
        if (mSectionIndices.length == 0) {
            return 0;
        }
        if (section >= mSectionIndices.length) {
            section = mSectionIndices.length - 1;
        } else if (section < 0) {
            section = 0;
        }
        return mSectionIndices[section];
    }
    /**
     * Finds the first section start greater than the position and returns the section before it;
     * with [0,2,5], position 3 returns 1, position 0 returns 0, and position 6 falls through to 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }
    /**
     * Returns the category names from getSectionLetters, in the same order as mSectionIndices.
     */
    @Override
    public Object[] getSections() {

        return mSectionLetters;
    }
    /**
     * Empties the list object passed to the constructor (the caller's own list) and resets the
     * sections to empty arrays, so the index methods return 0 or -1.
     */
    public void clear() {
        mGoodses.clear();
        mSectionIndices = new int[0];
        mSectionLetters = new String[0];
        notifyDataSetChanged();

    }
    /**
     * Points the adapter at AppApplication.allGoodses and rebuilds the sections; that list must be
     * non-empty because getSectionIndices reads element 0.
     */
    public void restore() {

        mGoodses = AppApplication.allGoodses;
        mSectionIndices = getSectionIndices();
        mSectionLetters = getSectionLetters();
        notifyDataSetChanged();
    }
    /**
     * Every time the sticky list binds a header, the listener receives that header's position and
     * stickyId. This lets the caller follow which category is at the top.
     */
    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {

        final Goods goods = mGoodses.get(position);
        HeaderViewHolder holder;
        if (convertView == null) {
            holder=new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header, null);
            holder.text = (TextView) convertView.findViewById(R.id.header_textview);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String headerChar=goods.getTypeName();

        holder.text.setText(headerChar);
        Message message = new Message() ;
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        bundle.putInt("id",goods.getStickyId());
        message.setData(bundle);
        message.what = 80 ;
        Toplistener.selectItemListener(position,goods.getStickyId());
        intent.putExtra("position", position);
        intent.putExtra("id", goods.getStickyId());
        return convertView;
    }
    /**
     * Using stickyId as the header id groups each run of equal stickyIds under one header; the
     * runs must be contiguous to match mSectionIndices.
     */
    @Override
    public long getHeaderId(int position) {

        return mGoodses.get(position).getStickyId();
    }
    class HeaderViewHolder {
        TextView text;
    }

    /**
     * 元素定位回调接口,定位到屏幕顶部的元素回调的position
     */
    public static interface OnSelectItemTopListener {
        void selectItemListener(int position,int id);
    }

    /**
     * Declares a callback taking a start location; getView does not call it.
     */
    public static interface OnAnimationListener{
        void onAnimationListener(int location_X,int location_Y);
    }

    /**
     * Must be called before handlerPosition receives message 80.
     */
    public void setListener(addOnChangeListener listener) {
        this.listener = listener;
    }
    public static interface addOnChangeListener{
        public void onChangeListener(int position,int id);
    }
    /**
     * 商品总数
     */
    private int count ;
    /**
     * Purchase limit of the most recently tapped goods, compared against its purchased count.
     */
    private int limiteCount ;
    /**
     * 购买时,创建飞入动画效果
     */
    private ImageView buyImg;
    /**
     * Full-window layer created anew for each animation and removed from the decor view when that
     * animation ends.
     */
    private ViewGroup anim_mask_layout;//动画层
    private AnimaRunnable animaRunnable;


    /**
     * Carries one ball view and its start coordinates, so that setAnim can run later from the
     * handler.
     */
    class AnimaRunnable implements Runnable {

        ImageView imageView;
        int[] start_location;
        public AnimaRunnable(){}
        public AnimaRunnable(ImageView imageView,int[] start_location){
            this.imageView = imageView;
            this.start_location = start_location;
        }
        @Override
        public void run() {
            setAnim(imageView,start_location);
        }
    }

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a transparent, window-sized LinearLayout to MainActivity's decor view so the ball
        // can be drawn above all content.
        ViewGroup rootView = (ViewGroup) MainActivity.intance.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(MainActivity.intance);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将要执行动画的view 添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                    int[] location) {
        // Places the view at the given window coordinates by using them as left and top margins
        // inside the full-window layer.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        LogerUtils.d("TableAdapter", "执行addViewToAnimLayout方法");
        return view;
    }
    /**
     * 设置购买小球动画
     */
    private void setAnim( final View view,int[] start_location){
        LogerUtils.d("TableAdapter","执行setAnim方法");
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(view);//把动画小球添加到动画层
        View v = addViewToAnimLayout(anim_mask_layout,view,start_location);
        int endX = 0-start_location[0]+badge_X+MainActivity.intance.getBadge().getWidth()/2;//动画位移的X坐标
        int endY = badge_Y - start_location[1];//动画位移的y坐标
        // Horizontal motion is linear while vertical motion accelerates, so the ball follows a
        // curved, falling path.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);

        translateAnimationX.setFillAfter(true);
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);
        // Passing false keeps each child's own interpolator instead of sharing one; the 800 ms
        // duration then applies to both movements.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);
        v.startAnimation(set);
        // When the animation ends, the ball is hidden and its parent layer is removed from the
        // decor view, so layers do not pile up.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                ((ViewGroup) MainActivity.intance.getWindow().getDecorView()).removeView((View) view.getParent());//移除动画层
            }
        });
    }
}
