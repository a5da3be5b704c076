package com.dalrivik.user.bean;

/**
 * A reply wrapped as {"data": ...} holding one object.
 */
public class BaseBean<T> {

    /**
     * Null until set, so callers check it before use.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
