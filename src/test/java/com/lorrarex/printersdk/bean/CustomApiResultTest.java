package com.lorrarex.printersdk.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

/** The boss API's envelope: only returnCode "0000" is success. */
public class CustomApiResultTest {
    private static CustomApiResult<String> parse(String json) {
        return new Gson().fromJson(json, new TypeToken<CustomApiResult<String>>() { }.getType());
    }

    @Test
    public void onlyCode0000IsSuccess() {
        CustomApiResult<String> ok = parse("{\"returnCode\":\"0000\",\"message\":\"成功\",\"data\":\"ticket\"}");
        assertTrue(ok.isOk());
        assertEquals(0, ok.getCode());
        assertEquals("ticket", ok.getData());
        CustomApiResult<String> refused = parse("{\"returnCode\":\"1002\",\"message\":\"订单不存在\"}");
        assertFalse(refused.isOk());
        assertEquals(1002, refused.getCode());
        assertEquals("订单不存在", refused.getMsg());
        assertEquals(-1, parse("{\"returnCode\":\"E01\"}").getCode());
        refused.setCode(0);
        assertFalse(refused.isOk());
    }
}
