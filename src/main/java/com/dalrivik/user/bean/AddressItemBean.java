/*
 * Holds one saved address as plain fields filled through setters. Its codes and flags are strings,
 * not numbers or booleans.
 */
package com.dalrivik.user.bean;

/**
 * One delivery address. sex is "1" (male) or "2" (female); isDefault is "1" or "0".
 * province, city, area and street are the region texts, value the detail address.
 */
public class AddressItemBean {

    private long id;
    private String name;
    private String phone;
    /**
     * Being a String, sex must be compared with equals. A null or any value other than "1" or "2"
     * matches neither case.
     */
    private String sex;
    private String province;
    private String city;
    private String area;
    private String street;
    private String value;
    /**
     * "0" and "1" are both non-null texts, so test the text itself, not whether the field is set.
     */
    private String isDefault;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
