/*
 * A ViewPager that adds nothing of its own; layout inflation calls the two-argument constructor
 * with the XML attributes.
 */
package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 
 * Title: RollViewPager.
 * 
 * Description: 轮播用的ViewPager（在布局中使用）
 * 
 */
public class RollViewPager extends ViewPager {

	public RollViewPager(Context context) {
		super(context);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
