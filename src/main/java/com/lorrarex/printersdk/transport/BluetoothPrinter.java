/*
 * Drives a Bluetooth serial (SPP) link to a printer through two worker threads. open checks the
 * address, starts a ConnectThread and returns at once with state 2, so SUCCESS from open only
 * means an attempt began. When the socket connects, onSocketConnected starts a ConnectedThread
 * whose constructor sets connected and state 3, and write refuses data until then. close, a failed
 * attempt and a newer open each cancel the running threads, and the thread references change only
 * under the BluetoothPrinter lock.
 */
package com.lorrarex.printersdk.transport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothPrinter extends BasePrinter {
    /**
     * The well-known Serial Port Profile UUID, used for both the secure and the insecure socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Static, so every instance shares the last address passed to open, including one that then
     * failed the checks in open.
     */
    private static String deviceAddress = "";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothDevice remoteDevice;
    private ConnectThread connectThread = null;
    private ConnectedThread connectedThread = null;
    private Context context = null;
    /**
     * Set true by the ConnectedThread constructor once both streams exist, and cleared by close
     * and by cancel; write and isOpen read it, and the reader loop runs while it holds.
     */
    private boolean connected = false;

    private int writeCounter = 0;

    public BluetoothPrinter(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The checks only require a non-empty address that has a colon and exactly 17 characters, the
     * length of a colon-separated MAC such as 00:11:22:33:44:55; any failure sets state 0 and
     * returns INVALID_BLUETOOTH_ADDRESS.
     */
    public synchronized PrinterResult.ResultCode open(String address) {
        Log.d("BTPrinter", "open device " + address);
        connected = false;
        bluetoothAdapter.cancelDiscovery();
        deviceAddress = address;
        if (TextUtils.isEmpty(deviceAddress)) {
            Log.e("BTPrinter", "open device address is empty");
            setState(0);
            return PrinterResult.ResultCode.INVALID_BLUETOOTH_ADDRESS;
        }
        if (!deviceAddress.contains(":")) {
            Log.e("BTPrinter", "open device address : wrong");
            setState(0);
            return PrinterResult.ResultCode.INVALID_BLUETOOTH_ADDRESS;
        }
        if (deviceAddress.length() != 17) {
            setState(0);
            Log.e("BTPrinter", "open device address lenth wrong");
            return PrinterResult.ResultCode.INVALID_BLUETOOTH_ADDRESS;
        }
        deviceAddress = address;
        remoteDevice = this.bluetoothAdapter.getRemoteDevice(deviceAddress);

        // An earlier attempt or live link is torn down before the new attempt starts, so the
        // fields never hold two threads of one kind.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(remoteDevice);
        connectThread.start();

        // connecting
        setState(2);
        return PrinterResult.ResultCode.SUCCESS;
    }

    /**
     * The flag and thread reference are read under the lock, but the write runs outside it, so a
     * long write does not block open or close.
     */
    public PrinterResult.ResultCode write(byte[] data) {
        ConnectedThread thread;
        synchronized (this) {
            if (!connected)
                return PrinterResult.ResultCode.PORT_IS_NOT_OPEN;
            thread = connectedThread;
        }
        return thread.write(data);
    }

    /**
     * Runs on the ConnectThread after a successful connect; it replaces any existing reader
     * thread, and the new thread's constructor flips connected and the state before start.
     */
    public synchronized void onSocketConnected(BluetoothSocket btSocket, BluetoothDevice device) {
        Log.d("BTPrinter", "connected");
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connectedThread = new ConnectedThread(btSocket);
        connectedThread.start();
    }


    /**
     * Reads the flag without the lock; PrinterConnection polls it to wait for the asynchronous
     * connect.
     */
    public boolean isOpen() {
        return connected;
    }

    /**
     * Cancelling the ConnectThread closes its socket, which aborts a pending connect; cancelling
     * the ConnectedThread flushes and closes the live socket.
     */
    public synchronized void close() {
        Log.d("BTPrinter", "ClosePort");
        setState(0);

        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        connected = false;
    }


    /**
     * Owns the connected socket: write sends through it, run drains incoming bytes, and cancel
     * closes it.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        public ConnectedThread(BluetoothSocket socket) {
            Log.d("BTPrinter", "create ConnectedThread");
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;


            // Both streams must be obtained for the link to count as open; otherwise the fields
            // stay null and write later reports PORT_IS_NOT_OPEN.
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
                connected = true;
                // connected
                setState(3);
            } catch (IOException e) {
                Log.e("BTPrinter", "temp sockets not created", e);
                connected = false;
                setState(0);
            }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        /**
         * Example: 300 bytes gives realWriteMaxLine 2, so the passes write 146 bytes at offset 0,
         * 146 at offset 146 and the remaining 8 at offset 292, flushing after each. When the
         * length is zero or an exact multiple of 146, the last pass writes zero bytes.
         */
        public PrinterResult.ResultCode write(byte[] data) {
            int totalWriteCount = data.length;
            // data is sent in chunks of at most 146 bytes
            int maxWritePerLength = 146;
            int realWriteMaxLine = totalWriteCount / maxWritePerLength;

            int currentLength = maxWritePerLength;
            try {
                // A null stream means the constructor could not get it, so the link is marked
                // closed.
                if (outputStream == null || socket == null) {
                    Log.e("BTPrinter", "WriteData mOutputStream null");
                    connected = false;
                    return PrinterResult.ResultCode.PORT_IS_NOT_OPEN;
                }

                for (int i = 0; i <= realWriteMaxLine; i++) {
                    if (i == realWriteMaxLine) {
                        currentLength = totalWriteCount % maxWritePerLength;
                    }
                    int currentStartOfLine = i * maxWritePerLength;
                    outputStream.write(data, currentStartOfLine, currentLength);
                    outputStream.flush();
                }
                writeCounter = 0;
                Log.d("BTPrinter", "WriteData success length = " + totalWriteCount);
                return PrinterResult.ResultCode.SUCCESS;
            } catch (IOException e) {
                Log.e("BTPrinter", "Exception occured while sending data immediately ", e);
            }
            return PrinterResult.ResultCode.FAILED;
        }

        public void cancel() {
            try {
                connected = false;
                try {
                    // The stream is null when the constructor could not get it.
                    if (outputStream != null) {
                        outputStream.flush();
                    }
                } finally {
                    // The socket is closed even when a broken link makes the flush throw.
                    if (socket != null) {
                        socket.close();
                    }
                }
            } catch (IOException e) {
                // A failed flush or close still drops the state to 0 through BasePrinter.
                closeWithError();
                Log.e("BTPrinter", "Closing Port Failed", e);
            }
        }

        @Override
        public void run() {
            Log.i("BTPrinter", "BEGIN mConnectedThread");

            // keeps reading while data is available; stops once none is pending
            while (connected) {
                try {
                    if (inputStream != null && inputStream.available() > 0) {
                        // Incoming bytes land in a fresh 100-byte buffer and are discarded; only
                        // the count is logged.
                        byte[] buffer = new byte[100];
                        int bytes = inputStream.read(buffer);
                        Log.d("BTPrinter", "bytes " + bytes);
                        continue;
                    }
                } catch (IOException e) {
                    Log.e("BTPrinter", "disconnected", e);
                } catch (Exception e) {
                    Log.e("BTPrinter", "disconnected", e);
                    continue;
                }
                break;
            }
        }
    }



    /**
     * Makes one connection attempt; open and close stop it through cancel, and on success it hands
     * the socket to onSocketConnected.
     */
    private class ConnectThread extends Thread {
        private BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket tmp = null;

            // Get a BluetoothSocket for a connection with the
            // given BluetoothDevice
            try {
                // Below API 15 the secure RFCOMM socket is used; from API 15 on, the insecure one,
                // which needs no authenticated pairing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
                } else {
                    tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }

            } catch (IOException e) {
                Log.e("BTPrinter", "create() failed", e);
            }
            // socket stays null if creation threw, and run then treats it as a failed connect.
            socket = tmp;
        }

        /**
         * Closing the socket makes a blocking connect() in run throw, and that is how open and
         * close stop a pending attempt.
         */
        public void cancel() {
            try {
                if (socket != null)
                    socket.close();

                socket = null;
            } catch (IOException e) {
                Log.e("BTPrinter", "close() of connect socket failed", e);
                closeWithError();
            }
        }

        @Override
        public void run() {
            Log.i("BTPrinter", "BEGIN mConnectThread");
            setName("ConnectThread");

            try {
                bluetoothAdapter.cancelDiscovery();

                // If a scan is still running, cancel is retried every 500 ms up to 5 times, about
                // 2.5 s at most, since an active discovery slows a connect.
                if (bluetoothAdapter.isDiscovering()) {
                    for (int i = 0; i < 5; i++) {
                        Thread.sleep(500);
                        if (bluetoothAdapter.cancelDiscovery()) {
                            break;
                        }
                    }
                }
                // A socket that the constructor could not create goes straight to the fallback.
                if (socket == null) {
                    throw new IOException("socket not created");
                }
                socket.connect();
            } catch (IOException e1) {
                // An attempt that open or close cancelled ends here, and leaves the newer one be.
                synchronized (BluetoothPrinter.this) {
                    if (connectThread != this) {
                        return;
                    }
                }
                // fall back to the hidden createRfcommSocket(int) method on channel 1
                try {
                    socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
                    socket.connect();
                    // Clearing connectThread first keeps onSocketConnected from cancelling this
                    // thread, which would close the socket that just connected.
                    synchronized (BluetoothPrinter.this) {
                        connectThread = null;
                    }
                    onSocketConnected(socket, device);
                    return;
                } catch (Exception e2) {
                    Log.e("BTPrinter", "unable to connect socket during connection failure catch", e2);
                    // Both connect paths failed, so the state returns to 0 and close tears down
                    // both threads.
                    reset();
                    Log.e("BTPrinter", "unable to connect socket during connection failure", e1);
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e2_) {
                        Log.e("BTPrinter", "unable to close() socket during connection failure", e2_);
                    }
                    // close clears connectThread, stops any reader thread and leaves connected
                    // false.
                    close();
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reset the ConnectThread because we're done
            synchronized (BluetoothPrinter.this) {
                connectThread = null;
            }

            // Start the connected thread
            onSocketConnected(socket, device);
        }
    }


    /**
     * Returns the shared static address, which may be one that open rejected.
     */
    public String getDeviceAddress(){
    	return deviceAddress;
    }
}
