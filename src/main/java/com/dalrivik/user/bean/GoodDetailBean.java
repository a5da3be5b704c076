/*
 * Holds one goods' full details as filled by the JSON reader. Unlike the list beans it has no id,
 * so the caller must keep the id it asked for. Measures and prices are strings shown as given,
 * while stock and status are ints.
 */
package com.dalrivik.user.bean;

/**
 * One goods as /basic/goods/buyer/get answers it. total is the stock; status is 0 off the
 * shelf, 1 on sale, 2 out of stock.
 */
public class GoodDetailBean {

    private String title;
    private String categoryTitle;
    private String brand;
    private String specification;
    private String weight;
    private String units;
    /**
     * Neither price is parsed here, so a blank or non-numeric value only fails where a caller
     * parses it.
     */
    private String price;
    private String displayPrice;
    private int total;
    /**
     * status is a code, not a flag, so test for 1 to find goods on sale. A missing field reads as
     * 0, which looks the same as off the shelf.
     */
    private int status;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
