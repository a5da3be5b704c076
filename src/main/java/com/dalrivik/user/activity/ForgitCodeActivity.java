/*
 * Checks a four-digit code sent to the phone number from the intent, then opens
 * ForgitSettingActivity with that number. init asks /user/send-verify-code for a code and keeps
 * the returned value in code. Typing into a hidden EditText mirrors up to four characters into
 * four boxes, and the fourth character triggers the comparison with code. A background thread
 * counts down from 60 and posts a tick to handler each second, and at zero the label is swapped
 * for the resend button. The shared isWork flag keeps the countdown running and is cleared on
 * success, at zero and in onDestroy.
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
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.VerCodeBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class ForgitCodeActivity extends BaseActivity {
    private ImageView back;
    private EditText editText;
    private String phone;
    private TextView[] textViews;
    private TextView tv, tv_reget_code;
    private TextView et1, et2, et3, et4, timetv;
    private String code;
    /**
     * Created while the activity is constructed, so its messages run on the main thread; the
     * network callbacks and the countdown thread post here instead of touching views. Message 1 is
     * a tick, 2 a failed code request and 3 a received code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    timetv.setText(msg.arg1 + "秒后重新获取验证码");
                    // At zero the countdown is over: clearing isWork lets a later resend start a
                    // fresh thread, and the label text is reset before being hidden.
                    if (msg.arg1 == 0) {
                        isWork = false;
                        timetv.setText( "60秒后重新获取验证码");
                        timetv.setVisibility(View.GONE);
                        tv_reget_code.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    Toast.makeText(ForgitCodeActivity.this,"获取验证码失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // The first code's countdown already runs from the screen's start; a
                    // resent code starts a new one.
                    if (!isWork) {
                        startTime();
                    }
                    timetv.setVisibility(View.VISIBLE);
                    tv_reget_code.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }
    };
    /**
     * Shared between the main thread and the countdown thread: while true, each loop pass sleeps
     * and posts a tick; once false, the remaining passes do nothing and the thread ends.
     */
    private boolean isWork = true;
    String result = "true";
    String id = "";

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_forgit_code);
    }

    @Override
    public void bindView() {
        textViews = new TextView[4];
        editText = findViewById(R.id.edit_text);
        tv_reget_code = findViewById(R.id.tv_reget_code);
        timetv = findViewById(R.id.tv);
        editText.setCursorVisible(false);
        back = findViewById(R.id.back);
        tv = findViewById(R.id.yanzheng);
        textViews[0] = findViewById(R.id.yz_one);
        textViews[1] = findViewById(R.id.yz_two);
        textViews[2] = findViewById(R.id.yz_three);
        textViews[3] = findViewById(R.id.yz_four);
    }

    @Override
    public void bindListener() {
        // Needs timetv and tv_reget_code already bound by bindView, since startTime touches both.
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
                String str = s.toString();
                // Characters past the fourth are neither shown nor compared, though they stay in
                // the EditText.
                if (str.length() > 4) {
                    str = str.substring(0, 4);

                }
                for (int i = 0; i < str.length(); i++) {
                    textViews[i].setText(String.valueOf(str.charAt(i)));
                }
                int k = str.length();
                // Clears the boxes past the current length, so deleting a character empties its
                // box; for example "12" fills boxes 0 and 1 and blanks 2 and 3.
                for (int i = k; i <= 3; i++) {
                    textViews[i].setText("");
                }
            if(str.length()==4){
                // code is null until a request succeeds, so equals is false and a full entry
                // before then shows the failure toast; clearing isWork stops the countdown before
                // leaving.
                if (str.equals(code)) {
                    //验证成功
                    isWork = false;
                    Intent intent = new Intent(ForgitCodeActivity.this, ForgitSettingActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                } else {
                    //验证失败
                    Toast.makeText(ForgitCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                }
            }
                Log.i("position", str);
            }
        });
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_reget_code:
                getCode();
                break;
        }
    }
    /**
     * Asks the server to send a code and keeps the returned value for afterTextChanged to compare
     * against. The phone is added only when non-empty because ConcurrentHashMap rejects null
     * values; without it the request goes out with no phone.
     */
    private void getCode() {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/user/send-verify-code", new RequestParams(params)), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                // Only status 200 counts as success; any other status, a transport failure or a
                // body that can't be parsed into VerCodeBean posts message 2.
                switch (response.code()) {
                    case 200:
                        String string = "";
                        try {
                            string = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        try {
                            VerCodeBean verCodeBean = JSON.parseObject(string, new TypeReference<VerCodeBean>() {

                            });
                            code = verCodeBean.getVerifycode() + "";
                            handler.sendEmptyMessage(3);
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
                handler.sendEmptyMessage(2);
            }
        }));
    }
    @Override
    public void init(IntentParameter intent) {
        phone = intent.getString("phone");
        // Uses tv, so bindView must have run first; the request below sends the code whose
        // countdown bindListener already started.
        tv.setText("验证码已发送到+" + phone);
        getCode();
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
        // Stops the countdown thread from sleeping and posting further ticks to a destroyed
        // activity.
        isWork = false;
    }

    /**
     * Shows the timer label and hides the resend button, then counts 60 down to 0 on a new thread.
     * Each pass sleeps a second before posting, so the label reads 60 after one second and 0 after
     * 61, when the handler ends the countdown.
     */
    private void startTime() {

        isWork = true;
        timetv.setVisibility(View.VISIBLE);
        tv_reget_code.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 60; i >= 0; i--) {
                    try {
                        if (isWork) {
                            Thread.sleep(1000);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = i;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

}
