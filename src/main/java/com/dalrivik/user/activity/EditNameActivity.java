/*
 * Loads the current user's display name from "/user/<userid>" into an edit box and shows its
 * character count beside it. When the title bar's right button is pressed, it posts the edited
 * name to "/user/edit-display-name" and closes the screen on HTTP 200. The user id is read from
 * shared preferences under "userid", with "" as the default. Fetched data reaches the views only
 * through the handler, which sits between the network callback and the widgets.
 */
package com.dalrivik.user.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.user.R;
import com.dalrivik.user.base.BaseActivity;
import com.dalrivik.user.base.IntentParameter;
import com.dalrivik.user.bean.UserBean;
import com.dalrivik.user.http.CallBackListener;
import com.dalrivik.user.http.CommonJSONCallBack;
import com.dalrivik.user.http.CommonOkHttpClient;
import com.dalrivik.user.http.CommonOkhttpRequest;
import com.dalrivik.user.http.RequestParams;
import com.dalrivik.user.listener.TitleClickListener;
import com.dalrivik.user.utils.SharedPreferencesUtis;
import com.dalrivik.user.view.TitleView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

public class EditNameActivity extends BaseActivity {

    private EditText editText;
    private TextView tv;
    private TitleView titleView;
    private UserBean userBean;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * activity, and the views are written there rather than inside the network callback. Codes
     * other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // userBean is set by getUserInfo before message 1 is sent, so it is non-null
                // whenever this branch runs.
                String displayName = userBean.getDisplayName();
                if (null != displayName && !TextUtils.isEmpty(displayName)) {
                    editText.setText(displayName);
                    // The count is the length of the loaded name, for example "Alice" shows "5".
                    // setText on editText also fires the TextWatcher, which writes the same count
                    // again.
                    tv.setText(displayName.length() + "");
                }
            }
        }
    };

    @Override
    public void init(IntentParameter intent) {

    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_edit_name);
    }

    @Override
    public void bindView() {
        editText = findViewById(R.id.edit_name);
        tv = findViewById(R.id.tv_lint);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("我的名称");
        titleView.setRightname("保存");
        // Called only after editText and tv are found, because message 1 from this request writes
        // into both.
        getUserInfo();
    }

    @Override
    public void bindListener() {
        // Needs bindView to have run first, since titleView and editText are assigned there.
        titleView.setOnitemClickLintener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                updataName();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the whole current text, not the size of the change. Typing one letter
                // after "Tom" shows "4", and deleting everything shows "0".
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

    private void updataName() {
        String userId = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        Map<String, String> contentMap = new ConcurrentHashMap<String, String>();
        // The text is sent as typed, with no empty or length check, so an empty box posts an empty
        // name.
        contentMap.put("displayName", editText.getText().toString() + "");
        // If no "userid" preference is stored, the default "" is sent as the id.
        contentMap.put("id", userId);
        Request request = CommonOkhttpRequest.createPostRequest("/user/edit-display-name", new RequestParams(contentMap));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                // Only a 200 reply closes the screen. Other codes and request failures are just
                // logged, so the user stays on the screen with the text intact.
                if (response.code() == 200) {
                    try {
                        // The body is read only to consume it; its content does not change the
                        // outcome.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    EditNameActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag", e.toString());
            }
        }));
    }

    private void getUserInfo() {
        String userId = (String) SharedPreferencesUtis.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<>();
        RequestParams requestParams = new RequestParams(contentMap);
        // The id is appended to the path, so an empty id requests "/user/".
        Request request = CommonOkhttpRequest.createGetRequest("/user/" + userId, requestParams);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());

                if (response.code() == 200) {
                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // A body that fails to read leaves result empty; if parsing then throws,
                        // or yields null (an empty or "null" body), message 1 is never sent and the
                        // field stays blank.
                        userBean = JSON.parseObject(result, new TypeReference<UserBean>() {
                        });
                        if (userBean != null) {
                            handler.sendEmptyMessage(1);
                        }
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
}
