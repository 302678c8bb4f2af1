/*
 * Handles broadcasts from the push SDK by switching on the intent action, and most actions are
 * only logged. When a notification arrives, its alert text is read aloud. Its extra JSON is then
 * parsed into a PushExtraBean, and the sound name and order message type decide whether to fetch
 * print content from the server. The request carries the bossToken kept in preferences. The
 * returned text is handed to PrinterService with the "action_print" action, so printing happens
 * after onReceive has returned, when the HTTP callback fires.
 */
package com.lorrarex.printersdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorrarex.printersdk.PrinterService;
import com.lorrarex.printersdk.bean.CustomApiResult;
import com.lorrarex.printersdk.bean.PushBean;
import com.lorrarex.printersdk.bean.PushExtraBean;
import com.lorrarex.printersdk.speech.Speaker;
import com.lorrarex.printersdk.util.PrefsHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;

public class MyJpushReceiver extends BroadcastReceiver {

    private static final String TAG = "MyJpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bundle is shared by every branch that reads extras; the CONNECTION branch reads its
        // flag from the intent itself instead.
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[" + TAG + "] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            Log.d(TAG, "[" + TAG + "] 接收到推送下来的自定义消息: " + message);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String msg = bundle.getString("cn.jpush.android.ALERT");
            Log.d(TAG, "[" + TAG + "] 接收到推送下来的通知:" + msg);
            // Speech runs before the extras are parsed, so the alert is announced even when the
            // notification carries no usable print data.
            if (!TextUtils.isEmpty(msg)) {
                Speaker.speak(context.getApplicationContext(), msg);
            }
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Log.d(TAG, "[" + TAG + "] extras: " + extras);
            // Gson returns null for a null string, so a notification without extras ends at the
            // check below.
            PushExtraBean pushExtraBean = new Gson().fromJson(extras, PushExtraBean.class);
            if (pushExtraBean == null) {
                return;
            }
            PushBean pushBean = pushExtraBean.getData();
            String sound = pushExtraBean.getSound();
            // The sound name is what routes the notification, so an empty sound prints nothing
            // even when the data object is present.
            if (TextUtils.isEmpty(sound)) {
                return;
            }
            if (pushBean == null) {
                return;
            }
            // A value of 0 means only the sound list below can reach the second print branch.
            int orderMsgType = pushBean.getOrderMsgType();

            // This check comes first, so a dish-refund sound takes this endpoint even when
            // orderMsgType is non-zero, and only the order number is sent.
            if (sound.equals("refundTableDish.wav")) {//退菜小票
                HttpParams params = new HttpParams();
                params.put("orderNo", pushBean.getOrderNo());
                // The token defaults to an empty string, so the request still goes out, with an
                // empty header, when no token is stored.
                PrefsHelper prefsHelper = new PrefsHelper(context);
                EasyHttp.get("/print/getRetireDishesContent")
                        .headers("bossToken", (String) prefsHelper.get("bossToken", ""))
                        .params(params)
                        .execute(new CallBackProxy<CustomApiResult<Object>, Object>(new SimpleCallBack<Object>() {
                            @Override
                            public void onError(ApiException e) {
                                Log.e(TAG, "[" + TAG + "] 获取打印内容失败: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess(Object o) {
                                // The callback's data is cast to String and passed unchanged as
                                // the print content.
                                Intent printIntent = new Intent(context, PrinterService.class);
                                printIntent.setAction("action_print");
                                printIntent.putExtra("action_content", (String) o);
                                context.startService(printIntent);
                            }
                        }) {
                        });
            } else if (orderMsgType != 0
                    || sound.equals("refundTableOrder.wav")
                    || sound.equals("aggregateReceipts.wav")
                    || sound.equals("takeoutOrder.wav")
                    || sound.equals("refundTakeoutOrder.wav")
                    || sound.equals("reservationOrder.wav")
                    || sound.equals("refundReservationOrder.wav")) {
                HttpParams params = new HttpParams();
                params.put("orderNo", pushBean.getOrderNo());
                params.put("printerBrand", "4");
                // For example, type 1 or 2 gives printBillsType "1", while type 3, or type 0 with
                // takeoutOrder.wav, gives "2".
                if (orderMsgType == 1 || orderMsgType == 2) {
                    params.put("printBillsType", "1");
                } else {
                    params.put("printBillsType", "2");
                }
                // A missing or empty batch number falls back to "1".
                if (!TextUtils.isEmpty(pushBean.getBatchNo())) {
                    params.put("batchNo", pushBean.getBatchNo());
                } else {
                    params.put("batchNo", "1");
                }
                // Only the three refund sounds set this flag: refundTakeoutOrder.wav gives "true"
                // and takeoutOrder.wav gives "false".
                params.put("retireOrderFlag", (sound.equals("refundTakeoutOrder.wav") || sound.equals("refundReservationOrder.wav") || sound.equals("refundTableOrder.wav")) ? "true" : "false");
                // Always "false" in this branch, because dish refunds take the first branch and
                // its other endpoint.
                params.put("retireDishesFlag", "false");
                PrefsHelper prefsHelper = new PrefsHelper(context);
                EasyHttp.get("/print/getPrintContent")
                        .headers("bossToken", (String) prefsHelper.get("bossToken", ""))
                        .params(params)
                        .execute(new CallBackProxy<CustomApiResult<Object>, Object>(new SimpleCallBack<Object>() {
                            @Override
                            public void onError(ApiException e) {
                                Log.e(TAG, "[" + TAG + "] 获取打印内容失败: " + e.getMessage());
                            }

                            @Override
                            public void onSuccess(Object o) {
                                Intent printIntent = new Intent(context, PrinterService.class);
                                printIntent.setAction("action_print");
                                printIntent.putExtra("action_content", (String) o);
                                context.startService(printIntent);
                            }
                        }) {
                        });
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[" + TAG + "] 用户点击打开了通知");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[" + TAG + "] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Falls back to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[" + TAG + "]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[" + TAG + "] Unhandled intent - " + intent.getAction());
        }
    }
}
