/*
 * React Native module that reports printer connection state and reprints tickets. The saved
 * "con_address" preference decides connection state: any non-empty value counts as connected, and
 * disconnect clears it along with "my_devices". replayTheTicket asks the server for the ticket
 * text, sending the stored "bossToken" as a header, and passes the text to PrinterService. The
 * request's callbacks set the shared success flag, and getPrintState reads that flag once. So JS
 * should poll only after the asynchronous request has had time to finish.
 */
package com.lorrarex.printersdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.lorrarex.printersdk.bean.CustomApiResult;
import com.lorrarex.printersdk.util.PrefsHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class BLEManageController extends ReactContextBaseJavaModule {
    /**
     * Written from the reprint callbacks and read-then-cleared by getPrintState. A poll made
     * before the response arrives sees false, and each true is reported once.
     */
    private boolean success = false;

    public BLEManageController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BLEManageController";
    }

    /**
     * 获取蓝牙设备连接状态
     *
     * @param deviceAddress 查询设备的地址
     * @param callback      返回设备连接状态
     */
    @ReactMethod
    public void getConnectState(String deviceAddress, Callback callback) {
        Activity activity = getCurrentActivity();
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        // The state comes only from the saved address, whatever deviceAddress is passed.
        String device = (String) prefsHelper.get("con_address", "");
        String ret = "";
        if (!TextUtils.isEmpty(device)) {
            ret = "已连接";
        } else {
            ret = "";
        }
        // JS receives "已连接" when an address is saved and an empty string otherwise.
        callback.invoke(ret);
    }

    /**
     * 断开打印机，清除已保存的连接地址和设备列表
     *
     * @param deviceAddress 打印机的地址
     */
    @ReactMethod
    public void disconnect(String deviceAddress) {
        Activity activity = getCurrentActivity();
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        // An empty string counts as "not connected", because both getConnectState and
        // PrinterService test this key with TextUtils.isEmpty.
        prefsHelper.put("con_address", "");
        prefsHelper.remove("my_devices");
    }

    @ReactMethod
    public void getPrintState(String orderNo, Callback callback) {
        Log.d("BLEManageController", "getPrintState=" + success);
        // The flag is reset right after reporting, so a second poll returns false until another
        // reprint succeeds.
        callback.invoke(success);
        success = false;
    }


    /**
     * 重打小票
     *
     * @param orderNo 小票订单号
     */
    @ReactMethod
    public void replayTheTicket(String orderNo) {
        HttpParams params = new HttpParams();
        params.put("orderNo", orderNo);
        Activity activity = getCurrentActivity();
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        // The token is saved by newController.storageBossToken. It is an empty string if that was
        // never called.
        String bossToken = (String) prefsHelper.get("bossToken", "");

        // The relative path is resolved against the EasyHttp base URL, set in
        // SqBrigePackage.initSdk or replaced by newController.getRequestAddress.
        EasyHttp.get("/print/rePrintAll")
                .headers("bossToken", bossToken)
                .params(params)
                .execute(new CallBackProxy<CustomApiResult<Object>, Object>(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        // A failed request leaves the flag false, so JS sees false for this
                        // reprint.
                        success = false;
                    }

                    @Override
                    public void onSuccess(Object response) {
                        // The response must be the ticket text as a String. PrinterService only
                        // prints for action "action_print" with a non-empty "action_content".
                        // The application context is there even when no activity is in front.
                        Intent intent = new Intent(getReactApplicationContext(), PrinterService.class);
                        intent.setAction("action_print");
                        intent.putExtra("action_content", (String) response);
                        getReactApplicationContext().startService(intent);
                        // True here means only that the print job was handed to the service, not
                        // that paper came out.
                        success = true;
                    }
                }) {
                });

    }
}
