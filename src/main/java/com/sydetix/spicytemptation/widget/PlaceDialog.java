package com.sydetix.spicytemptation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.sydetix.spicytemptation.wheel.widget.views.OnWheelChangedListener;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Title: PlaceDialog.
 * 
 * Description: 选择省、市（两个滚轮）
 * 
 */
public class PlaceDialog extends Dialog implements View.OnClickListener {
	/**
	 * Text sizes (sp) of the selected item and of the other items.
	 */
	static final int MAX_TEXT_SIZE = 18;
	static final int MIN_TEXT_SIZE = 13;

	private Context context;
	private List<Provence> provenceList;
	/**
	 * 市集合，键为省的regionId
	 */
	private HashMap<Integer, List<City>> hashMapCities;
	private int provinceIndex;
	private int cityIndex;

	private WheelView mWvProvince;
	private WheelView mWvCity;
	private PlaceTextAdapter mProvinceAdapter;
	private PlaceTextAdapter mCityAdapter;
	private TextView btnSure, btnCancel;

	private OnClickListener onClickListener;

	/**
	 * The confirm button reports the positions of the chosen province in provenceList and of the
	 * chosen city in that province's city list.
	 */
	public interface OnClickListener {
		public void onClick(int selectProvinceId, int selectCityId);
	}

	/**
	 * @param provinceIndex
	 *            省的初始下标
	 * @param cityIndex
	 *            市的初始下标
	 */
	public PlaceDialog(Context context, List<Provence> provenceList,
			HashMap<Integer, List<City>> hashMapCities, int provinceIndex, int cityIndex) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.provenceList = provenceList;
		this.hashMapCities = hashMapCities;
		this.provinceIndex = provinceIndex;
		this.cityIndex = cityIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_place_dialog);
		mWvProvince = (WheelView) findViewById(R.id.widget_place_province_wheel);
		mWvCity = (WheelView) findViewById(R.id.widget_place_city_wheel);

		List<String> provinceNames = new ArrayList<String>();
		for (int i = 0; i < provenceList.size(); i++) {
			provinceNames.add(provenceList.get(i).getRegionName());
		}
		mProvinceAdapter = new PlaceTextAdapter(context, provinceNames, mWvProvince, provinceIndex);
		mWvProvince.setVisibleItems(5);
		mWvProvince.setViewAdapter(mProvinceAdapter);
		mWvProvince.setCurrentItem(provinceIndex);
		showCities(cityIndex);

		mWvProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 省变了，市从第一个开始
				showCities(0);
			}
		});

		btnSure = (TextView) findViewById(R.id.widget_place_sure);
		btnCancel = (TextView) findViewById(R.id.widget_place_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Fills the city wheel with the cities of the province now selected.
	 */
	private void showCities(int index) {
		List<String> cityNames = new ArrayList<String>();
		List<City> cities = citiesOf(mWvProvince.getCurrentItem());
		for (int i = 0; i < cities.size(); i++) {
			cityNames.add(cities.get(i).getRegionName());
		}
		mCityAdapter = new PlaceTextAdapter(context, cityNames, mWvCity, index);
		mWvCity.setVisibleItems(5);
		mWvCity.setViewAdapter(mCityAdapter);
		mWvCity.setCurrentItem(index);
	}

	/**
	 * hashMapCities has no entry at all when no city was loaded.
	 */
	private List<City> citiesOf(int provinceIndex) {
		List<City> cities = null;
		if (provinceIndex < provenceList.size()) {
			cities = hashMapCities.get(provenceList.get(provinceIndex).getRegionIdInt());
		}
		return cities == null ? new ArrayList<City>() : cities;
	}

	/**
	 * The listener is read at click time, so it may be set after show().
	 */
	public void setListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			// Nothing is reported while a wheel is empty (no province or no city to choose).
			if (onClickListener != null && mProvinceAdapter.getItemsCount() > 0
					&& mCityAdapter.getItemsCount() > 0) {
				onClickListener.onClick(mWvProvince.getCurrentItem(), mWvCity.getCurrentItem());
			} else {
				dismiss();
			}
		} else {
			dismiss();
		}
	}

	/**
	 * Wheel adapter over a list of place names, shared by PlaceDialog and InvoiceAddressDialog.
	 * The item in the middle of its wheel is shown large: the wheel rebinds its rows whenever its
	 * current item changes.
	 */
	static class PlaceTextAdapter extends AbstractWheelTextAdapter {
		private List<String> names;
		private WheelView wheel;

		PlaceTextAdapter(Context context, List<String> names, WheelView wheel, int currentItem) {
			super(context, R.layout.widget_wheel_item, 0, currentItem, MAX_TEXT_SIZE,
					MIN_TEXT_SIZE);
			this.names = names;
			this.wheel = wheel;
			setItemTextResource(R.id.widget_wheel_item_text);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			if (view != null) {
				TextView textView = (TextView) view.findViewById(R.id.widget_wheel_item_text);
				textView.setTextSize(index == wheel.getCurrentItem() ? MAX_TEXT_SIZE : MIN_TEXT_SIZE);
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index) + "";
		}
	}
}
