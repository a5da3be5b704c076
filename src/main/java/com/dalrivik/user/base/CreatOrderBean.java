/*
 * Holds the order request as mutable fields that are set one by one and read back through getters.
 * The getter names become the JSON keys, so renaming a getter changes what the server receives.
 * mode, total, count, address, linkman and mobile come back under the same names in OrderDetails.
 */
package com.dalrivik.user.base;

import java.util.List;

/**
 * The order that SureOrderActivity turns into JSON (through the getters) for /order/create.
 */
public class CreatOrderBean {

    private long userId;
    private long storeId;
    /**
     * The getter keeps the underscore, so the JSON key is parent_order_id rather than a camel-case
     * name.
     */
    private long parent_order_id;
    private String linkman;
    private String mobile;
    private String address;
    /**
     * This total is a double, while each line's total is an int quantity, so the two share a name
     * but not a meaning.
     */
    private double total;
    private int count;
    private String mode;
    private String avatar;
    private String summary;
    /**
     * Each CreateOrderItemBean carries quantity and unit price separately. Lines of 2 × 3.0 and 1
     * × 4.5 add up to 10.5, but nothing here checks that against total.
     */
    private List<CreateOrderItemBean> details;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public long getParent_order_id() {
        return parent_order_id;
    }

    public void setParent_order_id(long parent_order_id) {
        this.parent_order_id = parent_order_id;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The list is returned as stored, not copied, so a caller that edits it changes the order body
     * that will be sent.
     */
    public List<CreateOrderItemBean> getDetails() {
        return details;
    }

    public void setDetails(List<CreateOrderItemBean> details) {
        this.details = details;
    }
}
