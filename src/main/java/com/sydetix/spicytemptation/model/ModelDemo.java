/*
 * Builds, once at construction, the three delivery days to show and the hourly slot labels for
 * each of them, from a table of seven per-weekday delivery windows indexed 0 for Monday through 6
 * for Sunday. The constructor picks the window table and fills two weekday-name maps, then select
 * runs initShowDay to fill the day list. It then calls initDayTimes for the weekday that matches
 * today, which decides whether the first day is today or tomorrow and hands off to
 * initShowTimeFromToday or initShowTimeFromTomorrow. Those methods append labels such as
 * 07:00-08:00 to entityList_1, entityList_2 and entityList_3, one list per shown day. A window
 * whose end hour is not above its start hour is treated as running past midnight, and the current
 * hour always comes from dateToady, captured when the object is created.
 */
package com.sydetix.spicytemptation.model;

import android.util.Log;

import com.sydetix.spicytemptation.base.AppApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ModelDemo {
    /**
     * Tag for every Log.e call in this class, so all of its diagnostics go out at error level
     * under one name.
     */
    private static final String TAG="ModeDemoTag";

    /**
     * Number of consecutive calendar days initShowDay adds to entityList_Day; the slot builders
     * hard-code three groups, so raising this alone would not add more slot lists.
     */
    private static final int SHOW_DAY_NUM = 3;
    //定义日期格式
    private SimpleDateFormat weekFormat=new SimpleDateFormat("EEE", Locale.CHINA);
    /**
     * Formats the day labels stored in entityList_Day; stringToDate reads the same year-month-day
     * shape back.
     */
    private SimpleDateFormat dayFormat=new SimpleDateFormat("yyyy-MM-dd");
    /**
     * HH is the hour of day from 00 to 23 and ss is seconds, not minutes; every caller keeps only
     * the text before the colon through slicedTime, so just the two-digit hour is used, for
     * example 21 from a formatted 21:07.
     */
    private SimpleDateFormat timeFormat=new SimpleDateFormat("HH:ss");
    /**
     * Captured when the field initializers run, before the constructor body, so every hour read by
     * initShowDay, initDayTimes, getWeekInt and initShowTimeFromToday refers to the moment of
     * construction, while the dates in initShowDay and the weekday in select come from fresh
     * System.currentTimeMillis readings.
     */
    private Date dateToady=new Date(System.currentTimeMillis());

    //获得周的字符串
    private String weekString;
    /**
     * Weekday index last written by getWeekInt, from 0 to 6; it keeps its previous value between
     * calls.
     */
    private int dayNumInt;
    private String dayString;
    private String timeStartString;
    private String timeEndString;
    /**
     * Start hour of the day before the first shown day, loaded inside initShowTimeFromToday; with
     * dt_EndTime_Pre it decides whether hours from the previous window are offered on the first
     * morning.
     */
    private int dt_StartTime_Pre;
    /**
     * End hour of that previous day; compared with the first day's start hour, and used as the
     * exclusive upper bound for the early-morning labels.
     */
    private int dt_EndTime_Pre;
    /**
     * Scratch text of the construction time, rewritten by each method that needs the current hour.
     */
    private String timeNowString;

    /**
     * Short Chinese weekday names keyed 0 for Monday to 6 for Sunday; the keys are the same
     * indices used into deliveryTimes, so a name match selects that weekday's window.
     */
    private HashMap<Integer, String> weekHashMap=new HashMap<Integer, String>();
    /**
     * Long forms of the same names under the same keys, for when EEE renders as 星期一 rather than
     * 周一.
     */
    private HashMap<Integer, String> weekHashMap_2=new HashMap<Integer, String>();

    /**
     * One delivery window per weekday, index 0 being Monday; the methods here read indices 0
     * through 6 directly, so the list must hold at least seven entries or get throws
     * IndexOutOfBoundsException.
     */
    List<DeliveryTime> deliveryTimes=new ArrayList<DeliveryTime>();

    /**
     * Day labels shown to the user, SHOW_DAY_NUM yyyy-MM-dd strings filled by initShowDay,
     * starting either today or tomorrow.
     */
    List<TimeEntity> entityList_Day = new ArrayList<TimeEntity>();
    /**
     * Hourly slot labels for the first shown day; entityList_2 and entityList_3 hold the second
     * and third. The builders only append and nothing clears them, so they hold the single pass
     * made by the constructor.
     */
    ArrayList<TimeEntity> entityList_1 = new ArrayList<TimeEntity>();
    ArrayList<TimeEntity> entityList_2 = new ArrayList<TimeEntity>();
    ArrayList<TimeEntity> entityList_3 = new ArrayList<TimeEntity>();


    /**
     * Does all computation at construction: choose the window table, fill both name maps, then
     * call select, so the lists are complete when the getters are first used. The maps must be
     * filled before select, because the lookup loops run over weekHashMap.size() and with empty
     * maps they would run zero times and build no slots.
     */
    public ModelDemo() {

        /*
        * 获得出货时间
        * */

        if(AppApplication.deliveryTimes.size()!=0){
            // Uses the application-wide list itself rather than a copy, so changes made to
            // AppApplication.deliveryTimes elsewhere are seen here, and the other way round.
            deliveryTimes=AppApplication.deliveryTimes;
        }else{
            // Fallback table for Monday to Sunday: the first four entries end at 22:00, later than
            // they start, while the last three, Friday to Sunday, end at 4:00, earlier than their
            // 7:00 start, so the code treats those as windows that run past midnight into the next
            // morning.
            deliveryTimes.add(new DeliveryTime("7:00", "22:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "22:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "22:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "22:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "4:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "4:00"));
            deliveryTimes.add(new DeliveryTime("7:00", "4:00"));
        }
        // Key order must follow deliveryTimes: key 0 names the weekday whose window is entry 0.
        weekHashMap.put(0, "周一");
        weekHashMap.put(1, "周二");
        weekHashMap.put(2, "周三");
        weekHashMap.put(3, "周四");
        weekHashMap.put(4, "周五");
        weekHashMap.put(5, "周六");
        weekHashMap.put(6, "周日");

        weekHashMap_2.put(0, "星期一");
        weekHashMap_2.put(1, "星期二");
        weekHashMap_2.put(2, "星期三");
        weekHashMap_2.put(3, "星期四");
        weekHashMap_2.put(4, "星期五");
        weekHashMap_2.put(5, "星期六");
        weekHashMap_2.put(6, "星期日");


        // Logs the size of the application list, not of deliveryTimes, so it shows 0 whenever the
        // fallback table is in use.
        Log.e(TAG, "获取到的数据" + AppApplication.deliveryTimes.size());
        for (int i = 0; i < deliveryTimes.size(); i++) {
            Log.e(TAG, "开始时间" + deliveryTimes.get(i).getStartTime() + "   结束时间" + deliveryTimes.get(i).getEndTime());
        }

        // Must stay last in the constructor, after deliveryTimes and both name maps are set,
        // because select reads all three.
        select();
    }

    /**
     * Runs the calculation in order: the day labels first, then the slot lists for the weekday
     * that matches today, then logs every list.
     */
    private void select() {
        /*获取周期*/
        initShowDay();

         /*测试日期结果*/
        Log.e(TAG, "--------------------------------------------------");

        for (int i = 0; i <entityList_Day.size() ; i++) {
            // Diagnostic output only; nothing here changes the lists.
            Log.e(TAG, "展示日期："+entityList_Day.get(i).getString() );
        }

          /*第一天能够安排的时间*/
        String selectDayString=entityList_Day.get(0).getString();

        Date date=stringToDate(selectDayString);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        String weekSelectDay = weekFormat.format(date);


        // The weekday used for the slot lists comes from a new clock reading at this point, while
        // the hour compared inside initDayTimes comes from dateToady.
        Date dateToday = new Date(System.currentTimeMillis());
        String weekToday = weekFormat.format(dateToday);

        for (int i = 0; i < weekHashMap.size(); i++) {
            // EEE in Chinese may give either the short form (周一) or the long form
            // (星期一), so the map to compare against is picked by whether the text contains 周. At
            // most one index matches, so initDayTimes runs at most once.
            if (weekToday.contains("周")) {
                if (weekHashMap.get(i).equals(weekToday)) {
                    // i is today's weekday index; initDayTimes decides from the current hour
                    // whether the first slot list starts today or tomorrow.
                    initDayTimes(i);
                }
            } else {
                if (weekHashMap_2.get(i).equals(weekToday)) {
                    initDayTimes(i);
                }
            }

        }

          /*后两天的时间*/
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        // The three slot lists are complete by here; these loops only log them.
        for (int i = 0; i <entityList_1.size() ; i++) {
            Log.e(TAG, "第一天的时间："+ entityList_1.get(i).getString());
        }
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i <entityList_2.size() ; i++) {
            Log.e(TAG, "第二天的时间："+ entityList_2.get(i).getString());
        }
        Log.e(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        for (int i = 0; i <entityList_3.size() ; i++) {
            Log.e(TAG, "第三天的时间："+ entityList_3.get(i).getString());
        }

    }

    /**
     * 今天是否能安排配送，获取3天展示日期
     */
    private void initShowDay() {
        // Today's window decides whether today can still be offered as the first day; both
        // getWeekInt calls return the same index because dateToady does not change.
        int dt_StartTime = deliveryTimes.get(getWeekInt()).getStartTimeInt();
        int dt_EndTime = deliveryTimes.get(getWeekInt()).getEndTimeInt();
        timeNowString=timeFormat.format(dateToady);
        // Hour of the construction time, 0 to 23; Integer.parseInt accepts the leading zero, so 08
        // becomes 8.
        int now_Time=Integer.parseInt(slicedTime(timeNowString));

        // Same-day window: today is shown only while the current hour is below the end hour. With
        // 7 to 22, hour 21 gives today and the next two days, while hour 22 or 23 gives tomorrow
        // and the two days after it. initDayTimes uses the complementary test now + 1 > end, so
        // both methods agree on whether the first day is today.
        if(dt_EndTime>dt_StartTime){

            if(now_Time< dt_EndTime){
                for (int i = 0; i < SHOW_DAY_NUM; i++) {
                    // Offsets are whole days of milliseconds computed in int arithmetic; the
                    // largest, 3 * 86,400,000 = 259,200,000, stays well inside int range before it
                    // is added to the long clock value.
                    Date date = new Date(System.currentTimeMillis() + i * 24 * 60 * 60 * 1000);
                    String dayText = dayFormat.format(date);
                    entityList_Day.add(new TimeEntity(false,dayText));
                }
            }else {
                // Starting at offset 1 skips today and still adds SHOW_DAY_NUM days, ending at
                // offset 3.
                for (int i = 1; i < SHOW_DAY_NUM + 1; i++) {
                    Date date = new Date(System.currentTimeMillis() + i * 24 * 60 * 60 * 1000);
                    String dayText = dayFormat.format(date);
                    entityList_Day.add(new TimeEntity(false,dayText));
                }
            }

        }else{
            // A window that runs past midnight keeps taking orders into the next morning, so today
            // is offered whatever the current hour.
            for (int i = 0; i < SHOW_DAY_NUM; i++) {
                Date date = new Date(System.currentTimeMillis() + i * 24 * 60 * 60 * 1000);
                String dayText=dayFormat.format(date);

                entityList_Day.add(new TimeEntity(false,dayText));
            }
        }
    }
    /*公式：当前时间+1>截单时间,日期要顺延一天
 * 条件：开始时间结束是否在同一天*/
    private void initDayTimes(int dayNum) {
        // Reads the construction-time hour and the window for dayNum, the weekday index select
        // matched to today.
        timeNowString=timeFormat.format(dateToady);
        String nowHour=slicedTime(timeNowString);
        int now_Time=Integer.parseInt(nowHour);
        int dt_StartTime = deliveryTimes.get(dayNum).getStartTimeInt();
        int dt_EndTime = deliveryTimes.get(dayNum).getEndTimeInt();

        //判断是否是同一天
        boolean today = true;
        // Only a same-day window can push the first list to tomorrow; a window that runs past
        // midnight leaves today true at any hour.
        if (dt_StartTime < dt_EndTime) {
            // For integers now + 1 > end is the same as now >= end: with end 22, hour 21 gives 22
            // > 22, false, so today stays; hour 22 gives 23 > 22, true, so everything moves to
            // tomorrow.
            if (now_Time + 1 > dt_EndTime) {
                today = false;
            } else {
                today = true;
            }
        }

        if (!today) {
            // Declared without values; both branches below assign all four before the call that
            // uses them.
            int dt_StartTime_Two,dt_EndTime_Two;
            int dt_StartTime_Three,dt_EndTime_Three;
            Log.e(TAG, "真假：" + today);
            // Picks the next three weekdays after today, wrapping past Sunday: the first is dayNum
            // + 1, and getTwo and getThree step one and two further from it. For dayNum 4 the
            // indices are 5, 6 and 0; for dayNum 6 the else branch uses 0, 1 and 2 directly.
            if (dayNum < 6) {
                dt_StartTime = deliveryTimes.get(dayNum + 1).getStartTimeInt();
                dt_EndTime = deliveryTimes.get(dayNum + 1).getEndTimeInt();
                dt_StartTime_Two = getTwoStartTime(dayNum+1);
                dt_EndTime_Two = getTwoEndTime(dayNum + 1);
                dt_StartTime_Three = getThreeStartTime(dayNum+1);
                dt_EndTime_Three = getThreeEndTime(dayNum + 1);
            } else {
                dt_StartTime = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime = deliveryTimes.get(0).getEndTimeInt();
                dt_StartTime_Two = getTwoStartTime(0);
                dt_EndTime_Two = getTwoEndTime(0);
                dt_StartTime_Three = getThreeStartTime(0);
                dt_EndTime_Three = getThreeEndTime(0);
            }
            // No current-hour trimming happens on this path; every hour of each of the three
            // windows is listed.
            initShowTimeFromTomorrow(dt_StartTime, dt_EndTime, dt_StartTime_Two, dt_EndTime_Two,dt_StartTime_Three,dt_EndTime_Three);
        } else {
             /*传入参数是选择的日期*/
            initShowTimeFromToday(dayNum,0,0);
        }
    }

    /*first day no*/
    private void initShowTimeFromTomorrow(int dt_startTime, int dt_endTime,int dt_startTime_two,int dt_endTime_two,int dt_startTime_three,int dt_endTime_three) {

        String selectHour;
        // The three passes run in order and each fills exactly one list: group 0 turns the first
        // window into entityList_1, group 1 the second into entityList_2, and group 2 the third
        // into entityList_3.
        for (int group = 0; group < 3; group++) {

            if (group == 0) {
                Log.e(TAG, "Time2-----   呀呀呀");
                // Same-day window: one label per hour from start to end inclusive, so the last
                // label begins at the end hour; with 7 to 22 that is 22 - 7 + 1 = 16 labels, from
                // 07:00-08:00 to 22:00-23:00.
                if (dt_startTime < dt_endTime) {
                    for (int i = dt_startTime; i <= dt_endTime; i++) {
                        // Hours below 9 pad both ends with a zero, hour 9 pads only its start
                        // because its end is 10, and hours from 10 up need no padding.
                        if (i <= 9) {
                            if (i != 9) {
                                selectHour="0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }
                        } else {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_1.add(new TimeEntity(false, selectHour));
                        }
                    }
                } else {
                    // Window past midnight: this loop lists the hours from the start up to 23 and
                    // writes 23 as 23:00-00:00 so the label does not read 24:00; with start 7 that
                    // gives 17 labels.
                    for (int i = dt_startTime; i < 24; i++) {
                        if (i <= 9) {
                            if (i != 9) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" +  (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }
                        } else if (i != 23) {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_1.add(new TimeEntity(false, selectHour));
                        } else {
                            selectHour = i + ":00" + "-" + "00:00";
                            entityList_1.add(new TimeEntity(false, selectHour));
                        }
                    }
                }

            } else if (group == 1) {
                // Same labelling rules for the second window, appended to entityList_2.
                if (dt_startTime_two < dt_endTime_two) {
                    for (int i = dt_startTime_two; i <= dt_endTime_two; i++) {
                        if (i <= 9) {
                            if (i != 9) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_2.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                entityList_2.add(new TimeEntity(false, selectHour));
                            }
                        } else {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_2.add(new TimeEntity(false, selectHour));
                        }
                    }
                } else {
                    for (int i =dt_startTime_two; i < 24; i++) {
                        if (i <= 9) {
                            if (i != 9 ) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_2.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                entityList_2.add(new TimeEntity(false, selectHour));
                            }
                        } else if (i != 23) {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_2.add(new TimeEntity(false, selectHour));
                        } else {
                            selectHour = i + ":00" + "-" + "00:00";
                            entityList_2.add(new TimeEntity(false, selectHour));
                        }
                    }
                }

            } else if (group == 2) {
                // Same labelling rules for the third window, appended to entityList_3.
                if (dt_startTime_three < dt_endTime_three) {
                    for (int i = dt_startTime_three; i <= dt_endTime_three; i++) {
                        if (i <= 9) {
                            if (i != 9) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }
                        } else {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_3.add(new TimeEntity(false, selectHour));
                        }

                    }
                } else {
                    for (int i = dt_startTime_three; i < 24; i++) {
                        if (i <= 9) {
                            if (i != 9) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }else{
                                selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }
                        } else if (i != 23) {
                            selectHour = i + ":00" + "-" + (i + 1) + ":00";
                            entityList_3.add(new TimeEntity(false, selectHour));
                        } else {
                            selectHour = i + ":00" + "-" + "00:00";
                            entityList_3.add(new TimeEntity(false, selectHour));
                        }
                    }
                }
            }
        }

    }

    /**
     * Matches the short form (such as 周一) or the long form (星期一) that EEE may produce.
     * If nothing matches, the value left in dayNumInt from an earlier call is returned; on the
     * first call that is 0, which is Monday. The method also overwrites the weekString and
     * dayNumInt fields.
     */
    private int getWeekInt() {
        // Uses the construction-time date, so the result stays fixed for the life of the object.
        weekString = weekFormat.format(dateToady);
        for (int i = 0; i < weekHashMap.size(); i++) {
            // Both name forms are tested on each index, so either rendering of EEE is found; the
            // fourteen names are all different, so at most one index matches.
            if (weekHashMap.get(i).equals(weekString) || weekHashMap_2.get(i).equals(weekString)) {
                dayNumInt = i;
            }
        }
        return dayNumInt;
    }

    /**
     * The returned value comes from java.sql.Date.valueOf alone, a subclass of java.util.Date;
     * valueOf throws IllegalArgumentException for text not in year-month-day form, while a failed
     * SimpleDateFormat parse only prints a stack trace.
     */
    public static Date stringToDate(String str) {

        DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return java.sql.Date.valueOf(str);
    }

    /*decompose striing*/
    private String slicedTime(String time){
        // Input is always timeFormat output, two digits, a colon and two digits, so times[0] is
        // the two-digit hour, for example 21 from 21:07.
        String []times=time.split(":");

        return times[0];
    }

    /*different date to initData*/
    private void initShowTimeFromToday(int selectDayInt,int twoDayInt,int threeDayInt) {
        // initDayTimes calls this only when today can still be offered: the window runs past
        // midnight, or the current hour is below its same-day end.
        timeNowString=timeFormat.format(dateToady);
        int now_Time=Integer.parseInt(slicedTime(timeNowString));

        int dt_StartTime = deliveryTimes.get(selectDayInt).getStartTimeInt();
        int dt_EndTime = deliveryTimes.get(selectDayInt).getEndTimeInt();
        // Start at 0 so they are definitely assigned; for any selectDayInt from 0 to 6 one branch
        // below sets both pairs.
        int dt_StartTime_Two=0,dt_StartTime_Three=0;
        int dt_EndTime_Two=0,dt_EndTime_Three=0;
        boolean isToady=true;//是否是第一天

        /*第一天*/
          /*公式：星期+截单时间-是否能出货
                  条件：开始时间与结束时间是否在同一天*/

        //判断是否是同一天
        if (dt_EndTime > dt_StartTime) {
            // The test is strict: with end 22, hour 22 leaves isToady true and only hour 23 would
            // clear it.
            if(now_Time>dt_EndTime){
                isToady=false;
            }else{
                isToady=true;
            }
        }
        //前一天
        if(getWeekInt()>0){
            dt_StartTime_Pre = deliveryTimes.get(selectDayInt-1).getStartTimeInt();
            dt_EndTime_Pre = deliveryTimes.get(selectDayInt-1).getEndTimeInt();
        }else{
            dt_StartTime_Pre = deliveryTimes.get(6).getStartTimeInt();
            dt_EndTime_Pre= deliveryTimes.get(6).getEndTimeInt();
        }

        //第二天，第三天
        if(dt_EndTime>dt_StartTime && now_Time>dt_EndTime){
                if (selectDayInt <= 4) {
                    dt_StartTime_Two = deliveryTimes.get(selectDayInt + 2).getStartTimeInt();
                    dt_EndTime_Two = deliveryTimes.get(selectDayInt + 2).getEndTimeInt();
                    dt_StartTime_Three = deliveryTimes.get(0).getStartTimeInt();
                    dt_EndTime_Three = deliveryTimes.get(0).getEndTimeInt();
                } else if (selectDayInt == 5) {
                    dt_StartTime_Two = deliveryTimes.get(0).getStartTimeInt();
                    dt_EndTime_Two = deliveryTimes.get(0).getEndTimeInt();
                    dt_StartTime_Three = deliveryTimes.get(1).getStartTimeInt();
                    dt_EndTime_Three = deliveryTimes.get(1).getEndTimeInt();
                } else if (selectDayInt == 6) {
                    dt_StartTime_Two = deliveryTimes.get(1).getStartTimeInt();
                    dt_EndTime_Two = deliveryTimes.get(1).getEndTimeInt();
                    dt_StartTime_Three = deliveryTimes.get(2).getStartTimeInt();
                    dt_EndTime_Three = deliveryTimes.get(2).getEndTimeInt();
                }
        }else{
            // Overnight window, or today still open: the second and third days are selectDayInt + 1 and + 2, with
            // Saturday (5) and Sunday (6) wrapping to the start of the week.
            if (selectDayInt <= 4) {
                dt_StartTime_Two = deliveryTimes.get(selectDayInt + 1).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(selectDayInt + 1).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(selectDayInt + 2).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(selectDayInt + 2).getEndTimeInt();
            } else if (selectDayInt == 5) {
                dt_StartTime_Two = deliveryTimes.get(selectDayInt + 1).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(selectDayInt + 1).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(0).getEndTimeInt();
            } else if (selectDayInt== 6) {
                dt_StartTime_Two = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(0).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(1).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(1).getEndTimeInt();
            }
        }

        /*赋值：当天是否截单*/
        if(isToady){
            dt_StartTime = deliveryTimes.get(selectDayInt).getStartTimeInt();
            dt_EndTime = deliveryTimes.get(selectDayInt).getEndTimeInt();
            /*第一天结束时间和开始时间与前一天结束时间对比*/
            if(selectDayInt>0){
                dt_StartTime_Pre = deliveryTimes.get(selectDayInt-1).getStartTimeInt();
                dt_EndTime_Pre = deliveryTimes.get(selectDayInt-1).getEndTimeInt();
            }else{
                dt_StartTime_Pre = deliveryTimes.get(6).getStartTimeInt();
                dt_EndTime_Pre = deliveryTimes.get(6).getEndTimeInt();
            }
        }else{
            // When the first list moves to tomorrow its window is the next weekday's, Sunday (6)
            // wrapping to Monday (0).
            if(selectDayInt==6){
                dt_StartTime = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime = deliveryTimes.get(0).getEndTimeInt();
            }else {
                dt_StartTime = deliveryTimes.get(selectDayInt + 1).getStartTimeInt();
                dt_EndTime = deliveryTimes.get(selectDayInt + 1).getEndTimeInt();
            }

            if (selectDayInt > 0) {
                dt_StartTime_Pre = deliveryTimes.get(selectDayInt).getStartTimeInt();
                dt_EndTime_Pre = deliveryTimes.get(selectDayInt).getEndTimeInt();
            }else{
                dt_StartTime_Pre = deliveryTimes.get(6).getStartTimeInt();
                dt_EndTime_Pre = deliveryTimes.get(6).getEndTimeInt();
            }


            if(selectDayInt<=4){
                dt_StartTime_Two = deliveryTimes.get(selectDayInt + 2).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(selectDayInt + 2).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(0).getEndTimeInt();
            }else if(selectDayInt==5){
                dt_StartTime_Two = deliveryTimes.get(0).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(0).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(1).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(1).getEndTimeInt();
            }else if(selectDayInt==6){
                dt_StartTime_Two = deliveryTimes.get(1).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(1).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(2).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(2).getEndTimeInt();
            }else{
                dt_StartTime_Two = deliveryTimes.get(selectDayInt + 2).getStartTimeInt();
                dt_EndTime_Two = deliveryTimes.get(selectDayInt + 2).getEndTimeInt();
                dt_StartTime_Three = deliveryTimes.get(selectDayInt + 3).getStartTimeInt();
                dt_EndTime_Three = deliveryTimes.get(selectDayInt + 3).getEndTimeInt();
            }


        }


        String selectHour;
        // Group 0 fills entityList_1 with what is left of the first day, group 1 fills
        // entityList_2 and group 2 fills entityList_3; each later group can first add
        // after-midnight hours carried over from the window of the day before it.
        for (int group = 0; group < 3; group++) {
            if (group == 0) {
                if(isToady){
                    /*当天是否截单结束*/
                    if(dt_EndTime_Pre>dt_StartTime){
                            /*第一天结束时间和开始时间与前一天结束时间对比*/
                        if (dt_EndTime > dt_StartTime) {
                            // Before the window opens the whole window is offered; once it is
                            // open, listing starts at the next full hour. With 7 to 22 and hour 10
                            // that gives 11:00-12:00 through 22:00-23:00, 12 labels; at hour 3 it
                            // gives all 16 from 07:00-08:00.
                            if(now_Time<dt_StartTime){
                                for (int i = dt_StartTime; i <= dt_EndTime; i++) {
                                    if (i <= 9) {
                                        if (i != 9) {
                                            selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }else{
                                            selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }
                                    } else {
                                        selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    }
                                }
                            }else{
                                for (int i = now_Time+1; i <= dt_EndTime; i++) {
                                    if (i <= 9) {
                                        if (i != 9) {
                                            selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }else{
                                            selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }
                                    } else {
                                        selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    }
                                }
                            }

                        } else {
                            // Window past midnight: the same choice of first hour, with labels
                            // running up to 23:00-00:00.
                            if(now_Time<dt_StartTime){
                                for (int i = dt_StartTime; i < 24; i++) {
                                    if (i <= 9) {
                                        if (i != 9) {
                                            selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }else{
                                            selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }
                                    } else if (i != 23) {
                                        selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    } else {
                                        selectHour = i + ":00" + "-" + "00:00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    }
                                }
                            }else{
                                // At hour 23 this loop starts at 24 and adds nothing, so
                                // entityList_1 stays empty.
                                for (int i = now_Time+1; i < 24; i++) {
                                    if (i <= 9) {
                                        if (i != 9) {
                                            selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }else{
                                            selectHour = "0" + i + ":00" + "-" + (i + 1) + ":00";
                                            entityList_1.add(new TimeEntity(false, selectHour));
                                        }
                                    } else if (i != 23) {
                                        selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    } else {
                                        selectHour = i + ":00" + "-" + "00:00";
                                        entityList_1.add(new TimeEntity(false, selectHour));
                                    }
                                }
                            }

                        }
                    }else{
                        // The previous window ended at or before today's start hour, so hours
                        // still left in it this morning may be offered ahead of today's window.
                        if (dt_EndTime > dt_StartTime) {

                                if (now_Time < dt_StartTime) {
                                    // Only while the current hour is below the previous end:
                                    // labels run from the next hour up to, but not including, the
                                    // previous end hour, then today's full window follows. With
                                    // the hour at 1, a previous end of 4 and a start of 7, hours 2
                                    // and 3 are added, then 7 onward.
                                    if(now_Time<dt_EndTime_Pre){
                                        for (int i = now_Time+1; i <dt_EndTime_Pre; i++) {
                                            selectHour="0"+i+":00-"+(i+1)+":00";
                                            entityList_1.add(new TimeEntity(false,selectHour));
                                        }

                                        for (int i = dt_StartTime; i <= dt_EndTime; i++) {
                                            if(i<=9){
                                                if (i != 9) {
                                                    selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }else{
                                                    selectHour="0"+i+":00-"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }
                                            }else{
                                                selectHour=i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }
                                    }else {
                                        for (int i = dt_StartTime; i <= dt_EndTime; i++) {
                                            if(i<=9){
                                                if (i != 9) {
                                                    selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }else{
                                                    selectHour="0"+i+":00-"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }
                                            }else{
                                                selectHour=i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }
                                    }
                                } else {
                                    // Today's window is already open; listing starts at the next
                                    // hour and no hours from the previous window are added.
                                    for (int i = now_Time+1; i <= dt_EndTime; i++) {
                                        if(i<=9){
                                            if (i != 9) {
                                                selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }else{
                                                selectHour="0"+i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }else{
                                            selectHour=i+":00-"+(i+1)+":00";
                                            entityList_1.add(new TimeEntity(false,selectHour));
                                        }
                                    }
                                }

                            } else {

                                // Same three cases as above for a today window that runs past
                                // midnight, each ending at 23:00-00:00.
                                if (now_Time < dt_StartTime) {
                                    if(now_Time<dt_EndTime_Pre){
                                        for (int i = now_Time+1; i <dt_EndTime_Pre; i++) {
                                            selectHour="0"+i+":00-"+(i+1)+":00";
                                            entityList_1.add(new TimeEntity(false,selectHour));
                                    }

                                        for (int i = dt_StartTime; i < 24; i++) {
                                            if(i<=9){
                                                if (i != 9) {
                                                    selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }else{
                                                    selectHour="0"+i+":00-"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }
                                            }else if(i!=23){
                                                selectHour=i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }else{
                                                selectHour=i+":00-"+"00:00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }
                                    }else{
                                        for (int i = dt_StartTime; i < 24; i++) {
                                            if(i<=9){
                                                if (i != 9) {
                                                    selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }else{
                                                    selectHour="0"+i+":00-"+(i+1)+":00";
                                                    entityList_1.add(new TimeEntity(false,selectHour));
                                                }
                                            }else if(i!=23){
                                                selectHour=i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }else{
                                                selectHour=i+":00-"+"00:00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = now_Time+1; i < 24; i++) {
                                        if(i<=9){
                                            if (i != 9) {
                                                selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }else{
                                                selectHour="0"+i+":00-"+(i+1)+":00";
                                                entityList_1.add(new TimeEntity(false,selectHour));
                                            }
                                        }else if(i!=23){
                                            selectHour=i+":00-"+(i+1)+":00";
                                            entityList_1.add(new TimeEntity(false,selectHour));
                                        }else{
                                            selectHour=i+":00-"+"00:00";
                                            entityList_1.add(new TimeEntity(false,selectHour));
                                        }
                                    }
                                }
                            }

                    }

                }else{
                    // The first list moves to the next weekday, Sunday wrapping to Monday; this
                    // reloads the same window chosen earlier in the method.
                    if(selectDayInt==6){
                        dt_StartTime = deliveryTimes.get(0).getStartTimeInt();
                        dt_EndTime = deliveryTimes.get(0).getEndTimeInt();
                    }else {
                        dt_StartTime = deliveryTimes.get(selectDayInt+1).getStartTimeInt();
                        dt_EndTime = deliveryTimes.get(selectDayInt+1).getEndTimeInt();
                    }
                    // This loop stops before the end hour: with 7 to 22 it gives 15 labels, the
                    // last being 21:00-22:00.
                    if (dt_StartTime < dt_EndTime) {
                        for (int i =dt_StartTime; i < dt_EndTime; i++) {
                            if (i <= 9) {
                                if (i != 9) {
                                    selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                    entityList_1.add(new TimeEntity(false, selectHour));
                                }else{
                                    selectHour = "09:00-10:00" ;
                                    entityList_1.add(new TimeEntity(false, selectHour));
                                }

                            } else {
                                selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }
                        }
                    } else {
                        // The next weekday's window runs past midnight, so its hours from the
                        // start up to 23:00-00:00 are listed.
                        for (int i = dt_StartTime; i <24; i++) {
                            if (i <= 9) {
                                if (i != 9) {
                                    selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                    entityList_1.add(new TimeEntity(false, selectHour));
                                }else{
                                    selectHour = "09:00-10:00";
                                    entityList_1.add(new TimeEntity(false, selectHour));
                                }

                            } else if (i != 23) {
                                selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            } else {
                                selectHour = i + ":00" + "-" + "00:00";
                                entityList_1.add(new TimeEntity(false, selectHour));
                            }
                        }
                    }
                }
            } else if (group == 1) {
    /*第二天数据，如果当天加载数据，第二天数据只需判断开始时间与结束时间是否同一天，如果当天没有
    加载数据，就要判断结束时间与开始时间是否在同一天*/
                if (dt_EndTime > dt_StartTime) {

                        // The first day's window ended the same day, so the second list holds only
                        // the second window: inclusive of its end hour when same-day, or up to
                        // 23:00-00:00 when it runs past midnight.
                        if (dt_EndTime_Two > dt_StartTime_Two) {
                            for (int i = dt_StartTime_Two; i <= dt_EndTime_Two; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_2.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour =  "09:00" + "-" + (i + 1) + ":00";
                                        entityList_2.add(new TimeEntity(false, selectHour));
                                    }
                                } else {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_2.add(new TimeEntity(false, selectHour));
                                }
                            }
                        } else {
                            for (int i = dt_StartTime_Two; i <  24; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_2.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour = "09:00"  + "-" + (i + 1) + ":00";
                                        entityList_2.add(new TimeEntity(false, selectHour));
                                    }

                                } else if (i != 23) {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_2.add(new TimeEntity(false, selectHour));
                                } else {
                                    selectHour = i + ":00" + "-" + "00:00";
                                    entityList_2.add(new TimeEntity(false, selectHour));
                                }
                            }
                        }

                } else {

                        // The first day's window runs past midnight, so the second list opens with
                        // its leftover hours from 0 up to the first window's end hour, exclusive;
                        // with an end of 4 that is 00:00-01:00 to 03:00-04:00, four labels, before
                        // the second window's own hours.
                        if (dt_EndTime_Two > dt_StartTime_Two) {
                            for (int i = 0; i < dt_EndTime; i++) {
                                selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                entityList_2.add(new TimeEntity(false,selectHour));
                            }

                            for (int i = dt_StartTime_Two; i <= dt_EndTime_Two; i++) {
                                if(i<=9){
                                    if (i != 9) {
                                        selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                        entityList_2.add(new TimeEntity(false,selectHour));
                                    }else{
                                        selectHour="09:00"+"-"+(i+1)+":00";
                                        entityList_2.add(new TimeEntity(false,selectHour));
                                    }
                                }else{
                                    selectHour=i+":00-"+(i+1)+":00";
                                    entityList_2.add(new TimeEntity(false,selectHour));
                                }
                            }
                        } else {

                            // Both the first and second windows run past midnight: with start 7
                            // and end 4 for each, 4 leftover labels come first, then 17 from
                            // 07:00-08:00 to 23:00-00:00, 21 in all.
                            for (int i = 0; i < dt_EndTime; i++) {
                                selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                entityList_2.add(new TimeEntity(false,selectHour));
                            }

                            for (int i = dt_StartTime_Two; i < 24; i++) {
                                if(i<=9){
                                    if (i != 9 ) {
                                        selectHour="0"+i+":00-"+"0"+(i+1)+":00";
                                        entityList_2.add(new TimeEntity(false,selectHour));
                                    }else{
                                        selectHour="09:00"+"-"+(i+1)+":00";
                                        entityList_2.add(new TimeEntity(false,selectHour));
                                    }
                                }else if(i!=23){
                                    selectHour=i+":00-"+(i+1)+":00";
                                    entityList_2.add(new TimeEntity(false,selectHour));
                                }else{
                                    selectHour=i+":00-"+"00:00";
                                    entityList_2.add(new TimeEntity(false,selectHour));
                                }
                            }
                        }

                }


            } else if (group == 2) {


    /*第三天数据，如果当天加载数据，第三天数据只需判断开始时间与结束时间是否同一天，如果当天没有
        加载数据，就要判断结束时间与开始时间是否在同一天*/


                if (dt_EndTime_Two > dt_StartTime_Two) {


                        // The second window ended the same day, so the third list holds only the
                        // third window, in the same two shapes as the second list.
                        if (dt_EndTime_Three > dt_StartTime_Three) {
                            for (int i = dt_StartTime_Three; i <= dt_EndTime_Three; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour = "09:00" + "-" +  (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }
                                } else {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                }
                            }

                        } else {
                            for (int i = dt_StartTime_Three; i <  24; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour = "09:00" + "-" +  (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }

                                } else if (i != 23) {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                } else {
                                    selectHour = i + ":00" + "-" + "00:00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                }
                            }
                        }

                } else {

                        // The second window runs past midnight, so the third list first gets hours
                        // from 0 up to the second window's end hour, exclusive, and then the third
                        // window's own hours.
                        if (dt_EndTime_Three > dt_StartTime_Three) {
                            for (int i = 0; i < dt_EndTime_Two; i++) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }

                            for (int i = dt_StartTime_Three; i <= dt_EndTime_Three; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour = "09:00" + "-" +  (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }
                                } else {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                }
                            }
                        } else {

                            // Same carried-over hours, followed by a third window that itself runs
                            // up to 23:00-00:00.
                            for (int i = 0; i < dt_EndTime_Two; i++) {
                                selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                entityList_3.add(new TimeEntity(false, selectHour));
                            }

                            for (int i = dt_StartTime_Three; i < 24; i++) {
                                if (i <= 9) {
                                    if (i != 9) {
                                        selectHour = "0" + i + ":00" + "-" + "0" + (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }else{
                                        selectHour = "09:00" + "-" +  (i + 1) + ":00";
                                        entityList_3.add(new TimeEntity(false, selectHour));
                                    }

                                } else if (i != 23) {
                                    selectHour = i + ":00" + "-" + (i + 1) + ":00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                } else {
                                    selectHour = i + ":00" + "-" + "00:00";
                                    entityList_3.add(new TimeEntity(false, selectHour));
                                }
                            }
                        }
                }

            }
        }
    }

    /****************************getter,setter***************************/
    public List<TimeEntity> getEntityList_Day() {
        // Returns the live list rather than a copy, so changes made by a caller are visible in
        // this object.
        return entityList_Day;
    }

    public void setEntityList_Day(List<TimeEntity> entityList_Day) {
        // Replaces the reference only; nothing is recomputed, and later getter calls return the
        // caller's list.
        this.entityList_Day = entityList_Day;
    }

    public ArrayList<TimeEntity> getEntityList_1() {
        // Live list of first-day slot labels, filled during construction.
        return entityList_1;
    }

    public void setEntityList_1(ArrayList<TimeEntity> entityList_1) {
        // Replaces the first-day list reference without rebuilding any slots.
        this.entityList_1 = entityList_1;
    }

    public ArrayList<TimeEntity> getEntityList_2() {
        // Live list of second-day slot labels.
        return entityList_2;
    }

    public void setEntityList_2(ArrayList<TimeEntity> entityList_2) {
        // Replaces the second-day list reference without rebuilding any slots.
        this.entityList_2 = entityList_2;
    }

    public ArrayList<TimeEntity> getEntityList_3() {
        // Live list of third-day slot labels.
        return entityList_3;
    }

    public void setEntityList_3(ArrayList<TimeEntity> entityList_3) {
        // Replaces the third-day list reference without rebuilding any slots.
        this.entityList_3 = entityList_3;
    }

    /*获取前一天的发货起始时间*/
    private int getPreStartTime(int i) {
        int startPre=0;
        // Weekday before i: i - 1, with Monday (0) wrapping to Sunday (6); i from 0 to 6 gives
        // indices 6, 0, 1, and so on up to 5.
        if (i > 0) {
            startPre = deliveryTimes.get(i - 1).getStartTimeInt();
        } else {
            startPre = deliveryTimes.get(6).getStartTimeInt();
        }
        return startPre;
    }

    /*获取前一天的发货结束时间*/
    private int getPreEndTime(int i) {
        int endPre=0;
        // Same wrap as getPreStartTime, returning that day's end hour instead.
        if (i > 0) {
            endPre = deliveryTimes.get(i - 1).getEndTimeInt();
        } else {
            endPre = deliveryTimes.get(6).getEndTimeInt();
        }
        return endPre;
    }

    /*获取当前时刻的后一天*/
    private int getTwoStartTime(int i) {
        int startTwo=0;
        // Weekday after i: i + 1, with Sunday (6) wrapping to Monday (0).
        if (i < 6) {
            startTwo = deliveryTimes.get(i + 1).getStartTimeInt();
        } else {
            startTwo = deliveryTimes.get(0).getStartTimeInt();
        }
        return startTwo;
    }
      /*获取当前时刻的后一天*/
    private int getTwoEndTime(int i) {
        int endTwo=0;
        // Same wrap as getTwoStartTime, returning that day's end hour instead.
        if (i < 6) {
            endTwo = deliveryTimes.get(i + 1).getEndTimeInt();
        } else {
            endTwo = deliveryTimes.get(0).getEndTimeInt();
        }
        return endTwo;
    }

    /*获取当前时刻的后两天*/
    private int getThreeStartTime(int i) {
        int startThree=0;
        // Two weekdays after i: i + 2 while that stays at or below 6, otherwise i - 5, which
        // equals i + 2 - 7; so 5 gives 0 and 6 gives 1.
        if (i < 5) {
            startThree = deliveryTimes.get(i + 2).getStartTimeInt();
        } else {

            startThree = deliveryTimes.get(i - 5).getStartTimeInt();

        }
        return startThree;
    }
    /*获取当前时刻的后两天*/
    private int getThreeEndTime(int i) {
        int endThree=0;
        // Same wrap as getThreeStartTime, returning that day's end hour instead.
        if (i < 5) {
            endThree = deliveryTimes.get(i + 2).getEndTimeInt();
        } else {
            endThree = deliveryTimes.get(i - 5).getEndTimeInt();
        }
        return endThree;
    }

}
