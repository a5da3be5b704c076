package com.dalrivik.user.bean;

import java.util.List;

/**
 * A search result page: {"data": [goods]}.
 */
public class ShopBean {

    /**
     * Same shape as BaseListBean<DataBean>; data is null until set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
}
