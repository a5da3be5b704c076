/*
 * Holds one order's summary for a list page: totals, times, a summary text and a single image,
 * without the order lines.
 */
package com.dalrivik.user.bean;

/**
 * One order of a list page (/order/buyer/...). lastUpgradeTime is "yyyy-MM-dd HH:mm:ss".
 */
public class OrderStatusItemBean {

    private long id;
    private double total;
    /**
     * No format is given for createTime, so do not assume it follows lastUpgradeTime's pattern.
     */
    private String createTime;
    /**
     * Every part of the pattern has a fixed width, so comparing these strings orders them by time;
     * parse with the same pattern to get a date.
     */
    private String lastUpgradeTime;
    private String summary;
    private int count;
    private String mode;
    /**
     * A single image stands for the whole order.
     */
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastUpgradeTime() {
        return lastUpgradeTime;
    }

    public void setLastUpgradeTime(String lastUpgradeTime) {
        this.lastUpgradeTime = lastUpgradeTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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
}
