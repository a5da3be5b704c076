package com.dalrivik.user.bean;

/**
 * One image of a goods (/basic/goodsImage/getGoodsImageList); a new bean has no url.
 */
public class GooddetailsUrlBean {

    /**
     * Null until set; the field name follows the reply's key.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
