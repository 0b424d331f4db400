package com.sydetix.spicytemptation.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter showing one text per item. Rows are inflated from itemResource, and the text goes
 * into the TextView with id itemTextResource (or into the row itself when that id is 0 and the row
 * is a TextView). The item at currentIndex gets maxTextSize, the others minTextSize (sp). Every
 * item TextView bound so far is kept in getTextViews(), so that callers can resize them after a
 * scroll.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	private int currentIndex;
	private int maxTextSize;
	private int minTextSize;
	private ArrayList<View> textViews = new ArrayList<View>();
	/**
	 * Observers registered by the wheel; a subclass calls notifyChanged() on it after changing its data.
	 */
	protected final DataSetObservable dataSetObservable = new DataSetObservable();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentIndex, int maxTextSize, int minTextSize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxTextSize = maxTextSize;
		this.minTextSize = minTextSize;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * 每一项显示的文字
	 */
	protected abstract CharSequence getItemText(int index);

	public ArrayList<View> getTextViews() {
		return textViews;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = cachedView != null ? cachedView : newItemView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			textView.setTextSize(index == currentIndex ? maxTextSize : minTextSize);
			if (!textViews.contains(textView)) {
				textViews.add(textView);
			}
		}
		return view;
	}

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView : newItemView(parent);
		TextView textView = getTextView(view);
		if (textView != null) {
			textView.setText("");
			textView.setTextSize(minTextSize);
		}
		return view;
	}

	private View newItemView(ViewGroup parent) {
		if (itemResource == 0) {
			return new TextView(context);
		}
		return inflater.inflate(itemResource, parent, false);
	}

	private TextView getTextView(View view) {
		if (itemTextResource == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		return (TextView) view.findViewById(itemTextResource);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
}
