/*
 * Bean for one order line: name, count, and a price held twice. The price comes once as the
 * encrypted text read from JSON, and once as a number that only setGoodsPriceDouble fills.
 */
package com.sydetix.spicytemptation.model;

import java.io.Serializable;

/**
 * 订单里的一件商品。goodsPrice arrives RSA-encrypted; goodsPriceDouble is the decrypted price the
 * app sets itself.
 */
public class SpiceGoods implements Serializable {
    private String goodsName;//商品名称
    private String goodsPrice;//价格(加密)
    /**
     * Stays 0.0 until set, so price times goodsNumber reads 0 before decryption.
     */
    private double goodsPriceDouble;//价格
    private int goodsNumber;//数量

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public double getGoodsPriceDouble() {
        return goodsPriceDouble;
    }

    public void setGoodsPriceDouble(double goodsPriceDouble) {
        this.goodsPriceDouble = goodsPriceDouble;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }
}
