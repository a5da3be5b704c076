/*
 * Holds the user's profile fields as filled by the JSON reader. Any absent field stays null, so
 * screens must handle a missing name or avatar.
 */
package com.dalrivik.user.bean;

/**
 * Reply of /user/{id}: display name, phone and avatar URL.
 */
public class UserBean {

    private String displayName;
    private String mobile;
    private String avatar;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
