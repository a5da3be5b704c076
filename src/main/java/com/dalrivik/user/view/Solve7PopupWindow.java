package com.dalrivik.user.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window of the goods screen.
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
