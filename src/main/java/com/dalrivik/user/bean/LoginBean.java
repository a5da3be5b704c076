/*
 * Holds a login result as a PassportBean plus a token string, each reached through a plain getter
 * and setter pair with no checks.
 */
package com.dalrivik.user.bean;

public class LoginBean {
    private PassportBean passport;
    private String token_code;

    public PassportBean getPassport() {
        return passport;
    }

    public void setPassport(PassportBean passport) {
        this.passport = passport;
    }

    public String getToken_code() {
        return token_code;
    }

    public void setToken_code(String token_code) {
        this.token_code = token_code;
    }
}
