/*
 * Callbacks for the region picker: one is for a single picked item, the other for the full list of
 * chosen items.
 */
package com.dalrivik.user.view;

import java.util.ArrayList;

public interface SelectedListener {
    void onAddressCallback(ISelectAble selectItem);
    void onAddressSelected(ArrayList<ISelectAble> selectItem);
}
