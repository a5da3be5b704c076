/*
 * Copies a request's name/value parameters into a public concurrent map when it is constructed.
 */
package com.dalrivik.user.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The name/value parameters of one request.
 */
public class RequestParams {

    public final ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<>();

    public RequestParams(Map<String, String> source) {
        // ConcurrentHashMap rejects nulls, so a null key or value in source throws here.
        urlParams.putAll(source);
    }
}
