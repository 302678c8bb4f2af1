// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url, "GET");
    }
}
