/*
 * IntentService that prints ticket text handed to it by BLEManageController. onHandleIntent
 * accepts only action "action_print" with a non-empty "action_content". printContent then refuses
 * to print unless a printer address is saved, encodes the text with ReceiptEncoder and enqueues
 * the bytes on PrinterConnection. IntentService runs each intent on a worker thread, one after
 * another.
 */
package com.lorrarex.printersdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorrarex.printersdk.transport.PrinterConnection;
import com.lorrarex.printersdk.transport.ReceiptEncoder;
import com.lorrarex.printersdk.util.PrefsHelper;

public class PrinterService extends IntentService {

    public PrinterService() {
        super("PrinterService");
    }

    public PrinterService(String name) {
        super(name);
    }

    /**
     * 小票打印
     */
    private void printContent(String content) {
        Log.d("PrinterService", "print content =" + content);
        Context context = getApplicationContext();
        PrefsHelper prefsHelper = new PrefsHelper(context);
        // 判断是否已经连接蓝牙打印机
        String deviceAddress = (String) prefsHelper.get("con_address", "");
        if (TextUtils.isEmpty(deviceAddress)) {
            // With no saved printer the job is dropped after a toast, and nothing is queued.
            Toast.makeText(context, "没有连接打印机!", Toast.LENGTH_LONG).show();
            return;
        }
        ReceiptEncoder receiptEncoder = new ReceiptEncoder();
        // The encoded bytes are handed to PrinterConnection, which does the actual sending.
        byte[] data = receiptEncoder.encode(content);
        PrinterConnection printerConnection = PrinterConnection.getInstance(context);
        printerConnection.enqueue(data);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service, so there is nothing to do.
        if (intent == null) {
            return;
        }
        // Checked first so that the equals call below cannot throw on a missing action.
        if (intent.getAction() == null) {
            return;
        }
        String content = intent.getStringExtra("action_content");
        if (intent.getAction().equals("action_print") && !TextUtils.isEmpty(content)) {
            printContent(content);
        }
    }
}
