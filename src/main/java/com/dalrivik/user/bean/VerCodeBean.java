/*
 * Gson maps the JSON field "verify-code", which is not a legal Java name, onto the long
 * verifycode.
 */
package com.dalrivik.user.bean;

import com.google.gson.annotations.SerializedName;

public class VerCodeBean {

    /**
     * verify-code : 1234
     */

    @SerializedName("verify-code")
    private long verifycode;

    public long getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(long verifycode) {
        this.verifycode = verifycode;
    }
}
