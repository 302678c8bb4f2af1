// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp): sends the request on a worker
// thread and calls back on the main thread. Query parameters go into the URL, a JSON body is
// sent as is; a reply whose envelope is not ok, an HTTP error or a failed connection ends in
// onError.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;
import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final ExecutorService worker = Executors.newCachedThreadPool();
    private final String url;
    private final String method;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    protected String json;

    BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.putAll(params);
        return (R) this;
    }

    /**
     * Returns nothing in this stub, unlike EasyHttp, where execute gives back a Disposable that
     * can cancel the request.
     */
    public <T> void execute(final CallBackProxy<? extends ApiResult<T>, T> proxy) {
        final CallBack<T> callBack = proxy.getCallBack();
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        worker.execute(() -> {
            ApiResult<T> result = null;
            ApiException error = null;
            try {
                result = new Gson().fromJson(send(), proxy.getType());
                if (result == null) {
                    error = new ApiException("empty reply");
                } else if (!result.isOk()) {
                    error = new ApiException(result.getMsg());
                }
            } catch (Exception e) {
                error = new ApiException(String.valueOf(e.getMessage()));
            }
            final ApiResult<T> ok = result;
            final ApiException failure = error;
            main.post(() -> {
                if (failure != null) {
                    callBack.onError(failure);
                } else {
                    callBack.onSuccess(ok.getData());
                    callBack.onCompleted();
                }
            });
        });
    }

    private String send() throws IOException, InterruptedException {
        EasyHttp http = EasyHttp.getInstance();
        String base = http.getBaseUrl();
        StringBuilder target = new StringBuilder(base.endsWith("/") && url.startsWith("/") ? base + url.substring(1) : base + url);
        char separator = '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            target.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            separator = '&';
        }
        http.log(method + " " + target);
        for (int attempt = 0; ; attempt++) {
            try {
                return exchange(new URL(target.toString()), http);
            } catch (ApiHttpError e) {
                throw e;
            } catch (IOException e) {
                if (attempt >= http.getRetryCount()) {
                    throw e;
                }
                Thread.sleep(http.getRetryDelay());
            }
        }
    }

    private String exchange(URL target, EasyHttp http) throws IOException {
        // Requests go over HttpURLConnection in this stub, unlike EasyHttp, which sends them
        // through OkHttp and Retrofit.
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(http.getConnectTimeout());
            connection.setReadTimeout(http.getReadTimeOut());
            for (Map.Entry<String, String> header : http.getCommonHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new ApiHttpError("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    /** An HTTP error status: the server answered, so it is not retried. */
    private static class ApiHttpError extends IOException {
        ApiHttpError(String message) {
            super(message);
        }
    }
}
