package com.dalrivik.user.bean;

/**
 * Reply of /order/create: the new order's id.
 */
public class OrderCreate {

    /**
     * A long, so ids beyond int range still fit; 0 until set.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
