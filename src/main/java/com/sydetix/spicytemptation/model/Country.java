package com.sydetix.spicytemptation.model;

/**
 * 国家，地区树的根。
 */
public class Country {
    private String regionId;//地区id
    private String regionName;//地区名称
    private String parentId;//上级地区id

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
