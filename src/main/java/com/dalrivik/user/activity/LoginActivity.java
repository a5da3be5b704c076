/*
 * Sign-in screen with two modes that share one phone field and one action button. Code mode posts
 * the phone to /user/send-verify-code and opens YanzhengActivity with the returned code. Password
 * mode posts mobile and password to /user/sign-in, stores token, phone, user id and an isLogin
 * flag in shared preferences, then opens MainActivity. The button's current text decides which
 * request a click sends, and the two tab layouts switch that text. Network callbacks report
 * failures by posting message codes to a Handler made in bindLayout, and that Handler shows the
 * toasts.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.MainActivity;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.LoginBean;
import com.dalrivik.user.bean.VerCodeBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Action button whose text ("获取验证码" or "登录") is the only record of the current mode;
     * widgetClicker reads it to choose a flow.
     */
    private TextView login;
    private TextView forgit;
    private EditText etphone;
    private EditText etpwd;
    /**
     * Password label, hidden and shown together with etpwd when the mode changes.
     */
    private TextView pwdtv;
    /**
     * Tab layouts: yanzheng switches to code mode and mima switches to password mode.
     */
    private RelativeLayout yanzhenglayout;
    private RelativeLayout mimalayout;
    private TextView yanzhen_tv;
    private TextView pwd_tv;
    /**
     * Tab underlines: line_left is visible in code mode and line_right in password mode.
     */
    private View line_left;
    private View line_right;


    /**
     * Built only in bindLayout, after the isLogin check, so it stays null on the early-redirect
     * path. It is bound to the looper of the thread that runs bindLayout.
     */
    private Handler handler;
    /**
     * Message codes for handler: LOGIN_FAILED comes from getlogin and CODE from getCode.
     */
    private static final int LOGIN_FAILED = 1;
    private static final int CODE = 2;
    private static final int END_STATE = 5;

    @Override
    public void bindLayout() {
        // Defaults to false when nothing is stored. In this class it is written as true only after
        // a sign-in response has been fully parsed and saved.
        boolean isLogin = (Boolean) SharedPreferencesUtis.getParam(this, "isLogin", false);
        if (isLogin){
            startActivity(new Intent(this,MainActivity.class));
            finish();
            // Returns before setContentView and before the Handler is created, so no layout is
            // inflated for an already signed-in user.
            isStop = true;
            return;
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOGIN_FAILED:
                        // Non-200 responses, unreadable replies and transport failures of the
                        // sign-in request post it.
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        break;
                    // Posted by getCode on a non-200 status, an unparsable body or a transport
                    // failure.
                    case CODE:
                        Toast.makeText(LoginActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                        break;
                    case END_STATE:
                        Toast.makeText(LoginActivity.this, "该手机号已经注册", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // Inflated only after the redirect check has passed.
        setContentView(R.layout.activity_login);
    }

    @Override
    public void init(IntentParameter parameters) {

    }

    /**
     * Set to true after any 200 sign-in response is handled, whether or not parsing succeeded.
     */
    private boolean loginfinish = false;

    @Override
    public void bindView() {

        login = findViewById(R.id.login);
        forgit = findViewById(R.id.forgit);
        // Although it is bound to the view id yanzheng_tv, this field holds the phone number in
        // both modes.
        etphone = findViewById(R.id.yanzheng_tv);
        etpwd = findViewById(R.id.pwd_etv);
        pwdtv = findViewById(R.id.pwd);
        yanzhenglayout = findViewById(R.id.yanzheng);
        mimalayout = findViewById(R.id.mima);
        yanzhen_tv = findViewById(R.id.yanzhen_tv);
        pwd_tv = findViewById(R.id.pwd_tv);
        line_left = findViewById(R.id.line_left);
        line_right = findViewById(R.id.line_right);
        SpannableString ss = new SpannableString("请输入手机号");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        // The span covers the whole hint, so only the placeholder text renders at 12dp.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != etphone) {
            etphone.setHint(new SpannedString(ss));
        }


    }

    @Override
    public void bindListener() {
        // Gives the password hint the same 12dp, whole-hint span as the phone hint in bindView.
        SpannableString ss1 = new SpannableString("请输入密码");
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(12, true);
        ss1.setSpan(ass1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (null != etpwd) {
            etpwd.setHint(new SpannedString(ss1));
        }

        // The activity itself is the click listener; each click reaches widgetClicker, keyed by
        // view id.
        login.setOnClickListener(this);
        forgit.setOnClickListener(this);
        yanzhenglayout.setOnClickListener(this);
        mimalayout.setOnClickListener(this);
    }

    //---手机号：以13-19开头的11位数字
    public boolean isMobileNO(String mobiles) {
        // A null or empty input returns false before any pattern work.
        if (TextUtils.isEmpty(mobiles)) return false;
        // Requires exactly 11 digits: "1", then 3-9, then nine more digits. For example,
        // 13812345678 matches, while 12812345678 and the 10-digit 1381234567 fail.
        String telRegex = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Branches on the button label set by the yanzheng and mima cases below; any other
                // text does nothing.
                if (login.getText().equals("获取验证码")) {
                    // Only code mode checks the number format; password mode below checks only
                    // that the fields are non-empty.
                    if (!isMobileNO(etphone.getText().toString())){
                        Toast.makeText(this,"请输入手机号码或者输入正确的手机号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getCode();
                } else if (login.getText().equals("登录")) {
                    if (TextUtils.isEmpty(etphone.getText().toString())){
                        Toast.makeText(this,"请输入手机号码或者输入正确的手机号",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (TextUtils.isEmpty(etpwd.getText().toString())){
                        Toast.makeText(this,"请输入密码或者正确的密码",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loginyz();
                }
                break;
            case R.id.forgit:
                startActivity(new Intent(this, ForgitActivity.class));
                break;
            // Switches to code mode: hides the password field and its label and relabels the
            // button so the next click requests a code.
            case R.id.yanzheng:
                line_right.setVisibility(View.GONE);
                line_left.setVisibility(View.VISIBLE);
                etpwd.setVisibility(View.GONE);
                pwdtv.setVisibility(View.GONE);
                login.setText("获取验证码");

                break;
            // Switches back to password mode by restoring the password views and the "登录" label.
            case R.id.mima:
                line_right.setVisibility(View.VISIBLE);
                line_left.setVisibility(View.GONE);
                etpwd.setVisibility(View.VISIBLE);
                pwdtv.setVisibility(View.VISIBLE);
                login.setText("登录");

                break;
        }
    }

    /**
     * Requests a verification code for the entered phone and forwards it, with the phone, to
     * YanzhengActivity. Every failure path posts CODE to handler instead of showing a toast
     * directly.
     */
    private void getCode() {
        // The key here is "phone", while the sign-in request uses "mobile".
        Map<String,String> map = new ConcurrentHashMap<>();
        map.put("phone",etphone.getText().toString());
        RequestParams params = new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/send-verify-code",params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        if (response.code() == 200){
                            String datas;
                            try {
                                // The body is read once here; a read failure leaves an empty
                                // string, which the parse step below rejects.
                                datas = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                datas = "";
                            }
                            // If the body cannot be read or parsed, the failure toast shows and
                            // the next screen is not opened.
                            long code = 0;
                            try {
                                VerCodeBean verCodeBean = JSON.parseObject(datas, new TypeReference<VerCodeBean>() {
                                });
                                // Reached only when parsing succeeds; on failure the catch returns
                                // before any navigation.
                                code = verCodeBean.getVerifycode();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(CODE);
                                return;
                            }

                            // The code travels as a string extra; for example, 482913 becomes
                            // "482913". This activity is not finished, so it stays on the back
                            // stack.
                            Intent intent = new Intent(LoginActivity.this,YanzhengActivity.class);
                            intent.putExtra("phone",etphone.getText().toString());
                            intent.putExtra("code",code+"");
                            startActivity(intent);

                        }else {
                            handler.sendEmptyMessage(CODE);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(CODE);
                    }
                })
        );
    }

    /**
     * Packs mobile and password into request params and hands them to getlogin.
     */
    private void loginyz(){
        Map<String,String> map = new ConcurrentHashMap<>();
        map.put("mobile",etphone.getText().toString());
        map.put("password",etpwd.getText().toString());
        RequestParams params = new RequestParams(map);
        getlogin(params);
    }


    /**
     * 登录
     */
    private void getlogin(RequestParams params){
        // Posts the credentials. On a 200 status with a full reply it persists the session and
        // replaces this screen with MainActivity; every other outcome posts LOGIN_FAILED.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/sign-in",params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        if (response.code() == 200){
                            String datas;
                            try {
                                datas = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                datas = "";
                            }
                            // Any null field in the response lands in this catch, which shows
                            // the sign-in failure toast.
                            try {
                                LoginBean loginBean = JSON.parseObject(datas, new TypeReference<LoginBean>() {
                                });
                                // Fields are saved one at a time, so a null passport throws after
                                // the token is already saved; isLogin, written last, stays unset
                                // and the next launch still shows this screen.
                                String token = loginBean.getToken_code();
                                SharedPreferencesUtis.setParam(LoginActivity.this,"token",token);
                                String phone = loginBean.getPassport().getMobile();
                                SharedPreferencesUtis.setParam(LoginActivity.this,"phone",phone);
                                int userid = loginBean.getPassport().getId();
                                // The numeric id is saved as a string; for example, 42 becomes
                                // "42".
                                SharedPreferencesUtis.setParam(LoginActivity.this,"userid",userid+"");
                                SharedPreferencesUtis.setParam(LoginActivity.this,"isLogin",true);

                                // Reached only when every field above was read and saved.
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(LOGIN_FAILED);
                            }
                            loginfinish = true;


                        }else {
                            handler.sendEmptyMessage(LOGIN_FAILED);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(LOGIN_FAILED);
                    }
                }));
    }
    @Override
    protected void onStop() {
        super.onStop();
    }




}
