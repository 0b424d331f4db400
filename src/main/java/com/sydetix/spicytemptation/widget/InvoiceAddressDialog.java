package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.os.Bundle;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.wheel.widget.views.OnWheelChangedListener;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Title: InvoiceAddressDialog.
 * 
 * Description: 发票地址，选择省、市、区（三个滚轮）；省、市两个滚轮同 PlaceDialog
 * 
 */
public class InvoiceAddressDialog extends PlaceDialog {

	/**
	 * 区/县集合，键为市的regionId
	 */
	private HashMap<Integer, List<District>> hashMapDistricts;
	private int districtIndex;

	private WheelView mWvDistrict;
	private PlaceTextAdapter mDistrictAdapter;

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
		super(context, provenceList, hashMapCities, provinceIndex, cityIndex,
				R.layout.widget_invoice_address_dialog, R.id.widget_invoice_province_wheel,
				R.id.widget_invoice_city_wheel, R.id.widget_invoice_sure, R.id.widget_invoice_cancel);
		this.hashMapDistricts = hashMapDistricts;
		this.districtIndex = districtIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWvDistrict = (WheelView) findViewById(R.id.widget_invoice_district_wheel);
		showDistricts(districtIndex);

		// Added after PlaceDialog's own listener, so the city wheel is already refilled.
		OnWheelChangedListener fromFirstDistrict = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 省或市变了，区从第一个开始
				showDistricts(0);
			}
		};
		mWvProvince.addChangingListener(fromFirstDistrict);
		mWvCity.addChangingListener(fromFirstDistrict);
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
		mDistrictAdapter = fillWheel(mWvDistrict, districtNames, index);
	}

	/**
	 * Read at click time, as PlaceDialog's listener is.
	 */
	public void setListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Nothing is reported while the district wheel is empty either.
	 */
	@Override
	boolean report(int province, int city) {
		if (onClickListener == null || mDistrictAdapter.getItemsCount() == 0) {
			return false;
		}
		onClickListener.onClick(province, city, mWvDistrict.getCurrentItem());
		return true;
	}
}
