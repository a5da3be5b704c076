/*
 * A title bar that inflates its layout into itself and listens for taps on its back icon and its
 * right-hand text. Back taps go to the hosting activity's onBackClick, and right-hand taps go to
 * the listener given through setOnitemClickLintener, if one is set. The remaining setters only
 * change the title text and the right-hand text and its color.
 */
package com.dalrivik.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.listener.TitleClickListener;

public class TitleView extends LinearLayout implements View.OnClickListener {
    private ImageView back;
    private TextView titleview;
    private TextView rightView;
    private TitleClickListener clickListener;

    public TitleView(Context context) {
        super(context);
        init();
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        findView();
    }

    /**
     * Both click listeners are attached here, while the view is being built, so taps are handled
     * even before a TitleClickListener is set.
     */
    public void findView() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view_layout, this);
        back = findViewById(R.id.activity_supplier_back);
        titleview = findViewById(R.id.title_name);
        rightView = findViewById(R.id.save);
        back.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    /**
     * This replaces any earlier listener, and passing null makes right-hand taps do nothing.
     */
    public void setOnitemClickLintener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleName(String name) {
        titleview.setText(name);
    }

    public void setRightname(String rightname) {
        rightView.setText(rightname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view's context must be a BaseActivity, or this cast throws ClassCastException
            // when the back icon is tapped.
            case R.id.activity_supplier_back:
                ((BaseActivity)getContext()).onBackClick();
                break;
            case R.id.save:
                // A title bar whose screen set no listener (its right text cleared) ignores the tap.
                if (clickListener != null) {
                    clickListener.onRightClick();
                }
                break;
        }
    }

    public void setRightColor(int color) {
        rightView.setTextColor(color);
    }
}
