/*
 * Shows a store page with a store header, a vertical category list on the left and a two-column
 * goods grid on the right that pages with pull-to-refresh. initView builds the handler and both
 * adapters, then starts two requests: the store details and the category list. When the category
 * list arrives, its first category becomes current and triggers the first goods request. The
 * OkHttp callbacks parse JSON with fastjson and pass results to one Handler as numbered messages,
 * so list and view changes happen in handleMessage. pageindex and categoryId are shared by the
 * gesture and click listeners and the callbacks, and they decide what getList asks for and whether
 * its page replaces or extends the grid.
 */
package com.dalrivik.user.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.activity.GoodDetailsActivity;
import com.dalrivik.user.activity.SearchActivity;
import com.dalrivik.user.adapter.ChanpinAdapter;
import com.dalrivik.user.adapter.GoodsAdapter;
import com.dalrivik.user.bean.BaseBean;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.ChanpinBean;
import com.dalrivik.user.bean.GoodsListBean;
import com.dalrivik.user.bean.MesBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.MyItemClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Request;
import okhttp3.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private SmoothRefreshLayout refreshLayout;
    private RelativeLayout relativeLayout;
    private ImageView image_logo;
    private TextView tv_name, tv_about;
    private TextView tv_address;
    private TextView tv_phone;
    private RecyclerView rvleft;
    private RecyclerView rvright;
    private List<ChanpinBean> listleft;
    private List<GoodsListBean> listright;
    private ChanpinAdapter chanpinAdapter;
    private GoodsAdapter goodsAdapter;
    private Handler handler;
    private int pageindex = 1;
    private MesBean mesBean;
    private String categoryId = "";

    @Override
    protected void initView() {
        super.initView();
        relativeLayout = (RelativeLayout) findViewById(R.id.search_layout);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rvleft = (RecyclerView) findViewById(R.id.rv_left);
        rvright = (RecyclerView) findViewById(R.id.rv_right);
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.right_srl);
        // inithandle must run before initdata and getdata, because their callbacks post to
        // handler. The adapters must exist before getdata's answer posts message 2 or 3.
        inithandle();
        initAdapterleft();
        initadapterRight();
        initdata();
        getdata();
    }

    private void initAdapterleft() {
        // listleft is later only cleared and refilled in place, never reassigned, so it stays the
        // same object the adapter was given.
        listleft = new ArrayList<>();
        chanpinAdapter = new ChanpinAdapter(listleft, getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        rvleft.setLayoutManager(layoutManager);
        rvleft.setAdapter(chanpinAdapter);
    }

    private void initadapterRight() {
        listright = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(listright, getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        rvright.setLayoutManager(layoutManager);
        rvright.setAdapter(goodsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void inithandle() {
        // Message codes: 1 ends the refresh animation, 2 shows categories, 3 shows a goods page, 4
        // shows the general failure toast, 5 shows the store details and 6 shows the store failure
        // toast.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An answer that comes after the page was detached (its screen closed) is dropped:
                // there is no context left for a toast or an image.
                if (!isAdded()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        // Posted with a 100 ms delay by getdata on success and by getList on both
                        // success and failure, so the header or footer stops whether or not a page
                        // arrived.
                        refreshLayout.refreshComplete();
                        break;
                    case 2:
                        // The categories are handed over in obj and change listleft here, on the
                        // main thread.
                        listleft.clear();
                        listleft.addAll((List<ChanpinBean>) msg.obj);
                        chanpinAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        // arg1 is the page index as it was when the response arrived: page 1
                        // replaces the grid and later pages append.
                        if (listright != null && msg.arg1 == 1) {
                            listright.clear();
                        }
                        listright.addAll((List<GoodsListBean>) msg.obj);
                        goodsAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        Toast.makeText(getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        // mesBean was assigned on the callback thread before message 5 was sent,
                        // so setData reads the newly parsed store.
                        setData();
                        break;
                    case 6:
                        Toast.makeText(getContext(), "商铺信息请求失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    private void setData() {
        tv_about.setText(mesBean.getSummary());
        tv_name.setText(mesBean.getName());
        tv_address.setText(mesBean.getAddress());
        tv_phone.setText(mesBean.getPhoneNum());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        // getContext() is non-null here because handleMessage returns early when the fragment is
        // not added. Glide shows the placeholder image while the head portrait loads.
        Glide.with(getContext()).load(mesBean.getHeadPortrait()).apply(options).into(image_logo);
    }

    private void initdata() {
        // The store request sends no parameters; store id 1 is fixed in the path.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        Request request = CommonOkhttpRequest.createGetRequest("/basic/store/get/1", requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only status 200 is parsed; any other status goes straight to the store failure
                // toast through message 6.
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        // If reading the body fails, datas stays empty and the parse step below
                        // ends in its catch, which posts 6.
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseBean<MesBean> baseBean = JSON.parseObject(datas, new TypeReference<BaseBean<MesBean>>() {
                        });
                        mesBean = baseBean.getData();
                        handler.sendEmptyMessage(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }
                } else {
                    handler.sendEmptyMessage(6);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(6);
            }
        }));
    }

    @Override
    protected void setListener() {
        super.setListener();
        relativeLayout.setOnClickListener(this);
        // The listener handles both pull-down and load-more.
        refreshLayout.setMode(SmoothRefreshLayout.MODE_BOTH);
        refreshLayout.setHeaderView(new ClassicHeader(getContext()));
        refreshLayout.setFooterView(new ClassicFooter(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // isRefresh true is a pull-down, which restarts at page 1; false is a pull-up,
                // which asks for the next page. For example, with pages 1 and 2 shown, a pull-up
                // sets pageindex to 3 and getList sends pageNum "3".
                if (isRefresh) {
                    pageindex = 1;
                    getList();
                } else {
                    pageindex++;
                    getList();
                }
            }
        });
        chanpinAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Choosing a category restarts at page 1, so message 3 clears the grid before it
                // adds that category's goods. The id is kept as text, so id 7 becomes "7".
                categoryId = listleft.get(position).getId() + "";
                pageindex = 1;
                getList();
            }
        });
        goodsAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes listright, the same list the grid adapter was given.
                GoodsListBean goodsListBean = listright.get(position);
                GoodDetailsActivity.startGoodsDetailsActivity(getContext(), goodsListBean.getId() + "");
            }
        });
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.home_fragment_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

        }
    }

    /**
     * 网络请求   获取分类
     */
    private void getdata() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        // On success the first category becomes current and its goods are requested before the
        // category list itself is shown.
        Request request = CommonOkhttpRequest.createGetRequest("/basic/category/buyer/all", requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                handler.sendEmptyMessageDelayed(1, 100);
                // A status other than 200 leaves both lists unchanged and shows no toast; only the
                // delayed code 1 is posted.
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ChanpinBean> baseListBean = JSON.parseObject(datas, new TypeReference<BaseListBean<ChanpinBean>>() {
                        });
                        List<ChanpinBean> list = baseListBean.getData();
                        // An empty category list makes get(0) throw. The catch then skips both
                        // getList and message 2, so neither list changes.
                        categoryId = list.get(0).getId() + "";
                        getList();
                        handler.obtainMessage(2, list).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed category request shows the general failure toast through code 4.
                handler.sendEmptyMessage(4);
            }
        }));
    }

    /**
     * 根据分类ID  获取商品
     */
    private void getList() {
        // The stored user id, with an empty string as the default, is sent as userId on every
        // goods request.
        String userid = (String) SharedPreferencesUtis.getParam(getActivity(), "userid", "");
        Map<String, String> map = new ConcurrentHashMap<>();
        // pageNum is sent as decimal text, so pageindex 2 becomes "2".
        map.put("pageNum", pageindex + "");
        // categoryId is still empty if a pull gesture runs before the categories arrive, and the
        // request then carries no categoryId at all.
        if (!TextUtils.isEmpty(categoryId)) {
            map.put("categoryId", categoryId + "");
        }
        // Adding "" turns a null userid into the text "null", so put never receives a null value,
        // which ConcurrentHashMap rejects with an exception.
        map.put("userId", userid + "");
        RequestParams requestParams = new RequestParams(map);
        Request request = CommonOkhttpRequest.createGetRequest("/basic/goods/buyer/getGoodsList", requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Code 1 is posted for any answer, so the refresh stops even when the status is
                // not 200.
                handler.sendEmptyMessageDelayed(1, 100);
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<GoodsListBean> baseListBean = JSON.parseObject(datas, new TypeReference<BaseListBean<GoodsListBean>>() {
                        });
                        List<GoodsListBean> list = baseListBean.getData();
                        // pageindex is read when the response arrives, so page 1 replaces the grid
                        // and later pages append. A page change made while this request is in
                        // flight changes that choice. The page is handed to the handler, which
                        // changes listright on the main thread, because this runs on OkHttp's thread.
                        handler.obtainMessage(3, pageindex, 0, list).sendToTarget();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (pageindex > 1) {
                    // A refused page is asked again by the next pull-up.
                    pageindex--;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Code 1 ends the refresh that the gesture started, and a failed page is asked
                // again by the next pull-up.
                handler.sendEmptyMessageDelayed(1, 100);
                // For example, a pull-up from page 2 sets pageindex to 3. If that request fails,
                // pageindex drops back to 2 and the next pull-up asks for 3 again. Page 1 is never
                // lowered to 0.
                if (pageindex > 1) {
                    pageindex--;
                }
                handler.sendEmptyMessage(4);
            }
        }));
    }
}
