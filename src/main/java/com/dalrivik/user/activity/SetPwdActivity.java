/*
 * Sets a password for a phone number and then logs the user in. init takes the phone from the
 * extra "phone". The confirm button calls getdata, which sends phone and password as a JSON body
 * to /user/sign-on and, on status 200, calls getlogin, which sends the same pair to /user/sign-in.
 * A successful sign-in stores the token, phone and user id, opens MainActivity, and closes
 * LoginActivity and this screen. Toasts for each outcome go through the handler.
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

import androidx.annotation.NonNull;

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

public class SetPwdActivity extends BaseActivity {
    private ImageView back;
    private TextView sure;
    /**
     * Holds the new password. getdata and getlogin each read it again when they build their
     * request.
     */
    private EditText et1;//输入密码
    private EditText et2;//输入验证码

    /**
     * Set only in init. Both requests send it as the mobile field, so this screen needs the
     * "phone" extra.
     */
    private String phone;//手机号

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_set_pwd);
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
            case R.id.login://登录
                getdata();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void init(IntentParameter intentParameter) {
        phone = intentParameter.getString("phone");

    }

    /**
     * This handler shows toasts for the network callbacks: 1 after the password is set, 2 after
     * the automatic login fails, and 3 after setting the password fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    Toast.makeText(SetPwdActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(SetPwdActivity.this, "自定登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(SetPwdActivity.this, "密码设置失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
            }
        }
    };

    /**
     * Only the status code of the sign-on reply matters; the body is read and discarded. On 200,
     * isLogin is written as true before sign-in is tried, whatever that sign-in then returns. Any
     * other code, or a network failure, posts message 3 and stops here.
     */
    private void getdata() {
        SignOnBean signOnBean = new SignOnBean();
        signOnBean.setMobile(phone);
        signOnBean.setPassword(et1.getText().toString());
        // creatorder receives signOnBean converted to a JSONObject, whereas getlogin passes
        // RequestParams to createPostRequest.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.creatorder("/user/sign-on", (JSONObject) JSONObject.toJSON(signOnBean)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SharedPreferencesUtis.setParam(SetPwdActivity.this,"isLogin",true);
                    handler.sendEmptyMessage(1);
                    // Called only after a 200 from sign-on, so sign-in uses the password that was
                    // just set.
                    getlogin();

                } else {
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("datas", e.toString());
                handler.sendEmptyMessage(3);
            }
        }));
    }
    /**
     * Builds its parameters in a ConcurrentHashMap, so a null phone or password throws at put
     * before any request is sent.
     */
    private void getlogin() {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("mobile", phone);
        params.put("password", et1.getText().toString());
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/sign-in", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        LoginBean loginBean = JSON.parseObject(string, new TypeReference<LoginBean>() {
                        });
                        String token_code = loginBean.getToken_code();
                        // The token, phone and user id all come from the sign-in response. A
                        // missing passport throws and is caught below, which shows the automatic
                        // login failure toast.
                        SharedPreferencesUtis.setParam(SetPwdActivity.this, "token", token_code);
                        SharedPreferencesUtis.setParam(SetPwdActivity.this, "phone", loginBean.getPassport().getMobile());
                        SharedPreferencesUtis.setParam(SetPwdActivity.this, "userid", "" + loginBean.getPassport().getId());
                        SharedPreferencesUtis.setParam(SetPwdActivity.this,"isLogin",true);
                        // MainActivity starts, LoginActivity is finished through AppManager, and
                        // then this screen finishes.
                        startActivity(new Intent(SetPwdActivity.this, MainActivity.class));
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }

                } else {
                    // A sign-in status other than 200, a parse error (including a missing
                    // passport) or a network failure all post message 2, and the user stays on
                    // this screen.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
            }
        }));
    }
}
