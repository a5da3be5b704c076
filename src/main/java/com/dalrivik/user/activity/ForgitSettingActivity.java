/*
 * Sets a new password for the phone number received from ForgitCodeActivity and then signs in with
 * it. Tapping the confirm button sends the number and the et1 password to /user/change-password; a
 * 200 reply shows a success toast and starts a sign-in to /user/sign-in with the same pair. A
 * successful sign-in saves the token, phone, user id and login flag in shared preferences, then
 * opens MainActivity. It also asks AppManager to close LoginActivity and ForgitActivity and
 * finishes this screen. Network callbacks report failures by posting codes to handler, which shows
 * the toasts on the main thread.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.MainActivity;
import com.dalrivik.user.R;
import com.dalrivik.user.base.AppManager;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.LoginBean;
import com.dalrivik.user.bean.SignOnBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * 设置密码
 */

public class ForgitSettingActivity extends BaseActivity {
    private EditText et1, et2;
    private ImageView back;
    private TextView sure;
    private String phone;
    /**
     * Message 1 reports a changed password, 2 a failed automatic sign-in and 3 a failed password
     * change; other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(ForgitSettingActivity.this,"密码设置成功",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(ForgitSettingActivity.this,"自定登录失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ForgitSettingActivity.this,"密码设置失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit_setting);
    }
    @Override
    public void bindView() {
        back = findViewById(R.id.back);
        sure = findViewById(R.id.login);
        et1 = findViewById(R.id.et_pwd);
        et2 = findViewById(R.id.yanzheng_tv);
    }

    @Override
    public void bindListener() {
        back.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                getdata();
                break;
        }
    }

    @Override
    public void init(IntentParameter intent) {
        phone = intent.getString("phone");
    }


    /**
     * Builds a SignOnBean from the stored phone and the et1 text, converts it with fastjson and
     * hands the resulting JSONObject to creatorder.
     */
    private void getdata() {
        SignOnBean signOnBean = new SignOnBean();
        signOnBean.setMobile(phone);

        signOnBean.setPassword(et1.getText().toString());
        JSONObject jsonObject= (JSONObject) JSONObject.toJSON(signOnBean);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.creatorder("/user/change-password", jsonObject), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // Only the status code decides success: the 200 body is read but its content is
                // not used, and sign-in starts only after the success toast is posted.
                switch (response.code()) {
                    case 200:
                        try {
                            response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(1);
                        getlogin();
                        break;
                    default:
                        handler.sendEmptyMessage(3);
                        break;

                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(3);
            }
        }));


        }
    /**
     * Signs in with the phone and the same et1 password that was just set. phone must be non-null
     * here, since ConcurrentHashMap rejects null values and put would throw.
     */
    private void getlogin() {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
                params.put("mobile", phone);
                    params.put("password", et1.getText().toString());

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/sign-in", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                switch (response.code()) {
                    case 200:
                        String string = "";
                        try {
                            string = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                            // Any failure while parsing LoginBean or reading its passport, such as
                            // a null passport, posts message 2 and skips the navigation;
                            // preferences already written by then stay written.
                            try {
                                LoginBean loginBean = JSON.parseObject(string, new TypeReference<LoginBean>() {

                                });

                                // The user id is stored as text by appending an empty string,
                                // while isLogin is stored as a boolean.
                                String token = loginBean.getToken_code();
                                SharedPreferencesUtis.setParam(ForgitSettingActivity.this, "token", token);
                                SharedPreferencesUtis.setParam(ForgitSettingActivity.this,"phone",loginBean.getPassport().getMobile());
                                SharedPreferencesUtis.setParam(ForgitSettingActivity.this, "userid", loginBean.getPassport().getId() + "");
                                SharedPreferencesUtis.setParam(ForgitSettingActivity.this, "isLogin", true);
                                startActivity(new Intent(ForgitSettingActivity.this, MainActivity.class));
                                // Asks AppManager to finish LoginActivity and ForgitActivity, then
                                // this screen finishes, leaving MainActivity.
                                AppManager.getAppManager().finishActivity(LoginActivity.class);
                                AppManager.getAppManager().finishActivity(ForgitActivity.class);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }

                        break;
                    default:
                        handler.sendEmptyMessage(2);
                        break;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport failure during sign-in also shows the automatic sign-in failure
                // toast, leaving the user on this screen with the new password already set.
                handler.sendEmptyMessage(2);
            }
        }));

    }
}
