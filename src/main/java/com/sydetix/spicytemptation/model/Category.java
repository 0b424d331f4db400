package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 商品类别。Goods.type (a cataList key) equals type + catId, so both are kept as Strings and
 * concatenate as text.
 */
public class Category implements Serializable {
    private int id;//本地数据库主键
    private String catId;//类别id
    private String catName;//类别名称
    private String type;//类别类型
    private String goodsImg;//类别图片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getType() {
        return type;
    }

    public String getGoodsImg() {
        return goodsImg;
    }
}
