package com.dalrivik.user.view;

/**
 * 行政地区选择时使用
 */
public interface ISelectAble {
    String getName();
    int getId();
    /**
     * Extra payload carried with the item; this code never reads it.
     */
    Object getArg();
}
