/*
 * Holds a store's display data as filled by the JSON reader. Each field is text and stays null
 * when the reply omits it.
 */
package com.dalrivik.user.bean;

/**
 * The store card (/basic/store/get/{id}).
 */
public class MesBean {

    private String name;
    private String summary;
    private String address;
    /**
     * The phone number is kept as text, so leading zeros and separators survive.
     */
    private String phoneNum;
    private String headPortrait;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }
}
