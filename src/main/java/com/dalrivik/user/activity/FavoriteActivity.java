/*
 * Shows the current user's favorites in a RecyclerView. It loads them once from
 * "/favorite/favorite/getAll/<userid>" when the views are bound. Tapping a row opens the goods
 * details for that row's goods id, and the row's delete action posts the goods id and user id to
 * "/favorite/favorite/delete". mList is the adapter's backing list and is changed only inside the
 * handler, which runs on the thread that constructed the activity. Each change there is followed
 * by notifyDataSetChanged. Failed loads and deletes show toasts instead of changing the list.
 */
package com.dalrivik.user.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.adapter.FavoriteAdapter;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.FavoriteItemBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.FavoriteClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.SwipeItemLayout;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class FavoriteActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TitleView titleView;
    private FavoriteAdapter adapter;
    /**
     * This instance is handed to the adapter in initlist, so it must be changed in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private List<FavoriteItemBean> mList;

    /**
     * Codes 1 and 3 change the list on the main thread and refresh it: 1 removes the deleted item
     * (obj), 3 appends the loaded ones (obj). 2 reports a failed delete and 4 a failed load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // remove(Object) drops the first element equal to the item. If the item is
                    // already gone, nothing is removed, but the list is still refreshed.
                    mList.remove(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(FavoriteActivity.this, "删除收藏失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The unchecked cast holds because getList is the only sender of code 3 and
                    // always attaches an ArrayList.
                    mList.addAll((List<FavoriteItemBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(FavoriteActivity.this, "收藏列表获取失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void init(IntentParameter intent) {

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_favorite);
    }

    @Override
    public void bindView() {
        recyclerView = findViewById(R.id.recycle_view);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("我的收藏");
        titleView.setRightname("");
        // initlist must run before getList and before bindListener, because both use mList and the
        // adapter it creates.
        initlist();
        getList();
    }

    private void initlist() {
        mList = new ArrayList<>();
        adapter = new FavoriteAdapter(mList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        adapter.setOnitemClickLintener(new FavoriteClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Adding "" turns the goods id into a String, whatever type getGoodsId returns.
                // The adapter's position indexes mList directly.
                GoodDetailsActivity.startGoodsDetailsActivity(FavoriteActivity.this, mList.get(position).getGoodsId() + "");
            }

            @Override
            public void delete(int position) {
                // The position is passed on so cancleshoucang can take the item at that index
                // before the request starts.
                cancleshoucang(mList.get(position).getGoodsId() + "", position);
            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    private void cancleshoucang(String id, int position) {
        // The item is taken now, at tap time, so a later shift in positions does not change which
        // item is removed on success.
        final FavoriteItemBean item = mList.get(position);
        String userId = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        Map<String, String> contentMap = new ConcurrentHashMap<>();
        contentMap.put("goodsId", id);
        // If the preference read yields null, adding "" sends the text "null" rather than putting
        // null into the map, which would throw.
        contentMap.put("userId", userId + "");
        // The goods id sent here comes from the id parameter, while the item to remove comes from
        // the position. Callers keep the two matched by passing the same row.
        Request request = CommonOkhttpRequest.createPostRequest("/favorite/favorite/delete", new RequestParams(contentMap));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The item itself, taken when the row was tapped, is removed on the main
                    // thread, so rows deleted one after another each remove their own item.
                    handler.obtainMessage(1, item).sendToTarget();
                } else {
                    // A non-200 reply and a transport failure both send message 2, so the row
                    // stays in the list.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
                Log.i("tag", e.toString());
            }
        }));
    }

    private void getList() {
        String userId = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(contentMap);
        // The user id is appended to the path, so with no stored id the request ends in
        // "/getAll/".
        Request request = CommonOkhttpRequest.createGetRequest("/favorite/favorite/getAll/" + userId, requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                if (response.code() == 200) {
                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<FavoriteItemBean> userBean = JSON.parseObject(result, new TypeReference<BaseListBean<FavoriteItemBean>>() {
                        });
                        List<FavoriteItemBean> data = userBean.getData();
                        // A copy goes to message 3, which appends it on the main thread, so
                        // calling getList again without clearing mList duplicates entries. A body
                        // that cannot be read or has no data throws here and is a failed load.
                        handler.obtainMessage(3, new ArrayList<>(data)).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception during parsing or copying ends as code 4, and mList is
                        // left as it was.
                        handler.sendEmptyMessage(4);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(4);
                Log.i("tag", e.toString());
            }
        }));
    }

}
