/*
 * Shows current promotions in a list, one row per promotion with its range, start and end dates,
 * the date it runs until, a generated description and a discount amount. getView reuses recycled
 * rows through a ViewHolder in the tag and rebinds the fields from the promotion at that position.
 * The first row is always drawn as the selected one. The description and amount depend on the
 * promotion type, where 0 is a random goods gift, 1 a fixed amount off and 2 a discount rate. The
 * static slicedTime helper cuts a date-time string down to its date part.
 */
package com.sydetix.spicytemptation.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.Preferential;

import java.util.List;

public class NowActivityAdapter extends BaseAdapter{

    private List<Preferential> preferentials;
    private LayoutInflater inflater;
    private OnSelectItemListener listener;
    
    public NowActivityAdapter(List<Preferential> preferentials, LayoutInflater inflater, OnSelectItemListener listener) {
        this.preferentials = preferentials;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return preferentials.size();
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
        Preferential preferential = preferentials.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_now_activity_layout, null);
            ViewHolder vh = new ViewHolder();
            vh.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_now_activity_layout);
            vh.textViewActRange = (TextView) convertView.findViewById(R.id.item_now_activity_actrange);
            vh.textViewStartTime = (TextView) convertView.findViewById(R.id.item_now_activity_start_time);
            vh.textViewEndTime = (TextView) convertView.findViewById(R.id.item_now_activity_end_time);
            vh.textViewMoney = (TextView) convertView.findViewById(R.id.item_now_activity_money);

            vh.textViewDefault = (TextView) convertView.findViewById(R.id.item_now_activity_default_tv);
            vh.imageViewDefault = (ImageView) convertView.findViewById(R.id.item_now_activity_default_iv);
            vh.relativeLayoutDefault = (RelativeLayout) convertView.findViewById(R.id.item_now_activity_default_layout);
            vh.textViewLastTime = (TextView) convertView.findViewById(R.id.item_now_actvity_last_time);
            vh.textViewContent = (TextView) convertView.findViewById(R.id.item_now_activity_content);
            convertView.setTag(vh);
        }

        // The holder always exists at this point, because each inflated row gets one in its tag
        // before this line.
        ViewHolder vh = (ViewHolder) convertView.getTag();

        /*结束时间设置*/
        String endTime = preferential.getEndTime();
        // Shows only the date part of the end time here, while the full end time goes to
        // textViewEndTime further down.
        String lastTime = slicedTime(endTime);
        vh.textViewLastTime.setText(lastTime);

        /**
         * 优惠活动类型
         * @see Preferential
         *
         */
        switch (preferential.getType()) {
            // Type 0 offers a random item once the minimum amount is reached, and type 1 takes
            // typeExt yuan off. Any other type falls to default, leaves the content text as it was
            // and sets nothing.
            case 0: vh.textViewContent.setText("满" + preferential.getMinAmount() + "元，将获得随机商品一份");
                break;
            case 1: vh.textViewContent.setText("满" + preferential.getMinAmount() + "元，优惠" + preferential.getTypeExt() + "元");
                break;
            // Dividing by 10.0 forces floating-point division, so a typeExt of 85 is shown as 8.5
            // rather than 8.
            case 2: vh.textViewContent.setText("满" + preferential.getMinAmount() + "元，享受" + (float) (preferential.getTypeExt() / 10.0) + "折优惠");
                break;
            default:
                break;
        }
        /*活动范围*/
        vh.textViewActRange.setText(Html.fromHtml(preferential.getRangeIdName().replace("<font style='color:#F00;'>", "<font color='#FF0000'>")));

        /*起始时间结束时间设置*/
        vh.textViewStartTime.setText(preferential.getStartTime());
        vh.textViewEndTime.setText(preferential.getEndTime());

        /*第一项显示为选中状态*/
        if (position == 0) {
            vh.imageViewDefault.setImageResource(R.mipmap.sexselex);
            vh.textViewDefault.setVisibility(View.INVISIBLE);
        } else {
            vh.imageViewDefault.setImageResource(R.mipmap.sexno);
            vh.textViewDefault.setVisibility(View.VISIBLE);
        }

        // The amount is written only for fixed-discount promotions. Other types show 0, as a new
        // row does.
        if (preferential.getType() == 1) {
            // Concatenates with an empty string to turn typeExt into text, so it shows as the
            // value prints; for example, 5 shows as 5.
            vh.textViewMoney.setText("" + preferential.getTypeExt());
        } else {
            vh.textViewMoney.setText("0");
        }

        return convertView;
    }


    /**
     * Returns the text before the first space, or the whole string when it has no space; a null
     * argument throws NullPointerException.
     */
    public static String slicedTime(String time) {
        String[] strmStart = time.split(" ");
        String slicedTime = strmStart[0];
        return slicedTime;
    }


    class ViewHolder {
        RelativeLayout relativeLayout;
        TextView textViewActRange;
        TextView textViewStartTime;
        TextView textViewEndTime;
        TextView textViewMoney;

        TextView textViewDefault;
        ImageView imageViewDefault;
        RelativeLayout relativeLayoutDefault;
        TextView textViewLastTime;
        TextView textViewContent;
    }

    /*回调函数*/
    public interface OnSelectItemListener {
        public void selectItem(Object o);
    }
}
