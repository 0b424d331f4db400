/*
 * Binds a list of goods to the rows of a menu list, showing each item's thumbnail, name, price and
 * sales count. Tapping a row's add button writes to the shopping-car table: a stored goods with
 * the same id gets its purchased count raised by one, otherwise the goods is saved with count 1.
 * It then recomputes the cart total, stores it in the "User" preferences with a "point" counter,
 * and sends messages 33 and 70 to MainActivity.handler, the second carrying the button's window
 * coordinates. Tapping the row itself opens ProductDetailsActivity for that goods.
 */
package com.sydetix.spicytemptation.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.List;

/**
 * 开始点餐适配器
 */
public class StartOrderPullToRefreshAdapter extends BaseAdapter {
    /**
     * Taken from AppApplication.categories when the adapter is built, not passed in by the caller.
     */
    private List<Category> categories;
    private List<Goods> mGoodses;
    private List<View> mViews;
    private Context context;
    private int purchase;
    /**
     * count holds the "point" preference plus one after each add tap; positionGood is set only by
     * handlerPosition.
     */
    private int positionGood, count, positionCount;
    private String type;
    private Intent intent;
    private boolean mIsRunning = false;

    public StartOrderPullToRefreshAdapter(List<Goods> mGoodses,
                                          LayoutInflater inflater, Context context) {
        this.categories = AppApplication.categories;
        this.mGoodses = mGoodses;
        this.inflater = inflater;
        this.context = context;
        intent = new Intent();
        // Each new adapter overwrites this static reference, so it always points at the most
        // recently constructed instance.
        intance = this;
    }

    public static StartOrderPullToRefreshAdapter intance = null;

    private static float bage_LoactionX;
    private static float bage_LoactionY;
    private static ImageView imageViewball;
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // The row count follows mGoodses directly, so the list must be non-null before the adapter
        // is attached.
        return mGoodses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Goods; callers wanting the goods must index mGoodses
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Goods goods = mGoodses.get(position);

        // Inflates only when no recycled row is offered and stores the holder as the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_start_order_menu_list, null);
            ViewHolder vh = new ViewHolder();
            vh.draweeView = (SimpleDraweeView) convertView
                    .findViewById(R.id.start_order_simpledraweeview);
            vh.textViewGoodsName = (TextView) convertView
                    .findViewById(R.id.start_order_dish_name);
            vh.textViewGoodsShopPice = (TextView) convertView
                    .findViewById(R.id.start_order_dish_price);
            vh.textViewGoodsSalesNum = (TextView) convertView
                    .findViewById(R.id.start_order_dish_count);
            vh.imageViewAddNewOrder = (ImageView) convertView
                    .findViewById(R.id.start_order_add_shop_car_imageview);
            vh.relativeLayoutGoods = (RelativeLayout) convertView
                    .findViewById(R.id.goods_layout);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        GenericDraweeHierarchy hierarchy = vh.draweeView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        vh.draweeView.setImageURI(Uri.parse(goods.getGoodsThumb()));
        // Goods names may contain HTML markup, which Html.fromHtml turns into styled text.
        Spanned spanned = Html.fromHtml(goods.getGoodsName());
        vh.textViewGoodsName.setText(spanned);
        vh.textViewGoodsShopPice.setText(AppApplication.formatTwoDecimals(goods
                .getShopPrice()));
        // Concatenating with an empty string turns the sales number into text, so setText is not
        // handed a number it could read as a resource id.
        vh.textViewGoodsSalesNum.setText("" + goods.getSalesNum());
        // textViewPosition is never bound to a view in this layout
        if (vh.textViewPosition != null) {
            vh.textViewPosition.setText(goods.getTypeName());
        }

