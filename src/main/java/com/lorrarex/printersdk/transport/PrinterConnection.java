/*
 * Queues print jobs on one shared instance and sends them over a BluetoothPrinter to the address
 * saved in preferences under con_address. enqueue adds the bytes and drains the queue at once on
 * the caller's thread, reopening the link when it is closed or the saved address has changed, and
 * polling isOpen to wait for the asynchronous connect.
 */
package com.lorrarex.printersdk.transport;

import android.content.Context;

import com.lorrarex.printersdk.util.PrefsHelper;

import java.util.ArrayList;

public class PrinterConnection {

    private static PrinterConnection instance;

    private static Context context;

    /**
     * The first non-null context is kept for good; contexts passed later are ignored.
     */
    public static PrinterConnection getInstance(Context context) {
        if (instance == null) instance = new PrinterConnection();
        if (PrinterConnection.context == null) {
            PrinterConnection.context = context;
        }
        return instance;
    }

    private BluetoothPrinter printer;

    private ArrayList<byte[]> pendingData;

    private PrinterConnection() {
    }

    private synchronized void flushPending() {
        try {
            if (pendingData == null || pendingData.size() <= 0) return;
            if (printer == null) {
                printer = new BluetoothPrinter(context);
            }
            String address = (String) new PrefsHelper(context).get("con_address", "");
            if (!printer.isOpen() || !printer.getDeviceAddress().equals(address)) {
                printer.close();
                printer.open(address);
                // Polls up to 20 times at 200 ms, about 4 s at most, and carries on even if the
                // link never opens.
                for (int i = 0; i < 20; i++) {
                    if (printer.isOpen()) break;
                    Thread.sleep(200);
                }
            }
            // Each head item gets at most two writes, the second after a reopen, and is removed
            // afterward whatever the outcome, also when the link is not open.
            while (pendingData.size() > 0) {
                if (printer.isOpen()) {
                    PrinterResult.ResultCode code = printer.write(pendingData.get(0));
                    if (code != PrinterResult.ResultCode.SUCCESS) {
                        //不成功
                        printer.close();
                        printer.open(address);
                        for (int i = 0; i < 20; i++) {
                            if (printer.isOpen()) break;
                            Thread.sleep(200);
                        }
                        printer.write(pendingData.get(0));
                    }
                }
                pendingData.remove(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void enqueue(final byte[] data) {
        if (pendingData == null) pendingData = new ArrayList<>();
        // A null argument adds nothing but still triggers a drain of what is queued.
        if (data != null) pendingData.add(data);
        flushPending();
    }
}
