/*
 * Shows the cart rows (name, price, purchased count and thumbnail) and lets each one be deleted,
 * decreased or increased. Each action changes the Goods table through DbManager's DbUtils, calls
 * AppApplication's handleAllGoods.justDoIt with the goods serial number, and posts message 9 to
 * this adapter's handler. That handler reloads the cart, swaps in the new list, and writes the
 * count, money total and a non-empty flag to the "User" SharedPreferences. It then notifies
 * MainActivity and ShopCarFragment. SearchGoodsAdapter writes the same "point" and "dishMoney"
 * keys.
 */
package com.sydetix.spicytemptation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.db.DbOperate;
import com.sydetix.spicytemptation.fragment.ShopCarFragment;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;

import java.util.List;

public class ShopCarListViewAdapter extends BaseAdapter {
    /**
     * Replaced with a fresh query result each time message 9 is handled, so positions always refer
     * to the latest reload.
     */
    private List<Goods> goodses;
    private LayoutInflater inflater;

    public ShopCarListViewAdapter(List<Goods> goodses, LayoutInflater inflater) {
        this.goodses = goodses;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Goods goods = goodses.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_car_listview, null);
            vh = new ViewHolder();
            vh.textViewDishName = (TextView) convertView.findViewById(R.id.shop_car_dish_name);
            vh.textViewDishPrice = (TextView) convertView.findViewById(R.id.shop_car_dish_price);
            vh.textViewDishCount = (TextView) convertView.findViewById(R.id.shop_car_dish_count);
            vh.imageViewDelete = (ImageView) convertView.findViewById(R.id.shop_car_dish_delete);
            vh.imageViewshopReduce = (ImageView) convertView.findViewById(R.id.shop_car_dish_reduce);
            vh.imageViewshopAdd = (ImageView) convertView.findViewById(R.id.shop_car_dish_add);
            vh.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.shop_car_draweeview);
            convertView.setTag(vh);
        }
        // Taken from the tag on both paths, including a row that was just inflated.
        vh = (ViewHolder) convertView.getTag();
        vh.textViewDishName.setText(Html.fromHtml(goods.getGoodsName()));
        vh.textViewDishPrice.setText("" + goods.getShopPrice());
        vh.textViewDishCount.setText("" + goods.getPurchasedCount());
        vh.draweeView.setImageURI(Uri.parse(goods.getGoodsThumb()));
        // The limit is read when the row is bound, so the add listener uses that value until the
        // row is bound again.
        final int limiteCount = goods.getLimitNum();
        vh.imageViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete still posts the refresh even if the database delete throws, because
                // the send sits outside the try.
                DbUtils db = DbManager.newInstance().getDb();
                try {
                    db.delete(goods);
                    AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),2,db,true);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Message 9 is queued, so the list refresh runs after this click returns, while
                // the count below is recomputed at once.
                handler.sendEmptyMessage(9);
                List<Goods> cartGoodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                // AppApplication.count is rebuilt as the sum of purchasedCount over the stored
                // cart. For example, rows with 2 and 1 give 3.
                AppApplication.count=0;
                for (int i = 0;i < cartGoodses.size();i++){
                    AppApplication.count+=cartGoodses.get(i).getPurchasedCount();
                }
                MainActivity.handler.sendEmptyMessage(6);
            }
        });
        vh.imageViewshopReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbUtils db = DbManager.newInstance().getDb();
                try {
                    // Loads every stored cart row and matches by goodsId. If no row matches,
                    // nothing changes and no refresh is sent.
                    List<Goods> cartGoodses = db.findAll(Goods.class);
                    for (int i = 0; i < cartGoodses.size(); i++) {
                        if (cartGoodses.get(i).getGoodsId() == goods.getGoodsId()) {
                            // A count above 1 is decreased and the method returns. For example, 3
                            // becomes 2.
                            if(cartGoodses.get(i).getPurchasedCount()>1) {
                                cartGoodses.get(i).setPurchasedCount(cartGoodses.get(i).getPurchasedCount() - 1);
                                db.update(cartGoodses.get(i));
                                AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,true);
                                handler.sendEmptyMessage(9);
                                return ;
                            }else{
                                // At a count of 1 the row is deleted instead. The adapter's goods
                                // object is passed to delete, and the loop goes on over the
                                // remaining rows.
                                db.delete(goods);
                                AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,true);
                                handler.sendEmptyMessage(9);
                            }
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        vh.imageViewshopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DbUtils db = DbManager.newInstance().getDb();
                try {
                    // Loads the cart rows and the AllGoods rows together so the limit and the
                    // stock can be checked before incrementing.
                    List<Goods> cartGoodses = db.findAll(Goods.class);
                    List<AllGoods> goodsesList = db.findAll(AllGoods.class);
                    for (int i = 0; i < cartGoodses.size(); i++) {
                        if (cartGoodses.get(i).getGoodsId() == goods.getGoodsId()) {
                            // Below the limit the stock is checked next. At or above it, the limit
                            // toast is shown. For example, a limit of 3 with a count of 3 refuses
                            // the add.
                            if(cartGoodses.get(i).getPurchasedCount()<limiteCount){
                                // Only the first AllGoods row with the same goodsSn is checked. If
                                // none matches, the increment goes ahead with no stock check.
                                for (int k=0;k<goodsesList.size();k++){
                                    if(goods.getGoodsSn().equals(goodsesList.get(k).getGoodsSn())){
                                        // Compares the adapter's copy of goodsNumber with the
                                        // stored sourceGoodsNumber; a larger value refuses the
                                        // add.
                                        if(goods.getGoodsNumber()>goodsesList.get(k).getSourceGoodsNumber()){
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return ;
                                        }
                                        // A stored goodsNumber of zero or less also refuses the
                                        // add.
                                        if(goodsesList.get(k).getGoodsNumber()<=0){
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        break;
                                    }else{
                                        continue;
                                    }
                                }
                                cartGoodses.get(i).setPurchasedCount(cartGoodses.get(i).getPurchasedCount() + 1);
                                db.update(cartGoodses.get(i));
                                // The add passes false as the last argument, while delete and
                                // reduce pass true.
                                AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(),1,db,false);
                                handler.sendEmptyMessage(9);
                                return;
                            }
                            Toast.makeText(AppApplication.getAppApplication(), "此商品限购" + limiteCount + "份", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView textViewDishName;//菜名
        TextView textViewDishPrice;//单价
        TextView textViewDishCount;//数量
        ImageView imageViewDelete;//删除购物车中一个商品
        ImageView imageViewshopReduce;//减少购物车中商品
        ImageView imageViewshopAdd;//添加购物车中商品
        SimpleDraweeView draweeView;//图片
    }
    /**
     * A Handler built with no Looper binds to the thread that creates the adapter, so the adapter
     * must be constructed on a thread that has a Looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    // Reloading from the database and swapping the list before
                    // notifyDataSetChanged makes the rows match the stored cart.
                    List<Goods> cartGoodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                    goodses = cartGoodses;
                    notifyDataSetChanged();
                    // Totals are computed over the reloaded rows. For example, (2 × 1.5) and (1 ×
                    // 4.0) give point 3 and dishMoney 7.0.
                    int count = 0;
                    double dishMoney = 0.00;
                    for (Goods goods : cartGoodses) {
                        count += goods.getPurchasedCount();
                        dishMoney += goods.getPurchasedCount() * goods.getShopPrice();
                    }
                    SharedPreferences preferences = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // "ShopCarCount" is only a flag: 0 for an empty cart and 1 otherwise, not the
                    // number of rows.
                    if (cartGoodses.size() == 0){
                        editor.putInt("ShopCarCount",0);
                    } else {
                        editor.putInt("ShopCarCount",1);
                    }
                    editor.putInt("point", count);
                    editor.putFloat("dishMoney",(float) dishMoney);
                    editor.commit();
                    // MainActivity's handler gets message 33 and ShopCarFragment's title handler
                    // gets message 7; both static handlers must be non-null when this runs.
                    MainActivity.handler.sendEmptyMessage(33);
                    ShopCarFragment.handlerChangeTitleCount.sendEmptyMessage(7);
                    break;
            }
        }
    };
}
