/*
 * Shows the districts of the city passed in the intent as a column of radio buttons; a tap opens
 * the next address screen with the province, city and district. The "mode" extra picks the target:
 * "SureOrder" goes to UnderDistructNoPoiActivity, and any other mode goes to
 * UnderDistructActivity. A non-empty mode is forwarded to that screen. onCreate filters
 * AppApplication.districts by parent id before initDistrict builds the buttons.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;

import java.util.ArrayList;
import java.util.List;

public class DistrictActivity extends BaseActivity {
	private RadioGroup mRadioGroupAddCity;
	private TextView mTextViewTitle;
	private List<District> districts;
	public static DistrictActivity instance = null;
	private ImageView imageViewComeBack;
	/**
	 * Districts whose parentId equals the city's regionId, in the order of
	 * AppApplication.districts; button i maps to index i.
	 */
	private List<District> districtsIs;
	private Provence provence;
	private City city;private Intent intent;
	private String mode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_areas);
		instance = this;
		intent = getIntent();
		// A missing "mode" extra keeps the "" default, as CityActivity passes none for an empty mode.
		mode = intent.hasExtra("mode") ? intent.getStringExtra("mode") : "";
		mTextViewTitle = (TextView) findViewById(R.id.add_address_title);
		mRadioGroupAddCity = (RadioGroup) findViewById(R.id.add_address_radiogroup);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		imageViewComeBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DistrictActivity.this.finish();
			}
		});
		districts = AppApplication.districts;
		// 遍历出ParentId相同的district
		districtsIs = new ArrayList<District>();
		// The "city" and "provence" extras are required; if either is null, the title line throws.
		city = (City) intent.getSerializableExtra("city");
		provence = (Provence) intent.getSerializableExtra("provence");
		// Title is the city name, a space, then the province name.
		mTextViewTitle.setText(city.getRegionName() + " " + provence.getRegionName());
		for (int i = 0; i < districts.size(); i++) {
			if (districts.get(i).getParentId().equals(city.getRegionId())) {
				districtsIs.add(districts.get(i));
			}
		}
		initDistrict();
	}

	private void initDistrict() {
		for (int i = 0; i < districtsIs.size(); i++) {
			RadioButton radiobutton = new RadioButton(this);
			// A drawable over a null bitmap hides the radio circle, so each row shows only its
			// text.
			radiobutton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
			radiobutton.setText(districtsIs.get(i).getRegionName());
			final WindowManager wm = (WindowManager) AppApplication.getAppApplication().getSystemService(
					Context.WINDOW_SERVICE);
			// Each row is a thirteenth of the screen height by integer division: a 1920-pixel
			// display gives 1920 / 13 = 147 pixels.
			int height = wm.getDefaultDisplay().getHeight();
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height / 13);
			radiobutton.setLayoutParams(params);
			radiobutton.setPadding(20, 0, 0, 0);
			mRadioGroupAddCity.addView(radiobutton);
			// Copied into a final local so the anonymous listener can capture this button's index.
			final int finalI = i;
			radiobutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only "SureOrder" leads to UnderDistructNoPoiActivity; every other mode,
					// including "", leads to UnderDistructActivity.
					if (mode.equals("SureOrder")) {
						Intent intentUnderDistructNoPoi = new Intent(DistrictActivity.this, UnderDistructNoPoiActivity.class);
						if (!mode.equals("")) {
							intentUnderDistructNoPoi.putExtra("mode", mode);
						}
						intentUnderDistructNoPoi.putExtra("provence", provence);
						intentUnderDistructNoPoi.putExtra("city", city);
						intentUnderDistructNoPoi.putExtra("district", districtsIs.get(finalI));
						DistrictActivity.this.startActivity(intentUnderDistructNoPoi);
					}else
					{
						Intent intentUnderDistruct = new Intent(DistrictActivity.this, UnderDistructActivity.class);
						// The mode is forwarded only when non-empty, so the next screen sees the
						// same missing-extra convention this one handles at startup.
						if (!mode.equals("")) {
							intentUnderDistruct.putExtra("mode", mode);
						}
						intentUnderDistruct.putExtra("provence", provence);
						intentUnderDistruct.putExtra("city", city);
						intentUnderDistruct.putExtra("district", districtsIs.get(finalI));
						DistrictActivity.this.startActivity(intentUnderDistruct);
					}
				}
			});
		}
	}
}
