/*
 * Bean for one red packet from the server. Besides the packet's own fields, it also carries result
 * and msg. desc, type, result and msg have setters but no getters. status has a getter but no
 * setter. The remaining fields have both.
 */
package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 红包。status 0 means unused; receive 0 means not yet claimed by the user.
 */
public class RedPackage implements Serializable {
    private long packetId;//红包id
    private String title;//标题
    private String desc;//描述
    /**
     * Amounts are whole ints, unlike the double prices on Goods. With minMoney 0, any order total
     * meets the minimum.
     */
    private int money;//金额
    private int minMoney;//最低消费，0为不限
    private int type;//类型
    private int status;//使用状态
    private String startTime;//开始时间
    private String endTime;//结束时间
    /**
     * Like status, an int flag compared against 0 rather than a boolean.
     */
    private int receive;//是否已领取
    private String result;//返回结果
    private String msg;//返回信息

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(int minMoney) {
        this.minMoney = minMoney;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getReceive() {
        return receive;
    }

    public void setReceive(int receive) {
        this.receive = receive;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
