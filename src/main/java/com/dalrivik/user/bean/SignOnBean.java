package com.dalrivik.user.bean;

/**
 * Body of /user/sign-on and /user/change-password, sent as JSON: {"mobile", "password"}.
 */
public class SignOnBean {

    /**
     * Getter names give the JSON keys, so renaming one changes the keys both endpoints receive.
     */
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
