package com.sydetix.spicytemptation.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract between a wheel and its data. Item views are built on demand, and cachedView may be
 * reused instead of inflating a new one.
 */
public interface WheelViewAdapter {

	// Gets items count

	int getItemsCount();//item数量

	// Gets a wheel item by its index

	View getItem(int index, View cachedView, ViewGroup parent);//滚轮子项

	// Gets a wheel's empty item

	View getEmptyItem(View cachedView, ViewGroup parent);//滚轮空项

	// Registers an observer that is called when changing an adapter content

	void registerDataSetObserver(DataSetObserver observer);//注册DataSet更新观察者

	// Unregisters an observer that is called when changing an adapter content

	void unregisterDataSetObserver(DataSetObserver observer);//注销DataSet更新观察者
}
