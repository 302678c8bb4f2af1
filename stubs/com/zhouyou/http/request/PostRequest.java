// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.request;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url, "POST");
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }
}
