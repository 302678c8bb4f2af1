/*
 * Holds the status codes that transport calls return; the trailing comments give each code's
 * meaning in Chinese.
 */
package com.lorrarex.printersdk.transport;

public class PrinterResult {
    public PrinterResult() {
    }

    /**
     * In these files open returns SUCCESS or INVALID_BLUETOOTH_ADDRESS, and write returns SUCCESS,
     * PORT_IS_NOT_OPEN or FAILED.
     */
    public static enum ResultCode {
        SUCCESS,                    //操作成功
        FAILED,                     //操作失败
        TIMEOUT,                    //超时
        INVALID_DEVICE_PARAMETERS,  //无效的输入
        DEVICE_ALREADY_OPEN,        //端口已经打开
        INVALID_PORT_NUMBER,        //无效的端口
        INVALID_IP_ADDRESS,         //无效的IP地址
        INVALID_CALLBACK_OBJECT,    //无效的回调
        BLUETOOTH_IS_NOT_SUPPORT,   //不支持蓝牙
        OPEN_BLUETOOTH,             //打开蓝牙
        PORT_IS_NOT_OPEN,           //端口未打开
        INVALID_BLUETOOTH_ADDRESS, //无效的蓝牙地址
        PORT_IS_DISCONNECT;         //端口断开连接
    }
}