        // The listener is rebuilt on every bind so that it captures this position's goods; a
        // recycled row would otherwise add the goods it showed before.
        vh.imageViewAddNewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SharedPreferences preferences = AppApplication
                            .getAppApplication().getSharedPreferences("User",
                                    Context.MODE_PRIVATE);
                    List<Goods> goodses = DbOperate.newInstance()
                            .selectFromShopCarTable(Goods.class);
                    // Compares ids item by item. With stored ids 5 and 8, tapping id 8 matches at
                    // i=1 and raises its count. Tapping id 3 reaches i=1, the last index, with no
                    // match and saves id 3 with count 1. An empty table goes to the else branch.
                    if (goodses.size() != 0) {
                        for (int i = 0; i < goodses.size(); i++) {
                            if (goods.getGoodsId() == goodses.get(i)
                                    .getGoodsId()) {
                                DbUtils db = DbManager.newInstance().getDb();
                                goodses.get(i).setPurchasedCount(
                                        goodses.get(i).getPurchasedCount() + 1);
                                db.update(goodses.get(i));
                                break;
                            } else if (i == goodses.size() - 1
                                    && goods.getGoodsId() != goodses.get(i)
                                    .getGoodsId()) {
                                DbUtils db = DbManager.newInstance().getDb();
                                goods.setPurchasedCount(1);
                                db.save(goods);
                                break;
                            }
                        }
                    } else {
                        DbUtils db = DbManager.newInstance().getDb();
                        goods.setPurchasedCount(1);
                        db.save(goods);
                    }

                    // The point counter rises by one on every tap, whether the goods was new to
                    // the cart or already in it.
                    count = preferences.getInt("point", 0);
                    count = count + 1;

                    SharedPreferences.Editor editor = preferences.edit();

                    double dishMoney = 0.0;
                    // Reads the table again after the write so the total includes this tap. For
                    // example, two of a goods at 12.5 and one at 8 give 33.0, which is stored as a
                    // float.
                    List<Goods> updatedCartGoodses = DbOperate.newInstance()
                            .selectFromShopCarTable(Goods.class);
                    for (Goods cartGoods : updatedCartGoodses) {
                        dishMoney += cartGoods.getPurchasedCount()
                                * cartGoods.getShopPrice();
                    }
                    editor.putFloat("dishMoney", (float) dishMoney);
                    editor.putInt("point", count);
                    // commit writes synchronously, so the new total and point count are already
                    // saved when message 33 is sent.
                    editor.commit();

                    // 通知已经将商品加入购物车
                    MainActivity.handler.sendEmptyMessage(33);
                } catch (DbException e) {
                    // A DbException skips the preference update and message 33, but the location
                    // message below is still sent because it lies outside the try block.
                    e.printStackTrace();
                }
                // 获取一个按钮的绝对坐标。
                int[] start_location = new int[2];
                // start_location 保存被点击按钮在窗口中的 X 和 Y 坐标。
                v.getLocationInWindow(start_location);
                // 获取到坐标值。
                int location_X = start_location[0];
                int location_Y = start_location[1];
                // Message 70 carries the button's coordinates under "location_X" and "location_Y".
                // getLocationInWindow measures them from the window's origin, not the screen's.
                Message message = new Message();
                Bundle bundle = new Bundle();// 存放数据
                bundle.putInt("location_X", location_X);

                bundle.putInt("location_Y", location_Y);
                message.setData(bundle);
                message.what = 70;
                MainActivity.handler.sendMessage(message);
            }
        });
        vh.relativeLayoutGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the details screen through StartOrderFragment.intance's activity rather
                // than the adapter's context, so that fragment must be attached when the row is
                // tapped.
                Intent intent = new Intent(
                        StartOrderFragment.intance.getActivity(),
                        ProductDetailsActivity.class);
                // The whole Goods object travels as an extra, so Goods must be a type that Intent
                // can carry, such as Serializable or Parcelable.
                intent.putExtra("goods", goods);
                StartOrderFragment.intance.getActivity().startActivity(
                        intent);
            }
        });

        return convertView;

    }

    /**
     * Caches a row's child views so that getView can rebind them without searching the view tree.
     */
    class ViewHolder {
        SimpleDraweeView draweeView;
        TextView textViewGoodsName;
        TextView textViewGoodsShopPice;
        TextView textViewGoodsSalesNum;
        TextView textViewPosition;
        RelativeLayout relativeLayoutGoods;
        ImageView imageViewAddNewOrder;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter. Only
     * message 35 is handled: it stores the "position" and "type" values, and every other code is
     * ignored.
     */
    public Handler handlerPosition = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 35:
                    positionGood = msg.getData().getInt("position");
                    type = msg.getData().getString("type");
                    LogerUtils.d("AllGoods", "类别+" + positionGood);
                    break;
                default:
                    break;
            }
        }
    };
}
