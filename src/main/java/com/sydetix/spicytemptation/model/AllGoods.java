package com.sydetix.spicytemptation.model;

/**
 * 本地库存表里的一行商品，和购物车的 Goods 分开存放（deleteAll(AllGoods.class) 不能清空购物车）。
 * Parsed by Gson from the same per-category arrays as Goods. sourceGoodsNumber is set by the app to
 * the stock the server sent and never comes from the JSON.
 */
public class AllGoods {
    private int id;//本地数据库主键
    private String goodsSn;//商品编号
    private String goodsName;//商品名称
    private int goodsNumber;//库存
    private int sourceGoodsNumber;//服务器返回的原始库存

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getSourceGoodsNumber() {
        return sourceGoodsNumber;
    }

    public void setSourceGoodsNumber(int sourceGoodsNumber) {
        this.sourceGoodsNumber = sourceGoodsNumber;
    }
}
