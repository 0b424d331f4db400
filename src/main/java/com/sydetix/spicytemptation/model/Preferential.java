package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 优惠活动。type: 0 送随机商品, 1 减 typeExt 元, 2 打 typeExt/10 折; actRange: 1 类别, 2 全场,
 * 3 单个商品 (rangeId holds the catId or the goodsId).
 */
public class Preferential implements Serializable {
    private long activityId;//活动id
    private String name;//活动名称
    private int type;//优惠类型
    private double typeExt;//优惠数值
    private double minAmount;//最低消费
    private int actRange;//活动范围
    private String rangeId;//范围id
    private String rangeIdName;//范围名称
    private String startTime;//开始时间
    private String endTime;//结束时间

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public double getTypeExt() {
        return typeExt;
    }

    public void setTypeExt(double typeExt) {
        this.typeExt = typeExt;
    }

    public double getMinAmount() {
        return minAmount;
    }

    public int getActRange() {
        return actRange;
    }

    public String getRangeId() {
        return rangeId;
    }

    public String getRangeIdName() {
        return rangeIdName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
