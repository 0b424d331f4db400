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
	/**
	 * The layout and, in it, the province wheel, the city wheel and the two buttons.
	 */
	private int layout, provinceWheelId, cityWheelId, sureId, cancelId;

	WheelView mWvProvince;
	WheelView mWvCity;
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
		this(context, provenceList, hashMapCities, provinceIndex, cityIndex,
				R.layout.widget_place_dialog, R.id.widget_place_province_wheel,
				R.id.widget_place_city_wheel, R.id.widget_place_sure, R.id.widget_place_cancel);
	}

	/**
	 * For InvoiceAddressDialog: its own layout, with these views and a district wheel.
	 */
	PlaceDialog(Context context, List<Provence> provenceList,
			HashMap<Integer, List<City>> hashMapCities, int provinceIndex, int cityIndex,
			int layout, int provinceWheelId, int cityWheelId, int sureId, int cancelId) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.provenceList = provenceList;
		this.hashMapCities = hashMapCities;
		this.provinceIndex = provinceIndex;
		this.cityIndex = cityIndex;
		this.layout = layout;
		this.provinceWheelId = provinceWheelId;
		this.cityWheelId = cityWheelId;
		this.sureId = sureId;
		this.cancelId = cancelId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		mWvProvince = (WheelView) findViewById(provinceWheelId);
		mWvCity = (WheelView) findViewById(cityWheelId);

		List<String> provinceNames = new ArrayList<String>();
		for (int i = 0; i < provenceList.size(); i++) {
			provinceNames.add(provenceList.get(i).getRegionName());
		}
		mProvinceAdapter = fillWheel(mWvProvince, provinceNames, provinceIndex);
		showCities(cityIndex);

		mWvProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 省变了，市从第一个开始
				showCities(0);
			}
		});

		btnSure = (TextView) findViewById(sureId);
		btnCancel = (TextView) findViewById(cancelId);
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
		mCityAdapter = fillWheel(mWvCity, cityNames, index);
	}

	/**
	 * Shows the names on the wheel with the one at index selected; returns the wheel's adapter.
	 */
	PlaceTextAdapter fillWheel(WheelView wheel, List<String> names, int index) {
		PlaceTextAdapter adapter = new PlaceTextAdapter(context, names, wheel, index);
		wheel.setVisibleItems(5);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(index);
		return adapter;
	}

	/**
	 * hashMapCities has no entry at all when no city was loaded.
	 */
	List<City> citiesOf(int provinceIndex) {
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
		// Nothing is reported while a wheel is empty (no province or no city to choose).
		boolean reported = v == btnSure && mProvinceAdapter.getItemsCount() > 0
				&& mCityAdapter.getItemsCount() > 0
				&& report(mWvProvince.getCurrentItem(), mWvCity.getCurrentItem());
		if (!reported) {
			dismiss();
		}
	}

	/**
	 * Hands the chosen positions to the listener; false when there is none to hand them to.
	 */
	boolean report(int province, int city) {
		if (onClickListener == null) {
			return false;
		}
		onClickListener.onClick(province, city);
		return true;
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
			super(context, R.layout.item_birth_year, 0, currentItem, MAX_TEXT_SIZE,
					MIN_TEXT_SIZE);
			this.names = names;
			this.wheel = wheel;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			if (view != null) {
				TextView textView = (TextView) view.findViewById(R.id.tempValue);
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
