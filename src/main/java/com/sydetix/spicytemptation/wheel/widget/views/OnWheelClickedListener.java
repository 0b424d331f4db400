package com.sydetix.spicytemptation.wheel.widget.views;

/**
 * 当点击滚轮项时回调接口
 */
public interface OnWheelClickedListener {
	/**
   	 * 点击滚轮项
   	 * @param wheel the wheel view
   	 * @param itemIndex the index of clicked item
   	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
