// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
