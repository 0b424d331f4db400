/*
 * Lets the user search goods by name and shows the matches in a list. A tap on the search field's
 * right-hand drawable saves the typed text and posts message 55 to a handler, which calls
 * HttpOperation.searchGoodsByName. The results come back as a broadcast: SearchGoodsReceiver reads
 * the shared AppApplication.goodsesByName list and binds a new SearchGoodsAdapter to the list
 * view. The receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.sydetix.spicytemptation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.SearchGoodsAdapter;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.net.HttpOperation;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText editTextSearch;
	private ListView mListViewGoodsByName;
	private ImageView mImageViewComeBack;
	private SearchGoodsReceiver searchGoodsReceiver;
	private List<Goods> goodses;
	private String goodsName;
	private SearchGoodsAdapter adapter;
	private ImageView imageViewComeBack;
	/**
	 * This no-argument Handler is created while the activity is being built, so it is bound to the
	 * main thread's looper and runs searchGoodsByName there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 55:
				HttpOperation.getInstance().searchGoodsByName(goodsName);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		editTextSearch = (EditText) findViewById(R.id.search_edittext);
		mListViewGoodsByName = (ListView) findViewById(R.id.search_listview);
		imageViewComeBack = (ImageView) findViewById(R.id.come_back);
		imageViewComeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		editTextSearch.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// a tap on the right-hand drawable starts the search
				final Drawable drawable = editTextSearch
						.getCompoundDrawables()[2];
				if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
					// Hit test for the drawable: the touch counts only if x is past width minus
					// right padding minus the icon's width. For example, with width 600, padding
					// 20 and a 48-pixel icon, only x > 532 starts a search.
					if (event.getX() > editTextSearch.getWidth()
							- editTextSearch.getPaddingRight()
							- drawable.getIntrinsicWidth()) {
						goodsName = editTextSearch.getText().toString();
						handler.sendEmptyMessage(55);
					}
				// Returning false in both branches lets the EditText still handle the touch as
				// usual, so focus and cursor placement keep working.
				return false;
			}
			return false;
		}
	});
		register();
	}

	private void register() {
		searchGoodsReceiver = new SearchGoodsReceiver();
		IntentFilter filter = new IntentFilter();
		// Must match the action string the network layer broadcasts, character for character, or
		// the results never reach this screen.
		filter.addAction("com.sydetix.spicytemptation.net.HttpOpearation.searchGoodsByName");
		registerReceiver(searchGoodsReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.come_back:
			finish();
			break;

		default:
			break;
		}
	}

	class SearchGoodsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The matches are read from a static field, not from the intent, so that field must be
			// filled before the broadcast is sent. Each broadcast replaces the adapter with a new
			// one.
			goodses = AppApplication.goodsesByName;
			adapter = new SearchGoodsAdapter(goodses, getLayoutInflater());
			mListViewGoodsByName.setAdapter(adapter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register() in onCreate, so each registration is released once.
		unregisterReceiver(searchGoodsReceiver);
	}
}
