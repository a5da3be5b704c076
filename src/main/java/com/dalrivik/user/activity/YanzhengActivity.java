/*
 * Checks the four-digit code sent to a phone number. An EditText with a hidden cursor collects the
 * digits and mirrors them into four boxes, and once four are typed they are compared with the
 * expected code. On init the phone and code come from the intent parameters and userexists asks
 * the server whether the phone is registered. A 60-second countdown thread reports each tick to
 * handler. On a match, a registered user is logged in by storing userid and isLogin and opening
 * MainActivity; otherwise SetPwdActivity opens with the phone. The resend link calls getCode,
 * which replaces code and restarts the countdown.
 */
package com.dalrivik.user.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.MainActivity;
import com.dalrivik.user.R;
import com.dalrivik.user.base.AppManager;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.CheckBean;
import com.dalrivik.user.bean.VerCodeBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.utils.SharedPreferencesUtis;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class YanzhengActivity extends BaseActivity {
    private EditText editText;
    /**
     * The four boxes that show one typed digit each.
     */
    private TextView[] textViews;
    private TextView tv_reget_code;
    private TextView timetv;
    private ImageView back;
    private TextView et1, et2, et3, et4;
    private TextView tv;
    /**
     * What 1 means: a countdown tick, with the seconds left in arg1. What 2 means: fetching a new
     * code failed. What 3 means: a new code arrived, so the countdown restarts.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    timetv.setText(msg.arg1+"秒后重新获取验证码");
                    // At zero the label is reset for the next run and swapped for the resend link.
                    if(msg.arg1==0){
                        isWork=false;
                        timetv.setText("60秒后重新获取验证码");
                        timetv.setVisibility(View.GONE);
                        tv_reget_code.setVisibility(View.VISIBLE);

                    }
                    break;
                case 2:
                    Toast.makeText(YanzhengActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    startTime();
                    timetv.setVisibility(View.VISIBLE);
                    tv_reget_code.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Read by the countdown thread before each second. It is cleared at zero, on a correct code
     * and in onDestroy, and set again by startTime.
     */
    private boolean isWork=true;
    private String code;
    private String phone;
    /**
     * Filled by userexists. Until that lookup succeeds, result stays "false", so a matching code
     * routes to SetPwdActivity.
     */
    String result="false",id="";

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_yanzheng);
    }

    @Override
    public void bindView() {
        textViews=new TextView[4];
        editText = findViewById(R.id.edit_text);
        tv_reget_code= findViewById(R.id.tv_reget_code);
        timetv= findViewById(R.id.tv);
        editText.setCursorVisible(false);
        back= findViewById(R.id.back);
        tv= findViewById(R.id.yanzheng);
        textViews[0]= findViewById(R.id.yz_one);
        textViews[1]= findViewById(R.id.yz_two);
        textViews[2]= findViewById(R.id.yz_three);
        textViews[3]= findViewById(R.id.yz_four);
    }

    @Override
    public void bindListener() {
        // The first countdown starts here with no request, because getCode runs only from the
        // resend link.
        startTime();
        timetv.setOnClickListener(this);
        tv_reget_code.setOnClickListener(this);
        back.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String position = s.toString();
                // Extra input past four characters is ignored. For example, "12345" fills the
                // boxes with 1, 2, 3 and 4.
                if(position.length() > 4){
                    position = position.substring(0,4);
                }

                for(int i =0 ;i < position.length(); i++){
                    textViews[i].setText(String.valueOf(position.charAt(i)));
                }
                // Clears the boxes past the typed length, so after deleting down to "12" the third
                // and fourth boxes go blank.
                for(int i=position.length();i<=3;i++){
                    textViews[i].setText("");
                }
                if(position.length()==4){
                    // Compared as text, because getCode stores the server's code with + "".
                    if(code.equals(position)){
                        isWork=false;
                        if(result.equals("true")){
                            // These saved values are what SureOrderActivity later reads as
                            // "userid" when it places orders.
                            SharedPreferencesUtis.setParam(YanzhengActivity.this,"userid",id);
                            SharedPreferencesUtis.setParam(YanzhengActivity.this,"isLogin",true);
                            Intent intent=new Intent(YanzhengActivity.this, MainActivity.class);
                            startActivity(intent);
                            // LoginActivity is finished as well, so back from MainActivity does
                            // not return to the login flow.
                            AppManager.getAppManager().finishActivity(LoginActivity.class);
                            finish();
                        }else {
                            Intent intent=new Intent(YanzhengActivity.this,SetPwdActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                        }

                    }else {
                        Toast.makeText(YanzhengActivity.this,"验证失败",Toast.LENGTH_SHORT).show();
                    }}
            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_reget_code:
                getCode();
                break;
        }
    }
    private void getCode() {
        ConcurrentHashMap<String, String> map =new ConcurrentHashMap<>();
        // The phone is sent only when present; an empty one sends the request without it.
        if (!TextUtils.isEmpty(phone)){
            map.put("phone",phone);
        }
        RequestParams params =new RequestParams(map);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/send-verify-code",params), new CommonJSONCallBack(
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
                                VerCodeBean bean = JSON.parseObject(data, new TypeReference<VerCodeBean>() {
                                });
                                code=bean.getVerifycode()+"";
                                // Message 3 restarts the countdown and hides the resend link on
                                // the main thread.
                                handler.sendEmptyMessage(3);

                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }else {
                            // A non-200 reply and a transport failure both show the same failure
                            // toast through message 2.
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handler.sendEmptyMessage(2);
                    }
                }

        ));
    }


    @Override
    public void init(IntentParameter parameter) {
        // Both values come from the screen that sent the first code.
        phone=parameter.getString("phone");
        code=parameter.getString("code");
        tv.setText("验证码已发送到+"+phone);
        // The registration lookup runs in the background while the user types, so its answer
        // decides where a correct code leads.
        userexists();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the countdown thread stop at its next check, so it does not keep posting to a
        // closed screen.
        isWork=false;
    }
    private void startTime(){
        isWork=true;
        timetv.setVisibility(View.VISIBLE);
        tv_reget_code.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps one second before sending, so the label first shows 60 one
                // second after the start, and 0 arrives after 61 seconds.
                for (int i = 60; i >=0; i--) {
                    try {
                        if(!isWork){
                            break;
                        }
                        Thread.sleep(1000);
                        Message message = new Message();
                        message.what = 1;
                        message.arg1 = i;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }
    private void userexists() {
        ConcurrentHashMap<String, String> map =new ConcurrentHashMap<>();
        map.put("phone",phone);
        RequestParams params =new RequestParams(map);
        // The phone is sent both in the path and in the parameters.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/user/exists/"+phone,params), new CommonJSONCallBack(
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
                                CheckBean checkBean = JSON.parseObject(data, new TypeReference<CheckBean>() {
                                });
                                // A parse failure leaves result and id at their previous values.
                                result=checkBean.getResult();
                                id=checkBean.getId();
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
