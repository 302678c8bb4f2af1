// Part of the EasyHttp replacement (see com.zhouyou.http.EasyHttp).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
