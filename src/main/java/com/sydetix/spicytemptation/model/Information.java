/*
 * Bean for the current user's profile as kept locally. Every field has both a getter and a setter,
 * so the app can build or edit it field by field.
 */
package com.sydetix.spicytemptation.model;

/**
 * 当前用户信息，本地数据库里只用第一行。
 */
public class Information {
    private int id;//本地数据库主键
    private String username;//用户名(手机号)
    private String sign;//签名
    private String alias;//昵称
    private String phoneNumber;//联系电话
    /**
     * Coded as an int. ReceivingAddress uses 1 and 2 for its sex field, but this class fixes no
     * values of its own.
     */
    private int sex;//性别
    private int payPoints;//积分

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPayPoints() {
        return payPoints;
    }

    public void setPayPoints(int payPoints) {
        this.payPoints = payPoints;
    }
}
