/*
 * Holds one order line as read back from the order reply.
 */
package com.dalrivik.user.bean;

/**
 * One line of an order: total is the quantity, price the unit price, avatar the image.
 */
public class DetailsBean {

    private long goodsId;
    private String goodsTitle;
    /**
     * A line's amount is total times price; for example, 3 × 2.5 = 7.5. Because price is a
     * primitive double, a missing price reads as 0.0, unlike the nullable Double in
     * CreateOrderItemBean.
     */
    private int total;
    private double price;
    private String avatar;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
