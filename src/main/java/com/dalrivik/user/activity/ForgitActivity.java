/*
 * Checks whether the typed number has a registered account. A tap on the login view GETs
 * "/user/exists/<text>" and parses the reply into a CheckBean. The reply's result string is stored
 * in a field, and then message 1 is sent. The handler, bound to the thread that constructed the
 * activity, opens ForgitCodeActivity with the number as the extra "phone" when the result is
 * "true". Otherwise it toasts that the account is not registered.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.CheckBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class ForgitActivity extends BaseActivity {
    private TextView textView;
    private EditText editText;
    /**
     * Written by the request callback just before message 1 is sent, and read when that message is
     * handled.
     */
    private String result;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The comparison is exact and case-sensitive. Only "true" opens the next screen,
                // while "True" or "false" lead to the not-registered toast.
                if (result.equals("true")) {
                    Intent intent = new Intent(ForgitActivity.this,ForgitCodeActivity.class);
                    // The number is read from the box when the message is handled, not when the
                    // request was sent. Text edited in between is passed on instead of the checked
                    // number.
                    intent.putExtra("phone",editText.getText().toString()+"");
                    startActivity(intent);
                } else {
                    Toast.makeText(ForgitActivity.this, "该账号未注册，请验证码登录注册", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                Toast.makeText(ForgitActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void init(IntentParameter intent) {

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.yanzheng_tv);
        textView = findViewById(R.id.login);
    }

    @Override
    public void bindListener() {
        // The activity itself is the click listener for the login view.
        textView.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        // Only the login view's id is handled; clicks on other views do nothing here.
        switch (v.getId()) {
            case R.id.login:
                userexists();
                break;
        }
    }

    private void userexists() {
        ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(contentMap);
        // The typed text goes into the path as is, with no empty or format check, so an empty box
        // requests "/user/exists/".
        Request request = CommonOkhttpRequest.createGetRequest("/user/exists/" + editText.getText().toString(), requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String datas = "";
                    try {
                        datas = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        CheckBean checkBean = JSON.parseObject(datas, new TypeReference<CheckBean>() {
                        });
                        // A parse error, a refused or a failed request sends message 2, the
                        // failure toast.
                        result = checkBean.getResult();
                        handler.sendEmptyMessage(1);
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
                // A transport failure is shown with the same toast as a bad status or a parse
                // error, and it is not logged.
                handler.sendEmptyMessage(2);
            }
        }));
    }
}
