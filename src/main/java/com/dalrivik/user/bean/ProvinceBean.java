/*
 * Holds one node of the region tree. The JSON reader fills it through the empty constructor, or
 * the seven-argument constructor builds it whole.
 */
package com.dalrivik.user.bean;

/**
 * One entry of the region tree (/address/region/...): id and name, and the codes of the
 * province, city and area it lies in, which build the next level's request path.
 */
public class ProvinceBean {

    private int id;
    /**
     * code is a long while id is an int; they are separate values and not interchangeable.
     */
    private long code;
    private String name;
    /**
     * The parent codes are kept as strings so they go into the request path unchanged.
     */
    private String province;
    private String city;
    private String area;
    private String town;

    /**
     * The no-argument constructor lets the JSON reader create an instance before it calls the
     * setters.
     */
    public ProvinceBean() {
    }

    /**
     * Arguments follow field order. Swapping the string arguments still compiles but mixes up the
     * region levels.
     */
    public ProvinceBean(int id, long code, String name, String province, String city, String area, String town) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.province = province;
        this.city = city;
        this.area = area;
        this.town = town;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
