/*
 * Shows the shopping cart screen. It reads cart Goods rows from the local database and running
 * totals from the "User" shared preferences, then fills a list and the dish money, distribution
 * charge and amount labels. onCreateView enables the commit button only when the cart table has
 * rows. The instance handler reloads the list on message 4, while the static
 * handlerChangeTitleCount redraws labels and button on message 7 through static view fields set in
 * onCreateView. Committing either sends message 113 to MainActivity or gathers matching
 * Preferential offers and opens SureOrderActivity, and confirmed deletion clears the cart and then
 * triggers messages 33 and 7.
 */
package com.sydetix.spicytemptation.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.MainActivity;
import com.sydetix.spicytemptation.activity.SureOrderActivity;
import com.sydetix.spicytemptation.adapter.ShopCarListViewAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseFragment;
import com.sydetix.spicytemptation.db.DbManager;
import com.sydetix.spicytemptation.db.DbOperate;
import com.sydetix.spicytemptation.model.AllGoods;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Information;
import com.sydetix.spicytemptation.model.Preferential;
import com.sydetix.spicytemptation.widget.DeleteShopCarPopupwindows;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * @classes Description: 会员购物车
 */
public class ShopCarFragment extends BaseFragment implements View.OnClickListener {
    private ListView mListView;
    private ShopCarListViewAdapter mListViewAdapter;
    /**
     * These views are static so that the static handlerChangeTitleCount can reach them; they point
     * at the views from the most recent onCreateView call.
     */
    private static Button mButtonCommitOrder;
    private static TextView tvShopCarCount, mTextViewAmount, mTextViewDishMoney, mTextViewDistributionCharge;
    private ImageView imageViewDelete;
    private List<Goods> goodses;
    private static ShopCarFragment shopCarFragment;
    private static SharedPreferences preferences;
    /**
     * Set in onCreateView and used by handlerChangeTitleCount to reach resources, so it is null
     * until a view has been created.
     */
    public static ShopCarFragment intance = null;
    public static String freeShippingString;
    /**
     * Free-shipping threshold compared with the goods total: a non-empty cart below it is charged
     * 20.00, otherwise 0.00.
     */
    public static double freeShipping;
    private Information information;
    /**
     * Rebuilt by choosePreferential; one offer can appear several times because it is added once
     * per matching cart row.
     */
    private List<Preferential> prederentialsNew = new ArrayList<>();
    private Preferential preferential;
    private DeleteShopCarPopupwindows popupwindows;
    /**
     * Holds the same list object that AppApplication.preferentials referred to when this fragment
     * was constructed.
     */
    public List<Preferential> preferentials = AppApplication.preferentials;
    private double countMoney;

