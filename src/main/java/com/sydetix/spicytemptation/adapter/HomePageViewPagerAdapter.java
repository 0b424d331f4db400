package com.sydetix.spicytemptation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made page views (the home banner pages). A count larger than the number of
 * views makes the pager cycle, the page at a position being views[position % views.size()], as
 * HomePageFragment's banner does.
 */
public class HomePageViewPagerAdapter extends PagerAdapter {

	protected List<View> views;
	private int count;

	public HomePageViewPagerAdapter(List<View> views, int count) {
		this.views = views;
		this.count = count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = views.get(position % views.size());
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return count;
	}
}
