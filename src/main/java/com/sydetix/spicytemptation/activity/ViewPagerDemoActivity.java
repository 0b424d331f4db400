/*
 * Shows the demo layout and looks up its RollViewPager. Nothing else is set up, so the pager runs
 * only what its own class and the layout configure.
 */
package com.sydetix.spicytemptation.activity;

import android.os.Bundle;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.BaseActivity;
import com.sydetix.spicytemptation.widget.RollViewPager;

public class ViewPagerDemoActivity extends BaseActivity {
	private RollViewPager pager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_demo);
		pager = (RollViewPager) findViewById(R.id.rollviewpager);
	}

}
