/*
 * Shows a dialog with two linked wheels, one of days and one of times, and reports the chosen pair
 * through OnDeliverListener. The constructors only store the day list, a map from day index to
 * that day's time list, and the starting indices. onCreate, which Dialog runs on first show,
 * builds a CalendarTextAdapter for each wheel. Turning the day wheel swaps in the time list stored
 * under the new day index and rewinds the time wheel to its first entry. When a scroll stops,
 * setTextviewSize enlarges the text that matches the selection and shrinks the rest.
 */
package com.sydetix.spicytemptation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.model.ModelDemo;
import com.sydetix.spicytemptation.model.TimeEntity;
import com.sydetix.spicytemptation.utils.LogerUtils;
import com.sydetix.spicytemptation.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.sydetix.spicytemptation.wheel.widget.views.OnWheelChangedListener;
import com.sydetix.spicytemptation.wheel.widget.views.OnWheelScrollListener;
import com.sydetix.spicytemptation.wheel.widget.views.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Title: DeliveryTimeDialogNew.
 * 
 * Description: 送货时间
 * 
 */
public class DeliveryTimeDialogNew extends Dialog implements View.OnClickListener {
	private static final String TAG = "DelivertTime";
	private ModelDemo demo = new ModelDemo();
	public WheelView mWvDate;
	public WheelView mWvTime;
	private TextView btnSure, btnCancel;
	public CalendarTextAdapter mDateAdapter;
	public CalendarTextAdapter mTimeAdapter;
	/**
	 * Sizes are in sp and are passed to each adapter and used by setTextviewSize: 18 for the item
	 * matching the selection and 13 for all others.
	 */
	private int maxTextSize = 18;
	private int minTextSize = 13;
	private String selectDate;
	private String selectTime;
	private Context context;
	private boolean issetdata = false;
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * These initializers run once per instance, in order, so curDate is fixed when the dialog is
	 * constructed. The pattern HH:00 keeps the hour and writes a literal 00, so 14:37 becomes
	 * "14:00".
	 */
	SimpleDateFormat formatterHour = new SimpleDateFormat("HH:00");
	Date curDate = new Date(System.currentTimeMillis());
	String dateStr = formatter.format(curDate);
	String hourStr = formatterHour.format(curDate);
	/**
	 * 当前选中的天数
	 */
	private String currentDate = dateStr;
	/**
	 * 当前选中的时间
	 */
	private String currentTime = hourStr;

	private ArrayList<TimeEntity> entity_Day = new ArrayList<TimeEntity>();
	private ArrayList<TimeEntity> entity_Times = new ArrayList<TimeEntity>();
	/**
	 * 时刻的HashMap集合
	 */
	private HashMap<Integer, ArrayList<TimeEntity>> time_EntityHashMap = new HashMap<Integer, ArrayList<TimeEntity>>();

	/**
	 * 选中的天的下标
	 */
	private int currentDayItemInt;
	/**
	 * 选中的时刻的下标
	 */
	private int currentTimeItemInt;
	/**
	 * 当前滚动天的下标
	 */
	private int currentDayItem;
	/**
	 * 当前滚动时刻的下标
	 */
	private int currentTimeItem;

	// 自定义监听器
	private OnDeliverListener onDeliverListener;

	/**
	 * 当前天
	 */
	private int dateCurrentItem;
	/**
	 * 当前时刻
	 */
	private int timeCurrentItem;

	public DeliveryTimeDialogNew(Context context) {
		super(context, R.style.ShareDialog);
		this.context = context;
		// Key 0 is needed because onCreate reads the time list for currentDayItemInt, which stays
		// 0 here. With no days, both wheels start empty.
		time_EntityHashMap.put(0, entity_Times);
	}

