/*
 * Collects a refund reason for one order and posts the order id and reason to "/order/refund" when
 * the title bar's right button is pressed. The order id arrives as the intent parameter "id" in
 * init. The typed reason's length is shown beside the box as it changes. A 200 reply closes the
 * screen through message 1, while any other code or a failed request shows a retry toast through
 * message 2.
 */
package com.dalrivik.user.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.TitleClickListener;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class EditRefundActivity extends BaseActivity {
    /**
     * Set in init and read again at each save press, where refundPay sends it as the "id" field.
     */
    private String id;

    private EditText editText;
    private TextView tv;
    private TitleView titleView;

    /**
     * Bound to the looper of the thread that constructs the activity, so finishing and toasting
     * happen there rather than in the network callback. Codes other than 1 and 2 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    EditRefundActivity.this.finish();
                    break;
                case 2:
                    Toast.makeText(EditRefundActivity.this, "退款申请失败,请重新尝试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_refund);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.edit_name);
        tv = findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("退款理由");
        titleView.setRightname("保存");
    }

    @Override
    public void bindListener() {
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // The id is read at click time, so init must have stored it before the user can
                // save.
                refundPay(id);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the full text length after each change, for example "3" for "abc".
                int length = editText.getText().length();
                tv.setText(length + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void init(IntentParameter parameter) {
        id = parameter.getString("id");
    }

    private void refundPay(String orderId) {
        Map<String, String> contentMap = new ConcurrentHashMap<String, String>();
        // ConcurrentHashMap rejects null values, so a null orderId throws here inside the click
        // handler and no request is sent.
        contentMap.put("id", orderId);
        // The reason is sent as typed, and an empty box posts an empty summary.
        contentMap.put("refundSummary", editText.getText().toString() + "");
        Request request = CommonOkhttpRequest.createPostRequest("/order/refund", new RequestParams(contentMap));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only 200 counts as success. Any other status code takes the toast path, the same
                // as a transport failure.
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the other screens, a failure here is not logged; only the toast reports
                // it.
                handler.sendEmptyMessage(2);
            }
        }));
    }
}
