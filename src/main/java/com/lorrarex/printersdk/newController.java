/*
 * Lets JS configure the SDK: it can replace the global EasyHttp base URL at runtime, open
 * PrinterManagerActivity for Bluetooth printer setup, and save the bossToken. That token is later
 * sent as a header by BLEManageController.replayTheTicket.
 */
package com.lorrarex.printersdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorrarex.printersdk.ui.PrinterManagerActivity;
import com.lorrarex.printersdk.util.PrefsHelper;
import com.zhouyou.http.EasyHttp;

public class newController extends ReactContextBaseJavaModule {


    public newController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "newController";
    }

    /**
     * 设置全局请求地址
     */
    @ReactMethod
    public void getRequestAddress(String url) {

        // Replaces the base URL set in SqBrigePackage.initSdk. Only requests made after this call
        // use the new address.
        EasyHttp.getInstance().setBaseUrl(url);
    }

    /**
     * 离开小票设置点击事件
     */
    @ReactMethod
    public void popBluetoothPrint(String emptyArgs) {

    }

    /**
     * 点击设置按钮进行跳转到蓝牙设置
     */
    @ReactMethod
    public void pushBluetoothPrint(String emptyArgs) {
        try {
            Activity currentActivity = getCurrentActivity();
            // With no activity in front, nothing happens and JS gets no error.
            if (null != currentActivity) {
                currentActivity.startActivity(new Intent(currentActivity, PrinterManagerActivity.class));
            }
        } catch (Exception e) {
            // A failure to start the activity reaches JS as a
            // JSApplicationIllegalArgumentException carrying the cause's message.
            throw new JSApplicationIllegalArgumentException("不能打开Activity : " + e.getMessage());
        }
    }

    /**
     * 保存bossToken到安卓本地
     */
    @ReactMethod
    public void storageBossToken(String storageCode) {
        Log.d("newController", "save Token");
        Activity activity = getCurrentActivity();
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        // Overwrites any earlier token. The next reprint request sends this value as its
        // "bossToken" header.
        prefsHelper.put("bossToken", storageCode);
    }

}
