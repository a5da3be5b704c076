/*
 * Shows a Selector's view in a title-less white dialog that is pinned to the bottom edge of the
 * screen, as wide as the screen and as tall as its content. init must run before the dialog is
 * shown.
 */
package com.dalrivik.user.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog along the bottom of the screen, full width, holding a Selector's view.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
    }

    public void init(Context context, Selector selector) {
        // Must come before setContentView on the next line, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(selector.getView());
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
