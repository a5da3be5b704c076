/*
 * Entity with a nullable Long id and a source string, which MeiziDao writes to and reads from one
 * row of the MEIZI table, one column per field.
 */
package com.dalrivik.user.bean;

public class Meizi {

    private Long _id;

    private String source;


    public Meizi(Long _id, String source) {
        this._id = _id;
        this.source = source;
    }

    public Meizi() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
