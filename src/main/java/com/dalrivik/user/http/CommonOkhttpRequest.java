package com.dalrivik.user.http;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds the requests to the shop's server; every path is relative to BASE_URL.
 */
public class CommonOkhttpRequest {

    /** The server's address (the stand-in server on this machine). */
    public static final String BASE_URL = "http://127.0.0.1:18480";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /** GET with the parameters as query. */
    public static Request createGetRequest(String path, RequestParams params) {
        // path must start with "/", as it is appended with no separator; HttpUrl.get throws
        // IllegalArgumentException on a malformed URL.
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + path).newBuilder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            // The builder percent-encodes each key and value.
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url.build()).get().build();
    }

    /** Form POST of the parameters. */
    public static Request createPostRequest(String path, RequestParams params) {
        // Sent form-encoded; FormBody.Builder encodes each pair.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(BASE_URL + path).post(body.build()).build();
    }

    /** POST of a JSON object. */
    public static Request creatorder(String path, JSONObject jsonObject) {
        // The UTF-8 charset of JSON_TYPE encodes the fastjson text of the object.
        RequestBody body = RequestBody.create(JSON_TYPE, jsonObject.toJSONString());
        return new Request.Builder().url(BASE_URL + path).post(body).build();
    }
}
