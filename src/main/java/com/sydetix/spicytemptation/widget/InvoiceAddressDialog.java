package com.sydetix.spicytemptation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.wheel.widget.views.OnWheelChangedListener;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;
import com.sydetix.spicytemptation.widget.PlaceDialog.PlaceTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Title: InvoiceAddressDialog.
 * 
 * Description: 发票地址，选择省、市、区（三个滚轮）
 * 
 */
public class InvoiceAddressDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private List<Provence> provenceList;
	/**
	 * 市集合，键为省的regionId
	 */
	private HashMap<Integer, List<City>> hashMapCities;
	/**
	 * 区/县集合，键为市的regionId
	 */
	private HashMap<Integer, List<District>> hashMapDistricts;
	private int provinceIndex;
	private int cityIndex;
	private int districtIndex;

	private WheelView mWvProvince;
	private WheelView mWvCity;
	private WheelView mWvDistrict;
	private PlaceTextAdapter mProvinceAdapter;
	private PlaceTextAdapter mCityAdapter;
	private PlaceTextAdapter mDistrictAdapter;
	private TextView btnSure, btnCancel;

	private OnClickListener onClickListener;

	/**
	 * The confirm button reports positions: of the province in provenceList, of the city in that
	 * province's city list, of the district in that city's district list.
	 */
	public interface OnClickListener {
		public void onClick(int selectProvinceId, int selectCityId, int selectDistrictId);
	}

	public InvoiceAddressDialog(Context context, List<Provence> provenceList,
			HashMap<Integer, List<City>> hashMapCities,
			HashMap<Integer, List<District>> hashMapDistricts, int provinceIndex,
			int cityIndex, int districtIndex) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.provenceList = provenceList;
		this.hashMapCities = hashMapCities;
		this.hashMapDistricts = hashMapDistricts;
		this.provinceIndex = provinceIndex;
		this.cityIndex = cityIndex;
		this.districtIndex = districtIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_invoice_address_dialog);
		mWvProvince = (WheelView) findViewById(R.id.widget_invoice_province_wheel);
		mWvCity = (WheelView) findViewById(R.id.widget_invoice_city_wheel);
		mWvDistrict = (WheelView) findViewById(R.id.widget_invoice_district_wheel);

		List<String> provinceNames = new ArrayList<String>();
		for (int i = 0; i < provenceList.size(); i++) {
			provinceNames.add(provenceList.get(i).getRegionName());
		}
		mProvinceAdapter = new PlaceTextAdapter(context, provinceNames, mWvProvince, provinceIndex);
		mWvProvince.setVisibleItems(5);
		mWvProvince.setViewAdapter(mProvinceAdapter);
		mWvProvince.setCurrentItem(provinceIndex);
		showCities(cityIndex, districtIndex);

		mWvProvince.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 省变了，市、区从第一个开始
				showCities(0, 0);
			}
		});
		mWvCity.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 市变了，区从第一个开始
				showDistricts(0);
			}
		});

		btnSure = (TextView) findViewById(R.id.widget_invoice_sure);
		btnCancel = (TextView) findViewById(R.id.widget_invoice_cancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Fills the city wheel for the province now selected, then the district wheel.
	 */
	private void showCities(int index, int districtIndex) {
		List<String> cityNames = new ArrayList<String>();
		List<City> cities = citiesOf(mWvProvince.getCurrentItem());
		for (int i = 0; i < cities.size(); i++) {
			cityNames.add(cities.get(i).getRegionName());
		}
		mCityAdapter = new PlaceTextAdapter(context, cityNames, mWvCity, index);
		mWvCity.setVisibleItems(5);
		mWvCity.setViewAdapter(mCityAdapter);
		mWvCity.setCurrentItem(index);
		showDistricts(districtIndex);
	}

	/**
	 * Fills the district wheel for the city now selected.
	 */
	private void showDistricts(int index) {
		List<String> districtNames = new ArrayList<String>();
		List<City> cities = citiesOf(mWvProvince.getCurrentItem());
		int city = mWvCity.getCurrentItem();
		if (city < cities.size()) {
			List<District> districts = hashMapDistricts.get(cities.get(city).getRegionIdInt());
			for (int i = 0; districts != null && i < districts.size(); i++) {
				districtNames.add(districts.get(i).getRegionName());
			}
		}
		mDistrictAdapter = new PlaceTextAdapter(context, districtNames, mWvDistrict, index);
		mWvDistrict.setVisibleItems(5);
		mWvDistrict.setViewAdapter(mDistrictAdapter);
		mWvDistrict.setCurrentItem(index);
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
			// Nothing is reported while a wheel is empty (nothing to choose there).
			if (onClickListener != null && mProvinceAdapter.getItemsCount() > 0
					&& mCityAdapter.getItemsCount() > 0 && mDistrictAdapter.getItemsCount() > 0) {
				onClickListener.onClick(mWvProvince.getCurrentItem(), mWvCity.getCurrentItem(),
						mWvDistrict.getCurrentItem());
			} else {
				dismiss();
			}
		} else {
			dismiss();
		}
	}
}
