/*
 * Plain bean for one product. Gson fills the server fields. The app fills the cart and grouping
 * fields afterwards, so a freshly parsed instance has purchasedCount 0, null type and typeName,
 * and stickyId 0. Only id, goodsName and the app-set fields have setters. The other server fields
 * stay as parsed.
 */
package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 商品，也是购物车表的一行。Parsed by Gson from the goods arrays; purchasedCount, type, typeName and
 * stickyId are set by the app and are not in the JSON.
 */
public class Goods implements Serializable {
    /**
     * Local database key, separate from the server's goodsId. A parsed instance holds 0 here until
     * the app sets it.
     */
    private int id;//本地数据库主键
    private long goodsId;//商品id
    private String goodsSn;//商品编号
    private String goodsName;//商品名称(含html)
    private String goodsThumb;//缩略图
    private String originalImg;//原图
    private String goodsBrief;//商品简介
    private double shopPrice;//价格
    private int salesNum;//月销量
    private int goodsNumber;//库存
    private int limitNum;//限购数量
    private String catId;//类别id
    private int purchasedCount;//已加入购物车的数量
    /**
     * Per the Category comment, this is a category's type followed by its catId as text. For
     * example, type "1" and catId "12" give "112", not the sum 13.
     */
    private String type;//所属cataList的key
    private String typeName;//类别名称
    /**
     * Set together with type and typeName when the item is grouped. Until then it stays at the int
     * default 0.
     */
    private int stickyId;//所属cataList的序号

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsSn() {
        return goodsSn;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public String getOriginalImg() {
        return originalImg;
    }

    public String getGoodsBrief() {
        return goodsBrief;
    }

    public double getShopPrice() {
        return shopPrice;
    }

    public int getSalesNum() {
        return salesNum;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getCatId() {
        return catId;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public void setPurchasedCount(int purchasedCount) {
        this.purchasedCount = purchasedCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getStickyId() {
        return stickyId;
    }

    public void setStickyId(int stickyId) {
        this.stickyId = stickyId;
    }
}
