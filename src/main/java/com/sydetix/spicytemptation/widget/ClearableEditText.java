/*
 * Input field that shows a clear icon as its right compound drawable while it has focus and text,
 * and empties the text when a tap ends on that icon. Text changes and focus changes both pass
 * through updateClearIcon. It swaps only the right drawable, keeping the left, top and bottom
 * ones, and only when the drawable differs.
 */
package com.sydetix.spicytemptation.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sydetix.spicytemptation.R;

/**
 * 
 * Title: ClearableEditText.
 * 
 * Description: 带清除按钮的输入框。获得焦点且有内容时右侧显示清除图标，点击图标清空内容。
 * 
 */
@SuppressWarnings("deprecation")
public class ClearableEditText extends EditText {

	/**
	 * Kept while the icon is hidden so that it can be put back; it is null only while the EditText
	 * constructor runs.
	 */
	private Drawable mClearDrawable;

	public ClearableEditText(Context context) {
		this(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A right drawable given in the layout is used as the icon, otherwise the default one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.widget_clearable_edittext_clear);
		}
		// setCompoundDrawables draws with the bounds already set on a drawable, unlike its
		// intrinsic-bounds variant, so they are fixed once here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
	}

	/**
	 * 设置清除图标的显示与隐藏
	 */
	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// Comparing first avoids resetting the drawables, and relaying out the view, on every
		// keystroke.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	private void updateClearIcon() {
		setClearIconVisible(isFocused() && length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Called from the EditText constructor too, before mClearDrawable is set.
		if (mClearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	/**
	 * A tap that ends on the clear icon empties the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area runs from the icon's left edge to the view's right edge, so the right
			// padding counts as part of the icon; for example, width 600, padding 20 and icon 48
			// accept x from 532 to 600.
			int iconLeft = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
			if (event.getX() >= iconLeft && event.getX() <= getWidth()) {
				setText("");
			}
		}
		// The event still reaches EditText, so focus and cursor handling work as usual after
		// clearing.
		return super.onTouchEvent(event);
	}
}
