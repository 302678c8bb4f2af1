// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp): the app subclasses it
// anonymously, and that subclass names the type the reply is parsed into.
package com.zhouyou.http.callback;

import com.zhouyou.http.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final CallBack<R> callBack;

    public CallBackProxy(CallBack<R> callBack) {
        this.callBack = callBack;
    }

    public CallBack<R> getCallBack() {
        return callBack;
    }

    /** The reply type T as the subclass gives it, e.g. CustomApiResult&lt;LocalPrinterInfo&gt;. */
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
