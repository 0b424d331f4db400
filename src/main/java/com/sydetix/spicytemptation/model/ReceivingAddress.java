/*
 * Bean for one delivery address as parsed by Gson. It runs from the consignee through province,
 * city and district, each as an id and a name, to the street and full address. It also holds
 * coordinates and the store the address belongs to. Apart from isCanUse, which has only a setter,
 * every field is read-only after parsing.
 */
package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 收货地址。isCanUse is set by the app and is not in the JSON.
 */
public class ReceivingAddress implements Serializable {
    private String addressId;//地址id
    private String consignee;//收货人
    private int sex;//性别 1先生 2女士
    private String mobile;//手机号
    /**
     * Region ids are kept as Strings here, as in Region, which parses them with Integer.parseInt
     * only when an int is needed.
     */
    private String provinceId;//省id
    private String province;//省
    private String cityId;//市id
    private String city;//市
    private String districtId;//区id
    private String district;//区
    private String street;//街道
    private String address;//详细地址
    /**
     * An int flag, not a boolean, so a JSON object without this key leaves 0, which reads as not
     * default.
     */
    private int isDefault;//是否默认 1是 0否
    private double longitude;//经度
    private double latitude;//纬度
    private String storeId;//所属门店id
    private String storeName;//所属门店名称
    private boolean isCanUse;//是否可用

    public String getAddressId() {
        return addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public int getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvince() {
        return province;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setIsCanUse(boolean isCanUse) {
        this.isCanUse = isCanUse;
    }
}
