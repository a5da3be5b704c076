/*
 * Shows the user's orders as five tabs, each page an OrderStatusFragment held by a ViewPager that
 * the TabLayout follows. bindView sets the title and calls initdata. initdata builds the tab
 * titles and one fragment per title, then gives the pager the inner adapter. The adapter reads
 * both lists by position, so they must stay the same length and order.
 */
package com.dalrivik.user.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.fragment.OrderStatusFragment;
import com.dalrivik.user.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TitleView titleView;
    private MyAdapter fragmentAdater;
    private List<OrderStatusFragment> listfragment;
    List<String> listtitle;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_order_status);
    }

    @Override
    public void bindView() {
        tabLayout= findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_page);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("我的订单");
        titleView.setRightname("");
        initdata();

    }

    /**
     * Titles and fragments are built in step. The fragment at index i gets i as a string, so the
     * fragment for the fourth title gets "3".
     */
    private void initdata() {
        listtitle=new ArrayList<>();
        listtitle.add("全部");
        listtitle.add("未付款");
        listtitle.add("已支付");
        listtitle.add("退款");
        listtitle.add("已完成");
        listfragment = new ArrayList<>();
        for (int i=0;i<listtitle.size();i++){
            OrderStatusFragment orderStatusFragment=new OrderStatusFragment(""+i);
            listfragment.add(orderStatusFragment);
        }
        fragmentAdater = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdater);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle, which reads
        // listtitle at the same index as the page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void bindListener() {
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter intentParameter) {

    }

    /**
     * Pages come straight from the activity's lists. getItem(i) returns the fragment built in
     * initdata instead of making a new one, and getCount and getPageTitle use the same indexes.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return listfragment.get(i);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listtitle.get(position);
        }

    }
}
