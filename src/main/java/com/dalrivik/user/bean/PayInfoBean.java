package com.dalrivik.user.bean;

/**
 * Reply of /pay/aliPay/prepayment: data is the order string handed to the pay SDK.
 */
public class PayInfoBean {

    /**
     * Null until set; check before handing it to the pay SDK.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
