/*
 * Shows a list of queried orders, one row per OrderGoods, and picks which action buttons each row
 * shows from the order's payStatus and orderStatus pair. getView inflates or reuses a row, caches
 * its child views in a ViewHolder, sets the buttons, then fills in the name, piece count, amount,
 * state and time. The pay button sends a Message to QueryOrderActivity's handler, the call buttons
 * start a phone-call Intent, and tapping the details area opens OrderDetailsActivity with the
 * order attached. The static intance field exposes the most recently constructed adapter to other
 * classes.
 */
package com.sydetix.spicytemptation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.OrderDetailsActivity;
import com.sydetix.spicytemptation.activity.QueryOrderActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.model.OrderGoods;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.List;

public class QueryOrderAdapter extends BaseAdapter {
    private String msg;
    private List<OrderGoods> orderGoodses;
    /**
     * Each constructor call overwrites this, so it refers to the last adapter built, not
     * necessarily the one on screen.
     */
    public static QueryOrderAdapter intance=null;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list is stored by reference, so later changes the caller makes to it show up once
     * notifyDataSetChanged is called.
     */
    public QueryOrderAdapter(List<OrderGoods> orderGoodses, LayoutInflater inflater, Context context) {
        intance=this;
        this.orderGoodses = orderGoodses;
        this.inflater = inflater;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count follows the list size; a null list would throw here.
        return orderGoodses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the OrderGoods, so callers that need the order must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below must set the button row's visibility and
        // listeners again, or values from an earlier row remain.
        final OrderGoods orderGoods = orderGoodses.get(position);
        final ViewHolder vh;
        // A row view is inflated only when no recycled view is passed in; its child lookups are
        // done once and kept in the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_query_order_complete, null);
            vh = new ViewHolder();
            vh.textViewName = (TextView) convertView
                    .findViewById(R.id.query_order_name);
            vh.textViewCount = (TextView) convertView
                    .findViewById(R.id.quer_order_count);
            vh.textViewAmount = (TextView) convertView
                    .findViewById(R.id.quer_order_amount);
            vh.textViewState = (TextView) convertView
                    .findViewById(R.id.quer_order_state);
            vh.textViewTime = (TextView) convertView
                    .findViewById(R.id.quer_order_time);
            vh.buttonLeft=(Button)convertView.findViewById(R.id.quer_order_btn_left);
            vh.buttonRight=(Button)convertView.findViewById(R.id.quer_order_btn_right);
            vh.linearLayoutDetails=(LinearLayout)convertView.findViewById(R.id.quer_order_details);
            vh.linearLayoutBtn=(LinearLayout)convertView.findViewById(R.id.query_order_btn_layout);
            // The holder rides on the view's tag so the else branch can get it back without
            // calling findViewById again.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // payStatus 0: orderStatus 6 hides the buttons, anything else shows the pay button.
        // payStatus 1 and 2: orderStatus 1, 2, 3 or 5 shows a call button, 7 shows the call button
        // with the left one hidden, anything else hides the row. Any other payStatus matches no
        // case, so the button row keeps whatever state the recycled view had.
        switch (orderGoods.getPayStatus()){
            case 0:
                /*未支付*/
                switch (orderGoods.getOrderStatus()){
                    case 6:
                        /*没有按钮*/
                        vh.linearLayoutBtn.setVisibility(View.GONE);
                        break;
                    default:
                        /*立即支付*/
                        vh.linearLayoutBtn.setVisibility(View.VISIBLE);
                        vh.buttonRight.setVisibility(View.VISIBLE);
                        // INVISIBLE still takes up its space in the layout, unlike GONE, so the
                        // right button does not shift.
                        vh.buttonLeft.setVisibility(View.INVISIBLE);
                        vh.buttonRight.setText("立即支付");
                        vh.buttonRight.setTextColor(Color.rgb(203,18,25));
                        vh.buttonLeft.setText("");
                        // A new listener is set on every bind so it captures this row's orderGoods
                        // and replaces the one left by a recycled row.
                        vh.buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogerUtils.d("ImmediatePayment","立即支付");
                                // Sends message code 66, with the order number under key
                                // "orderSn", to the activity's handler. QueryOrderActivity.intance
                                // must already be set when the button is tapped, or this throws a
                                // NullPointerException.
                                Message message=new Message();
                                Bundle bundle=new Bundle();
                                bundle.putString("orderSn",orderGoods.getOrderSn());
                                message.setData(bundle);
                                message.what=66;
                                QueryOrderActivity.intance.handler.sendMessage(message);
                            }
                        });
                        break;
                }
                break;
            case 1:
                switch (orderGoods.getOrderStatus()){
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        /*联系客服*/
                        vh.linearLayoutBtn.setVisibility(View.VISIBLE);
                        vh.buttonLeft.setVisibility(View.INVISIBLE);
                        vh.buttonRight.setVisibility(View.VISIBLE);
                        vh.buttonRight.setText("联系客服");
                        vh.buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which requires the CALL_PHONE permission; without it
                                // startActivity throws a SecurityException.
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:4000000000"));
                                context.startActivity(intent);
                            }
                        });
                        break;
                    case 7:
                        /*取消订单  联系客服*/
                        vh.linearLayoutBtn.setVisibility(View.VISIBLE);
                        vh.buttonLeft.setVisibility(View.INVISIBLE);
                        vh.buttonRight.setVisibility(View.VISIBLE);
                        vh.buttonLeft.setText("取消订单");
                        vh.buttonRight.setText("联系客服");
                        vh.buttonLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        vh.buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:4000000000"));
                                context.startActivity(intent);
                            }
                        });
                        break;
                    // Catches orderStatus 4, 6 and any value not listed above.
                    default:
                        /*没有按钮*/
                        vh.linearLayoutBtn.setVisibility(View.GONE);
                        break;
                }
                break;
            case 2:
                /*已支付*/
                switch (orderGoods.getOrderStatus()){
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        /*联系客服*/
                        vh.linearLayoutBtn.setVisibility(View.VISIBLE);
                        vh.buttonLeft.setVisibility(View.INVISIBLE);
                        vh.buttonRight.setVisibility(View.VISIBLE);
                        vh.buttonRight.setText("联系客服");
                        vh.buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:4000000000"));
                                context.startActivity(intent);
                            }
                        });
                        break;
                    // default sits before case 7, but a switch matches labels first, so 7 still
                    // reaches its own branch. Only values without a label, including 6, fall here.
                    case 6:
                    default:
                        /*没有按钮*/
                        vh.linearLayoutBtn.setVisibility(View.GONE);
                        break;
                    case 7:
                        /*取消订单  联系客服*/
                        vh.linearLayoutBtn.setVisibility(View.VISIBLE);
                        vh.buttonRight.setVisibility(View.VISIBLE);
                        vh.buttonLeft.setVisibility(View.INVISIBLE);
                        vh.buttonLeft.setText("取消订单");
                        vh.buttonRight.setText("联系客服");
                        vh.buttonLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        vh.buttonRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.CALL");
                                intent.setData(Uri.parse("tel:4000000000"));
                                context.startActivity(intent);
                            }
                        });
                        break;
                }
                break;
        }
        // The state text comes straight from the order's status name, not from the numeric codes
        // above.
        vh.textViewState.setText(orderGoods.getOrderStatusName());
        // With an empty goods list the name is cleared. Names go through
        // Html.fromHtml, so markup or entities in a goods name are rendered, not shown literally.
        if (orderGoods.getSpiceGoods().size() != 0) {
            // With more than one goods entry, the first name is followed by the entry count. For
            // example, three entries give the first name with 3 in the suffix.
            if (orderGoods.getSpiceGoods().size() != 1) {
                Spanned spanned = Html.fromHtml(orderGoods.getSpiceGoods().get(0)
                        .getGoodsName() + "等" + orderGoods.getSpiceGoods().size() + "件商品");
                vh.textViewName.setText(spanned);
            }else {
                Spanned spanned = Html.fromHtml(orderGoods.getSpiceGoods().get(0)
                            .getGoodsName());
                vh.textViewName.setText(spanned);
            }
        } else {
            vh.textViewName.setText("");
        }
        // Sums goodsNumber across all entries. For example, entries with 2 and 3 show "5", and an
        // empty list shows "0".
        int count = 0;
        for (int i = 0; i < orderGoods.getSpiceGoods().size(); i++) {
            count += orderGoods.getSpiceGoods().get(i).getGoodsNumber();
        }
        vh.textViewCount.setText(count + "");
        // The amount goes through AppApplication.formatTwoDecimals instead of being shown as a raw
        // double.
        vh.textViewAmount.setText(AppApplication.formatTwoDecimals(orderGoods
                .getOrderAmountDouble()));
        vh.linearLayoutDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentOrderDetails = new Intent(context,
                        OrderDetailsActivity.class);
                intentOrderDetails.putExtra("order_no", orderGoods.getOrderSn());
                // The whole OrderGoods is put into the Intent, so it must be Serializable or
                // Parcelable for putExtra to accept it.
                intentOrderDetails.putExtra("orderGoods", orderGoods);
                context.startActivity(intentOrderDetails);
            }
        });
        vh.textViewTime.setText(orderGoods.getAddTime());
        return convertView;
    }
    /**
     * Holds one row's child views; it is stored in the row's tag and is reused for as long as that
     * view is recycled.
     */
    class ViewHolder {
        TextView textViewName;//订单名称
        TextView textViewCount;//件数
        TextView textViewAmount;//总金额
        TextView textViewState;//状态
        TextView textViewTime;//时间
        Button buttonLeft;
        Button buttonRight;
        LinearLayout linearLayoutDetails;//布局
        LinearLayout linearLayoutBtn;//选择布局
    }
}
