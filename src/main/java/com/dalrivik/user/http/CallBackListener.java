package com.dalrivik.user.http;

import okhttp3.Response;

/**
 * Receives the outcome of a request: the server's response (whatever its code) or the failure.
 */
public interface CallBackListener {

    /**
     * Runs on OkHttp's thread; post view updates to the main thread.
     */
    void onSuccess(Response response);

    void onFailure(Exception e);
}
