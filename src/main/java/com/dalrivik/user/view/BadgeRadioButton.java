package com.dalrivik.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The radio button of the tab bar and of the favourite switch.
 */
public class BadgeRadioButton extends RadioButton {

    public BadgeRadioButton(Context context) {
        super(context);
    }

    /**
     * The constructor that layout inflation calls; the other two mirror RadioButton's for use from
     * code or a style.
     */
    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
