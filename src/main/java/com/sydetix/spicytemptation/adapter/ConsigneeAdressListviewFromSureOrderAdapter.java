/*
 * Shows the delivery addresses passed to the constructor as list rows, reusing recycled rows
 * through a ViewHolder kept in each row's tag. While a row is drawn, an address that belongs to
 * the current store is marked usable. The store id is read from AppApplication once, when the
 * adapter is built, and each getView compares it with the row's store id. Tapping the edit icon
 * posts code 25 with the address to ConsigneeAdressActivity.handlerRefresh. This adapter applies
 * no styling for the default address.
 */
package com.sydetix.spicytemptation.adapter;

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

import java.util.List;

/**
 * Description:收货地址LIstview的adapter
 */
public class ConsigneeAdressListviewFromSureOrderAdapter extends BaseAdapter {

    private List<ReceivingAddress> mReceivingAddresses;
    private LayoutInflater inflater;
    private boolean mode;
    /**
     * Read once when the adapter is built, so a store change made later is not seen by this
     * instance.
     */
    String storeId = AppApplication.getAppApplication().getStoreId();

    public ConsigneeAdressListviewFromSureOrderAdapter(List<ReceivingAddress> mReceivingAddresses, LayoutInflater inflater) {
        this.mReceivingAddresses = mReceivingAddresses;
        this.inflater = inflater;
    }

    public ConsigneeAdressListviewFromSureOrderAdapter(List<ReceivingAddress> mReceivingAddresses, LayoutInflater inflater, boolean mode) {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceivingAddress receivingAddress = mReceivingAddresses.get(position);

        // Inflates a row and looks up its views only when no recycled row is offered; the holder
        // stored in the tag saves those findViewById calls on every later bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_consignee_adress_listview, null);
            ViewHolder vh = new ViewHolder();
            vh.linearLayout = (LinearLayout) convertView.findViewById(R.id.item_consignee_adress_listview_layout);
            vh.textViewName = (TextView) convertView.findViewById(R.id.consignee_address_listview_name);
            vh.textViewSex = (TextView) convertView.findViewById(R.id.consignee_address_listview_sex);
            vh.textViewPhoneNumber = (TextView) convertView.findViewById(R.id.consignee_address_listview_phonenumber);
            vh.textViewAddress = (TextView) convertView.findViewById(R.id.consignee_address_listview_address);
            vh.imageViewSetting = (ImageView) convertView.findViewById(R.id.consignee_address_listview_setting);
            vh.linearLayoutInner = (LinearLayout) convertView.findViewById(R.id.item_consignee_adress_listview_layout_inner);
            convertView.setTag(vh);
        }

        // Binding changes the model: an address whose store id equals the current one gets
        // isCanUse set to true. The flag is never set to false here, so an address that fails the
        // check keeps its previous value. Because equals is called on storeId, a null store id on
        // the row simply fails the match.
        if(storeId.equals(receivingAddress.getStoreId())) {
            receivingAddress.setIsCanUse(true);
        }


        // Every shown field is rewritten on each bind, because a recycled holder may still show
        // another address.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.textViewName.setText(receivingAddress.getConsignee());
        if (receivingAddress.getSex() == 1) {
            vh.textViewSex.setText("先生");
        } else {
            vh.textViewSex.setText("女士");
        }
        vh.textViewPhoneNumber.setText(receivingAddress.getMobile());
        vh.textViewAddress.setText(receivingAddress.getProvince() + receivingAddress.getCity() + receivingAddress.getDistrict() + receivingAddress.getStreet() + receivingAddress.getAddress());
        // Replaces any listener left from a recycled row, so a tap always posts the address bound
        // last.
        vh.imageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends code 25 with the address under receivingAddress to the static handler on
                // ConsigneeAdressActivity.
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
