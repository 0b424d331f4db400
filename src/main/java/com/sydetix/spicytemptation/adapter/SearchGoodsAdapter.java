/*
 * Lists search results with a thumbnail, an HTML-rendered name and a price, and adds an item to
 * the cart when its right-hand icon is tapped. A tap reads the cart table through DbOperate and
 * either raises the matching row's purchasedCount or saves the item with a count of 1. It then
 * updates the "point" and "dishMoney" values in the "User" SharedPreferences. Finally it sends
 * message 33 to MainActivity's handler and shows a toast.
 */
package com.sydetix.spicytemptation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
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
import com.sydetix.spicytemptation.model.Goods;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {
    private List<Goods> goodses;
    private LayoutInflater inflater;
    /**
     * Read from preferences on each tap before it is used, so it carries no meaning between taps.
     */
    private int count;

    public SearchGoodsAdapter(List<Goods> goodses, LayoutInflater inflater) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Goods goods = goodses.get(position);
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_layout, null);
            vh = new ViewHolder();
            vh.simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.search_simpledraweeview);
            vh.textViewName = (TextView) convertView.findViewById(R.id.search_name);
            vh.textViewPrice = (TextView) convertView.findViewById(R.id.search_price);
            vh.imageViewRight = (ImageView) convertView.findViewById(R.id.search_imageview_right);

            convertView.setTag(vh);
        }
        // Both paths reach the holder through the tag, including a row that was just inflated.
        vh = (ViewHolder) convertView.getTag();
        vh.simpleDraweeView.setImageURI(Uri.parse(goods.getGoodsThumb()));
        // Html.fromHtml renders any markup or entities in the name instead of showing them
        // literally.
        Spanned spanned = Html.fromHtml(goods.getGoodsName());
        vh.textViewName.setText(spanned);
        vh.textViewPrice.setText(goods.getShopPrice() + "");
        vh.imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    /**
                     * 判断该条商品信息是否已经存在
                     * 1.若存在，则count+1
                     * 2.若不存在，则存入数据库，count = 1
                     */
                    SharedPreferences preferences = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
                    // The cart is matched by goodsId. A matching row is incremented and written
                    // back with update; saving only happens when no row matches.
                    List<Goods> cartGoodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                    if (cartGoodses.size() != 0){
                        for (int i = 0 ; i < cartGoodses.size() ; i++){
                            // The first row with the same goodsId is incremented by one and the
                            // loop stops.
                            if (goods.getGoodsId() == cartGoodses.get(i).getGoodsId()){
                                DbUtils db = DbManager.newInstance().getDb();
                                cartGoodses.get(i).setPurchasedCount(cartGoodses.get(i).getPurchasedCount() + 1);
                                db.update(cartGoodses.get(i));
                                break;
                            } else if (i == cartGoodses.size() - 1){
                                if (goods.getGoodsId() != cartGoodses.get(i).getGoodsId()){
                                    DbUtils db = DbManager.newInstance().getDb();
                                    //添加进数据库之前先设置
                                    goods.setPurchasedCount(1);
                                    db.save(goods);
                                    break;
                                }
                            }
                        }
                    } else {
                        DbUtils db = DbManager.newInstance().getDb();
                        //添加进数据库之前先设置
                        goods.setPurchasedCount(1);
                        db.save(goods);
                    }

                    // "point" goes up by exactly one per tap, whether the item was new or already
                    // in the cart.
                    count = preferences.getInt("point", 0);
                    count += 1;
                    SharedPreferences.Editor editor = preferences.edit();
                    // The cart is read again after the write, so the total includes this tap. For
                    // example, rows (2 × 3.5) and (1 × 4.0) give 11.0.
                    List<Goods> updatedCartGoodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                    double dishMoney = 0.00;
                    for (Goods cartGoods : updatedCartGoodses) {
                        dishMoney += cartGoods.getPurchasedCount() * cartGoods.getShopPrice();
                    }
                    // The double total is narrowed to float for storage.
                    editor.putFloat("dishMoney",(float)dishMoney);
                    editor.putInt("point", count);
                    editor.commit();
                    MainActivity.handler.sendEmptyMessage(33);
                    Toast.makeText(AppApplication.getAppApplication(), "已加入购物车", Toast.LENGTH_SHORT).show();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView simpleDraweeView;
        TextView textViewName;
        TextView textViewPrice;
        ImageView imageViewRight;
    }
}
