package com.dalrivik.user.view;

import java.util.List;

/**
 * Supplies the Selector with the items of one level. The answer may come at once or later
 * (after a network call), through the receiver handed in.
 */
public interface DataProvider {
    /**
     * @param currentDeep the level asked for, 0 for the first
     * @param preId       id of the item picked on the level above, 0 for the first level
     */
    void provideData(int currentDeep, int preId, DataReceiver receiver);

    interface DataReceiver {
        /**
         * Selector takes only the first send on a receiver still pending; later ones are dropped.
         */
        void send(List<ISelectAble> data);
    }
}
