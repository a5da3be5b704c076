/*
 * Holds one favourite goods from the favourites list reply. It is keyed by goodsId rather than by
 * an id of its own.
 */
package com.dalrivik.user.bean;

/**
 * One favourite goods of /favorite/favorite/getAll/{userId}.
 */
public class FavoriteItemBean {

    private long goodsId;
    private String goodsTitle;
    /**
     * The image field is goodsImg here but goodsImage in cart lines, so the JSON names differ from
     * reply to reply.
     */
    private String goodsImg;
    private String price;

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

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
