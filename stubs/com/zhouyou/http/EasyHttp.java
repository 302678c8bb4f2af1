// Working replacement for the EasyHttp client, which the registries here don't serve: real HTTP
// to the base URL with the common headers, replies parsed with Gson. Only the members the app
// calls are here.
package com.zhouyou.http;

import android.app.Application;
import android.util.Log;

import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

public final class EasyHttp {
    private static final EasyHttp instance = new EasyHttp();
    private String baseUrl = "";
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private long readTimeOut;
    private long connectTimeout;
    private int retryCount;
    private int retryDelay;
    private String tag;
    private boolean debug;

    /** The replacement needs no context: nothing to set up. */
    public static void init(Application app) {
    }

    public static EasyHttp getInstance() {
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean isPrintException) {
        this.tag = tag;
        this.debug = isPrintException;
        return this;
    }

    public EasyHttp setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** HttpURLConnection has no write timeout: the value is not applied. */
    public EasyHttp setWriteTimeOut(long writeTimeout) {
        return this;
    }

    public EasyHttp setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public EasyHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public EasyHttp setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    /** Nothing is cached here, whatever the mode. */
    public EasyHttp setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public int getReadTimeOut() {
        return (int) readTimeOut;
    }

    public int getConnectTimeout() {
        return (int) connectTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public void log(String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
