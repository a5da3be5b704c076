/*
 * Holds one cart line as filled from the cart reply, together with the user's check mark. Java
 * serialization carries it between screens.
 */
package com.dalrivik.user.bean;

import java.io.Serializable;

/**
 * One cart line (/cart/cart/getCartList). Prices are texts; select is the on-screen check
 * mark, never sent by the server. Serializable so the selected lines travel to the order screen.
 */
public class CarlistBean implements Serializable {

    /**
     * A fixed id keeps the serial form stable. Without it the runtime derives an id from the class
     * shape, and any field change would make old serialized lines unreadable.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long goodsId;
    private String goodsTitle;
    private String goodsImage;
    private int goodsNum;
    /**
     * Prices are text, so any arithmetic must parse them first. For example,
     * Double.parseDouble("2.50") * 3 gives 7.5. A null or non-numeric price throws when parsed.
     */
    private String tradePrice;
    private String retailPrice;
    /**
     * A boolean field starts false, so a fresh line is unchecked. Because it is serialized, the
     * mark travels with the line to the next screen.
     */
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getTradePrice() {
        return tradePrice;
    }

    public void setTradePrice(String tradePrice) {
        this.tradePrice = tradePrice;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(String retailPrice) {
        this.retailPrice = retailPrice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
