/*
 * Keeps a search history and starts searches. Entries come from MeiziDaoUtils: onResume reloads
 * them into list and redraws one tappable TextView per entry in the FlowLayout. Each tap, like the
 * search button, opens SearchResultActivity with the text under the extra "key". Searching typed
 * text first stores it unless isExit finds it already stored, and the delete icon asks before
 * clearing every stored entry.
 */
package com.dalrivik.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.Meizi;
import com.dalrivik.user.utils.MeiziDaoUtils;
import com.dalrivik.user.view.FlowLayout;
import com.dalrivik.user.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TitleView titleView;
    private ImageView ivdelete;
    private TextView tv;
    private FlowLayout parent;
    private EditText et;
    private MeiziDaoUtils mMeiziDaoUtils;
    /**
     * In-memory copy of the shown entries, refilled on each onResume. It stays null until initdata
     * runs from bindView, and onResume skips the reload while it is null.
     */
    private List<Meizi> list;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        ivdelete = findViewById(R.id.iv_delete);
        tv = findViewById(R.id.tv_cancle);
        et = findViewById(R.id.et_search);

        parent = findViewById(R.id.flow_layout);
        mMeiziDaoUtils = new MeiziDaoUtils(this);
        titleView.setTitleName("历史搜索");
        titleView.setRightname("");

        SpannableString ss = new SpannableString("请输入商品名称");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        et.setHint(new SpannedString(ss));
        initdata();
    }

    private void initdata() {
        list = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (list != null) {
            list.clear();
            // With 25 stored entries the loop below reads indexes 24 down to 5 and stops once 20
            // are in the list. With 3 entries it adds all three, last stored first.
            List<Meizi> meiziList = mMeiziDaoUtils.queryAllMeizi();

            // 最新的记录在前，最多显示20条
            for (int i=meiziList.size()-1;i>=0;i--){
                list.add(meiziList.get(i));
                if (list.size()>=20){
                    break;
                }
            }


            //保证流式布局每次进入当前页面不会重复流式布局控件以及事件
            parent.removeAllViews();
            addTvView();
        }

    }


    @Override
    public void bindListener() {
        tv.setOnClickListener(this);
        ivdelete.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // The search button is tv_cancle. The typed text is inserted only when isExit
                // reports it is not stored yet, so a repeated search adds no second entry. The
                // same text then goes to the results page.
                if (!mMeiziDaoUtils.isExit(et.getText().toString())) {
                    mMeiziDaoUtils.insertMeizi(new Meizi(null, et.getText().toString()));
                }

                Intent intent =new Intent(SearchActivity.this,SearchResultActivity.class);
                intent.putExtra("key",et.getText().toString());
                startActivity(intent);
                break;
            case R.id.iv_delete:
                new AlertDialog.Builder(this).setMessage("确定删除全部搜索记录？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the stored entries and the chips on screen together. list is not
                        // touched here, but it is rebuilt from the store on the next onResume.
                        mMeiziDaoUtils.deleteAll();
                        parent.removeAllViews();
                        dialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {

    }

    /**
     * Draws one chip per entry in list order, so the last stored comes first. data is final, so
     * each click listener keeps its own entry's text.
     */
    private void addTvView() {
        for (int i = 0; i < list.size(); i++) {
            TextView tvHistroy = (TextView) View.inflate(mContext, R.layout.tv_history_layout, null);
            final String data = list.get(i).getSource();
            tvHistroy.setText(data);
            //点击每一个历史记录，跳转到显示搜索结果页面
            tvHistroy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(SearchActivity.this,SearchResultActivity.class);
                    intent.putExtra("key",data);
                    startActivity(intent);
                }
            });
            parent.addView(tvHistroy);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
