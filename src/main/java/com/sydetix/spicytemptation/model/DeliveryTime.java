package com.sydetix.spicytemptation.model;

/**
 * 一天的配送时间段，如 "7:00" 到 "22:00"。The Int getters return the hour before the colon; an end
 * hour lower than the start hour means the period runs past midnight.
 */
public class DeliveryTime {
    private String startTime;//开始时间
    private String endTime;//结束时间

    public DeliveryTime(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStartTimeInt() {
        return hourOf(startTime);
    }

    public int getEndTimeInt() {
        return hourOf(endTime);
    }

    private static int hourOf(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }
}
