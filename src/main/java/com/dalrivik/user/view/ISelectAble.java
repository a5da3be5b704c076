package com.dalrivik.user.view;

/**
 * 行政地区选择时使用
 */
public interface ISelectAble {
    String getName();
    int getId();
    /**
     * Extra payload carried with the item: the address screens put the region's ProvinceBean here.
     */
    Object getArg();
}
