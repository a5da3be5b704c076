/*
 * Confirms a cart checkout. The screen shows the cart lines passed in through the intent, with
 * their count and total, and fetches the user's default shipping address. On send it creates the
 * order, removes those lines from the cart and requests Alipay payment parameters. The steps chain
 * through network callbacks: getdata posts the order, and on success it stores the created order
 * in codeBean and calls cardelete and getpayInfo, whose success passes the signed string to
 * gotoAliPay. The address lives in the field bean, set by getDefaultAddress or by
 * onActivityResult, and mHandler applies address and payment results to the views on the main
 * thread.
 */
package com.dalrivik.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.dalrivik.user.R;
import com.dalrivik.user.adapter.SureAdapter;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.CreatOrderBean;
import com.dalrivik.user.base.CreateOrderItemBean;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.AddressItemBean;
import com.dalrivik.user.bean.BaseListBean;
import com.dalrivik.user.bean.CarlistBean;
import com.dalrivik.user.bean.OrderCreate;
import com.dalrivik.user.bean.PayInfoBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class SureOrderActivity extends BaseActivity {
    private TitleView title_view;
    private RecyclerView recyclerView;
    /**
     * The list the adapter shows, holding at most three lines until show more is tapped; allList
     * keeps every line and feeds the totals, the order details and the cart deletion.
     */
    private List<CarlistBean> mList;
    private List<CarlistBean> allList;
    private SureAdapter adapter;
    private TextView tv_send;
    private TextView tv_total_details;
    private TextView tv_show_more;
    private TextView tv_count;
    private TextView tv_price;
    /**
     * Both totals are summed once in initdata over allList, starting from these zero values.
     */
    private double totalprice =0.00;
    private int goodscount =0;
    private ImageView add_more;

    private RelativeLayout rl_sel_address;
    private TextView tv_sel_address_litter;
    private TextView tv_person;

    /**
     * Serves as both the mHandler message code for a loaded default address and the request code
     * for AddressActivity, so onActivityResult and handleMessage both match on it.
     */
    private  static  final  int  DEFAULT_ADDRESS =1;
    private  AddressItemBean bean;
    private  OrderCreate codeBean;
    private  static  final  int  ALIPAY_RESULT =0;
    /**
     * Created on the main thread, so messages posted from the payment thread or from network
     * callbacks are handled where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_RESULT:
                    // The result map in msg.obj is not read, so the order detail page opens for
                    // codeBean's id whatever payV2 returned. codeBean is always set before the
                    // payment starts.
                    OrderDetailsActivity.startOrderDetailsActivity(SureOrderActivity.this,codeBean.getId() + "");
                    finish();
                    break;
                case DEFAULT_ADDRESS:
                    // Address parts are concatenated with no separator, in the same order used for
                    // the order's address field.
                    tv_sel_address_litter.setText(bean.getProvince()+bean.getCity()+bean.getArea()+bean.getStreet()+bean.getValue());
                    tv_person.setText(bean.getName()+" "+bean.getPhone());
                 break;
                default:
                    break;
            }
        };
    };
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_sure_order);
    }

    @Override
    public void bindView() {
       title_view= findViewById(R.id.title_view);
       recyclerView= findViewById(R.id.recycle_view);
       tv_send= findViewById(R.id.tv_send);
       tv_total_details= findViewById(R.id.tv_total_details);
       tv_show_more= findViewById(R.id.tv_show_more);
       tv_count= findViewById(R.id.tv_count);
       tv_price= findViewById(R.id.tv_price);
       rl_sel_address= findViewById(R.id.rl_sel_address);
       tv_sel_address_litter= findViewById(R.id.tv_sel_address_litter);
       tv_person = findViewById(R.id.tv_person);
       add_more= findViewById(R.id.add_more);
       title_view.setTitleName("确认订单");
       title_view.setRightname("");
    }

    @Override
    public void init(IntentParameter parameter) {
        // Expects the serialized list of cart lines under the "person" extra.
        allList = (List<CarlistBean>) getIntent().getSerializableExtra("person");
        // With more than three lines, the show more controls appear. For example, five lines show
        // three rows plus the control, and three lines show all three with no control.
        if(allList.size() <= 3){
            tv_show_more.setVisibility(View.GONE);
            add_more.setVisibility(View.GONE);
        }else{
            tv_show_more.setVisibility(View.VISIBLE);
            add_more.setVisibility(View.VISIBLE);
        }
        // The adapter and totals are built before the address request goes out, so a late address
        // reply only fills the two address views.
        initdata();
        getDefaultAddress();
    }
    private void initdata(){
           mList =new ArrayList<>();
           for (CarlistBean bean:allList){
              // only the first three items are listed until "show more" is tapped
              if(mList.size() < 3){
                  mList.add(bean);
              }
               // Count and price accumulate over every line, not only the displayed ones. For
               // example, two units at "3.50" plus one at "10" give goodscount 3 and totalprice
               // 17.0. A tradePrice that is not numeric makes parseDouble throw.
               goodscount = goodscount + bean.getGoodsNum();
               totalprice= totalprice+bean.getGoodsNum()*Double.parseDouble(bean.getTradePrice());
           }
        tv_count.setText("共计"+goodscount+"件商品");
        // Printed with the default double form, so 17.0 shows as "17.0". The payment request
        // formats the same value to two decimals.
        tv_price.setText("总计: ￥"+totalprice);
           adapter =new SureAdapter(mList,this);
           LinearLayoutManager manager =new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
           recyclerView.setLayoutManager(manager);
           recyclerView.setAdapter(adapter);
    }
    @Override
    public void bindListener() {
        tv_send.setOnClickListener(this);
        tv_show_more.setOnClickListener(this);
        rl_sel_address.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.tv_send:
                // Without a default or a picked address there is none to send the order to.
                if (bean == null) {
                    Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                    break;
                }
                getdata();
                break;
            case R.id.tv_show_more:
                // Refills the same list object the adapter was built on, then notifies it, so
                // every cart line becomes visible.
                mList.clear();
                mList.addAll(allList);
                adapter.notifyDataSetChanged();
                break;
            case R.id.rl_sel_address:
                Intent intent =new Intent(this,AddressActivity.class);
                // The "from" extra set to "1" is passed to AddressActivity; the reply is read in
                // onActivityResult under request code DEFAULT_ADDRESS.
                intent.putExtra("from","1");
                startActivityForResult(intent,DEFAULT_ADDRESS);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the current address unchanged.
        if(requestCode == DEFAULT_ADDRESS && resultCode == RESULT_OK && data != null){
          String province = data.getStringExtra("getProvince");
          String city = data.getStringExtra("getCity");
          String area = data.getStringExtra("getArea");
          String value = data.getStringExtra("getValue");
          String road = data.getStringExtra("getStreet");
          String name = data.getStringExtra("getName");
          String phone = data.getStringExtra("getPhone");
            // If no default address arrived, a new bean is made; otherwise the picked values
            // overwrite the default bean's fields in place.
            if (bean == null) {
                bean = new AddressItemBean();
            }
            bean.setProvince(province);
            bean.setCity(city);
            bean.setArea(area);
            bean.setStreet(road);
            bean.setValue(value);
            bean.setName(name);
            bean.setPhone(phone);
            tv_sel_address_litter.setText(province+city+area+road+value);
            tv_person.setText(name+" "+phone);
        }
    }

    private void getdata() {
        // The id stored under "userid" at login must be numeric, because Long.parseLong throws on
        // the empty default.
        String userid = (String) SharedPreferencesUtis.getParam(this,"userid","");
        // This local order bean shadows the address field, which is why the address is read
        // through this.bean below.
        CreatOrderBean bean =new CreatOrderBean();
        bean.setUserId(Long.parseLong(userid));
        bean.setLinkman(this.bean.getName());
        bean.setMobile(this.bean.getPhone());
        // The total is the trade-price sum from initdata, while each detail line below carries the
        // retail price.
        bean.setTotal(totalprice);
        bean.setStoreId(1);
        bean.setCount(goodscount);
        bean.setMode("paid");
        // Avatar and summary come from the first cart line, so allList must hold at least one line
        // here.
        bean.setAvatar(allList.get(0).getGoodsImage());
        String goodsTitle = allList.get(0).getGoodsTitle();
        // The summary keeps the first five characters. For example, "Green tea set" becomes
        // "Green", and a four-character title is kept whole.
        if(goodsTitle.length() >= 5){
            bean.setSummary(goodsTitle.substring(0,5));
        }else{
            bean.setSummary(goodsTitle);
        }
        bean.setParent_order_id(0);
        bean.setAddress(this.bean.getProvince()+this.bean.getCity()+this.bean.getArea()+this.bean.getStreet()+this.bean.getValue());
        List<CreateOrderItemBean> list =new ArrayList<>();
        // One detail entry per cart line, in cart order. The goods image is passed both as the
        // first and the last argument.
        for(CarlistBean cartItem:allList){
            list.add(new CreateOrderItemBean(
                    cartItem.getGoodsImage(),
                    cartItem.getGoodsId(),
                    cartItem.getGoodsTitle(),
                    cartItem.getGoodsNum(),
                    Double.parseDouble(cartItem.getRetailPrice()),
                    cartItem.getGoodsImage()));
        }
        bean.setDetails(list);
        // fastjson turns the bean's getters into a JSONObject, which is the body of the create
        // request.
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(bean);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.creatorder("/order/create",jsonObject), new CommonJSONCallBack(
                new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        // Only a 200 reply moves the flow on. Other codes, parse errors and
                        // transport failures do nothing, so the user stays on this screen and can
                        // send again.
                        if(response.code()==200){
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                codeBean = JSON.parseObject(data, new TypeReference<OrderCreate>() {
                                });
                                // The lines leave the cart only once the order exists.
                                cardelete();
                                // Runs after codeBean is assigned, because the prepayment request
                                // needs the new order's id.
                                getpayInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }

        ));
    }
    String payInfo;
    private void getpayInfo() {
        ConcurrentHashMap<String, String> map =new ConcurrentHashMap<>();
        map.put("body","商品购买");
        map.put("subject","示例商店");
        // Locale.US keeps a dot as the decimal separator, so 17.0 is sent as "17.00" in any device
        // language.
        map.put("totalAmount",String.format(Locale.US, "%.2f", totalprice));
        map.put("orderId",codeBean.getId()+"");
        RequestParams params =new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/pay/aliPay/prepayment",params), new CommonJSONCallBack(
                new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        if(response.code()==200){
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // This local PayInfoBean shadows the address field; only its data
                                // string, the signed order info for Alipay, is used.
                                PayInfoBean bean = JSON.parseObject(data, new TypeReference<PayInfoBean>() {
                                });
                                payInfo = bean.getData();
                                gotoAliPay(SureOrderActivity.this,payInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }

        ));
    }
    /** 支付宝支付业务 */
    public void gotoAliPay(Activity activity ,final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends and returns its result map. Its true
                // argument asks the SDK to show its loading view.
                PayTask alipay = new PayTask(SureOrderActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Message msg = new Message();
                // The outcome goes back through mHandler, because this runnable is not on the main
                // thread.
                msg.what = ALIPAY_RESULT;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    // 删除购物车里面的商品
    private void cardelete(){
        ConcurrentHashMap<String, String> map =new ConcurrentHashMap<>();
        String ids ="";
        // Joins the cart line ids with commas and no trailing comma. For example, ids 7, 8 and 9
        // give "7,8,9".
        for (int i=0;i<allList.size();i++){
           CarlistBean bean=allList.get(i);
           if(i == allList.size() -1){
               ids = ids +bean.getId();
           }else{
               ids = ids +bean.getId()+",";
           }
        }
        map.put("ids",ids);
        RequestParams params =new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/cart/cart/delete",params), new CommonJSONCallBack(
                new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        if(response.code()==200){

                            try {
                                // The reply body is read and discarded; nothing in the flow
                                // depends on whether the deletion succeeded.
                                response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }

        ));
    }

    /**
     * 获取默认地址
     */
    private void getDefaultAddress() {
        String userid = (String) SharedPreferencesUtis.getParam(this,"userid","");
        final ConcurrentHashMap<String, String> map =new ConcurrentHashMap<>();
        RequestParams params =new RequestParams(map);
        // The user id travels in the path, and the parameter map stays empty.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/address/getDefault/"+userid,params), new CommonJSONCallBack(
                new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        if(response.code()==200){
                            String data = "";
                            try {
                                data = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseListBean<AddressItemBean> baseListBean = JSON.parseObject(data, new TypeReference<BaseListBean<AddressItemBean>>() {
                                });
                                // Only the first address in the list is used. An empty list makes
                                // get(0) throw, which the catch absorbs, leaving bean null, so
                                // send then asks the user to pick an address.
                                bean = baseListBean.getData().get(0);
                                if(bean != null){
                                    // The views are set through mHandler instead of directly
                                    // inside the callback.
                                    mHandler.sendEmptyMessage(DEFAULT_ADDRESS);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                }

        ));
    }
}
