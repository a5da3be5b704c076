/*
 * Shows one tab of the buyer's orders, picked by the status string given to the constructor, in a
 * pull-to-refresh list that pages backwards by a time cursor. Each request goes out through
 * CommonOkHttpClient, and its callback posts a message to handler, which changes the shared list
 * and the views on the main thread. Row buttons open the details page or the refund editor, cancel
 * an order and then reload, or pay: a prepayment request returns an order string, gotoAliPay runs
 * the Alipay payment on a worker thread, and mHandler reloads the list when it ends. The refresh
 * listener, the row callbacks and getData all use the list and adapter that initView creates, so
 * initView has to run before them.
 */
package com.dalrivik.user.fragment;

import android.app.Activity;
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
import com.alipay.sdk.app.PayTask;
import com.dalrivik.user.R;
import com.dalrivik.user.activity.EditRefundActivity;
import com.dalrivik.user.activity.OrderDetailsActivity;
import com.dalrivik.user.adapter.OrderStatusAdapter;
import com.dalrivik.user.bean.OrderStatusItemBean;
import com.dalrivik.user.bean.PayInfoBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.OrderStausAdapterListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.dkzwm.smoothrefreshlayout.RefreshingListenerAdapter;
import me.dkzwm.smoothrefreshlayout.SmoothRefreshLayout;
import me.dkzwm.smoothrefreshlayout.extra.footer.ClassicFooter;
import me.dkzwm.smoothrefreshlayout.extra.header.ClassicHeader;

import okhttp3.Request;
import okhttp3.Response;

public class OrderStatusFragment extends BaseFragment{

