/*
 * Shows paged goods search results for a keyword and lets the user refine it. init reads the
 * keyword, and getdata asks /basic/goods/getGoodsList for one page. The network callbacks post
 * messages to a Handler that changes mList and the views. Pull-down reloads page 1 and pull-up
 * asks for the next page, both through pageIndex. Tapping a row opens GoodDetailsActivity with
 * that item's id, and a new search from the edit box is stored in the history like on the search
 * screen.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.adapter.SearchResultAdapter;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.DataBean;
import com.dalrivik.user.bean.Meizi;
import com.dalrivik.user.bean.ShopBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.MyItemClickListener;
import com.dalrivik.user.utils.MeiziDaoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Response;

public class SearchResultActivity extends BaseActivity {
    private TextView tv;
    private RecyclerView recyclerView;
    private List<DataBean> mList;
    private SearchResultAdapter shopAdapter;
    private EditText editText;
    private SmoothRefreshLayout refreshLayout;
    /**
     * Page last asked for, starting at 1. Pull-down resets it to 1, pull-up adds 1 before asking,
     * and a failed later page takes it back by 1.
     */
    private int pageIndex = 1;
    private RelativeLayout rl_nodata;
    private Handler handler;
    /**
     * Current search keyword. It is sent as the title parameter and passed to the adapter through
     * setKey on each list update.
     */
    String key;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_search_result);
    }

    private void inithandle() {
        // Network callbacks post here instead of touching views directly. Message 1 ends the
        // refresh animation, 2 puts a page (obj, its number in arg1) in the list and shows it, 3
        // shows the empty-result panel, and 4 tells that the search failed.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // The list is changed here, on the main thread, and the adapter told at
                        // once: page 1 replaces the rows and later pages append.
                        if (msg.arg1 == 1) {
                            mList.clear();
                        }
                        mList.addAll((List<DataBean>) msg.obj);
                        shopAdapter.setKey(key);
                        rl_nodata.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        shopAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // Clearing here also drops rows from earlier pages, but only an empty page
                        // 1 posts this message.
                        mList.clear();
                        shopAdapter.notifyDataSetChanged();
                        shopAdapter.setKey(key);
                        rl_nodata.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        Toast.makeText(SearchResultActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                }
            }

        };
    }

    @Override
    public void bindView() {
        rl_nodata = findViewById(R.id.rl_nodata);
        editText = findViewById(R.id.et_search);
        tv = findViewById(R.id.tv_cancle);
        recyclerView = findViewById(R.id.recycle_view);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);

        initdata();
        inithandle();
        mMeiziDaoUtils = new MeiziDaoUtils(this);
    }

    /**
     * The handler changes mList in place and then only calls notifyDataSetChanged, so mList is
     * never replaced after this point.
     */
    private void initdata() {
        mList = new ArrayList<>();

        shopAdapter = new SearchResultAdapter(mList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(shopAdapter);
    }

    @Override
    public void bindListener() {
        tv.setOnClickListener(this);
        refreshLayout = findViewById(R.id.smoothRefreshLayout);
        // MODE_BOTH enables both header and footer, so onRefreshBegin below receives isRefresh
        // true for pull-down and false for pull-up.
        refreshLayout.setMode(SmoothRefreshLayout.MODE_BOTH);
        ClassicHeader header = new ClassicHeader(this);
        refreshLayout.setHeaderView(header);
        ClassicFooter footer = new ClassicFooter(this);
        refreshLayout.setFooterView(footer);
        //下拉刷新 / 上拉加载更多
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Example: after pages 1 and 2 are shown, pull-up sets pageIndex to 3 and asks for
                // page 3. Pull-down sets it back to 1, and that reply replaces the rows.
                if (isRefresh) {
                    pageIndex = 1;
                    getdata(pageIndex);
                } else {
                    pageIndex++;
                    getdata(pageIndex);
                }


            }
        });

        // shopAdapter must already exist here; initdata creates it from bindView. The tapped row
        // is read from mList at the same position the adapter shows, and its id goes out as a
        // string extra.
        shopAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataBean dataBean = mList.get(position);
                Intent intent = new Intent(SearchResultActivity.this, GoodDetailsActivity.class);
                intent.putExtra("id", dataBean.getId() + "");
                startActivity(intent);
            }
        });
    }
    private MeiziDaoUtils mMeiziDaoUtils;

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                // A search from this screen takes the edit box text as the new key and stores it
                // unless isExit finds it. It restarts at page 1, so the reply replaces the rows.
                key = editText.getText().toString();
                if (!mMeiziDaoUtils.isExit(key)) {
                    mMeiziDaoUtils.insertMeizi(new Meizi(null, key));
                }
                pageIndex = 1;
                getdata(pageIndex);
                break;
            default:
        }
    }

    @Override
    public void init(IntentParameter parameter) {
        // The keyword from the search screen is put in the edit box and page 1 is requested at
        // once. handler and mList must already exist, as set up in bindView.
        key = parameter.getString("key");
        editText.setText(key);
        getdata(pageIndex);
        shopAdapter.setKey(key);
    }

    private void getdata(int pageNum) {
        // ConcurrentHashMap rejects null values, so key must be set before any call here. pageNum
        // goes as text, for example "3".
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("title", key);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/basic/goods/getGoodsList", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // Message 1 is posted on every reply, whatever its status, so the refresh
                // animation ends 100 ms later. A status other than 200 posts nothing else.
                handler.sendEmptyMessageDelayed(1, 100);

                if (response.code() == 200) {
                    String string = "";
                    try {
                        // If reading fails, string stays empty and goes on to the parse below,
                        // whose try block posts message 4 on any exception.
                        string = response.body().string();
                    } catch (IOException e) {

                        e.printStackTrace();
                    }
                    try {

                        ShopBean bean = JSON.parseObject(string, new TypeReference<ShopBean>() {
                        });
                        // The empty panel appears only when page 1 returns no rows. An empty later
                        // page changes nothing in the list but still posts message 2, which keeps
                        // the current rows on show. The page asked for (pageNum) decides, so a
                        // refresh started while a later page is in flight does not make that page
                        // clear the list.
                        if (bean.getData().size() == 0 && pageNum == 1) {
                            handler.sendEmptyMessage(3);
                        } else {
                            // The rows go to the handler, which changes mList on the main thread.
                            handler.obtainMessage(2, pageNum, 0, bean.getData()).sendToTarget();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                // This runs on OkHttp's thread: the toast and the end of the refresh go through
                // the handler. A later page that failed is asked again by the next pull-up.
                if (pageNum > 1 && pageIndex == pageNum) {
                    pageIndex--;
                }
                handler.sendEmptyMessageDelayed(1, 100);
                handler.sendEmptyMessage(4);
            }
        }));
    }


}
