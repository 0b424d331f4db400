/*
 * Shows the cities of one province as a column of radio buttons and opens the district screen for
 * the one tapped. The app-wide city list is filtered to those whose parent id equals the passed
 * province's region id, and the province name becomes the title. Each button passes its city, the
 * province and any "mode" extra on to DistrictActivity. The static instance is set in onCreate so
 * other screens can reach the latest created activity.
 */
package com.sydetix.spicytemptation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.Provence;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
    private Intent intent;
    //所有的市
    private List<City> cities;
    //加入Radiobutton
    private RadioGroup mRadioGroupAddCity;
    //设置省标题
    private TextView mTextViewTitle;
    //是否是这个省的市
    private List<City> citiesIs;
    private ImageView imageViewComeBack;
    private Provence provence;
    private String mode = "";
    public static CityActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address_areas);
        instance =this;
        intent = getIntent();
        // Without the extra, mode stays "" and the click handler then passes no mode on.
        mode = intent.hasExtra("mode") ? intent.getStringExtra("mode") : "";
        mTextViewTitle = (TextView) findViewById(R.id.add_address_title);
        mRadioGroupAddCity = (RadioGroup) findViewById(R.id.add_address_radiogroup);
        imageViewComeBack = (ImageView) findViewById(R.id.come_back);
        imageViewComeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //获取所有的市
        cities = AppApplication.cities;
        citiesIs = new ArrayList<City>();
        provence = (Provence) intent.getSerializableExtra("provence");
        mTextViewTitle.setText(provence.getRegionName());
        // For example, a province with region id "P" keeps every city whose parentId is "P", in
        // the original list order.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).getParentId().equals(provence.getRegionId())) {
                citiesIs.add(cities.get(i));
            }
        }
        initCity();
    }

    private void initCity() {
        for (int i = 0; i < citiesIs.size(); i++) {
            RadioButton radiobutton = new RadioButton(CityActivity.this);
            // A drawable with a null bitmap hides the radio circle, so each button shows only its
            // city name.
            radiobutton.setButtonDrawable(new BitmapDrawable((Bitmap) null));
            radiobutton.setText(citiesIs.get(i).getRegionName());
            WindowManager wm = (WindowManager) AppApplication.getAppApplication().getSystemService(Context.WINDOW_SERVICE);
            // Each row is one thirteenth of the screen height with integer division; a 1920-pixel
            // screen gives 147 pixels per row.
            int height = wm.getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams params =new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    height/13);
            radiobutton.setLayoutParams(params);
            radiobutton.setPadding(20,0,0,0);
            mRadioGroupAddCity.addView(radiobutton);
            // A final copy of the loop index lets the listener find its own city in citiesIs when
            // clicked.
            final int finalI = i;
            radiobutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentCity = new Intent(CityActivity.this,DistrictActivity.class);
                    if(!mode.equals("")){
                        intentCity.putExtra("mode",mode);
                    }
                    intentCity.putExtra("city",citiesIs.get(finalI));
                    intentCity.putExtra("provence",provence);
                    startActivity(intentCity);
                }
            });
        }
    }

}
