package com.dalrivik.user.listener;

import android.view.View;

/**
 * Actions on an order row: open it, pay, cancel, ask for a refund.
 */
public interface OrderStausAdapterListener {

    /**
     * Every method gets the position of the row whose control was tapped.
     */
    void onItemClick(View view, int position);

    void pay(int position);

    void cancle(int position);

    void quit(int position);
}
