/*
 * Shares one OkHttpClient across the app so connections and threads are pooled. sendRequest queues
 * a call and returns at once, and the callback receives the answer off the main thread.
 */
package com.dalrivik.user.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttp client of the app; requests are sent asynchronously.
 */
public class CommonOkHttpClient {

    /**
     * The same limit applies to connect, read and write, so any phase that stalls for 30 seconds
     * ends in onFailure.
     */
    private static final int TIME_OUT = 30;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    public static void sendRequest(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
