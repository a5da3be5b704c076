/*
 * A reusable list-row widget: it inflates its row layout into itself and offers setters that
 * change the name, the icon, the right-hand text and its color, the arrow and the divider line.
 * The child views are looked up once, when the view is built, and every setter works on those same
 * views afterwards.
 */
package com.dalrivik.user.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrivik.user.R;

public class ItemCenterView extends LinearLayout {
    private TextView mItemName;
    private ImageView mItemLogo;
    private TextView mItemCount;
    private ImageView mRightIcon;
    private View mLine;

    public ItemCenterView(Context context) {
        super(context);
        init();
    }

    public ItemCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        findView();
    }

    /**
     * Inflating with this as the root attaches the layout's views as children of this
     * LinearLayout, which is why findViewById can find them here. Every constructor runs this
     * before anything else, and the setters rely on the fields it fills.
     */
    public void findView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_itemcenter_layout, this);
        mItemName = findViewById(R.id.item_name);
        mItemLogo = findViewById(R.id.item_icon);
        mItemCount = findViewById(R.id.look_more_order);
        mRightIcon = findViewById(R.id.myorder_right_icon);
        mLine = findViewById(R.id.line);
    }

    /**
     * 设置是否显示Logo
     *
     * @param number View.VISIBLE,View.INVISIBLE
     */
    public void setIsHaveLogo(int number) {
        mItemLogo.setVisibility(number);
    }

    public void setLine(int number) {
        mLine.setVisibility(number);
    }

    public void setLogo(int logo) {
        mItemLogo.setImageResource(logo);
    }

    public void setBackGround() {
    }

    /**
     * Context.getColor exists only from API 23 onward, so on older versions the background stays
     * as it was.
     */
    public void setWhiteBg() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setBackgroundColor(getContext().getColor(R.color.colorWhite));
        }
    }

    /**
     * A null or empty name is ignored, so the row keeps the text it already shows.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mItemName.setText(name);
        }
    }

    /**
     * The same rule as setName applies: a null or empty count leaves the current right-hand text
     * unchanged.
     */
    public void setCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            mItemCount.setText(count);
        }
    }

    public void setCountColor(int color) {
        if (!TextUtils.isEmpty(color + "")) {
            mItemCount.setTextColor(color);
        }

    }

    public void isHaveLine(boolean line) {
        if (line) {
            mLine.setVisibility(View.VISIBLE);
        } else {
            mLine.setVisibility(View.GONE);
        }
    }

    //显示右侧文字
    public void setRightIsHave(boolean have) {
        if (have) {
            mItemCount.setVisibility(View.VISIBLE);
        } else {
            mItemCount.setVisibility(View.GONE);
        }
    }

    //箭头
    public void setRightIcon(boolean have) {
        // INVISIBLE keeps the arrow's space in the layout, unlike the GONE used for the right-hand
        // text and the divider line.
        if (have) {
            mRightIcon.setVisibility(VISIBLE);
        } else {
            mRightIcon.setVisibility(INVISIBLE);
        }
    }

}
