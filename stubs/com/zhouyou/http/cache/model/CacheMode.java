// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.cache.model;

public enum CacheMode {
    NO_CACHE
}
