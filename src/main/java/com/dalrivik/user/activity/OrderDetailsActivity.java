/*
 * Shows one order fetched from /order/{id}. The id comes from the "orderid" extra, and init
 * schedules the first load through a handler message. The response fills bean and a list of line
 * items: the handler keeps all items in allList and the first three in mList, which backs the
 * RecyclerView until the user expands it. setData maps the order's mode to a status label and to
 * which of the cancel, pay and refund buttons are visible. Cancel and payment both end by
 * reloading the details, so the screen reflects the server's state afterwards.
 */
package com.dalrivik.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.dalrivik.user.R;
import com.dalrivik.user.StatusBarCompat;
import com.dalrivik.user.adapter.OrderRcviewAdapter;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.DetailsBean;
import com.dalrivik.user.bean.OrderDetails;
import com.dalrivik.user.bean.PayInfoBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.MyItemClickListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity{

    /**
     * Shows the contact name and mobile, joined by a space.
     */
    private TextView tv_person;
    private ImageView imageView;
    /**
     * Shows the delivery address from the order.
     */
    private TextView tv_sel_address_litter;

    private RecyclerView recyclerView;
    /**
     * Adapter over mList, the visible subset of items.
     */
    private OrderRcviewAdapter adapter;
    /**
     * Expand controls: both are shown only while more than three items exist and the list is
     * collapsed.
     */
    private TextView tv_show_more;
    private ImageView iv_add_more;
    /**
     * Status in Chinese and English, paired per mode in setData.
     */
    private TextView pay_status;
    private TextView pay_en_status;
    private TextView tv_show_number;
    private TextView tv_show_price;
    private TextView tv_show_time;
    /**
     * Cancel, pay and refund buttons; setData shows at most one group for each mode.
     */
    private TextView tv_cancle;
    private TextView tv_pay_order;
    private TextView tv_quit_pay;
    private TextView tv_total_details;
    /**
     * allList holds every item from the latest response. mList holds at most its first three until
     * expanded, then all of them. For example, with 5 items mList has 3 until a tap on "show more"
     * makes it 5.
     */
    private List<DetailsBean> allList;
    private List<DetailsBean> mList;
    /**
     * Order id from the intent, used in the details URL and in cancel, pay and refund.
     */
    private String id;
    /**
     * Latest parsed order; it is null until the first successful load, and setData and getpayInfo
     * both read it.
     */
    private OrderDetails bean;

    /**
     * Message codes for handler; GET_DETAILS drives both the first load and the reload after a
     * cancel.
     */
    private static final int DETAILS_DATA = 1;
    private static final int FAILE = 2;
    private static final int GET_DETAILS = 3;
    private static final int CANCEL_SUCCESS = 4;
    private static final int CANCEL_FAILED = 5;
    private static final int REFUND=6;
    private static final int REFUND_FAILE=7;


    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. Every UI change from a network result passes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DETAILS_DATA:
                    //重新获取时先清空旧数据
                    allList.clear();
                    mList.clear();
                    // msg.obj is the details list of the bean parsed just before the message was
                    // sent.
                    allList.addAll((List<DetailsBean>) msg.obj);
                    // Copies the first three items in order, so mList is always a prefix of
                    // allList.
                    for (DetailsBean b:allList){
                        if(mList.size() <3){
                            mList.add(b);
                        }
                    }
                    // Three or fewer items are all already shown, so the expand controls are
                    // hidden; more are shown collapsed, with the controls.
                    if (allList.size() <= 3){
                        tv_show_more.setVisibility(View.GONE);
                        iv_add_more.setVisibility(View.GONE);
                    }else {
                        tv_show_more.setVisibility(View.VISIBLE);
                        iv_add_more.setVisibility(View.VISIBLE);
                    }
                    // Notifies the adapter and refreshes the header fields from the same bean.
                    adapter.notifyDataSetChanged();
                    setData();
                    break;
                case FAILE:
                    Toast.makeText(OrderDetailsActivity.this,"详情获取失败",Toast.LENGTH_SHORT).show();
                    break;
                case GET_DETAILS:
                    // Runs the details request; it is reached from init's delayed message and
                    // after a successful cancel.
                    getOrderDetails();
                    break;
                case CANCEL_SUCCESS:
                    Toast.makeText(OrderDetailsActivity.this,"取消订单成功",Toast.LENGTH_SHORT).show();
                    break;
                case CANCEL_FAILED:
                    Toast.makeText(OrderDetailsActivity.this,"取消订单失败",Toast.LENGTH_SHORT).show();
                    break;
                case REFUND:
                    Toast.makeText(OrderDetailsActivity.this,"退款中",Toast.LENGTH_SHORT).show();
                    break;
                case REFUND_FAILE:
                    Toast.makeText(OrderDetailsActivity.this,"退款失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindLayout() {
        // Colours the status bar before the layout is inflated.
        StatusBarCompat.compat(this,getResources().getColor(R.color.colordetails));
        setContentView(R.layout.activity_order_details);
    }

    @Override
    public void bindView() {

        tv_person = findViewById(R.id.tv_person);
        imageView = findViewById(R.id.back);
        tv_sel_address_litter = findViewById(R.id.tv_sel_address_litter);
        recyclerView = findViewById(R.id.recycle_view);
        tv_show_more = findViewById(R.id.tv_show_more);
        iv_add_more = findViewById(R.id.iv_add_more);
        pay_status = findViewById(R.id.pay_status);
        pay_en_status = findViewById(R.id.pay_en_status);
        tv_show_number = findViewById(R.id.tv_show_number);
        tv_show_price = findViewById(R.id.tv_show_price);
        tv_show_time = findViewById(R.id.tv_show_time);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_pay_order = findViewById(R.id.tv_pay_order);
        tv_quit_pay = findViewById(R.id.tv_quit_pay);
        tv_total_details = findViewById(R.id.tv_total_details);
        // Must run before bindListener, which registers the item click listener on adapter.
        initdata();

    }

    /**
     * Maps bean's mode string to labels and action buttons. A mode outside the six handled values
     * leaves the previous labels and buttons unchanged, and the fields below are filled in every
     * case.
     */
    private void setData() {
        String mode = bean.getMode();
        if (mode.equals("cancel")){
            pay_status.setText("已取消");
            pay_en_status.setText("Cancle");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("finished")){
            pay_status.setText("已完成");
            pay_en_status.setText("finished");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("non-pay")){
            pay_status.setText("未支付");
            pay_en_status.setText("To be Paid");
            tv_cancle.setVisibility(View.VISIBLE);
            tv_pay_order.setVisibility(View.VISIBLE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("paid")){
            pay_status.setText("已支付");
            pay_en_status.setText("Have Paid");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.VISIBLE);
        }else if (mode.equals("requesting-refund")){
            pay_status.setText("退款中");
            pay_en_status.setText("requesting-refund");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }else if (mode.equals("already-refund")){
            pay_status.setText("已退款");
            pay_en_status.setText("already-refund");
            tv_cancle.setVisibility(View.GONE);
            tv_pay_order.setVisibility(View.GONE);
            tv_quit_pay.setVisibility(View.GONE);
        }
        // The id and total are concatenated with "" to turn them into text.
        tv_show_number.setText(bean.getId()+"");
        tv_show_price.setText(bean.getTotal()+"");
        tv_show_time.setText(bean.getCreateTime());
        // For example, a count of 2 and a total of 35.5 give "共2件商品 合计： 35.5".
        tv_total_details.setText("共"+bean.getCount()+"件商品"+" "+"合计： "+bean.getTotal());
        tv_sel_address_litter.setText(bean.getAddress());
        tv_person.setText(bean.getLinkman()+" "+bean.getMobile());
    }

    /**
     * Creates both lists before the adapter so the adapter keeps the same mList instance. The
     * handler and the expand click change that list in place instead of replacing it.
     */
    private void initdata() {

        allList = new ArrayList<>();
        mList = new ArrayList<>();

        adapter = new OrderRcviewAdapter(mList,this);
        //layoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListener() {
        tv_show_more.setOnClickListener(this);
        iv_add_more.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        tv_pay_order.setOnClickListener(this);
        tv_quit_pay.setOnClickListener(this);
        imageView.setOnClickListener(this);
        // Indexing allList by position is valid because the visible mList is always a prefix of
        // allList in the same order.
        adapter.setOnitemClickLintener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DetailsBean b = allList.get(position);
                GoodDetailsActivity.startGoodsDetailsActivity(OrderDetailsActivity.this,b.getGoodsId()+"");
            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_show_more:
            case R.id.iv_add_more:
                // Expanding hides the controls and shows every item. The next details reload
                // collapses the list to three again.
                if (allList.size() > 3){
                    tv_show_more.setVisibility(View.GONE);
                    iv_add_more.setVisibility(View.GONE);
                }
                mList.clear();
                mList.addAll(allList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancle://取消
                cancleOrder();
                break;
            case R.id.tv_pay_order://付款
                getpayInfo();
                break;
            case R.id.tv_quit_pay://退款
                // Passes the order id to the refund editor under the key "id".
                Intent intent = new Intent(this,EditRefundActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void init(IntentParameter parameters) {
        // "orderid" is the key written by startOrderDetailsActivity. The first load runs from the
        // handler 30 ms later instead of being called directly.
        id = parameters.getString("orderid");
        handler.sendEmptyMessageDelayed(GET_DETAILS,30);
    }

    private void getOrderDetails(){
        // No query fields; the id goes in the path, so an id of "1024" requests "/order/1024".
        ConcurrentHashMap<String,String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/"+id,params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.code() == 200){
                            String datas;
                            try {
                                datas = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                datas = "";
                            }
                            try {
                                // bean is replaced before its lines are handed to the handler, which
                                // refills the lists on the main thread, because this callback runs
                                // on OkHttp's thread; setData and the lists describe the same response.
                                bean = JSON.parseObject(datas, new TypeReference<OrderDetails>() {
                                });
                                handler.obtainMessage(DETAILS_DATA, bean.getDetails()).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(FAILE);
                            }


                        }else {
                            handler.sendEmptyMessage(FAILE);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(FAILE);

                    }
                }));
    }

    /**
     * 取消订单
     */
    private void cancleOrder() {
        Map<String,String> map = new ConcurrentHashMap<>();
        map.put("id",id);
        // Sends the order id as the "id" request parameter of a GET.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/order/cancel",new RequestParams(map)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Success is judged by status code alone; the body is read only to consume it,
                    // and the details are loaded again to show the cancelled order.
                    handler.sendEmptyMessage(CANCEL_SUCCESS);
                    handler.sendEmptyMessage(GET_DETAILS);
                } else {
                    handler.sendEmptyMessage(CANCEL_FAILED);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(CANCEL_FAILED);
            }
        }));
    }

    /**
     * Signed order string from the last successful prepayment reply, handed to the payment SDK.
     */
    String payInfo;

    //获取付款详情
    private void getpayInfo(){
        Map<String,String> map = new ConcurrentHashMap<>();
        // Fixed description fields plus the amount and order id the prepayment endpoint expects.
        map.put("body","商品购买");
        map.put("subject","徐鲜生");
        // Two decimals with a US locale; for example, 35.5 becomes "35.50", with a dot even on
        // devices whose locale writes decimals with a comma.
        map.put("totalAmount",String.format(Locale.US, "%.2f", bean.getTotal()));
        map.put("orderId",id);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment",new RequestParams(map)),new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Only a 200 reply that parses leads to payment; every other outcome ends here
                // with nothing shown.
                if (response.code() == 200) {
                    try {
                        String datas = response.body().string();
                        try {
                            PayInfoBean payInfoBean = JSON.parseObject(datas,new TypeReference<PayInfoBean>(){});
                            payInfo = payInfoBean.getData();
                            gotoAliPay(OrderDetailsActivity.this,payInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (IOException e) {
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
     * Used only by mHandler, so its value does not clash with handler's codes.
     */
    private static final int ALIPAY_RESULT = 0;

    /**
     * 调用阿里支付
     */
    public void gotoAliPay(final Activity activity, final String orderInfo) {

        // payV2 waits until the payment flow returns a result, so it runs on a new thread rather
        // than the caller's.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                //调用支付
                Map<String, String> result = alipay.payV2(orderInfo, true);
                //发送处理结果
                Message msg = new Message();
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                // The result map is handed over, but mHandler does not inspect it.
                mHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Reloads the order for any payment outcome, so the displayed mode comes from the server and
     * not from the SDK result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALIPAY_RESULT) {
                //支付返回后重新获取订单详情
                getOrderDetails();
            }
        }
    };






    /**
     * Entry point for other screens; it writes the "orderid" extra that init reads.
     */
    public static void startOrderDetailsActivity(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailsActivity.class);
        intent.putExtra("orderid", orderId);
        context.startActivity(intent);
    }

}