    /**
     * Lazily creates one shared fragment; synchronized so concurrent first calls still get the
     * same object. This is separate from intance, which is only set when a view is created.
     */
    public static synchronized ShopCarFragment getInstance() {

        if (shopCarFragment == null) {
            shopCarFragment = new ShopCarFragment();
        }
        return shopCarFragment;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_shop_car, null);
        intance = this;
        mTextViewAmount = (TextView) mView.findViewById(R.id.shop_car_amount);
        mTextViewDishMoney = (TextView) mView.findViewById(R.id.shop_car_dish_money);
        mTextViewDistributionCharge = (TextView) mView.findViewById(R.id.shop_car_distribution_charge);
        imageViewDelete = (ImageView) mView.findViewById(R.id.shop_car_delete);
        imageViewDelete.setOnClickListener(this);
        // The "User" file holds dishMoney (float goods total), point (int item count) and
        // ShopCarCount (int 0/1 non-empty flag), all written by changeShopCar and read again by
        // handlerChangeTitleCount.
        preferences = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
        mTextViewDishMoney.setText(preferences.getFloat("dishMoney", 0) + "");
        mTextViewDishMoney.setText(AppApplication.formatTwoDecimals(preferences.getFloat("dishMoney", 0)));
        DbUtils db = DbManager.newInstance().getDb();
        try {
            // Sums count times price over every cart row. For example, 2 of an item at 15.5 gives
            // 31.0, and with freeShipping at 50 the charge shown is 20.00.
            List<Goods> goodses = db.findAll(Goods.class);
            Double money = Double.valueOf(0);
            for (Goods goods : goodses) {
                money = money + goods.getPurchasedCount() * goods.getShopPrice();
            }
            // An empty cart never pays a distribution charge, whatever the threshold.
            if (goodses.size() == 0) {
                mTextViewDistributionCharge.setText("0.00");
            } else {
                if (money < freeShipping) {
                    mTextViewDistributionCharge.setText("20.00");
                } else {
                    mTextViewDistributionCharge.setText("0.00");
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The amount is read back from the label text, so formatTwoDecimals must produce plain digits that
        // Double.parseDouble accepts.
        mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString())));
        // When dish money is zero the amount is just the dish money; otherwise the charge is
        // added, e.g. 31.00 + 20.00 shows 51.00.
        if (Double.parseDouble(mTextViewDishMoney.getText().toString()) == 0.00) {
            mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString())));
        } else
            mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString()) + Double.parseDouble(mTextViewDistributionCharge.getText().toString())));
        mListView = (ListView) mView.findViewById(R.id.shop_car_listview);
        mButtonCommitOrder = (Button) mView.findViewById(R.id.shop_car_commit_order);
        tvShopCarCount = (TextView) mView.findViewById(R.id.shop_car_count);
        try {
            List<Goods> cartGoodses = DbManager.newInstance().getDb().findAll(Goods.class);
            // With no rows the button is grey and disabled and the count reads 0; otherwise the
            // count comes from the stored "point" value.
            if (cartGoodses.size() == 0) {
                mButtonCommitOrder.setBackground(getResources().getDrawable(R.color.darkgray));
                mButtonCommitOrder.setEnabled(false);
                tvShopCarCount.setText("0");
            } else {
                mButtonCommitOrder.setBackground(getResources().getDrawable(R.color.red));
                mButtonCommitOrder.setEnabled(true);
                tvShopCarCount.setText(preferences.getInt("point", 0) + "");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mButtonCommitOrder.setOnClickListener(this);
        // The message is queued on the handler's thread, so the list is filled after this method
        // has assigned mListView and returned.
        handler.sendEmptyMessage(4);
        return mView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_car_delete:
                sureAgainDelete();
                break;
            case R.id.shop_car_commit_order:
                try {
                    // The first Information row supplies the username that decides whether the
                    // order screen may open.
                    information = DbManager.newInstance().getDb().findFirst(Information.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
                // An empty username sends message 113 to MainActivity instead of starting the
                // order flow.
                if (information.getUsername().equals("")) {
                    MainActivity.intance.handler1.sendEmptyMessage(113);
                } else {
                    choosePreferential();
                    // The HashSet drops duplicate offers using Preferential equality, and its
                    // order is not kept, so get(0) below takes whichever offer the set yields
                    // first. The same copy is also put on SureOrderActivity's static field.
                    List<Preferential> prederentialsNewCopy = new ArrayList<>(new HashSet(prederentialsNew));
                    SureOrderActivity.prederentialsNew = prederentialsNewCopy;
                    Intent intent = new Intent(getActivity(), SureOrderActivity.class);
                    intent.putExtra("amountMoney", mTextViewAmount.getText().toString());
                    if (prederentialsNew.size() != 0) {
                        intent.putExtra("Preferential", prederentialsNewCopy.get(0));
                    } else {
                        // With no matching offer, a placeholder with typeExt 0.0 and activityId 0
                        // is sent so that the next screen still receives a Preferential extra.
                        Preferential preferential = new Preferential();
                        preferential.setTypeExt(0.0);
                        preferential.setActivityId(0L);
                        intent.putExtra("Preferential", preferential);
                    }
                    intent.putExtra("PreferentialList", (Serializable) prederentialsNewCopy);
                    intent.putExtra("distributionCharge", mTextViewDistributionCharge.getText().toString());
                    startActivity(intent);
                    // Reloads the list after the order screen has been started.
                    handler.sendEmptyMessage(4);
                }
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // A null or empty result is passed to message 53, which reloads and sets the
                    // adapter whatever comes back.
                    goodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                    if (goodses == null || goodses.size() == 0) {
                        handler.sendEmptyMessage(53);
                    } else {
                        try {
                            mListViewAdapter = new ShopCarListViewAdapter(goodses, getActivity().getLayoutInflater());
                            mListView.setAdapter(mListViewAdapter);
                        } catch (NullPointerException ne) {
                        }
                    }
                    break;
                case 53:
                    goodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
                    mListViewAdapter = new ShopCarListViewAdapter(goodses, getActivity().getLayoutInflater());
                    mListView.setAdapter(mListViewAdapter);
                    break;
            }
        }
    };
    /**
     * Static, so other code can post message 7 without a fragment reference; onCreateView must
     * have run first, because this handler uses the static views and intance.
     */
    public static Handler handlerChangeTitleCount = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 7:
                    tvShopCarCount.setText(preferences.getInt("point", 0) + "");
                    mTextViewDishMoney.setText(AppApplication.formatTwoDecimals(preferences.getFloat("dishMoney", 0)));
                    // Order matters: at or above the threshold is free, a zero total is free, and
                    // anything else costs 20.00. With freeShipping at 50, totals of 60, 0 and 30
                    // give 0.00, 0.00 and 20.00.
                    if (preferences.getFloat("dishMoney", 0) >= freeShipping) {
                        mTextViewDistributionCharge.setText("0.00");
                    } else if (preferences.getFloat("dishMoney", 0) == 0) {
                        mTextViewDistributionCharge.setText("0.00");
                    } else
                        mTextViewDistributionCharge.setText("20.00");
                    mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString())));
                    if (Double.parseDouble(mTextViewDishMoney.getText().toString()) == 0.00) {
                        mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString())));
                    } else
                        mTextViewAmount.setText(AppApplication.formatTwoDecimals(Double.parseDouble(mTextViewDishMoney.getText().toString()) + Double.parseDouble(mTextViewDistributionCharge.getText().toString())));
                    // Unlike onCreateView, this reads the button state from the stored
                    // ShopCarCount flag rather than from the database.
                    int shopCarCount = preferences.getInt("ShopCarCount", 0);
                    if (shopCarCount == 0) {
                        mButtonCommitOrder.setBackground(intance.getResources().getDrawable(R.color.darkgray));
                        mButtonCommitOrder.setEnabled(false);
                    } else {
                        mButtonCommitOrder.setBackground(intance.getResources().getDrawable(R.color.red));
                        mButtonCommitOrder.setEnabled(true);
                    }
                    break;
            }
        }
    };

    /**
     * Asks for confirmation in a popup; only onConfirm empties the cart.
     */
    private void sureAgainDelete() {
        popupwindows = new DeleteShopCarPopupwindows(getActivity(), new DeleteShopCarPopupwindows.OnClickListener() {
            @Override
            public void onConfirm() {
                popupwindows.dismiss();
                // The cart is cleared and its preference totals rewritten before the AllGoods rows
                // are reset.
                changeShopCar();
                DbUtils db = DbManager.newInstance().getDb();
                List<AllGoods> allGoodses = new ArrayList<>();
                try {
                    allGoodses = db.findAll(AllGoods.class);
                    AllGoods allGoods = new AllGoods();
                    for (int i = 0; i < allGoodses.size(); i++) {
                        allGoods = allGoodses.get(i);
                        // Every AllGoods row gets its goods number set back to its source goods
                        // number and is saved one row at a time; a DbException stops the loop at
                        // that row.
                        allGoods.setGoodsNumber(allGoods.getSourceGoodsNumber());
                        db.update(allGoods);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // getView() is non-null only while the fragment's view exists, so this relies on being
        // called from a click on that view.
        View parentView = getView();
        View parent = parentView.findViewById(R.id.shop_car_listview);
        // The popup is anchored at the bottom centre of the cart's own window.
        popupwindows.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds prederentialsNew from the shared preferentials list: an offer qualifies when its end
     * time is after now and its range rule (1 category, 2 whole cart, 3 single goods) matches
     * against the cart rows and total. Any other range type is ignored.
     */
    private void choosePreferential() {
        List<Goods> list = new ArrayList<>();
        DbUtils db = DbManager.newInstance().getDb();
        try {
            list = db.findAll(Goods.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Clearing first means each commit starts from an empty offer list instead of adding to
        // the previous one.
        prederentialsNew.clear();
        countMoney = 0;
        for (int i = 0; i < list.size(); i++) {
            // countMoney is the cart's total, fractions included. The minimum-amount checks below
            // compare against it.
            countMoney += list.get(i).getPurchasedCount() * list.get(i).getShopPrice();
        }
        for (int i = 0; i < preferentials.size(); i++) {
            int rangeType = preferentials.get(i).getActRange();
            preferentials.get(i).getStartTime();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar endCalendar = Calendar.getInstance();
            Calendar nowCalendar = Calendar.getInstance();
            Date curDate = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time is formatted and parsed with the same pattern as the end time, so
            // both calendars are compared to the second.
            String currentTime = formatter.format(curDate);
            try {
                endCalendar.setTime(df.parse(preferentials.get(i).getEndTime()));
                nowCalendar.setTime(df.parse(currentTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A positive result means the offer ends strictly after now; offers ending now or
            // earlier are skipped.
            int flag = endCalendar.compareTo(nowCalendar);
            if (flag > 0) {
                switch (rangeType) {
                    case 1:
                        String rangeCatId = preferentials.get(i).getRangeId();
                        double catMinAmount = preferentials.get(i).getMinAmount();
                        for (int j = 0; j < list.size(); j++) {
                            String goodsCatId = list.get(j).getCatId();
                            // Adds the offer once for each row whose category equals rangeId when
                            // the total meets the minimum. Two rows in the offer's category,
                            // minimum 30 and total 40 add it twice.
                            if (rangeCatId.equals(goodsCatId) && countMoney >= catMinAmount) {
                                prederentialsNew.add(preferentials.get(i));
                            }
                        }
                        break;
                    case 2:
                        double cartMinAmount = preferentials.get(i).getMinAmount();
                        for (int j = 0; j < list.size(); j++) {
                            String goodsCatId = list.get(j).getCatId();
                            // The check does not depend on the row, so a qualifying offer is added
                            // once per cart row, e.g. 3 copies for 3 rows, and none for an empty
                            // cart.
                            if (countMoney >= cartMinAmount) {
                                prederentialsNew.add(preferentials.get(i));
                            }
                        }
                        break;
                    case 3:
                        String rangeGoodsId = preferentials.get(i).getRangeId();
                        double goodsMinAmount = preferentials.get(i).getMinAmount();
                        for (int j = 0; j < list.size(); j++) {
                            long goodsId = list.get(j).getGoodsId();
                            if (countMoney >= goodsMinAmount) {
                                // rangeId is compared with the goods id written as a decimal
                                // string, so "12" matches goods id 12.
                                if (rangeGoodsId.equals(String.valueOf(goodsId))) {
                                    prederentialsNew.add(preferentials.get(i));
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Deletes every cart row, rebinds the list to what the table now returns, recomputes count and
     * total from those rows, stores them in preferences and signals MainActivity (33) and the cart
     * labels (7).
     */
    public void changeShopCar() {
        // With the cart emptied, the charge label is reset ahead of the message-7 redraw.
        mTextViewDistributionCharge.setText("0.00");
        DbUtils db = DbManager.newInstance().getDb();
        try {
            db.deleteAll(Goods.class);
            goodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
            mListViewAdapter = new ShopCarListViewAdapter(goodses, getActivity().getLayoutInflater());
            mListView.setAdapter(mListViewAdapter);
            mListViewAdapter.notifyDataSetChanged();
            List<Goods> goodses = DbOperate.newInstance().selectFromShopCarTable(Goods.class);
            this.goodses = goodses;
            int count = 0;
            Double dishMoney = Double.valueOf(0);
            for (Goods goods : goodses) {
                count += goods.getPurchasedCount();
                dishMoney += (goods.getPurchasedCount() * goods.getShopPrice());
            }
            SharedPreferences ps = AppApplication.getAppApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = ps.edit();
            // Stored as a 0/1 flag that handlerChangeTitleCount uses to grey or enable the commit
            // button.
            if (goodses.size() == 0) {
                editor.putInt("ShopCarCount", 0);
            } else {
                editor.putInt("ShopCarCount", 1);
            }
            editor.putInt("point", count);
            //设置商品总金额
            editor.putFloat("dishMoney", dishMoney.floatValue());
            editor.putFloat("dishMoney", 0);
            // commit() writes synchronously, so the values are stored before the messages below
            // are handled and read them back.
            editor.commit();
            MainActivity.handler.sendEmptyMessage(33);
            handlerChangeTitleCount.sendEmptyMessage(7);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
