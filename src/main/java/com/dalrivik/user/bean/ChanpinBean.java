/*
 * Holds a category's id and title as filled by the JSON reader. The title stays null if the reply
 * omits it.
 */
package com.dalrivik.user.bean;

/**
 * One goods category (/basic/category/buyer/all).
 */
public class ChanpinBean {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
