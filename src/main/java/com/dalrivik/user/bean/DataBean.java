/*
 * Holds one goods of a list reply as fields filled by the JSON reader. GoodsListBean extends it,
 * so a change here affects both list pages.
 */
package com.dalrivik.user.bean;

/**
 * One goods of a search result page (/basic/goods/getGoodsList); total is the stock.
 */
public class DataBean {

    private long id;
    private String title;
    /**
     * Both prices are kept as the server's text and are not parsed here.
     */
    private String price;
    private String displayPrice;
    /**
     * Category pages leave total out, so it stays 0 there. A 0 therefore cannot tell an empty
     * stock from an absent field.
     */
    private int total;
    private String img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
