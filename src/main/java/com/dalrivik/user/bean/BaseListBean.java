package com.dalrivik.user.bean;

import java.util.List;

/**
 * A reply wrapped as {"data": [...]} holding a list.
 */
public class BaseListBean<T> {

    /**
     * Null until set, not an empty list; check before iterating.
     */
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
