package com.dalrivik.user.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands OkHttp's answer to a CallBackListener on OkHttp's own thread; the listener checks the
 * response code and reads the body itself.
 */
public class CommonJSONCallBack implements Callback {

    private final CallBackListener listener;

    public CommonJSONCallBack(CallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Cancelled calls arrive here too, as OkHttp reports them with an IOException.
        listener.onFailure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The listener owns the response and must close its body, as OkHttp requires.
        listener.onSuccess(response);
    }
}
