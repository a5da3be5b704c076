/*
 * Holds one order and its lines as read back from the server. Its field names match those
 * CreatOrderBean sends, with DetailsBean lines in place of CreateOrderItemBean.
 */
package com.dalrivik.user.bean;

import java.util.List;

/**
 * One order with its lines (/order/{id}).
 */
public class OrderDetails {

    private long id;
    private String mode;
    /**
     * Lines of 2 × 3.0 and 1 × 4.5 add up to 10.5, but nothing here checks that sum against total.
     * As a double, total may also carry small rounding errors.
     */
    private double total;
    private int count;
    /**
     * createTime is the server's text and is not parsed here.
     */
    private String createTime;
    private String address;
    private String linkman;
    private String mobile;
    /**
     * If the reply has no details key the list stays null, so check for null before iterating.
     */
    private List<DetailsBean> details;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }
}
