package com.sydetix.spicytemptation.adapter;

import android.view.View;

import java.util.List;

/**
 * The two pages of the order tab (menu, ordering instructions): one page per view, no cycling.
 */
public class StartOrderViewPagerAdapter extends HomePageViewPagerAdapter {

	public StartOrderViewPagerAdapter(List<View> views) {
		super(views, views.size());
	}
}
