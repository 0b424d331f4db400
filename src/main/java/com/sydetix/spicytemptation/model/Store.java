/*
 * Bean for the current store. Every field has a getter and a setter. Besides the store's id and
 * name, it keeps a province and the name of the located place.
 */
package com.sydetix.spicytemptation.model;

/**
 * 当前门店，本地数据库里只存一行。
 */
public class Store {
    private int id;//本地数据库主键
    private String storeId;//门店id
    private String storeName;//门店名称
    private String province;//省
    /**
     * Comes from location rather than from the store, so it can differ from storeName.
     */
    private String poiName;//定位的地点名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }
}
