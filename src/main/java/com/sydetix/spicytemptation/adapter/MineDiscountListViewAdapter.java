/*
 * Lists a user's RedPackage discounts using two row layouts chosen by status. Status 0 uses the
 * unused layout, with a clickable row and a use label; any other status uses the used layout,
 * which shows only money and dates. getItemViewType and getViewTypeCount make the ListView keep
 * two recycling pools, so a convertView passed to getView always comes from the layout of the same
 * type. Taps on an unused package post code 39 to MineDiscountActivity.handlerGetDiscount, and the
 * payload depends on whether the list serves the personal center or order confirmation.
 */
package com.sydetix.spicytemptation.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.MineDiscountActivity;
import com.sydetix.spicytemptation.model.RedPackage;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.List;

public class MineDiscountListViewAdapter extends BaseAdapter {

    private List<RedPackage> mRedPackages;
    private LayoutInflater inflater;
    /**
     * Only the three-argument constructor sets this; after the two-argument one it stays null, and
     * the click handlers call mode.equals, so a tap on an unused package then throws
     * NullPointerException. Only the exact value MineFragment takes the personal-center path, and
     * any other value takes the order-confirmation path.
     */
    private String mode; /*用于标志位，判断使用的地方是个人中心还是确认订单*/
    /**
     * ListView requires view types to lie in 0 to getViewTypeCount() minus 1, so these two values
     * must stay 0 and 1.
     */
    final int TYPE_UNUSED = 0;
    final int TYPE_USED = 1; /*两种item layout的标志位*/

    public MineDiscountListViewAdapter(List<RedPackage> mRedPackages, LayoutInflater inflater) {
        this.mRedPackages = mRedPackages;
        this.inflater = inflater;
    }

