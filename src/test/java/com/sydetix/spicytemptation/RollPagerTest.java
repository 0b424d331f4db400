/*
 * Builds ViewPagerDemoActivity through its full Robolectric lifecycle and checks only that its
 * layout holds a RollViewPager under R.id.rollviewpager.
 */
package com.sydetix.spicytemptation;

import static org.junit.Assert.assertNotNull;

import com.sydetix.spicytemptation.activity.ViewPagerDemoActivity;
import com.sydetix.spicytemptation.widget.RollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J19: the roll pager screen opens with its RollViewPager. */
@RunWith(RobolectricTestRunner.class)
public class RollPagerTest {
	@Test
	public void rollPagerScreenOpens() {
		ViewPagerDemoActivity activity = Robolectric.buildActivity(ViewPagerDemoActivity.class).setup().get();
		// The cast makes a view of another type fail with ClassCastException instead of passing.
		assertNotNull((RollViewPager) activity.findViewById(R.id.rollviewpager));
	}
}
