/*
 * Lists the Preferential offers passed in the "prederentials" extra and returns the tapped one to
 * the caller. onCreate builds a NowActivityAdapter on that list. The item click listener marks the
 * row, puts the chosen offer into the launching intent as "Select", sets RESULT_OK and finishes.
 * The back button finishes without setting a result.
 */
package com.sydetix.spicytemptation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.adapter.NowActivityAdapter;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.model.Goods;
import com.sydetix.spicytemptation.model.Preferential;

import java.util.List;

public class NowActivityActivity extends BaseActivity   implements View.OnClickListener{
	private Intent intent; 
	private List<Goods> goodses;
	private List<Preferential> preferentialsShow;
	private Goods good;
	private Preferential preferential;
	private List<Preferential> preferentials;
	private NowActivityAdapter activityAdapter;		
	private NowActivityAdapter.OnSelectItemListener listener;
	private ImageView mImageViewComeBack;
	private ListView mListViewPreferential;
	private String rangeId;
	private int actRange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		// Read before super.onCreate; the unchecked cast assumes the caller put a serializable
		// List of Preferential under this key.
		preferentials = (List<Preferential>) intent.getSerializableExtra("prederentials");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_now);
		mImageViewComeBack = (ImageView) findViewById(R.id.come_back);
		mImageViewComeBack.setOnClickListener(this);
		mListViewPreferential = (ListView) findViewById(R.id.actvity_now_listview);
		
		activityAdapter = new NowActivityAdapter(preferentials, getLayoutInflater(), listener);
		mListViewPreferential.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView textView = (TextView) view.findViewById(R.id.item_now_activity_default_tv);
				ImageView imageView = (ImageView) view.findViewById(R.id.item_now_activity_default_iv);
				// The tapped row's icon switches to the selected image just before the screen
				// closes.
				imageView.setImageResource(R.mipmap.sexselex);
				
				// position indexes the same list that was given to the adapter, so row order and
				// list order match; the result reuses the launching intent, so its original extras
				// are returned as well.
				intent.putExtra("Select", preferentials.get(position));
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
		mListViewPreferential.setAdapter(activityAdapter);
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};
	
	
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
