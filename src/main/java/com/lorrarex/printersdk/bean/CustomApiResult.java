/*
 * Adapts a response whose status arrives as the string returnCode to the ApiResult contract, where
 * success means the code is exactly "0000".
 */
package com.lorrarex.printersdk.bean;

import com.zhouyou.http.model.ApiResult;

public class CustomApiResult<T> extends ApiResult<T> {
    private String returnCode;
    private String message;
    @Override
    public int getCode() {
        try {
            // A null or non-numeric code is logged and reported as -1.
            return Integer.parseInt(returnCode);
        } catch (NumberFormatException e){
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public boolean isOk() {
        return "0000".equals(returnCode);
    }

    @Override
    public void setCode(int code) {
        // Stores the int as text, so setCode(0) stores "0", which isOk does not treat as "0000".
        returnCode = code + "" ;
    }

    @Override
    public void setMsg(String msg) {
        message = msg;
    }

}
