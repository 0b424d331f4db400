/*
 * Mutable holder for one carousel image: its id, image path, a numeric type, an id bound to that
 * type, and a direct HTML link, each read and written through plain getters and setters.
 */
package com.sydetix.spicytemptation.model;

public class Banner {
    private Long bannerId;//轮播图图片id
    private String picPath;//轮播图图片路径
    /**
     * Kept as a primitive, so an unset type reads as 0, while the Long ids read as null until set.
     */
    private int bannerType;//轮播图类型
    private Long typeId;//轮播图绑定类型id
    private String htmlUrl;//直接连接的html路径

    public Long getBannerId() {
        return bannerId;
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }
}
