package com.dalrivik.user.base;

/**
 * One line of the order sent to /order/create. The names are those that bean.DetailsBean reads
 * back from /order/{id}: total is the quantity, price the unit price, avatar the line's image.
 */
public class CreateOrderItemBean {

    /**
     * avatar and goodsImage are separate fields, and both are sent.
     */
    private String avatar;
    private long goodsId;
    private String goodsTitle;
    private int total;
    /**
     * Boxed, so a line may carry a null price, unlike the primitive double in DetailsBean.
     */
    private Double price;
    private String goodsImage;

    /**
     * No setters: every field is fixed here, and the JSON is written from the getters.
     */
    public CreateOrderItemBean(String avatar, long goodsId, String goodsTitle, int total, Double price, String goodsImage) {
        this.avatar = avatar;
        this.goodsId = goodsId;
        this.goodsTitle = goodsTitle;
        this.total = total;
        this.price = price;
        this.goodsImage = goodsImage;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public int getTotal() {
        return total;
    }

    public Double getPrice() {
        return price;
    }

    public String getGoodsImage() {
        return goodsImage;
    }
}
