/*
 * Registers the three native modules with React Native. initSdk must be run with the Application
 * before those modules are used: it creates the speech utility that audioInputController's
 * recognizer relies on. It also sets the global EasyHttp settings that every request from
 * BLEManageController uses. No custom views are provided.
 */
package com.lorrarex.printersdk;

import android.app.Application;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.iflytek.cloud.SpeechUtility;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.model.HttpHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqBrigePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each module is built with the same React context. JS reaches each one by the name its
        // getName returns.
        modules.add(new newController(reactContext));
        modules.add(new BLEManageController(reactContext));
        modules.add(new audioInputController(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }


    /**
     * Meant to be called once from the Application before React starts. Otherwise
     * SpeechRecognizer.createRecognizer and the EasyHttp calls run without their setup.
     */
    public static void initSdk(Application application) {
        // 将“YOUR_APP_ID”替换成您申请的 APPID
        // 请勿在“ =”与 appid 之间添加任务空字符或者转义符
        SpeechUtility.createUtility(application.getApplicationContext(), "appid=YOUR_APP_ID");


        //必须初始化
        EasyHttp.init(application);     //默认初始化,必须调用
        // This JSON content type is sent as a common header on every request.
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/json");
        // The base URL set here can be replaced at runtime by newController.getRequestAddress.
        EasyHttp.getInstance()//可以全局统一设置
                .setBaseUrl("https://boss-api.example")//设置全局URL
                .debug("EasyHttp", true)
                .setReadTimeOut(30 * 1000)
                .setWriteTimeOut(30 * 1000)
                .setConnectTimeout(30 * 1000)
                .setRetryCount(3)  //默认网络不好自动重试3次
                .setRetryDelay(100)//每次延时
                .setCacheMode(CacheMode.NO_CACHE)//设置缓存模式
                .addCommonHeaders(headers);//设置全局公共头信息
    }

}
