package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 地区树的一个节点（国家、省、市、区/县）。Built by hand from the region tree; the Int helpers parse the
 * String ids.
 */
public class Region implements Serializable {
    private String regionId;//地区id
    private String regionName;//地区名称
    private String parentId;//上级地区id

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * regionId as an int; the region ids from the server are numeric.
     */
    public int getRegionIdInt() {
        return Integer.parseInt(regionId);
    }

    /**
     * parentId as an int.
     */
    public int getParentIdInt() {
        return Integer.parseInt(parentId);
    }

}
