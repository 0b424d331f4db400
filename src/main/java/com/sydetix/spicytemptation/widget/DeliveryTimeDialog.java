/*
 * Builds a two-wheel delivery picker: a date wheel of three consecutive yyyy-MM-dd dates and a
 * time wheel of hourly slots such as "11:00-12:00", from per-weekday hours in
 * AppApplication.deliveryTimes. The constructor fills dateEntities through initDate and
 * showDateToday, then fills timeEntities through getTimes, which calls chooseTimeToday for today's
 * weekday and chooseTimes for any other. onCreate binds both lists to wheels, and each date change
 * refills the shared timeEntities list and resets the time wheel. The confirm button passes
 * selectDate, selectTime and the date wheel index to an OnDeliverListener, and either button
 * dismisses the dialog.
 */
package com.sydetix.spicytemptation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetix.spicytemptation.R;
import com.sydetix.spicytemptation.base.AppApplication;
import com.sydetix.spicytemptation.model.DeliveryTime;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for its own confirm and cancel buttons, which onCreate wires to
 * onClick.
 */
public class DeliveryTimeDialog extends Dialog implements
        View.OnClickListener {
    private Context context;
    public WheelView mWvDate;
    public WheelView mWvTime;
    /** 日期 */
    private ArrayList<String> dateString = new ArrayList<String>();
    /**
     * Entries of the date wheel, built by showDateToday as three consecutive dates in yyyy-MM-dd
     * form. chooseTimeToday reads index 0 to decide whether the list starts today, so this list
     * must be filled before any getTimes call.
     */
    public ArrayList<TimeEntity> dateEntities = new ArrayList<TimeEntity>();
    /** 时间 */
    private ArrayList<String> timeString = new ArrayList<String>();
    /**
     * The one list behind the time wheel. Each chooseTimeToday or chooseTimes call clears and
     * refills this same object. Once timeTodayEntities, timeOtherOneEntities, timeOtherTwoEntities
     * or a dateHashMap value has been assigned this reference, it shows the latest fill rather
     * than a saved copy.
     */
    public ArrayList<TimeEntity> timeEntities = new ArrayList<TimeEntity>();
    public ArrayList<TimeEntity> timeTodayEntities = new ArrayList<TimeEntity>();
    public ArrayList<TimeEntity> timeOtherOneEntities = new ArrayList<TimeEntity>();
    public ArrayList<TimeEntity> timeOtherTwoEntities = new ArrayList<TimeEntity>();


    private ArrayList<String> timeStringSurplus = new ArrayList<String>();
    private int currentTimeInt;
    /**
     * Text sizes passed to every CalendarTextAdapter and used by setTextviewSize: the selected
     * item gets 18 and the others get 13.
     */
    private int maxTextSize = 18;
    private int minTextSize = 13;
    private TextView btnSure;
    private TextView btnCancel;
    public CalendarTextAdapter mDateAdapter;
    public CalendarTextAdapter mTimeAdapter;
    private int dateCurrentItem;
    private int timeCurrentItem;
    /**
     * Index the date wheel moved to on its last change. It stays 0 until the user turns the date
     * wheel, and it is passed as the third argument of OnDeliverListener.onClick.
     */
    private int currentItem;
    private boolean issetdata = false;
    /**
     * Optional; when it is null, the confirm button only dismisses the dialog.
     */
    private OnDeliverListener onDeliverListener;
    private static final String TAG = "DelivertTime";
    /**
     * The date and slot reported on confirm. showDateToday and the chooseTime methods set them to
     * the first entries of their lists, and the wheel listeners overwrite them with the item the
     * user turned to.
     */
    private String selectDate;
    private String selectTime;

    private String currentTime;
    private String currentDate;
    /**
     * Holds the latest time list under key 1 when chooseTimeToday built it and under key 2 when a
     * chooseTimes method did. The value is the timeEntities object itself.
     */
    public HashMap<Integer, ArrayList<TimeEntity>> dateHashMap = new HashMap<Integer, ArrayList<TimeEntity>>();
    public HashMap<Integer, ArrayList<TimeEntity>> timeHashMap = new HashMap<Integer, ArrayList<TimeEntity>>();
    /**
     * Instance formats used only to seed nowDate and nowTime. "HH:00" truncates to the hour, so at
     * 14:37 nowTime is "14:00".
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formatterHour = new SimpleDateFormat("HH:00");
    /**
     * Taken once when the dialog is constructed; the methods below read the clock again on their
     * own.
     */
    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    String nowDate = formatter.format(curDate);
    String nowTime = formatterHour.format(curDate);
    /**
     * Read when the dialog is created. The weekday switches index it 0 (Monday) to 6 (Sunday), and
     * the wrap-around lookups can ask for index 6, so it needs seven entries. Each start and end
     * time must be a string whose text before the first colon parses as an integer hour.
     */
    List<DeliveryTime> deliveryTimes = AppApplication.deliveryTimes;


    /**
     * Builds both lists before the dialog is shown, so the wheels in onCreate have data: first the
     * dates, then the slots for today's date.
     */
    public DeliveryTimeDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;

        currentDate = nowDate;
        currentTime = nowTime;
        // issetdata is still false when the constructor runs, so initDate always runs here.
        if (!issetdata) {
            initDate();
        }
        // Must follow initDate, because the today branch of getTimes compares against
        // dateEntities.get(0). Passing today's date takes the same-weekday path, so
        // chooseTimeToday fills the first slots. If the date list starts tomorrow, chooseTimeToday
        // lists the next day's full hours instead.
        getTimes(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
                .currentTimeMillis())));

    }
    /**
     * Sets up the date wheel from a newly inflated dialog_deliver_time layout and starts it at the
     * index stored with setDateCurrentItem. It reassigns mWvDate and mWvTime to the views of that
     * inflated layout and replaces mDateAdapter. The time wheel is not configured here.
     */
    public void initDateWheel(){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_deliver_time, null);
        mWvDate = (WheelView) layout.findViewById(R.id.wv_deliver_date);
        mWvTime = (WheelView) layout.findViewById(R.id.wv_deliver_time);

        mDateAdapter = new CalendarTextAdapter(context, dateEntities,
                getDateCurrentItem(), maxTextSize, minTextSize);

        mWvDate.setVisibleItems(5);
        mWvDate.setViewAdapter(mDateAdapter);
        mWvDate.setCurrentItem(getDateCurrentItem());
        LogerUtils.e("BaseActivityBase", "BaseActivityBase" + getDateCurrentItem());
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The wheels are looked up only after setContentView. Both start at item 0 over the lists
        // the constructor built.
        setContentView(R.layout.dialog_deliver_time);



        mWvDate = (WheelView) findViewById(R.id.wv_deliver_date);
        mWvTime = (WheelView) findViewById(R.id.wv_deliver_time);
        mDateAdapter = new CalendarTextAdapter(context, dateEntities, 0,
                maxTextSize, minTextSize);
        mWvDate.setVisibleItems(5);

        mWvDate.setViewAdapter(mDateAdapter);
        mWvDate.setCurrentItem(0);
        // On each date change, the listener records the chosen date, enlarges its text and
        // rebuilds the slots for that date. It then gives the time wheel a fresh adapter and moves
        // it back to the first slot.
        mWvDate.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDateAdapter.getItemText(wheel
                        .getCurrentItem());
                selectDate = currentText;
                setTextviewSize(currentText, mDateAdapter);
                currentDate = currentText;
                // getTimes clears and refills timeEntities in place. It also resets selectTime to
                // the first new slot, which matches the wheel position set below.
                getTimes(selectDate);
                // Built over the same timeEntities object as before. Creating the adapter here
                // makes the wheel take the refilled list and its new count.
                mTimeAdapter = new CalendarTextAdapter(context, timeEntities,
                        0, maxTextSize, minTextSize);
                mWvTime.setVisibleItems(5);
                mWvTime.setViewAdapter(mTimeAdapter);
                mWvTime.setCurrentItem(0);
                currentItem = newValue;

            }
        });
        mWvDate.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // After a fling settles, the text sizes are applied again to the item the wheel
                // stopped on.
                String currentText = (String) mDateAdapter.getItemText(wheel
                        .getCurrentItem());
                setTextviewSize(currentText, mDateAdapter);
            }
        });

        mTimeAdapter = new CalendarTextAdapter(context, timeEntities, 0,
                maxTextSize, minTextSize);
        mWvTime.setVisibleItems(5);
        mWvTime.setViewAdapter(mTimeAdapter);


        mWvTime.setCurrentItem(0);

        mWvTime.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the slot is updated here; the date and currentItem keep their values from
                // the date wheel.
                String currentText = (String) mTimeAdapter.getItemText(wheel
                        .getCurrentItem());
                selectTime = currentText;
                setTextviewSize(currentText, mTimeAdapter);
                currentTime = currentText;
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

        // Both buttons route to onClick, which compares the view against btnSure to tell them
        // apart.
        btnSure = (TextView) this.findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) this.findViewById(R.id.btn_myinfo_cancel);

        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

    }

    /**
     * Finds today's weekday index and hands it to showDateToday, which rebuilds dateEntities.
     * strTimeInt is the current hour, 0 to 23, from the "HH" pattern.
     */
    private void initDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterWeek = new SimpleDateFormat("EEE", Locale.CHINA);
        SimpleDateFormat formatterTime = new SimpleDateFormat("HH");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        String strWeek = formatterWeek.format(curDate);
        String strTime = formatterTime.format(curDate);
        int strTimeInt = Integer.parseInt(strTime);
        // The cases match the short weekday names that "EEE" yields in Chinese. If no case
        // matches, dateEntities is left as it was.
        switch (strWeek) {
            case "周一":

                showDateToday(formatter, strTimeInt, 0);

                break;
            case "周二":

                showDateToday(formatter, strTimeInt, 1);
                break;
            case "周三":
                showDateToday(formatter, strTimeInt, 2);

                break;
            case "周四":
                showDateToday(formatter, strTimeInt, 3);
                break;
            case "周五":
                showDateToday(formatter, strTimeInt, 4);

                break;
            case "周六":
                showDateToday(formatter, strTimeInt, 5);

                break;
            case "周日":
                showDateToday(formatter, strTimeInt, 6);
                break;
        }


    }

    /**
     * Fills dateString and dateEntities with three dates counted in whole days from now, choosing
     * the first date from the hours of weekday i. A schedule whose start hour exceeds its end hour
     * runs past midnight, so today stays selectable. A same-day schedule drops today once the
     * current hour reaches the end hour. For example, with 10:00 to 22:00 at 22:15, the list
     * becomes tomorrow, the day after and the day after that.
     */
    private void showDateToday(SimpleDateFormat formatter, int strTimeInt, int i) {
        dateString.clear();
        dateEntities.clear();
        String startTime = deliveryTimes.get(i).getStartTime();
        String endTime = deliveryTimes.get(i).getEndTime();
        String[] startArray = startTime.split(":");
        String[] endArray = endTime.split(":");
        String startHours = startArray[0];
        // Only the hour is used, so "22:30" counts as 22.
        int startHourInt = Integer.parseInt(startHours);
        String endHours = endArray[0];
        int endHourInt = Integer.parseInt(endHours);
        // 开始时间大于结束时间，表示营业跨到第二天
        if (startHourInt > endHourInt) {
            //当天营业+第二天
            for (int l = 0; l < 3; l++) {
                // Offsets of 0, 1 and 2 days from now. l * 86,400,000 stays within int range; it
                // reaches at most 259,200,000, for l = 3.
                Date date = new Date(System.currentTimeMillis() + l * 24 * 60
                        * 60 * 1000);
                String str = formatter.format(date);
                dateString.add(str);
                dateEntities.add(new TimeEntity(false, str));
            }
        } else {

            //每日开始时间<结束时间
            //看当前时间点是否大于结束时间点，如果大于结束时间点，就显示第二天以后的三天可选配送日期
            if (strTimeInt >= endHourInt) {
                // Starting at an offset of 1 skips today, so the three dates run from tomorrow
                // through three days ahead.
                for (int l = 1; l < 4; l++) {
                    Date date = new Date(System.currentTimeMillis() + l * 24 * 60
                            * 60 * 1000);// 一天的毫秒数
                    String str = formatter.format(date);
                    dateString.add(str);
                    dateEntities.add(new TimeEntity(false, str));
                }
            } else {
                // 从今天开始显示三天
                for (int l = 0; l < 3; l++) {
                    Date date = new Date(System.currentTimeMillis() + l * 24 * 60
                            * 60 * 1000);// 一天的毫秒数
                    String str = formatter.format(date);
                    dateString.add(str);
                    dateEntities.add(new TimeEntity(false, str));
                }
            }

        }

        // Preselects the first date. get(0) cannot fail here, because each branch above adds three
        // dates.
        selectDate = dateString.get(0);
        selectDate = dateEntities.get(0).getString();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reports the selection, and only when a listener is set. Every
        // click then ends by dismissing the dialog.
        if (v == btnSure) {
            if (onDeliverListener != null) {
                onDeliverListener.onClick(selectDate, selectTime, currentItem);
            }
        } else if (v != btnSure) {
            dismiss();
        }
        dismiss();
    }
    /**
     * Marks the selected item by size. Each text view the adapter exposes gets maxTextSize when
     * its text equals curriteItemText and minTextSize otherwise, so two views with the same text
     * would both be enlarged.
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }
    /**
     * 返回选择的日期
     */
    public interface OnDeliverListener {

            /**
             * Receives the date text in yyyy-MM-dd form, the slot text such as "11:00-12:00", and
             * the date wheel index recorded in currentItem.
             */
            void onClick(String selectDate, String selectTime,int currentItem);

    }

    public void setDeliverListener(OnDeliverListener onDeliverListener) {
        this.onDeliverListener = onDeliverListener;
    }

    /**
     * 时间选择器的每一项的内容
     *
     */
    class CalendarTextAdapter extends AbstractWheelTextAdapter {
        ArrayList<String> list;
        ArrayList<TimeEntity> dateEntities;

        /**
         * Rows use the item_birth_year layout and show their text in R.id.tempValue. The list is
         * kept by reference, not copied, so clearing and refilling it changes what the adapter
         * returns.
         */
        protected CalendarTextAdapter(Context context, ArrayList<TimeEntity> dateEntities,
                                      int currentItem,
                                      int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem,
                    maxsize, minsize);
            this.dateEntities = dateEntities;
            LogerUtils.e("BaseActivityBase", "BaseActivityBase" + currentItem);
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            // The count follows the list's current size, which is why a refilled timeEntities
            // shows its new number of slots.
            return dateEntities.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending an empty string turns a null entity string into the text "null" rather
            // than failing.
            return dateEntities.get(index).getString() + "";
        }

    }
    /**
     * Turns a yyyy-MM-dd string into a Date at local midnight. The returned value comes from
     * java.sql.Date.valueOf, which throws IllegalArgumentException for text not shaped like
     * yyyy-[m]m-[d]d. A ParseException from the first parse is only printed.
     */
    static public Date stringToDate(String dateStr) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(dateStr);
    }
    /**
     * Chooses how to build the slots for a yyyy-MM-dd date by its weekday. If the date falls on
     * today's weekday, chooseTimeToday handles it with today's index; otherwise chooseTimes uses
     * the date's own weekday index. Because the date wheel spans three consecutive days, only
     * today's date can share today's weekday. For example, on a Wednesday, selecting Friday's date
     * calls chooseTimes with index 4.
     */
    private void getTimes(String dataString){
        Date date=stringToDate(dataString);

        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);


        String yestoday=new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        new SimpleDateFormat("EEE").format(cal.getTime());

        // Both weekday names use Locale.CHINA, so they can match the Chinese case labels below.
        String currentdayWeekDay = new SimpleDateFormat("EEE", Locale.CHINA).format(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterWeek = new SimpleDateFormat("EEE", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        String strWeek = formatterWeek.format(curDate);
        if (currentdayWeekDay.equals(strWeek)) {
            switch (strWeek) {
                case "周一":
                    chooseTimeToday(curDate, 0);
                    break;
                case "周二":
                    chooseTimeToday(curDate, 1);
                    break;
                case "周三":
                    chooseTimeToday(curDate, 2);
                    break;
                case "周四":
                    chooseTimeToday(curDate, 3);
                    break;
                case "周五":
                    chooseTimeToday(curDate, 4);
                    break;
                case "周六":
                    chooseTimeToday(curDate, 5);
                    break;
                case "周日":
                    chooseTimeToday(curDate, 6);
                    break;
            }
        } else {
            switch (currentdayWeekDay) {
                case "周一":
                    chooseTimes(curDate, 0);
                    break;
                case "周二":
                    chooseTimes(curDate, 1);
                    break;
                case "周三":
                    chooseTimes(curDate, 2);
                    break;
                case "周四":
                    chooseTimes(curDate, 3);
                    break;
                case "周五":
                    chooseTimes(curDate, 4);
                    break;
                case "周六":
                    chooseTimes(curDate, 5);
                    break;
                case "周日":
                    chooseTimes(curDate, 6);
                    break;
            }
        }


    }
    /**
     * Follows the same steps as getTimes(String), choosing between chooseTimeToday and chooseTimes
     * by weekday.
     */
    private void getTimes(String dataString, int i){
        Date date=stringToDate(dataString);

        Calendar cal=Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);


        String yestoday=new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        new SimpleDateFormat("EEE").format(cal.getTime());

        String currentdayWeekDay = new SimpleDateFormat("EEE", Locale.CHINA).format(date);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatterWeek = new SimpleDateFormat("EEE", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        String strWeek = formatterWeek.format(curDate);
        if (currentdayWeekDay.equals(strWeek)) {
            switch (strWeek) {
                case "周一":
                    chooseTimeToday(curDate, 0);
                    break;
                case "周二":
                    chooseTimeToday(curDate, 1);
                    break;
                case "周三":
                    chooseTimeToday(curDate, 2);
                    break;
                case "周四":
                    chooseTimeToday(curDate, 3);
                    break;
                case "周五":
                    chooseTimeToday(curDate, 4);
                    break;
                case "周六":
                    chooseTimeToday(curDate, 5);
                    break;
                case "周日":
                    chooseTimeToday(curDate, 6);
                    break;
            }
        } else {
            switch (currentdayWeekDay) {
                case "周一":
                    chooseTimes(curDate, 0);
                    break;
                case "周二":
                    chooseTimes(curDate, 1);
                    break;
                case "周三":
                    chooseTimes(curDate, 2);
                    break;
                case "周四":
                    chooseTimes(curDate, 3);
                    break;
                case "周五":
                    chooseTimes(curDate, 4);
                    break;
                case "周六":
                    chooseTimes(curDate, 5);
                    break;
                case "周日":
                    chooseTimes(curDate, 6);
                    break;
            }
        }


    }

    /**
     * Builds today's slots for weekday index i from the current hour in curDate. When dateEntities
     * starts today, it first lists any leftover hours from the previous day's past-midnight
     * schedule, then today's remaining hours. Otherwise today is no longer offered, and the next
     * weekday's full hours are listed. The result is stored in timeTodayEntities and under key 1
     * of dateHashMap.
     */
    private void chooseTimeToday(Date curDate, int i) {
        timeString.clear();
        timeEntities.clear();
        SimpleDateFormat formatterHour = new SimpleDateFormat("HH");
        SimpleDateFormat formatterDay = new SimpleDateFormat("yyyy-MM-dd");
        String strHour = formatterHour.format(curDate);
        String strDay = formatterDay.format(curDate);
        // True only when showDateToday kept today as the first date. If showDateToday moved the
        // list to tomorrow, the else branch below lists the next day's hours.
        if (strDay.equals(dateEntities.get(0).getString())) {

                LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt0");
                String startTime = deliveryTimes.get(i).getStartTime();
                String endTime = deliveryTimes.get(i).getEndTime();
                String[] startArray = startTime.split(":");
                String[] endArray = endTime.split(":");
                String startHours = startArray[0];
                int startHourInt = Integer.parseInt(startHours);
                String endHours = endArray[0];
                int endHourInt = Integer.parseInt(endHours);
                int j;
                // j is the previous weekday's index, so Monday (0) wraps back to Sunday (6).
                if (i == 0) {
                     j = 6;
                } else {
                    j = i - 1;
                }
                //先判断前一天的配送时间是否跨过零点，跨过则把0点到其结束时间的时段显示到时间选项
                String previousStartTime = deliveryTimes.get(j).getStartTime();
                String previousEndTime = deliveryTimes.get(j).getEndTime();
                String previousStartTimeHour = slicedTime(previousStartTime);
                String previousEndTimeHour = slicedTime(previousEndTime);
                int previousStartTimeInt = Integer.parseInt(previousStartTimeHour);
                int previousEndTimeInt = Integer.parseInt(previousEndTimeHour);
                //比较startime，endtime 大小
                if (previousEndTimeInt < previousStartTimeInt && Integer.parseInt(strHour) < previousEndTimeInt && previousEndTimeInt < startHourInt) {
                    LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt1");
                    // Lists hours from now up to, but not including, the previous day's end hour.
                    // For example, with the previous day at 18:00 to 02:00, today's start at 10
                    // and the time at 00:40, this gives "00:00-01:00" and "01:00-02:00". Both
                    // hours of each label get a literal leading 0, which matches single-digit
                    // values.
                    for (int k = Integer.parseInt(strHour); k <= previousEndTimeInt; k++) {
                        if (k < previousEndTimeInt) {
                            timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                        }
                    }
                }

                // Today's own hours. A start hour above the end hour means today's service runs
                // past midnight, so slots run to 23, and the hours after midnight appear as the
                // next day's carry-over.
                if (startHourInt > endHourInt) {
                    //配送时间跨零点，从当前时间的下一个整点（未到开始时间则从开始时间）开始，到0点结束
                    LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt2");
                        LogerUtils.e(TAG, "La1");
                        // Slots start at the next whole hour, or at the start hour before it. For
                        // example, with a start of 18 and the time at 20:xx, this gives
                        // 21:00-22:00, 22:00-23:00 and 23:00-00:00.
                        for (int k = Math.max(Integer.parseInt(strHour) + 1, startHourInt); k < 24; k++) {
                            // Hours below 10 get a leading 0. At 9, the end hour 10 needs no
                            // padding, which gives "09:00-10:00".
                            if (k <= 9) {
                                //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                                if (k != 9) {
                                    timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                                    timeEntities.add(new TimeEntity(false,
                                            "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                                } else {
                                    timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                                    timeEntities.add(new TimeEntity(false,
                                            "0" + k + ":00" + "-" + (k + 1) + ":00"));
                                }
                            }
                            else if (k == 23) {
                                //23点,显示配送时间：23：00-00：00
                                timeString.add(k + ":00" + "-" + "00:00");
                                timeEntities.add(new TimeEntity(false,
                                        k + ":00" + "-" + "00:00"));
                                LogerUtils.e(TAG, "k==23时：" + k + ":00" + "-" + (k + 1) + ":00");
                            }else {

                                //10点到23点,显示配送时间：例如：11：00-12：00
                                timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                                timeEntities.add(new TimeEntity(false,
                                        k + ":00" + "-" + (k + 1) + ":00"));
                                LogerUtils.e(TAG, "k！=23时：" + k + ":00" + "-" + (k + 1) + ":00");
                            }

                        }

                } else {
                    LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt3");
                    // Inside opening hours, the listing starts at the next whole hour and runs
                    // through the end hour. For example, 10:00 to 22:00 at 14:20 gives 15:00-16:00
                    // through 22:00-23:00, eight slots.
                    if (Integer.parseInt(strHour) >= startHourInt && Integer.parseInt(strHour) <= endHourInt) {
                        //当前时间在营业时间内，从当前时间的下一个整点显示到endtime
                        LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt31");
                        for (int k = Integer.parseInt(strHour)+1; k <= endHourInt; k++) {
                            if (k <= 9) {
                                // The ternary pads the end hour only below 10, so 8 gives
                                // "08:00-09:00" and 9 gives "09:00-10:00".
                                timeString.add("0" + k + ":00" + "-" + (k != 9 ? "0" : "") + (k + 1) + ":00");
                                timeEntities.add(new TimeEntity(false,
                                        "0" + k + ":00" + "-" + (k != 9 ? "0" : "") + (k + 1) + ":00"));
                            } else if (k == 23) {
                                //23点,显示配送时间：23：00-00：00
                                timeString.add(k + ":00" + "-" + "00:00");
                                timeEntities.add(new TimeEntity(false,
                                        k + ":00" + "-" + "00:00"));
                            } else {
                                //10点到23点,显示配送时间：例如：11：00-12：00
                                timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                                timeEntities.add(new TimeEntity(false,
                                        k + ":00" + "-" + (k + 1) + ":00"));
                            }
                        }


                    } else {
                        // Outside opening hours, the range is listed from the start hour. Hours of
                        // 10 and above are added only while below the end hour, so 10:00 to 22:00
                        // gives 10:00-11:00 through 21:00-22:00, twelve slots. Hours below 10
                        // within the loop are all kept.
                        LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt32");
                        //当前时间不在营业时间内，按startime到endtime显示
                        for (int k = startHourInt; k <= endHourInt; k++) {
                            if (k <= 9) {
                                if (k != 9) {
                                    timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                                    timeEntities.add(new TimeEntity(false,
                                            "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                                } else {
                                    timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                                    timeEntities.add(new TimeEntity(false,
                                            "0" + k + ":00" + "-" + (k + 1) + ":00"));
                                }
                            }
                            else if (k < endHourInt) {
                                //10点到23点,显示配送时间：例如：11：00-12：00
                                timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                                timeEntities.add(new TimeEntity(false,
                                        k + ":00" + "-" + (k + 1) + ":00"));
                            }

                        }

                    }
                }


        } else {
            // Reached when the date list starts tomorrow. Today's hours are over, so no slot for
            // today is offered.
            LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt00");
            //今天已过配送时间，取下一天的配送时间显示（周日的下一天是周一）
            int nextDay = i == 6 ? 0 : i + 1;

            // nextDay is the next day's index, and Sunday (6) wraps to Monday (0). No carry-over from
            // today is added in this branch.
            String startTime = deliveryTimes.get(nextDay).getStartTime();
            String endTime = deliveryTimes.get(nextDay).getEndTime();
            String[] startArray = startTime.split(":");
            String[] endArray = endTime.split(":");
            String startHours = startArray[0];
            int startHourInt = Integer.parseInt(startHours);
            String endHours = endArray[0];
            int endHourInt = Integer.parseInt(endHours);

            // The next day's schedule runs past midnight, so slots run from its start hour through
            // 23 and end with "23:00-00:00".
            if (startHourInt > endHourInt) {
                LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt10");
                for (int k = startHourInt; k <= 23; k++) {
                    if (k <= 9) {
                        //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                        if (k != 9) {
                            timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                        } else {
                            timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + (k + 1) + ":00"));
                        }
                    } else if (k == 23) {
                        //23点,显示配送时间：23：00-00：00
                        timeString.add(k + ":00" + "-" + "00:00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + "00:00"));
                    } else {
                        //10点到23点,显示配送时间：例如：11：00-12：00
                        timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + (k + 1) + ":00"));
                    }

                }
            } else {
                LogerUtils.e(TAG, "previousEndTimeInt < previousStartTimeInt10");
                // A same-day schedule is listed in full, end hour included. For example, 10:00 to
                // 22:00 gives 10:00-11:00 through 22:00-23:00, thirteen slots.
                for (int k = startHourInt; k <= endHourInt; k++) {
                    if (k <= 9) {
                        //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                        if (k != 9) {
                            timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                        } else {
                            timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + (k + 1) + ":00"));
                        }
                    } else if (k == 23) {
                        //23点,显示配送时间：23：00-00：00
                        timeString.add(k + ":00" + "-" + "00:00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + "00:00"));
                    } else {
                        //10点到23点,显示配送时间：例如：11：00-12：00
                        timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + (k + 1) + ":00"));
                    }
                }
            }
        }
        // Preselects the first slot. At least one slot must exist, because get(0) on an empty list
        // throws IndexOutOfBoundsException.
        selectTime = timeString.get(0);
        selectTime = timeEntities.get(0).getString();
        LogerUtils.e(TAG, "todayTime的大小"+ timeEntities.size());
        // timeTodayEntities now refers to the timeEntities object itself, so a later chooseTimes
        // call that clears timeEntities also empties it.
        timeTodayEntities = timeEntities;
        dateHashMap.put(1, timeEntities);
    }

    /**
     * Builds all slots of a day other than today, with weekday index i. If the previous weekday
     * ran past midnight, its hours from 00:00 up to its end hour come first, followed by the day's
     * own hours. For example, Saturday 18:00 to 02:00 and Sunday 10:00 to 22:00 give 00:00-01:00
     * and 01:00-02:00, then 10:00-11:00 through 22:00-23:00. The list is stored under key 2 of
     * dateHashMap.
     */
    private void chooseTimes(Date curDate, int i) {
        timeString.clear();
        timeEntities.clear();
        String startTime2 = deliveryTimes.get(i).getStartTime();
        String endTime2 = deliveryTimes.get(i).getEndTime();
        String[] startArray2 = startTime2.split(":");
        String[] endArray2 = endTime2.split(":");
        String startHours2 = startArray2[0];
        int startHourInt2 = Integer.parseInt(startHours2);
        String endHours2 = endArray2[0];
        int endHourInt2 = Integer.parseInt(endHours2);


        SimpleDateFormat formatterHour2 = new SimpleDateFormat("HH");
        String strHour2 = formatterHour2.format(curDate);


        //先判断前一天的配送时间是否跨过零点，跨过则把0点到其结束时间的时段显示到时间选项
        int j;

        if (i == 0) {
            j = 6;
        } else {
            j = i - 1;
        }


        String previousStartTime = deliveryTimes.get(j).getStartTime();
        String previousEndTime = deliveryTimes.get(j).getEndTime();
        String previousStartTimeHour = slicedTime(previousStartTime);
        String previousEndTimeHour = slicedTime(previousEndTime);
        int previousStartTimeInt = Integer.parseInt(previousStartTimeHour);
        int previousEndTimeInt = Integer.parseInt(previousEndTimeHour);
        //比较startime，endtime 大小
        if (previousEndTimeInt < previousStartTimeInt) {

            // The carry-over starts at midnight here, not at the current hour as in
            // chooseTimeToday. Each label gets a literal leading 0.
            for (int k = 0; k <= previousEndTimeInt; k++) {
                if (k < previousEndTimeInt) {
                    timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                    timeEntities.add(new TimeEntity(false,
                            "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                }

            }


        }

        // A strictly later end hour means a same-day schedule, listed from start through end
        // inclusive; the k < endHourInt2 + 1 test holds for every k the loop reaches. Equal start
        // and end hours take the else branch, which lists from the start hour to 23.
        if (endHourInt2 > startHourInt2) {

            for (int k = startHourInt2; k <= endHourInt2; k++) {
                if (k <= 9) {
                    //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                    if (k != 9) {
                        timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                    } else {
                        timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                "0" + k + ":00" + "-" + (k + 1) + ":00"));
                    }
                }
                else if (k < endHourInt2 + 1) {
                    //10点以后,显示配送时间：例如：11：00-12：00
                    timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                    timeEntities.add(new TimeEntity(false,
                            k + ":00" + "-" + (k + 1) + ":00"));
                }
            }
        } else {
            // A past-midnight schedule runs from the start hour to 23, with the last slot shown as
            // "23:00-00:00". The hours after midnight appear as the next day's carry-over.
            for (int k = startHourInt2; k < 24; k++) {
                if (k <= 9) {
                    //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                    if (k != 9) {
                        timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                    } else {
                        timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                "0" + k + ":00" + "-" + (k + 1) + ":00"));
                    }
                }
                else {
                    //10点到24点,显示配送时间：例如：11：00-12：00，23点显示23：00-00：00
                    if (k != 23){
                        timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + (k + 1) + ":00"));
                    }else {
                        timeString.add(k + ":00" + "-"+ "00:00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-"  +"00:00" ));
                    }

                }

            }
        }

        // Preselects the first slot, which is the first carry-over hour when there is one. An
        // empty list makes get(0) throw IndexOutOfBoundsException.
        selectTime = timeString.get(0);
        selectTime = timeEntities.get(0).getString();


        dateHashMap.put(2, timeEntities);

    }

    /**
     * Builds the same list as chooseTimes(Date, int). It also keeps a reference to that list in
     * timeOtherOneEntities when dayNum is 1, or in timeOtherTwoEntities when dayNum is 2; other
     * dayNum values keep no extra reference.
     */
    private void chooseTimes(Date curDate, int i, int dayNum) {
        timeString.clear();
        timeEntities.clear();
        String startTime2 = deliveryTimes.get(i).getStartTime();
        String endTime2 = deliveryTimes.get(i).getEndTime();
        String[] startArray2 = startTime2.split(":");
        String[] endArray2 = endTime2.split(":");
        String startHours2 = startArray2[0];
        int startHourInt2 = Integer.parseInt(startHours2);
        String endHours2 = endArray2[0];
        int endHourInt2 = Integer.parseInt(endHours2);


        SimpleDateFormat formatterHour2 = new SimpleDateFormat("HH");
        String strHour2 = formatterHour2.format(curDate);





            //先判断前一天的配送时间是否跨过零点，跨过则把0点到其结束时间的时段显示到时间选项
            int j;

            if (i == 0) {
                j = 6;
            } else {
                j = i - 1;
            }


            String previousStartTime = deliveryTimes.get(j).getStartTime();
            String previousEndTime = deliveryTimes.get(j).getEndTime();
            String previousStartTimeHour = slicedTime(previousStartTime);
            String previousEndTimeHour = slicedTime(previousEndTime);
            int previousStartTimeInt = Integer.parseInt(previousStartTimeHour);
            int previousEndTimeInt = Integer.parseInt(previousEndTimeHour);
            //比较startime，endtime 大小
            if (previousEndTimeInt < previousStartTimeInt) {

                for (int k = 0; k <= previousEndTimeInt; k++) {
                    if (k < previousEndTimeInt) {
                        timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                    }

                }


            }

            if (endHourInt2 > startHourInt2) {

                for (int k = startHourInt2; k <= endHourInt2; k++) {
                    if (k <= 9) {
                        //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                        if (k != 9) {
                            timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                        } else {
                            timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + (k + 1) + ":00"));
                        }
                    }
                    else if (k < endHourInt2 + 1) {
                        //10点以后,显示配送时间：例如：11：00-12：00
                        timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                        timeEntities.add(new TimeEntity(false,
                                k + ":00" + "-" + (k + 1) + ":00"));
                    }
                }
            } else {
                for (int k = startHourInt2; k < 24; k++) {
                    if (k <= 9) {
                        //0-9点，显示配送时间：前面补0  例如：00：00-01：00
                        if (k != 9) {
                            timeString.add("0" + k + ":00" + "-" + "0" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + "0" + (k + 1) + ":00"));
                        } else {
                            timeString.add("0" + k + ":00" + "-" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    "0" + k + ":00" + "-" + (k + 1) + ":00"));
                        }
                    }
                    else {
                        //10点到24点,显示配送时间：例如：11：00-12：00，23点显示23：00-00：00
                        if (k != 23){
                            timeString.add(k + ":00" + "-" + (k + 1) + ":00");
                            timeEntities.add(new TimeEntity(false,
                                    k + ":00" + "-" + (k + 1) + ":00"));
                        }else {
                            timeString.add(k + ":00" + "-"+ "00:00");
                            timeEntities.add(new TimeEntity(false,
                                    k + ":00" + "-"  +"00:00" ));
                        }
                    }

                }
            }





        selectTime = timeString.get(0);
        selectTime = timeEntities.get(0).getString();


        dateHashMap.put(2, timeEntities);
        // These fields get the timeEntities object itself, so a later rebuild clears and refills
        // what they show.
        if (dayNum == 1){
            timeOtherOneEntities = timeEntities;
        }else if (dayNum == 2){
            timeOtherTwoEntities = timeEntities;
        }



    }
    /**
     * 将时间划分
     */
    private String slicedTime(String time) {
        // Returns the text before the first colon, so "18:30" gives "18" and the minutes are
        // ignored; text without a colon comes back whole. The caller's Integer.parseInt then
        // throws NumberFormatException if that part is not numeric.
        String slicedTime = "";
        slicedTime = time.split(":")[0];

        return slicedTime;
    }




    @Override
    public void show() {

        super.show();
    }

    /**
     * Read by initDateWheel as the starting item for its adapter and wheel. It is 0 unless
     * setDateCurrentItem has been called.
     */
    public int getDateCurrentItem() {
        return dateCurrentItem;
    }

    public void setDateCurrentItem(int dateCurrentItem) {
        this.dateCurrentItem = dateCurrentItem;
    }

    public int getTimeCurrentItem() {
        return timeCurrentItem;
    }

    public void setTimeCurrentItem(int timeCurrentItem) {
        this.timeCurrentItem = timeCurrentItem;
    }


}
