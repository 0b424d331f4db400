/*
 * Shows one product received in the launching Intent under "goods" and lets the user add one unit
 * of it to the cart kept in the local database. onCreate fills the views, posts message 0x44 so
 * the handler loads the image, and snapshots the AllGoods table into allGoodsList. onClick uses
 * that snapshot, the Goods table and the shop-car table to check the purchase limit and stock,
 * then either increments an existing cart row or saves a new one. After a successful add it
 * recomputes the cart total, stores it with an incremented "point" in the "User" preferences, and
 * sends message 0x21 to MainActivity.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.db.DbOperate;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView draweeView;
    private TextView mTextViewName;
    private TextView mTextViewShopPrice;
    private TextView mTextViewMonthCount;
    private TextView mTextViewGoodsBrief;
    /**
     * Database handle taken once when the activity is constructed; used for the reads in onClick
     * and passed to justDoIt.
     */
    private DbUtils mDb = DbManager.newInstance().getDb();
    /**
     * Snapshot of AllGoods loaded in onCreate; it stays the empty list if that query throws, in
     * which case no stock check below finds a match.
     */
    private List<AllGoods> allGoodsList = new ArrayList<>();


    private ImageView imageViewComeBack;
    private ImageView imageViewAddShopCar;

    private Intent intent;
    private Goods goods;

    private List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Holds the last Goods row whose goodsSn matched in onClick; it stays a fresh Goods when none
     * matched.
     */
    private Goods goodsInDb = new Goods();

    /**
     * Set true by whichever add path succeeded and read after the branches to decide whether
     * totals and points are updated.
     */
    boolean isCan;

    /**
     * Per-product purchase limit copied from goods.getLimitNum() on each add click.
     */
    int limiteCount;

    /**
     * Created on the main thread, so message 0x44 is handled there once onCreate has returned; it
     * forces a square image and loads the original image URI.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x44:
                    draweeView.setAspectRatio(1f);
                    draweeView.setImageURI(Uri.parse(goods.getOriginalImg()));
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        intent = getIntent();

        goods = (Goods) intent.getSerializableExtra("goods");

        int goodsNumber = goods.getGoodsNumber();

        draweeView = (SimpleDraweeView) findViewById(R.id.product_details_draweeview);

        mTextViewName = (TextView) findViewById(R.id.product_details_name);
        mTextViewShopPrice = (TextView) findViewById(R.id.product_details_shopprice);
        mTextViewMonthCount = (TextView) findViewById(R.id.product_details_month_count);
        mTextViewGoodsBrief = (TextView) findViewById(R.id.product_details_goodsBrief);

        imageViewComeBack = (ImageView) findViewById(R.id.come_back);
        imageViewAddShopCar = (ImageView) findViewById(R.id.product_details_add_shopcar);


        // Out-of-stock products get a different image and no click listener, so only the back
        // button responds.
        if (goodsNumber <= 0) {
            imageViewAddShopCar.setImageResource(R.mipmap.goodsnull);
            imageViewAddShopCar.setClickable(false);
        } else {
            imageViewAddShopCar.setImageResource(R.mipmap.add_shop_car);
            imageViewAddShopCar.setClickable(true);
            imageViewAddShopCar.setOnClickListener(this);
        }
        imageViewComeBack.setOnClickListener(this);


        // The product name is rendered as HTML rather than plain text.
        mTextViewName.setText(Html.fromHtml(goods.getGoodsName()));

        // Two decimals are always shown, e.g. 12.5 becomes "12.50".
        mTextViewShopPrice.setText(String.format("%.2f", goods.getShopPrice()));

        // Concatenation turns the count into a String; passing the int to setText would be read as
        // a resource id.
        mTextViewMonthCount.setText("" + goods.getSalesNum());
        mTextViewGoodsBrief.setText(goods.getGoodsBrief());

        handler.sendEmptyMessage(0x44);

        try {
            allGoodsList = mDb.findAll(AllGoods.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.come_back:
                finish();
                break;
            case R.id.product_details_add_shopcar:
                try {
                    // Every Goods row is scanned and the last one with the same goodsSn wins, so
                    // goodsInDb carries the purchased count used by the stock checks below.
                    goodsList = mDb.findAll(Goods.class);

                    for (int i = 0; i < goodsList.size(); i++) {
                        if (goodsList.get(i).getGoodsSn().equals(goods.getGoodsSn())) {
                            goodsInDb = goodsList.get(i);
                        }
                    }

                    SharedPreferences sharedPreferences = AppApplication.getAppApplication().getSharedPreferences("User", MODE_PRIVATE);

                    // Rows currently in the shop-car table; their purchased counts are what the
                    // limit is checked against.
                    List<Goods> goodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);

                    limiteCount = goods.getLimitNum();

                    // Three paths follow: the product is already in a non-empty cart, it is absent
                    // from a non-empty cart, or the cart is empty.
                    if (goodses.size() != 0) {
                        for (int i = 0; i < goodses.size(); i++) {
                            if (goods.getGoodsId() == goodses.get(i).getGoodsId()) {

                                // With a limit of 3, a cart count of 2 passes and becomes 3; the
                                // next click finds 3 < 3 false and shows the limit toast.
                                if (goodses.get(i).getPurchasedCount() < limiteCount) {

                                    // The first AllGoods row with a matching goodsSn decides
                                    // stock: the add is refused when goodsInDb's purchased count
                                    // has reached that row's source stock or its remaining number
                                    // is 0 or less; with no matching row the add goes ahead
                                    // unchecked.
                                    for (int j = 0; j < allGoodsList.size(); j++) {

                                        if (goodsInDb.getGoodsSn().equals(allGoodsList.get(j).getGoodsSn())) {
                                            LogerUtils.e("Table", "1inDb:" + goodsInDb.getGoodsSn() + " " + goodsInDb.getPurchasedCount());
                                            LogerUtils.e("Table", "商品详情页:true");
                                            if (goodsInDb.getPurchasedCount() >= allGoodsList.get(j).getSourceGoodsNumber()) {
                                                LogerUtils.e("Table", "总商品中:" + allGoodsList.get(j).getSourceGoodsNumber());
                                                Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (allGoodsList.get(j).getGoodsNumber() <= 0) {
                                                Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            break;
                                        }
                                    }

                                    // The one-unit add is reported to handleAllGoods with the same
                                    // database handle before the cart row is written.
                                    AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(), 1, mDb, false);

                                    DbUtils db = DbManager.newInstance().getDb();
                                    // The matching cart row is incremented in memory, then written
                                    // back with update.
                                    goodses.get(i).setPurchasedCount(goodses.get(i).getPurchasedCount() + 1);
                                    db.update(goodses.get(i));

                                    isCan = true;
                                    break;
                                } else {
                                    isCan = false;
                                    Toast.makeText(AppApplication.getAppApplication(), "此商品限购" + limiteCount + "份", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (i == goodses.size() - 1 && goods.getGoodsId() != goodses.get(i).getGoodsId()) {

                                for (int j = 0; j < allGoodsList.size(); j++) {

                                    if (goods.getGoodsSn().equals(allGoodsList.get(j).getGoodsSn())) {
                                        LogerUtils.e("Table", "2inDb:" + goodsInDb.getGoodsSn() + " " + goodsInDb.getPurchasedCount());
                                        LogerUtils.e("Table", "商品详情页:true");
                                        LogerUtils.e("Table", "购物车中:" + goods.getPurchasedCount());
                                        if (goodsInDb.getPurchasedCount() >= allGoodsList.get(j).getSourceGoodsNumber()) {
                                            LogerUtils.e("Table", "总商品中:" + allGoodsList.get(j).getSourceGoodsNumber());
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (allGoodsList.get(j).getGoodsNumber() <= 0) {
                                            Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        break;
                                    }
                                }

                                AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(), 1, mDb, false);

                                DbUtils db = DbManager.newInstance().getDb();
                                // A new cart row always starts at a purchased count of 1.
                                goods.setPurchasedCount(1);
                                db.save(goods);
                                isCan = true;
                                break;
                            }
                        }
                    } else {
                        // Same stock check as the other paths, but here the row is saved before
                        // justDoIt is called.
                        for (int j = 0; j < allGoodsList.size(); j++) {

                            if (goods.getGoodsSn().equals(allGoodsList.get(j).getGoodsSn())) {
                                LogerUtils.e("Table", "3inDb:" + goodsInDb.getGoodsSn() + " " + goodsInDb.getPurchasedCount());
                                LogerUtils.e("Table", "商品详情页:true");
                                LogerUtils.e("Table", "购物车中:" + goods.getPurchasedCount());
                                if (goodsInDb.getPurchasedCount() >= allGoodsList.get(j).getSourceGoodsNumber()) {
                                    LogerUtils.e("Table", "总商品中:" + allGoodsList.get(j).getSourceGoodsNumber());
                                    Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (allGoodsList.get(j).getGoodsNumber() <= 0) {
                                    Toast.makeText(AppApplication.getAppApplication(), "此商品已无库存", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            }
                        }

                        DbUtils db = DbManager.newInstance().getDb();
                        goods.setPurchasedCount(1);
                        db.save(goods);

                        AppApplication.getAppApplication().handleAllGoods.justDoIt(goods.getGoodsSn(), 1, mDb, false);

                        isCan = true;
                    }

                    if (isCan) {
                        // The point counter starts at 0 when absent and rises by one per
                        // successful add.
                        int point = sharedPreferences.getInt("point", 0);
                        point++;
                        double totalPrice = 0;

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        List<Goods> tempGoodsList = DbOperate.newInstance().selectFromShopCarTable(Goods.class);

                        // Recompute the cart total from the shop-car table
                        for (Goods cartGoods : tempGoodsList) {
                            // Example: rows of 2 × 12.50 and 1 × 8.00 give 33.00, stored as a
                            // float under "dishMoney".
                            totalPrice += cartGoods.getPurchasedCount() * cartGoods.getShopPrice();
                        }

                        editor.putFloat("dishMoney", (float) totalPrice);
                        editor.putInt("point", point);
                        // commit writes synchronously, so both values are stored before the 0x21
                        // message is sent.
                        editor.commit();
                        MainActivity.handler.sendEmptyMessage(0x21);

                        Toast.makeText(AppApplication.getAppApplication(), "已加入购物车", Toast.LENGTH_SHORT).show();
                    }

                } catch (DbException e) {
                    // Any database failure ends the click here with only a stack trace and no
                    // toast.
                    e.printStackTrace();
                }

        }
    }
}