    public MineDiscountListViewAdapter(List<RedPackage> mRedPackages, LayoutInflater inflater, String mode) {
        this.mRedPackages = mRedPackages;
        this.inflater = inflater;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return mRedPackages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*listview里有两层item时加载，此为判断item为哪一个类型的函数*/
    @Override
    public int getItemViewType(int position) {
        // Only status 0 maps to TYPE_UNUSED; status 1, 2 or any other value, for example 3, maps
        // to TYPE_USED.
        int type = mRedPackages.get(position).getStatus();
        return (type == 0) ? TYPE_UNUSED : TYPE_USED;
    }

    /*
         * listview有几个不同的item时添加
         * @return int 不同的类层次结构的Item 的个数
         */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which here is
        // TYPE_UNUSED and TYPE_USED.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RedPackage redPackage = mRedPackages.get(position);

        // Computing the type once and using it in both the inflation switch and the binding switch
        // ensures that the holder read from the tag has the fields its branch uses.
        int type = this.getItemViewType(position);

        // A recycled row comes from the pool for the same type, so only a missing convertView
        // needs inflating with the matching layout.
        if (convertView == null) {
            switch (type) {
                case TYPE_UNUSED:
                    convertView = inflater.inflate(R.layout.mine_discount_nouse, null);
                    ViewHolder vh = new ViewHolder();
                    vh.textViewMoney = (TextView) convertView.findViewById(R.id.discount_money);
                    vh.textViewStartTime = (TextView) convertView.findViewById(R.id.discount_nouse_starttime);
                    vh.textViewEndTime = (TextView) convertView.findViewById(R.id.discount_nouse_endtime);
                    vh.textViewUse = (TextView) convertView.findViewById(R.id.discount_use);
                    vh.linearLayoutDiscount = (LinearLayout) convertView.findViewById(R.id.distcount_nouser_layout);
                    convertView.setTag(vh);
                    break;
                case TYPE_USED:
                    convertView = inflater.inflate(R.layout.mine_discount_used, null);
                    ViewHolder vh2 = new ViewHolder();
                    // The used layout's holder leaves textViewUse and linearLayoutDiscount null,
                    // so the TYPE_USED branch must not touch them.
                    vh2.textViewMoney = (TextView) convertView.findViewById(R.id.discount_money);
                    vh2.textViewStartTime = (TextView) convertView.findViewById(R.id.discount_used_starttime);
                    vh2.textViewEndTime = (TextView) convertView.findViewById(R.id.discount_used_endtime);
                    convertView.setTag(vh2);
                    break;
            }
        }

        switch (type) {
            case TYPE_UNUSED:
                ViewHolder nouserVh = (ViewHolder) convertView.getTag();
                // Converts the money to text by string concatenation, so it appears in whatever
                // form the value returned by getMoney prints.
                nouserVh.textViewMoney.setText(redPackage.getMoney() + "");
                //只显示日期部分
                String startTime = redPackage.getStartTime();
                String endTime = redPackage.getEndTime();
                // Splitting on a space and keeping the first part drops the time, so a value of
                // the form 'D T' shows as 'D'. A value with no space is shown whole, and a null
                // start or end time throws.
                String[] strmStart = startTime.split(" ");
                String strStart = strmStart[0];
                String[] strmEnd = endTime.split(" ");
                String strEnd = strmEnd[0];

                nouserVh.textViewStartTime.setText(strStart);
                nouserVh.textViewEndTime.setText(strEnd);

                // The whole row and the use label post the same message, so a tap on either has
                // the same effect. In MineFragment mode only the callBack tag is sent; in any
                // other mode the tapped package is also serialized under redPackage, with callBack
                // SureOrder.
                nouserVh.linearLayoutDiscount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        if (mode.equals("MineFragment")) {
                            LogerUtils.e("RedPackage", "MineFragment");
                            bundle.putString("callBack", "MineFragment");
                        } else {
                            LogerUtils.e("RedPackage", "SureOrder");
                            bundle.putSerializable("redPackage", redPackage);
                            bundle.putString("callBack", "SureOrder");
                        }
                        message.setData(bundle);
                        message.what = 39;
                        MineDiscountActivity.handlerGetDiscount.sendMessage(message);
                    }
                });
                // Builds the same payload as the row listener, so any change to the message has to
                // be made in both listeners.
                nouserVh.textViewUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        if (mode.equals("MineFragment")) {
                            LogerUtils.e("RedPackage", "MineFragment");
                            bundle.putString("callBack", "MineFragment");
                        } else {
                            LogerUtils.e("RedPackage", "SureOrder");
                            bundle.putSerializable("redPackage", redPackage);
                            bundle.putString("callBack", "SureOrder");
                        }
                        message.setData(bundle);
                        message.what = 39;
                        MineDiscountActivity.handlerGetDiscount.sendMessage(message);
                    }
                });
                break;
            case TYPE_USED:
                // The used holder has no use label or row layout, so nothing in a used row reacts
                // to taps.
                ViewHolder usedVh = (ViewHolder) convertView.getTag();
                usedVh.textViewMoney.setText(redPackage.getMoney() + "");
                //只显示日期部分
                String startTimeUsed = redPackage.getStartTime();
                String endTimeUsed = redPackage.getEndTime();
                // Trims the dates in the same way as for unused packages, keeping the part before
                // the first space.
                String[] strmStartUsed = startTimeUsed.split(" ");
                String strStartUsed = strmStartUsed[0];
                String[] strmEndUsed = endTimeUsed.split(" ");
                String strEndUsed = strmEndUsed[0];
                usedVh.textViewStartTime.setText(strStartUsed);
                usedVh.textViewEndTime.setText(strEndUsed);
                break;
        }
        return convertView;
    }

    /**
     * Serves both layouts: textViewStartTime and textViewEndTime point to different view ids
     * depending on the layout inflated.
     */
    class ViewHolder {
        TextView textViewMoney;
        TextView textViewStartTime;
        TextView textViewEndTime;
        TextView textViewUse;
        LinearLayout linearLayoutDiscount;
    }
}
