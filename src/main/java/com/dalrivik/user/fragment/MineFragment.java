/*
 * Shows the user's own page: name, phone and avatar at the top, and three entry rows that open
 * OrderStatusActivity, FavoriteActivity and AddressActivity. initView gives the rows fixed icons
 * and labels, then getUser requests the user whose id is stored under "userid" through
 * SharedPreferencesUtis. The OkHttp callback copies the display name, mobile and avatar into three
 * fields and posts message 1, and the handler's setData puts them on screen. The settings screen
 * receives headPortrait and phoneNum as extras, so it gets whatever those fields hold at the
 * moment of the tap.
 */
package com.dalrivik.user.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.user.R;
import com.dalrivik.user.activity.AddressActivity;
import com.dalrivik.user.activity.FavoriteActivity;
import com.dalrivik.user.activity.OrderStatusActivity;
import com.dalrivik.user.activity.SettingActivity;
import com.dalrivik.user.bean.UserBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.ItemCenterView;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView user_name, user_phone;
    private ImageView logo;
    private ItemCenterView orderView, favoriteView, addressView;
    private ImageView set_iv;
    private String name;
    private String phoneNum;
    private String headPortrait;
    /**
     * The handler is created with the fragment object, so it posts to the looper of the thread
     * that builds the fragment. Code 1 is the only code handled, and it means the user fields have
     * been filled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setData();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        user_name = (TextView) findViewById(R.id.user_name);
        user_phone = (TextView) findViewById(R.id.user_phone);
        logo = (ImageView) findViewById(R.id.logo);
        orderView = (ItemCenterView) findViewById(R.id.shangpin);
        set_iv = (ImageView) findViewById(R.id.set_iv);
        favoriteView = (ItemCenterView) findViewById(R.id.sale_view);
        addressView = (ItemCenterView) findViewById(R.id.custom_view);
        // setBackGround is called only on API 21 (Lollipop) and later; on older devices the order
        // row keeps its previous background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            orderView.setBackGround();
        }
        // The rows get their icons and labels before the user request starts, and both steps need
        // the views found above.
        initdata();
        getUser();
    }

    private void initdata() {
        initdata(orderView, R.mipmap.my_order, "我的订单", "");
        initdata(favoriteView, R.mipmap.my_shoucang, "我的收藏", "");
        initdata(addressView, R.mipmap.my_address, "我的地址", "");
        // The order row keeps its own background; only the favorites and address rows get the
        // white one.
        favoriteView.setWhiteBg();
        addressView.setWhiteBg();
    }

    private void initdata(ItemCenterView itemCenterView, int mipmap, String content, String count) {
        itemCenterView.setLogo(mipmap);
        itemCenterView.setName(content);
        // All three rows are given an empty count, and nothing in this class sets it later.
        itemCenterView.setCount(count);
    }

    @Override
    protected void setListener() {
        super.setListener();
        orderView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        set_iv.setOnClickListener(this);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.mine_fragment_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shangpin:
                startActivity(new Intent(getActivity(), OrderStatusActivity.class));
                break;
            case R.id.set_iv:
                Intent intent=new Intent(getActivity(),SettingActivity.class);
                // headPortrait and phoneNum stay null until getUser's answer has been parsed, so a
                // tap before that passes null extras.
                intent.putExtra("url",headPortrait);
                intent.putExtra("phone",phoneNum);
                startActivity(intent);
                break;
            case R.id.sale_view:
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
                break;
            case R.id.custom_view:
                Intent intent1 = new Intent(getContext(), AddressActivity.class);
                intent1.putExtra("from", "0");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * 根据用户ID  获取用户信息
     */
    private void getUser() {
        // The user id becomes part of the path, so id 42 gives "/user/42". With nothing stored,
        // the default "" gives "/user/".
        String userid = (String) SharedPreferencesUtis.getParam(getContext(), "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(params);
        Request request = CommonOkhttpRequest.createGetRequest("/user/"+userid, requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only status 200 is parsed. Other statuses, read or parse errors and network
                // failures leave the page as it is and show no message.
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The body is parsed straight into a UserBean, with no BaseBean wrapper
                        // around it.
                        UserBean userBean= JSON.parseObject(datas, new TypeReference<UserBean>() {
                        });
                        name=userBean.getDisplayName();
                        phoneNum=userBean.getMobile();
                        headPortrait=userBean.getAvatar();
                        // The three fields are written on the callback thread before the message
                        // is sent, so setData reads the new values.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
            }
        }));
    }
    //加载 头像和用户名称
    private void setData() {
        // The user may have left before the answer came; a fragment no longer added shows nothing.
        if (!isAdded()) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.zhanweitu);
        user_name.setText(name);
        user_phone.setText(phoneNum);
        // getContext() is non-null here because setData returns early when the fragment is not
        // added. Glide shows the placeholder image while the avatar loads.
        Glide.with(getContext()).load(headPortrait).apply(options).into(logo);
    }
}
