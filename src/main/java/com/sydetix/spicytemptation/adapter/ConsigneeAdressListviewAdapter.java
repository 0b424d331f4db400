/*
 * Binds saved delivery addresses to list rows and sends taps on each row's edit icon to the
 * address screen. getCount takes its size from the list given to the constructor, but getView
 * reads each row from the shared static AppApplication.receivingAddresses, so both lists must hold
 * the same entries in the same order. The default address is drawn with a dark background and
 * white text, and every other address with a white background and black text. Tapping the edit
 * icon posts that row's address to ConsigneeAdressActivity.handlerRefresh, so that handler must
 * exist before any row is tapped.
 */
package com.sydetix.spicytemptation.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.activity.ConsigneeAdressActivity;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.model.ReceivingAddress;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.List;

/**
 * Description:收货地址LIstview的adapter
 */
public class ConsigneeAdressListviewAdapter extends BaseAdapter {

    /**
     * Sets only the row count; row contents come from AppApplication.receivingAddresses at the
     * same index.
     */
    private List<ReceivingAddress> mReceivingAddresses;
    private LayoutInflater inflater;
    private boolean mode;
    String storeId = AppApplication.getAppApplication().getStoreId();

    public ConsigneeAdressListviewAdapter(List<ReceivingAddress> mReceivingAddresses, LayoutInflater inflater) {
        this.mReceivingAddresses = mReceivingAddresses;
        this.inflater = inflater;
    }

    public ConsigneeAdressListviewAdapter(List<ReceivingAddress> mReceivingAddresses, LayoutInflater inflater, boolean mode) {
        this.mReceivingAddresses = mReceivingAddresses;
        this.inflater = inflater;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return mReceivingAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the address, so a caller of getItem has
        // to look the address up by index itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the same position as the count from mReceivingAddresses, so a position past the end
        // of the shared static list throws IndexOutOfBoundsException.
        final ReceivingAddress receivingAddress = AppApplication.receivingAddresses.get(position);
        // Inflates a new row on every call and ignores convertView, so no styling or listener from
        // another address can carry over into this row; each visible row costs one inflation.
        convertView = inflater.inflate(R.layout.item_consignee_adress_listview, null);

        LinearLayout linearLayout;
        TextView textViewName;
        TextView textViewSex;
        TextView textViewPhoneNumber;
        TextView textViewAddress;
        ImageView imageViewSetting;
        LinearLayout linearLayoutInner;

        linearLayout = (LinearLayout) convertView.findViewById(R.id.item_consignee_adress_listview_layout);
        textViewName = (TextView) convertView.findViewById(R.id.consignee_address_listview_name);
        textViewSex = (TextView) convertView.findViewById(R.id.consignee_address_listview_sex);
        textViewPhoneNumber = (TextView) convertView.findViewById(R.id.consignee_address_listview_phonenumber);
        textViewAddress = (TextView) convertView.findViewById(R.id.consignee_address_listview_address);
        imageViewSetting = (ImageView) convertView.findViewById(R.id.consignee_address_listview_setting);
        linearLayoutInner = (LinearLayout) convertView.findViewById(R.id.item_consignee_adress_listview_layout_inner);


        // Only an isDefault value of exactly 1 gives the highlighted style, and 0 or any other
        // value gets the plain one. Both branches set every color and the icon, so the two styles
        // never mix within a row.
        if (receivingAddress.getIsDefault() == 1 ) {
            try {
                linearLayout.setBackgroundColor(Color.rgb(94, 107, 133));
                imageViewSetting.setImageResource(R.mipmap.editr_white);
                textViewName.setTextColor(Color.WHITE);
                textViewSex.setTextColor(Color.WHITE);
                textViewAddress.setTextColor(Color.WHITE);
                linearLayoutInner.setBackgroundColor(Color.TRANSPARENT);
                textViewPhoneNumber.setTextColor(Color.WHITE);
            } catch (NullPointerException e){
                LogerUtils.e("Address", "null");
            }
        } else {
            try {
                linearLayout.setBackgroundColor(Color.WHITE);
                imageViewSetting.setImageResource(R.mipmap.editr);
                textViewName.setTextColor(Color.BLACK);
                textViewSex.setTextColor(Color.BLACK);
                textViewAddress.setTextColor(Color.BLACK);
                linearLayoutInner.setBackgroundColor(Color.TRANSPARENT);
                textViewPhoneNumber.setTextColor(Color.BLACK);
            } catch (NullPointerException e){
                LogerUtils.e("Address", "null");
            }
        }
            textViewName.setText(receivingAddress.getConsignee());
            // Sex code 1 shows the male honorific, and 0 or any other code shows the female one.
            if (receivingAddress.getSex() == 1) {
                textViewSex.setText("先生");
            } else {
                textViewSex.setText("女士");
            }
            textViewPhoneNumber.setText(receivingAddress.getMobile());
            // Joins the parts with no separator, in the order province, city, district, street,
            // detail; a null part appears as the text null in the joined string.
            textViewAddress.setText(receivingAddress.getProvince() + receivingAddress.getCity() + receivingAddress.getDistrict() + receivingAddress.getStreet() + receivingAddress.getAddress());
            imageViewSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends message code 25 with the address serialized under the key
                    // receivingAddress. The address is captured as a final local, so each row's
                    // listener keeps the address that row was bound with.
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("receivingAddress", receivingAddress);
                    message.setData(bundle);
                    message.what = 25;
                    ConsigneeAdressActivity.handlerRefresh.sendMessage(message);
                }
            });
        return convertView;
    }


    class ViewHolder {
        LinearLayout linearLayout;
        TextView textViewName;
        TextView textViewSex;
        TextView textViewPhoneNumber;
        TextView textViewAddress;
        ImageView imageViewSetting;
        LinearLayout linearLayoutInner;
    }
}
