package com.dalrivik.user.listener;

/**
 * Click on the right-hand button of a TitleView.
 */
public interface TitleClickListener {

    /**
     * Called on each tap of the right-hand button; it carries no arguments.
     */
    void onRightClick();
}
