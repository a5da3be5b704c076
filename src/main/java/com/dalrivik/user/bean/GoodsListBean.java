package com.dalrivik.user.bean;

/**
 * One goods of a category page (/basic/goods/buyer/getGoodsList): the fields of a search result's
 * goods, whose stock (total) the category page leaves out.
 */
public class GoodsListBean extends DataBean {
}
