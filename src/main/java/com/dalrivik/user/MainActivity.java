/*
 * Hosts a three-tab screen (home, shopping, mine) whose pages are fragments stacked in one frame
 * layout. A page is switched by hiding the one on screen and then either showing the next or
 * adding it. init needs the views found by bindView. It adds or restores the home page, sizes and
 * checks the tab icons, and only then registers the radio-group listener. On each check change
 * that listener sets the status bar colour, creates the page if needed, swaps it in through
 * switchContent and recolours the tab labels. The back key has to be pressed twice within two
 * seconds to finish.
 */
package com.dalrivik.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.fragment.HomeFragment;
import com.dalrivik.user.fragment.MineFragment;
import com.dalrivik.user.fragment.ShoppingFragment;
import com.dalrivik.user.view.BadgeRadioButton;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFramlyout;
    private RadioGroup mTabBarGroup;
    /**
     * The page now on screen. switchContent hides it, so it must hold an added fragment before the
     * first switch.
     */
    public Fragment mContent;
    private Fragment homeFragment;
    private Fragment mineFragment;
    private List<Integer> mListImageId;
    private ShoppingFragment shoppingFragment;
    private BadgeRadioButton homeradio;
    private BadgeRadioButton mineRadiobtn;
    private BadgeRadioButton shopping;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long clickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindLayout() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.colormain));
        setContentView(R.layout.activity_main);
    }

    @Override
    public void bindView() {
        mFramlyout = findViewById(R.id.shouye_frame_layout);
        mTabBarGroup = findViewById(R.id.activity_chooser_tabbar_group);
        homeradio = findViewById(R.id.activity_chooser_page_home);
        mineRadiobtn = findViewById(R.id.activity_chooser_page_me);
        shopping = findViewById(R.id.activity_chooser_page_shapping);

    }

    @Override
    public void bindListener() {
        homeradio.setOnClickListener(this);
        mineRadiobtn.setOnClickListener(this);
        shopping.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent to onBackPressed and consumed here, so the default handling never
        // finishes the activity on a single press.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // For example, a press at t=10000 shows the hint and stores 10000. A press at 11500 is
        // only 1500 ms later, not over 2000, so the activity finishes.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(this, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void init(IntentParameter mIntent) {
        addFirstFragment();
        setDrawableWidthAndHeigth();
        initTabBarState();
    }

    /**
     * 设置底部按钮的Drawalbe大小
     */
    public void setDrawableWidthAndHeigth() {
        mListImageId = new ArrayList<>();
        mListImageId.add(R.drawable.tabbar_selector_home);
        mListImageId.add(R.drawable.tabbar_selector_shopping);
        mListImageId.add(R.drawable.tabbar_selector_mine);


        // Group children are taken by the same index as the drawable list, so the first three
        // children must be RadioButtons in home, shopping, mine order. Checking the first one here
        // starts no page switch, because init registers the checked-change listener only after
        // this method.
        for (int i = 0; i < mListImageId.size(); i++) {
            RadioButton tabButton = (RadioButton) mTabBarGroup.getChildAt(i);
            if (i == 0)
                tabButton.setChecked(true);
            else
                tabButton.setChecked(false);
            int width = getResources().getDimensionPixelOffset(R.dimen.x35);
            int heigth = getResources().getDimensionPixelOffset(R.dimen.x35);

            if (i == mListImageId.size() - 1) {
                width = getResources().getDimensionPixelOffset(R.dimen.x35);
                heigth = getResources().getDimensionPixelOffset(R.dimen.x35);
            }
            Drawable drawable = getResources().getDrawable(mListImageId.get(i));
            // setCompoundDrawables draws the drawable with the bounds it already has, so the
            // bounds must be set before the call.
            drawable.setBounds(0, 0, width, heigth);
            tabButton.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 显示首页
     */
    public void showMain() {
        StatusBarCompat.compat(this, getResources().getColor(R.color.colormain));
        // Switching first sets mContent to home. The setChecked calls below then fire the group
        // listener, whose own switchContent(homeFragment) does nothing because home is already
        // current.
        switchContent(homeFragment);
        homeradio.setChecked(true);
        shopping.setChecked(false);
        setTabBarStatus(R.id.activity_chooser_page_home);
    }

    /**
     * 添加第一个Fragment
     */
    private void addFirstFragment() {
        // After a recreate the fragment manager has restored the pages by their tags: those are
        // taken back, and the home page is added only when there is none.
        homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        mineFragment = getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
        shoppingFragment = (ShoppingFragment) getSupportFragmentManager().findFragmentByTag(ShoppingFragment.class.getName());
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.shouye_frame_layout, homeFragment, HomeFragment.class.getName()).commitAllowingStateLoss();
        }
        // Home is treated as the current page so that the first tab switch hides it.
        mContent = homeFragment;
    }

    /**
     * 设置选中的状态
     */
    private void setTabColor(boolean isChecked, RadioButton startButton) {
        if (isChecked)
            startButton.setTextColor(getResources().getColor(R.color.tabbarColor));
        else
            startButton.setTextColor(getResources().getColor(R.color.colortabbarblack));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化tabbar选中后回调的事件
     */
    private void initTabBarState() {
        mTabBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case creates its page only when it is missing. switchContent then adds the
                // page under its class name, which is the tag addFirstFragment looks for after a
                // recreate.
                switch (checkedId) {
                    case R.id.activity_chooser_page_me:
                        StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.colormine));
                        if (null == mineFragment) {
                            mineFragment = new MineFragment();
                        }
                        switchContent(mineFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_page_home:
                        StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.colormain));
                        if (null == homeFragment) {
                            homeFragment = new HomeFragment();
                        }
                        switchContent(homeFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_page_shapping:
                        StatusBarCompat.compat(MainActivity.this, getResources().getColor(R.color.colorbg));
                        if (null == shoppingFragment) {
                            shoppingFragment = new ShoppingFragment();
                        }
                        switchContent(shoppingFragment);
                        setTabBarStatus(checkedId);
                        break;

                }
            }
        });
        // The activity's onClick is empty, so these click listeners do nothing, and all switching
        // comes from the checked-change callback above.
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            mTabBarGroup.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * 界面切换
     */
    public void switchContent(Fragment to) {
        // Passing the page already shown is ignored, so tapping the current tab or calling this
        // again costs nothing.
        if (mContent != to) {
            FragmentTransaction mFragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // Pages are added once and afterwards only hidden or shown, so each keeps its view and
            // state between switches. commitAllowingStateLoss lets the switch run even after the
            // state has been saved, at the risk of losing it on restore.
            if (!to.isAdded()) { // 先判断是否被add过
                mFragmentTransaction.hide(mContent).add(R.id.shouye_frame_layout, to, to.getClass().getName()).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                mFragmentTransaction.hide(mContent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * 设置当前tabbar状态
     */
    public void setTabBarStatus(int clickId) {
        // Every child button is recoloured: the one whose id matches gets tabbarColor and the
        // others colortabbarblack. An id that matches no child leaves all of them black.
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            RadioButton tabButton = (RadioButton) mTabBarGroup.getChildAt(i);
            if (tabButton.getId() == clickId) {
                setTabColor(true, tabButton);
            } else {
                setTabColor(false, tabButton);
            }
        }
    }

}
