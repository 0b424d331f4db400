/*
 * Fills a grid with product categories, and each cell shows a Fresco image and the category name.
 * getView reuses recycled cells through a ViewHolder stored in the tag. It loads the category's
 * image URL when there is one, and otherwise clears the image and shows a default category picture
 * as the background. getItem and getItemId both return the position.
 */
package com.sydetix.spicytemptation.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.Category;
import com.sydetix.spicytemptation.model.Image;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.List;

/**
 *
 * 主页包括的gridview的adapter
 *
 */

public class HomePageGridViewAdapter extends BaseAdapter {
    private List<Image> images;
    private List<Category> categories;
    private LayoutInflater inflater;

    public HomePageGridViewAdapter(List<Category> categories, LayoutInflater inflater) {
        this.categories = categories;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return categories.size();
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
        Category category = categories.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_page_recyclerview, null);
            ViewHolder vh = new ViewHolder();
            vh.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.my_fresco_simpledraweeview);
            vh.textView = (TextView) convertView.findViewById(R.id.item_gridview_textview);
            convertView.setTag(vh);
        }

        // The holder always exists at this point, because every newly inflated cell gets one in
        // its tag before this line.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        GenericDraweeHierarchy hierarchy = vh.draweeView.getHierarchy();

        LogerUtils.d("Category", "图片地址：" + category.getGoodsImg());

        // A null URL clears any image left from a recycled cell and falls back to the default
        // background. An empty but non-null string is still parsed and passed to Fresco.
        if (category.getGoodsImg() == null) {
            vh.draweeView.setImageURI((Uri) null);
            vh.draweeView.setBackgroundResource(R.mipmap.default_homepage_category);
        } else {
            vh.draweeView.setImageURI(Uri.parse(category.getGoodsImg()));
        }

        // Applied on every bind, so the image is stretched to fill the cell on both axes whatever
        // its aspect ratio.
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        vh.textView.setText(category.getCatName());

        return convertView;
    }

    class ViewHolder {
        private SimpleDraweeView draweeView;
        private TextView textView;
    }
}
