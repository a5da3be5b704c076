package com.dalrivik.user.bean;

/**
 * The signed-in user's passport inside the sign-in reply: {"id", "mobile"}.
 */
public class PassportBean {

    /**
     * An int here while CreatOrderBean.userId is a long; widening loses nothing.
     */
    private int id;
    private String mobile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
