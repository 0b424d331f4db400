/*
 * Serializable holder for one order's data as it moves between screens or storage. Money amounts
 * appear both as strings and as doubles, and delivery time as both a string and a Date; the class
 * keeps no link between the two forms, so setting one leaves the other unchanged. Region ids sit
 * beside their display names, status codes beside their display names, and invoice details beside
 * the delivery address. The goods list is stored by reference. Every accessor simply reads or
 * writes its field, with no checks or conversions.
 */
package com.sydetix.spicytemptation.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/***
 * 订单的一部分
 */
public class OrderGoods
    implements Serializable{

    /**
     * Primitive ids read as 0 until set. With no serialVersionUID declared, Java derives one from
     * the class shape, so adding or removing fields changes it and older serialized copies stop
     * loading.
     */
    private long orderId;//订单id
    /**
     * Numeric ids only; provinceName and cityName carry the matching text and must be set
     * separately.
     */
    private long province;//省id
    private long city;//市id

    /**
     * Only stored and returned by its accessors.
     */
    private String name;
    private String consignee;//收货人
    private int sex;//性别
    private String mobile;//手机号
    /**
     * Text form of the goods total; goodsAmountDouble holds the numeric form and is not derived
     * from it.
     */
    private String goodsAmount;//商品总额
    /**
     * Text form of the delivery time; bestTimeDate is set on its own.
     */
    private String bestTime;//收货时间
    /**
     * Text form of the fee; shippingFeeDouble is the numeric twin.
     */
    private String shippingFee;// 配送费
    /**
     * Numeric code for the payment method, paired with payStyleName for display.
     */
    private int  payStyle;//支付方式
    private String payStyleName;//支付方式名称
    /**
     * Full address text, kept independently of the separate region name fields and street.
     */
    private String address;//用户所在的完整的地址
    /**
     * Country id, paired with countryName for display.
     */
    private long country;//国家
    private String countryName;//国家内容
    private String provinceName;
    private String cityName;
    /**
     * No id field matches this name; only the text is kept.
     */
    private String districtName;//区域
    private String street;//街道
    /**
     * Text form of the bonus; bonusDouble is the numeric twin.
     */
    private String bonus;

    private double goodsAmountDouble;
    private Date bestTimeDate;// 收货时间
    private double bonusDouble;
    private double shippingFeeDouble;
    /**
     * Numeric order total; nothing here sums goods, shipping and bonus into it.
     */
    private double orderAmountDouble;
    /**
     * Serializing an order needs every element of this list to be serializable, or writing it
     * throws NotSerializableException.
     */
    private List<SpiceGoods> spiceGoods;

    /**
     * Invoice address and region names are separate from the delivery ones above.
     */
    private String invAdress;// 发票地址
    private String invCityName;// 发票所在的市名称
    private String invDistrictName;// 发票所在的区名称
    private String invProvinceName;// 发票所在的省名称
    private String invPayee;// 发票抬头

    private String addTime;// 下单时间
    private String orderAmount;// 订单费用
    private String orderSn;// 订单编号
    /**
     * Status codes are paired with orderStatusName and payStatusName for display; the class does
     * not map one to the other.
     */
    private int orderStatus;//订单状态
    private int payStatus;// 支付状态
    private String orderStatusName;//订单状态名称
    private String payStatusName;//支付状态名称
    /**
     * Only stored and returned.
     */
    private double typeExt;
    /**
     * Both ids default to 0 when no red packet or coupon applies.
     */
    private long packetId;// 红包订单id
    private long activityId;// 优惠券活动id
    /**
     * Numeric invoice type, stored without range checks.
     */
    private int invSendType;// 发票类型

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getProvince() {
        return province;
    }

    public void setProvince(long province) {
        this.province = province;
    }

    public long getCity() {
        return city;
    }

    public void setCity(long city) {
        this.city = city;
    }

    public String getInvProvinceName() {
        return invProvinceName;
    }

    public void setInvProvinceName(String invProvinceName) {
        this.invProvinceName = invProvinceName;
    }

    public String getInvCityName() {
        return invCityName;
    }

    public void setInvCityName(String invCityName) {
        this.invCityName = invCityName;
    }

    public String getInvDistrictName() {
        return invDistrictName;
    }

    public void setInvDistrictName(String invDistrictName) {
        this.invDistrictName = invDistrictName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public double getTypeExt() {
        return typeExt;
    }

    public void setTypeExt(double typeExt) {
        this.typeExt = typeExt;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public double getGoodsAmountDouble() {
        return goodsAmountDouble;
    }

    public void setGoodsAmountDouble(double goodsAmountDouble) {
        this.goodsAmountDouble = goodsAmountDouble;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getInvAdress() {
        return invAdress;
    }

    public void setInvAdress(String invAdress) {
        this.invAdress = invAdress;
    }

    public String getInvPayee() {
        return invPayee;
    }

    public void setInvPayee(String invPayee) {
        this.invPayee = invPayee;
    }

    public int getInvSendType() {
        return invSendType;
    }

    public void setInvSendType(int invSendType) {
        this.invSendType = invSendType;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public long getCountry() {
        return country;
    }

    public void setCountry(long country) {
        this.country = country;
    }

    public double getShippingFeeDouble() {
        return shippingFeeDouble;
    }

    public void setShippingFeeDouble(double shippingFeeDouble) {
        this.shippingFeeDouble = shippingFeeDouble;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public double getOrderAmountDouble() {
        return orderAmountDouble;
    }

    public void setOrderAmountDouble(double orderAmountDouble) {
        this.orderAmountDouble = orderAmountDouble;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayStatusName() {
        return payStatusName;
    }

    public void setPayStatusName(String payStatusName) {
        this.payStatusName = payStatusName;
    }

    public double getBonusDouble() {
        return bonusDouble;
    }

    public void setBonusDouble(double bonusDouble) {
        this.bonusDouble = bonusDouble;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    /**
     * Returns the stored Date itself, so a caller changing it changes this order's value.
     */
    public Date getBestTimeDate() {
        return bestTimeDate;
    }

    public void setBestTimeDate(Date bestTimeDate) {
        this.bestTimeDate = bestTimeDate;
    }

    public String getBestTime() {
        return bestTime;
    }

    public void setBestTime(String bestTime) {
        this.bestTime = bestTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(int payStyle) {
        this.payStyle = payStyle;
    }

    public String getPayStyleName() {
        return payStyleName;
    }

    public void setPayStyleName(String payStyleName) {
        this.payStyleName = payStyleName;
    }

    /**
     * Returns the stored list, so changes made by the caller show up in this order.
     */
    public List<SpiceGoods> getSpiceGoods() {
        return spiceGoods;
    }

    /**
     * Keeps the given reference rather than a copy; null is accepted.
     */
    public void setSpiceGoods(List<SpiceGoods> spiceGoods) {
        this.spiceGoods = spiceGoods;
    }

}