    private SmoothRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; handler changes it, and the refresh listener and row
     * callbacks read from it by position, so it must not be replaced after initAdapter.
     */
    List<OrderStatusItemBean> list;
    /**
     * Picks the tab as mapped in getData: "0" all, "1" non-pay, "2" paid, "3" refunds from their
     * own endpoint, "4" finished.
     */
    private String status;
    /**
     * Path segment for the order query; getData sets it from status on each call, so it only holds
     * a value once getData has run.
     */
    private String paystatus;
    /**
     * Time cursor sent as the last path segment, in epoch milliseconds as a string, either now or
     * the last loaded order's update time.
     */
    private String time;
    /**
     * Used only with mHandler, while ORDER_LIST and the literal codes 2 to 5 go to handler, so the
     * two sets of codes may overlap.
     */
    private static final int ALIPAY_RESULT = 0;
    private static final int ORDER_LIST = 1;
    OrderStatusAdapter adapter;
    /**
     * Applies network results to the screen: ORDER_LIST with rows, 2 stops the refresh animation,
     * 3 shows the request-failed toast, and 4 and 5 show the cancel success and cancel failure
     * toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the page left its activity has nothing to show.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                // The orders arrived: obj holds them, and arg1 is 1 for a reload, which replaces the list, or 0 for a next page,
                // which is appended.
                case ORDER_LIST:
                    if (msg.arg1 == 1) {
                        list.clear();
                    }
                    list.addAll((List<OrderStatusItemBean>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                // Every list answer posts this 100 ms later, so the header or footer animation
                // stops whether rows came back or not.
                case 2:
                    refreshLayout.refreshComplete();
                    break;
                case 3:
                    Toast.makeText(getContext(),"请求失败",Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getContext(),"取消订单成功",Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(getContext(),"取消订单失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * The status is fixed for the life of this page, so each tab needs its own instance.
     */
    public OrderStatusFragment(String status) {
        this.status=status;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SmoothRefreshLayout) findViewById(R.id.smooth_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        initAdapter();
    }
    /**
     * The adapter holds this same list instance, so adding rows and then calling
     * notifyDataSetChanged is enough to redraw them.
     */
    private void initAdapter() {

        list = new ArrayList<>();
        adapter = new OrderStatusAdapter(list, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The cursor is reset to now, so the first page holds the newest orders; they replace the
        // list, so a return to this tab does not append duplicates.
        time = System.currentTimeMillis()+"";
        getData(time, true);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Both ends are active: pulling down refreshes and pulling up loads the next page, and
        // both reach onRefreshBegin below.
        refreshLayout.setMode(SmoothRefreshLayout.MODE_BOTH);
        refreshLayout.setHeaderView(new ClassicHeader(getContext()));
        refreshLayout.setFooterView(new ClassicFooter(getContext()));
        refreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // A pull-down reloads from now, and so does a pull-up on an empty list; a pull-up
                // uses the last loaded order's update time as the cursor for the next page.
                if (isRefresh || list.isEmpty()){
                    getData(System.currentTimeMillis()+"", true);
                }else {
                    // The update time comes back as a "yyyy-MM-dd HH:mm:ss" string, and
                    // getlongdata turns it into milliseconds so it matches the cursor format
                    // onResume sends.
                    time=list.get(list.size()-1).getLastUpgradeTime();
                    getData(getlongdata(time)+"", false);
                }
            }
        });
        adapter.setOnitemClickLintener(new OrderStausAdapterListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderDetailsActivity.startOrderDetailsActivity(getContext(),list.get(position).getId()+"");
            }

            @Override
            public void pay(int position) {
                OrderStatusItemBean bean=list.get(position);
                // Locale.US keeps a dot as the decimal separator whatever the device language;
                // 12.5 becomes "12.50" and 3.456 becomes "3.46".
                String total=String.format(Locale.US, "%.2f", bean.getTotal());
                getpayInfo(bean.getId()+"",total);
            }

            @Override
            public void cancle(int position) {
                OrderStatusItemBean bean=list.get(position);
                cancleOrder(bean.getId()+"");
            }

            @Override
            public void quit(int position) {
                String id=list.get(position).getId()+"";
                // The refund editor gets the order id as a string extra named "id".
                Intent intent=new Intent(getContext(), EditRefundActivity.class);
                intent.putExtra("id",id);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Posts the order id to /order/cancel. On HTTP 200 it reloads the tab from now and shows the
     * success toast; any other code or a network failure shows the failure toast.
     */
    private void cancleOrder(String id) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("id",id);
        RequestParams params = new RequestParams(map);
        Request request = CommonOkhttpRequest.createPostRequest("/order/cancel", params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if (response.code()==200){
                    try {
                        // The body is read only to consume it; its content does not matter for the
                        // result.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The reloaded orders replace the old ones rather than being appended.
                    getData(System.currentTimeMillis()+"", true);
                    handler.sendEmptyMessage(4);
                }else {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(5);
            }
        }));
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone into epoch
     * milliseconds. If parsing fails, date stays null and getTime throws a NullPointerException to
     * the caller.
     */
    private long getlongdata(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Builds /order/buyer/{userid}/{paystatus}/{time}. If status is none of "0" to "4", paystatus
     * keeps its previous value, which may still be null. The orders replace the list on a reload,
     * else they are appended.
     */
    private void getData(String time, final boolean reload) {
        // The user id saved under "userid"; with nothing saved it is "", so that path segment
        // comes out empty.
        String id = (String) SharedPreferencesUtis.getParam(getContext(), "userid", "");
        if (status.equals("0")){
            paystatus="all";
        }else if (status.equals("1")){
            paystatus="non-pay";
        }else if (status.equals("2")){
            paystatus="paid";
        }else if (status.equals("3")){
            // Refunds use a separate endpoint with the same time cursor.
            getRefund(time, reload);
            return;
        }else if (status.equals("4")){
            paystatus="finished";
        }
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // For example, status "1", user id "42" and time "1000" give
        // "/order/buyer/42/non-pay/1000".
        Request request = CommonOkhttpRequest.createGetRequest("/order/buyer/"+id+"/"+paystatus+"/"+time, params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                // The refresh spinner is stopped after 100 ms on any answer, even on a non-200
                // response, and on a failure, which is also shown.
                handler.sendEmptyMessageDelayed(2, 100);
                if (response.code()==200){
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // If parsing fails, the error is only printed and no rows are posted, but
                        // the refresh animation still stops through the message sent above.
                        List<OrderStatusItemBean> orderStatusItemBean = JSON.parseArray(res, OrderStatusItemBean.class);
                        // The rows are handed to the handler, which changes list on the main
                        // thread, because this callback runs on OkHttp's thread.
                        handler.obtainMessage(ORDER_LIST, reload ? 1 : 0, 0, orderStatusItemBean).sendToTarget();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessageDelayed(2, 100);
                handler.sendEmptyMessage(3);
            }
        }));
    }
    /**
     * Loads the refund tab: it follows the same answer handling as getData, but the path carries
     * only the user id and the time cursor, with no paystatus.
     */
    private void getRefund(String time, final boolean reload) {
        String id = (String) SharedPreferencesUtis.getParam(getContext(), "userid", "");
        Map<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        Request request = CommonOkhttpRequest.createGetRequest("/order/buyer/refund/"+id+"/"+time, params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                handler.sendEmptyMessageDelayed(2, 100);
                if (response.code()==200){
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        List<OrderStatusItemBean> orderStatusItemBean = JSON.parseArray(res, OrderStatusItemBean.class);
                        handler.obtainMessage(ORDER_LIST, reload ? 1 : 0, 0, orderStatusItemBean).sendToTarget();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessageDelayed(2, 100);
                handler.sendEmptyMessage(3);
            }
        }));
    }
    /**
     * The last payment order string from the prepayment answer, passed on to the Alipay SDK.
     */
    String payInfo;

    /**
     * Posts a fixed body and subject, the two-decimal amount and the order id to
     * /pay/aliPay/prepayment. On HTTP 200 it takes the order string from PayInfoBean's data and
     * starts the payment. A non-200 code or a failure gives the user no message.
     */
    private void getpayInfo(String id, String total) {
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("body","商品购买");
        map.put("subject","示例商城");
        map.put("totalAmount",total);
        map.put("orderId",id);
        RequestParams params = new RequestParams(map);
        Request request = CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment", params);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                if (response.code()==200){
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        PayInfoBean bean = JSON.parseObject(res, new TypeReference<PayInfoBean>() {
                        });
                        payInfo=bean.getData();
                        // gotoAliPay starts its own thread, so this callback does not wait on the
                        // payment screen.
                        gotoAliPay(getActivity(),payInfo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }));
    }
    /**
     * Gets the Alipay result and reloads the tab from now whatever the outcome; the result map in
     * obj is not read here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALIPAY_RESULT) {
                getData(System.currentTimeMillis()+"", true);
            }
        }
    };
    /**
     * Runs the payment on a new thread and sends the result to mHandler as ALIPAY_RESULT.
     */
    public void gotoAliPay(final Activity activity, final String info) {
        // The Alipay SDK call blocks, so it runs off the main thread
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                // payV2 returns its result map only when the payment screen closes, which is why
                // it cannot run on the main thread.
                Map<String, String> result = alipay.payV2(info, true);
                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_order_status;
    }
}
