/*
 * Callbacks that mark a wheel scroll: one when it starts, one when it stops.
 */
package com.sydetix.spicytemptation.wheel.widget.views;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);// 滚动开始时调用的方法

	void onScrollingFinished(WheelView wheel);// 当停止滚动时调用的方法
}
