/*
 * Lets the user pick a street or place inside a chosen district. Typing runs a POI search within
 * the city, and the results fill both the dropdown and two parallel coordinate lists. Picking an
 * entry stores its name and coordinates, then asks the PoiThread looper to call getWebStoreId
 * while a wait dialog is shown. StoreIdReceiver gets the answer: for any value but "1" it sends
 * message 21 with the region objects and the chosen name to the screen named by the "mode" extra.
 * It then closes the province, city and district pickers and this screen.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.fragment.HomePageFragment;
import com.sydetix.spicytemptation.model.City;
import com.sydetix.spicytemptation.model.District;
import com.sydetix.spicytemptation.model.Provence;
import com.sydetix.spicytemptation.net.HttpOperation;
import com.sydetix.spicytemptation.utils.DialogUtils;
import com.sydetix.spicytemptation.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class UnderDistructActivity extends BaseActivity implements
		View.OnClickListener {
	private AutoCompleteTextView acTextView;
	private Button btnComplete;
	private TextView textViewTitle;
	private ImageView imageViewComeBack;
	/**
	 * Index in suggest of the last picked entry.
	 */
	private int positionAll;
	private String selection;
	private double longitude;
	private double latitude;
	private StoreIdReceiver storeIdReceiver;
	private Dialog webDialog;
	/**
	 * Each search asks for page 0 holding up to 100 POIs.
	 */
	private static final int PAGE_CAPA_CITY = 100;
	private static final int PAGE_NUM = 0;
	private PoiSearch mPoiSearch = null;
	private GeoCoder mSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	private ArrayAdapter<String> sugAdapter = null;
	private String mode = "";
	private Provence provence;
	private City city;
	private District district;
	private Intent intent;
	private List<String> suggest;
	private List<Double> latitudeDoubles;
	private List<Double> longtitudeDoubles;
	/**
	 * The thread's handler stays null until run() has prepared the looper and assigned it.
	 */
	private PoiThread poiThread = new PoiThread();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		poiThread.start();
		intent = getIntent();
		// Without a "mode" extra this is "", which matches no branch in StoreIdReceiver, so no
		// screen is sent the result.
		mode = intent.hasExtra("mode") ? intent.getStringExtra("mode") : "";
		provence = (Provence) intent.getSerializableExtra("provence");
		city = (City) intent.getSerializableExtra("city");
		district = (District) intent.getSerializableExtra("district");
		storeIdReceiver = new StoreIdReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action broadcast after getWebStoreId finishes.
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.getWebStoreId");
		registerReceiver(storeIdReceiver, filter);

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_under_distruct);
		acTextView = (AutoCompleteTextView) findViewById(R.id.under_distruct_ac_tv);
		btnComplete = (Button) findViewById(R.id.under_distruct_complete);
		textViewTitle = (TextView) findViewById(R.id.add_address_title);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		imageViewComeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UnderDistructActivity.this.finish();
				
			}
		});
		// Requires a "district" extra, read in initData.
		textViewTitle.setText(district.getRegionName());
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		sugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		acTextView.setAdapter(sugAdapter);
		// A threshold of 1 opens the dropdown from the first typed character.
		acTextView.setThreshold(1);
		acTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change starts a new search in the city; clearing the field starts
				// none.
				if (s.length() > 0) {
					citySearch(city.getRegionName(), s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		acTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is in the dropdown's filtered list; the tapped name gives its place in suggest.
				sureClick(suggest.indexOf(sugAdapter.getItem(position)));
			}
		});
	}

	/**
	 * position indexes the three parallel lists, which line up because onGetPoiResult appends to
	 * all three in the same loop. If names repeat, indexOf gives the first, so its coordinates are
	 * used. For example, with suggest ["A","B"], picking "B" gives index 1 and the second POI's
	 * coordinates.
	 */
	private void sureClick(int position) {
		this.positionAll = position;
		// 更新抵达目的地信息

		selection = suggest.get(position);
		longitude = longtitudeDoubles.get(position);
		latitude = latitudeDoubles.get(position);
		// Longitude and latitude are set just above, before the message is sent, because the
		// worker thread reads these fields when it runs.
		poiThread.handler.sendEmptyMessage(0);
		// The dialog stays up until StoreIdReceiver dismisses it.
		webDialog = DialogUtils.webDialog(this);
	}

	/**
	 * A looper thread. Every message, whatever its what value, triggers getWebStoreId with the
	 * current coordinates and the province name.
	 */
	class PoiThread extends Thread {
		public Handler handler;

		@Override
		public void run() {
			Looper.prepare();
			handler = new Handler() {
				public void handleMessage(Message msg) {
					HttpOperation.getInstance().getWebStoreId(longitude,
							latitude, provence.getRegionName());
				};
			};
			// Blocks here, handling messages, until onDestroy quits the looper.
			Looper.loop();
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down the POI search, the receiver and the worker looper before the base class is
		// destroyed.
		mPoiSearch.destroy();
		unregisterReceiver(storeIdReceiver);
		poiThread.handler.getLooper().quit();
		super.onDestroy();
	}

	/**
	 * The map SDK calls back here with the search results.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				// A null or not-found result shows a toast and keeps the previous suggestions.
				// Error codes other than these two change nothing.
				Toast.makeText(UnderDistructActivity.this, "未找到结果",
						Toast.LENGTH_LONG).show();
				LogerUtils.d("PoiListener", "未找到结果");
				return;
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// New lists are built for every result, so indexes in sureClick always refer to
				// the latest search.
				suggest = new ArrayList<String>();
				latitudeDoubles = new ArrayList<Double>();
				longtitudeDoubles = new ArrayList<Double>();
				for (int i = 0; i < result.getAllPoi().size(); i++) {
					LogerUtils.d(
							"PoiListener",
							"第一个Result的List内容:"
									+ result.getAllPoi().get(i).city
									+ "\n"
									+ result.getAllPoi().get(i).address
									+ "\n"
									+ result.getAllPoi().get(i).uid
									+ "\n"
									+ result.getAllPoi().get(i).name
									+ "\n"
									+ result.getAllPoi().get(i).phoneNum
									+ "\n"
									+ result.getAllPoi().get(i).location);
					suggest.add(result.getAllPoi().get(i).name);
					latitudeDoubles.add(result.getAllPoi().get(i).location.latitude);
					longtitudeDoubles.add(result.getAllPoi().get(i).location.longitude);
				}
				// The adapter built in initViews is empty, so a new one wrapping suggest replaces
				// it for each result.
				sugAdapter = new ArrayAdapter<String>(
						UnderDistructActivity.this,
						android.R.layout.simple_dropdown_item_1line, suggest);
				acTextView.setAdapter(sugAdapter);
				sugAdapter.notifyDataSetChanged();
				return;
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {
			LogerUtils.d("PoiListener", "第二个Result");
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.under_distruct_complete:
			LogerUtils.d("PoiListener", "开始检索");
			break;

		default:
			break;
		}
	}

	/**
	 * 获取地址信息
	 * 
	 * @param city
	 *            城市名
	 * @param keyworld
	 *            关键字
	 */
	private void citySearch(String city, String keyworld) {
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(city);
		option.keyword(keyworld);
		option.pageCapacity(PAGE_CAPA_CITY);
		option.pageNum(PAGE_NUM);
		// The results arrive asynchronously in poiListener.onGetPoiResult.
		mPoiSearch.searchInCity(option);
	}

	class StoreIdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed first, so it also goes away when the result is "1".
			webDialog.dismiss();
			String result = intent.getStringExtra("result");
			// A result of "1" leaves the user on this screen to choose again; any other value
			// completes the selection.
			if (!result.equals("1")) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putSerializable("provence", provence);
				bundle.putSerializable("city", city);
				bundle.putSerializable("district", district);
				bundle.putString("underDistruct", selection);
				message.setData(bundle);
				// 21 is the what code the target handlers receive; the bundle carries the three
				// region objects and the chosen name.
				message.what = 21;
				// "MainActivity", "HomePage" and "AddAddress" each choose a target handler. Any
				// other mode sends nothing, but the screens below are still closed.
				if (mode.equals("MainActivity")) {
					MainActivity.intance.handler1.sendMessage(message);
				} else if (mode.equals("HomePage")) {
					HomePageFragment.getInstance().handler.sendMessage(message);
				} else if (mode.equals("AddAddress")) {
					AddAddressActivity.handlerAreas.sendMessage(message);
				}
				// Closes the earlier pickers through their static instances so the whole selection
				// stack is gone.
				DistrictActivity.instance.finish();
				ProvenceActivity.instance.finish();
				CityActivity.instance.finish();
				finish();
			}
		}
	}
}
