package com.dalrivik.user.listener;

import android.view.View;

/**
 * Click on a list row, or on its delete button.
 */
public interface FavoriteClickListener {

    void onItemClick(View view, int position);

    /**
     * position is that of the row whose delete button was tapped.
     */
    void delete(int position);
}