	/**
	 * 
	 * @param context
	 *            为上下文
	 * @param entities
	 *            为"天"的数据
	 * @param time_Entity
	 *            为“时刻”的数据
	 */
	public DeliveryTimeDialogNew(Context context,
			List<TimeEntity> entities, List<TimeEntity> time_Entity) {
		super(context, R.style.ShareDialog);
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List implementation throws
		// ClassCastException. The list is stored as given, not copied.
		this.entity_Day = (ArrayList<TimeEntity>) entities;
		this.entity_Times = (ArrayList<TimeEntity>) time_Entity;
		// Every day offers the same times.
		for (int i = 0; i < Math.max(1, entity_Day.size()); i++) {
			// Math.max(1, ...) still writes key 0 when the day list is empty, so onCreate's lookup
			// finds a list. With three days, keys 0, 1 and 2 all share one list object.
			time_EntityHashMap.put(i, entity_Times);
		}
	}

	/**
	 * 主构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param entities
	 *            天的全部数据
	 * @param time_EntityHashMap
	 *            时刻的全部数据
	 * @param dayIndex
	 *            天被选中的下标
	 */
	public DeliveryTimeDialogNew(Context context,
			List<TimeEntity> entities,
			HashMap<Integer, ArrayList<TimeEntity>> time_EntityHashMap, int dayIndex) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.entity_Day = (ArrayList<TimeEntity>) entities;
		// The map is stored, not copied. It must hold a list under every day index the wheel can
		// reach, because onCreate and the day listener both use the result of get directly.
		this.time_EntityHashMap = time_EntityHashMap;
		// dayIndex is the day selected on open. The time wheel still opens at currentTimeItemInt,
		// which is 0 here.
		this.currentDayItemInt = dayIndex;
	}

	/**
	 * 主构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param entities
	 *            天的全部数据
	 * @param time_EntityHashMap
	 *            时刻的全部数据
	 * @param dayIndex
	 *            天被选中的下标
	 * @param timeIndex
	 *            时刻被选中的下标
	 */
	public DeliveryTimeDialogNew(Context context,
			List<TimeEntity> entities,
			HashMap<Integer, ArrayList<TimeEntity>> time_EntityHashMap,
			int dayIndex, int timeIndex) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.entity_Day = (ArrayList<TimeEntity>) entities;
		this.time_EntityHashMap = time_EntityHashMap;
		this.currentDayItemInt = dayIndex;
		this.currentTimeItemInt = timeIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deliver_time);
		mWvDate = (WheelView) findViewById(R.id.wv_deliver_date);
		mWvTime = (WheelView) findViewById(R.id.wv_deliver_time);

		// calendarview
		mDateAdapter = new CalendarTextAdapter(context, entity_Day,
				currentDayItemInt, maxTextSize, minTextSize);
		mWvDate.setVisibleItems(5);
		mWvDate.setViewAdapter(mDateAdapter);
		// The day is set before any listener is added, so this first positioning reaches no
		// OnWheelChangedListener.
		mWvDate.setCurrentItem(currentDayItemInt);

		mWvDate.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mDateAdapter.getItemText(wheel
						.getCurrentItem());
				selectDate = currentText;
				setTextviewSize(currentText, mDateAdapter);
				currentDate = currentText;

				// The adapter is replaced, not updated. The time wheel's listeners read the
				// mTimeAdapter field, so they see the new list. The old time choice is dropped
				// because the wheel restarts at 0.
				mTimeAdapter = new CalendarTextAdapter(
						DeliveryTimeDialogNew.this.context,
						time_EntityHashMap.get(newValue), 0, maxTextSize,
						minTextSize);
				mWvTime.setVisibleItems(5);
				mWvTime.setViewAdapter(mTimeAdapter);
				mWvTime.setCurrentItem(0);
				currentDayItem = newValue;
			}
		});
		mWvDate.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mDateAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mDateAdapter);
			}
		});

		// calendarview
		LogerUtils.e("ModeDemoTag", "currentDayItemInt:" + currentDayItemInt);
		LogerUtils
				.e("ModeDemoTag", "mWvDate.getCurrentItem():" + mWvDate
						.getCurrentItem());
		// This lookup also needs a list under currentDayItemInt; a missing key throws
		// NullPointerException before the time wheel is built.
		LogerUtils.e("ModeDemoTag", "size"
				+ time_EntityHashMap.get(currentDayItemInt).size());
		mTimeAdapter = new CalendarTextAdapter(context,
				time_EntityHashMap.get(currentDayItemInt), currentTimeItemInt,
				maxTextSize, minTextSize);
		mWvTime.setVisibleItems(5);
		mWvTime.setViewAdapter(mTimeAdapter);
		// Only this first build honours currentTimeItemInt; every later day change starts the time
		// wheel at 0.
		mWvTime.setCurrentItem(currentTimeItemInt);

		mWvTime.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mTimeAdapter.getItemText(wheel
						.getCurrentItem());
				selectTime = currentText;
				setTextviewSize(currentText, mTimeAdapter);
				currentTime = currentText;
				currentTimeItem = newValue;

			}
		});

		mWvTime.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) mTimeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, mTimeAdapter);
			}
		});

		btnSure = (TextView) findViewById(R.id.btn_myinfo_sure);
		btnCancel = (TextView) findViewById(R.id.btn_myinfo_cancel);

		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Confirm reports the shown date and time texts plus the current wheel positions. Any click
	 * closes the dialog.
	 */
	@Override
	public void onClick(View v) {

		if (v == btnSure) {
			// Both texts are read at the wheels' present positions, so they match the wheels even
			// if no change event fired since the dialog opened.
			selectDate = (String) mDateAdapter.getItemText(mWvDate.getCurrentItem());
			selectTime = (String) mTimeAdapter.getItemText(mWvTime.getCurrentItem());
			if (onDeliverListener != null) {
				onDeliverListener.onClick(selectDate, selectTime, mWvDate
						.getCurrentItem(), mWvTime.getCurrentItem());
			}
		} else if (v != btnSure) {
			dismiss();
		}
		dismiss();
	}

	/**
	 * Adapts a TimeEntity list to a wheel. currentItem, maxsize and minsize go straight to
	 * AbstractWheelTextAdapter, and setItemTextResource is given R.id.tempValue from
	 * item_birth_year.
	 */
	class CalendarTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;
		ArrayList<TimeEntity> dateEntities;

		protected CalendarTextAdapter(Context context,
				ArrayList<TimeEntity> dateEntities, int currentItem, int maxsize,
				int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem,
					maxsize, minsize);
			this.dateEntities = dateEntities;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			// A null list throws here; that is how a day index with no entry in the map surfaces
			// after a day change.
			return dateEntities.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Appending "" always yields a String, turning a null getString() into the text
			// "null". The (String) casts in the listeners rely on this.
			return dateEntities.get(index).getString() + "";
		}
	}

	public void setTextviewSize(String curriteItemText,
			CalendarTextAdapter adapter) {
		// Matching is by text, not index. Every cached view whose text equals the selected text
		// gets maxTextSize, so two items with equal text are both enlarged, and all others get
		// minTextSize.
		ArrayList<View> arrayList = adapter.getTextViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	public interface OnDeliverListener {
		public void onClick(String selectDate, String selectTime,
				int dateIndex, int timeIndex);
	}

	// 设置监听器的方法
	public void setDeliverListener(OnDeliverListener onDeliverListener) {
		this.onDeliverListener = onDeliverListener;
	}

	/**
	 * The result comes from java.sql.Date.valueOf, which accepts only yyyy-[m]m-[d]d text and
	 * throws IllegalArgumentException otherwise. A failed parse above only prints a stack trace.
	 */
	public static Date stringToDate(String date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return java.sql.Date.valueOf(date);
	}

	/**
	 * Returns the text before the first colon, so "14:00" gives "14". Text with no colon comes
	 * back whole.
	 */
	private String slicedTime(String time) {
		String[] slicedTimeStirng = time.split(":");
		String slicedTime = slicedTimeStirng[0];
		return slicedTime;
	}

	/**
	 * Dialog runs onCreate on the first show, so the public wheel and adapter fields stay null
	 * until then.
	 */
	@Override
	public void show() {
		super.show();
	}
}
