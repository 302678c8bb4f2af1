// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, String> {
}
