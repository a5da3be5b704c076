package com.dalrivik.user.bean;

/**
 * Reply of /favorite/favorite/getGoodsFavorite: data is 0 when the goods is not a favourite.
 */
public class FavoriteBean {

    /**
     * An int, so an absent value also reads 0: not a favourite.
     */
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
