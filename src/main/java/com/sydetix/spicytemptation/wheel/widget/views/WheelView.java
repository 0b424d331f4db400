package com.sydetix.spicytemptation.wheel.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.sydetix.spicytemptation.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter with the current item in the
 * middle, between two lines. The rows follow a drag, keep moving after a fling and then settle on
 * the nearest item. Every change of the current item (by scrolling or by setCurrentItem) is
 * reported to the changing listeners; a drag or fling is wrapped in onScrollingStarted /
 * onScrollingFinished; a tap on a row reports that row's item to the clicking listeners.
 * <p>
 * One extra row above and below the visible ones holds the items that scroll in. The rows are
 * laid out by LinearLayout and moved with scrollTo.
 */
public class WheelView extends LinearLayout {

	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	/** How far the rows are dragged off the rest position, in px; positive is downwards. */
	private int offset = 0;
	private int itemHeight = 0;
	private View[] rows = new View[0];
	private boolean[] rowIsItem = new boolean[0];
	/** Views of the current adapter not shown at the moment, offered to it for reuse. */
	private final List<View> spareItemViews = new ArrayList<View>();
	private final List<View> spareEmptyViews = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Scroller scroller;
	private int lastScrollerY;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private float downY;
	private float lastY;
	private boolean dragging;
	private boolean scrollingPerformed;
	private boolean justifying;
	private final Paint linePaint = new Paint();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildRows();
		}

		@Override
		public void onInvalidated() {
			rebuildRows();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		setWillNotDraw(false);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		rebuildRows();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The old rows came from the old adapter, so none of them is offered for reuse.
		removeAllViews();
		rows = new View[0];
		spareItemViews.clear();
		spareEmptyViews.clear();
		scroller.forceFinished(true);
		justifying = false;
		offset = 0;
		rebuildRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		justifying = false;
		offset = 0;
		if (index != currentItem) {
			changeCurrentItem(index);
		} else {
			rebuildRows();
		}
		finishScrolling();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Rows are rebuilt first, so the listeners see the new texts in the rows. */
	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		rebuildRows();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	/** Item shown in the given row (row 0 is the hidden row above the visible ones). */
	private int itemOfRow(int row) {
		return currentItem - visibleItems / 2 - 1 + row;
	}

	private void rebuildRows() {
		int count = getItemsCount();
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		int rowCount = viewAdapter == null ? 0 : visibleItems + 2;
		for (int i = 0; i < rows.length; i++) {
			(rowIsItem[i] ? spareItemViews : spareEmptyViews).add(rows[i]);
		}
		rows = new View[rowCount];
		rowIsItem = new boolean[rowCount];
		for (int i = 0; i < rowCount; i++) {
			int index = itemOfRow(i);
			boolean isItem = index >= 0 && index < count;
			List<View> spare = isItem ? spareItemViews : spareEmptyViews;
			View cached = spare.isEmpty() ? null : spare.remove(0);
			View view = isItem ? viewAdapter.getItem(index, cached, this)
					: viewAdapter.getEmptyItem(cached, this);
			if (view == null) {
				view = cached != null ? cached : new View(getContext());
			}
			rows[i] = view;
			rowIsItem[i] = isItem;
		}
		boolean same = getChildCount() == rowCount;
		for (int i = 0; same && i < rowCount; i++) {
			same = getChildAt(i) == rows[i];
		}
		if (!same) {
			removeAllViews();
			for (View view : rows) {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				addView(view);
			}
		}
		updateScroll();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		if (height == 0) {
			height = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		itemHeight = height;
		int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getMeasuredWidth(), resolveSize(wanted, heightMeasureSpec));
		updateScroll();
	}

	private void updateScroll() {
		scrollTo(0, itemHeight - offset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (itemHeight > 0) {
			// The canvas is in content coordinates; getScrollY() pins the lines to the view.
			float top = getScrollY() + getPaddingTop() + itemHeight * (visibleItems / 2);
			canvas.drawLine(0, top, getWidth(), top, linePaint);
			canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
		}
	}

	/**
	 * Moves the rows by dy px. Every half item passed changes the current item; at the first and
	 * the last item the rows stop half an item past the rest position.
	 */
	private void moveRows(int dy) {
		if (itemHeight == 0 || getItemsCount() == 0) {
			return;
		}
		offset += dy;
		int half = itemHeight / 2;
		int last = getItemsCount() - 1;
		while (offset > half && currentItem > 0) {
			offset -= itemHeight;
			changeCurrentItem(currentItem - 1);
		}
		while (offset < -half && currentItem < last) {
			offset += itemHeight;
			changeCurrentItem(currentItem + 1);
		}
		offset = Math.max(-half, Math.min(half, offset));
		updateScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			justifying = false;
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
				startScrolling();
			}
			if (dragging) {
				int dy = (int) (event.getY() - lastY);
				lastY += dy;
				moveRows(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dragging) {
				dragging = false;
				lastScrollerY = 0;
				if (Math.abs(velocity) > minFlingVelocity) {
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2,
							Integer.MAX_VALUE / 2);
					postInvalidateOnAnimation();
				} else {
					justify();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				performItemClick(event.getY());
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	private void performItemClick(float y) {
		if (itemHeight == 0) {
			return;
		}
		int row = (int) ((y + getScrollY() - getPaddingTop()) / itemHeight);
		int index = itemOfRow(row);
		if (index >= 0 && index < getItemsCount()) {
			for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
				listener.onItemClicked(this, index);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int before = offset;
			moveRows(y - lastScrollerY);
			lastScrollerY = y;
			int half = itemHeight / 2;
			boolean atEnd = !justifying && offset == before && Math.abs(offset) == half;
			if (atEnd) {
				scroller.forceFinished(true);
			}
			if (scroller.isFinished()) {
				justifying = false;
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	/** Settles on the nearest item; the scrolling ends once the rows are at rest. */
	private void justify() {
		if (offset != 0) {
			justifying = true;
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			postInvalidateOnAnimation();
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
