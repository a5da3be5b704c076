package com.dalrivik.user.listener;

import android.view.View;

/**
 * Click on a list row.
 */
public interface MyItemClickListener {

    /**
     * view is the tapped row; position is its place in the list.
     */
    void onItemClick(View view, int position);
}
