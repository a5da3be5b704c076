/*
 * Lists the saved addresses of the user whose id is stored in preferences, and fetches them again
 * from the server in every onResume, so an address added through AddAddressActivity (opened from
 * the title's right button) appears when this screen returns. The network callback parses the
 * answer and posts it to the handler, which clears and refills the list given to the adapter on
 * the main thread. When the screen was opened with from set to "1", tapping a row returns that
 * address's fields as the result and closes the screen.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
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
import com.dalrivik.user.adapter.AddressAdapter;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.AddressItemBean;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.MyItemClickListener;
import com.dalrivik.user.listener.TitleClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 店铺地址
 */

public class AddressActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AddressAdapter addressAdapter;
    /**
     * Created once in intdata and passed to the adapter; the handler clears and refills this same
     * instance rather than assigning a new one, and row taps index into it.
     */
    private List<AddressItemBean> list;
    private TitleView titleView;
    /**
     * Network callbacks post here so list changes, adapter refreshes and toasts run on the main
     * thread: 1 carries the loaded addresses that replace the list, 2 means the request failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (list != null) {
                        list.clear();
                    }
                    list.addAll((List<AddressItemBean>) msg.obj);
                    addressAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(AddressActivity.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Set from the launching intent. Only "1" turns a row tap into a pick result; a missing value
     * leaves from null, and taps then do nothing.
     */
    String from;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_adaress);
    }

    @Override
    public void bindView() {
        titleView = findViewById(R.id.title_view);
        recyclerView = findViewById(R.id.recycle_view);
        titleView.setTitleName("店铺地址");
        titleView.setRightColor(getResources().getColor(R.color.coloraddresstitle));
        // intdata creates addressAdapter here, and bindListener registers a click listener on it,
        // so bindView has to run before bindListener.
        intdata();
    }

    private void intdata() {
        list = new ArrayList<>();
        addressAdapter = new AddressAdapter(list, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(addressAdapter);
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                AddAddressActivity.startAddAddressActivity(AddressActivity.this);
            }
        });
        addressAdapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // postion comes from the adapter and indexes the list as the handler last
                // refreshed it.
                if ("1".equals(from)) {
                    AddressItemBean addressItemBean = list.get(postion);
                    // The chosen address goes back to the caller with RESULT_OK, under keys named
                    // after the getters that supply each value.
                    Intent intent = new Intent();
                    intent.putExtra("getProvince", addressItemBean.getProvince());
                    intent.putExtra("getCity", addressItemBean.getCity());
                    intent.putExtra("getArea", addressItemBean.getArea());
                    intent.putExtra("getStreet", addressItemBean.getStreet());
                    intent.putExtra("getValue", addressItemBean.getValue());
                    intent.putExtra("getName", addressItemBean.getName());
                    intent.putExtra("getPhone", addressItemBean.getPhone());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void init(IntentParameter parameter) {
        from = parameter.getString("from");
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display and on every return, for example after AddAddressActivity
        // finishes, so the list is fetched again each time.
        getdata();
    }

//    获取地址
    private void getdata() {
        // An empty stored id is appended as it is, which gives a path ending in "getAll/".
        String userid = (String) SharedPreferencesUtis.getParam(AddressActivity.this, "userid", "");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/address/getAll/" + userid, params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                String datas = "";
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<AddressItemBean> dataBeans = JSON.parseObject(datas, new TypeReference<BaseListBean<AddressItemBean>>() {
                        });
                        List<AddressItemBean> dataList = dataBeans.getData();
                        // This runs on the network callback thread while the adapter may be
                        // reading list, so the addresses are handed to the handler, which changes
                        // list on the main thread; a missing data field is a failure.
                        if (dataList != null) {
                            handler.obtainMessage(1, dataList).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(2);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures, a non-200 code and an unreadable answer show the toast and
                // leave the old list in place.
                handler.sendEmptyMessage(2);
            }
        }));
    }
}
