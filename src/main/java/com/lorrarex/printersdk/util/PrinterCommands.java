/*
 * Builds printer command byte sequences, each method returning a new array that callers join and
 * send in order. initPrinter chains several reset commands through ByteUtils.concat.
 */
package com.lorrarex.printersdk.util;

import java.nio.charset.Charset;

public class PrinterCommands {
    // ESC 系列指令
    //打印机初始化
    public static byte[] initPrinter(){
        // Starts as null so the first concat only copies. The size command is sent twice, because
        // setNormalCharSize and setCharSize(0) emit the same three bytes.
        byte[] initPrinter = null;
        initPrinter = ByteUtils.concat(initPrinter, underlineOff()); //下划线关
        initPrinter = ByteUtils.concat(initPrinter, setNormalCharSize()); //初始化为0
        initPrinter = ByteUtils.concat(initPrinter, alignLeft());// 初始打印方向:左对齐
        initPrinter = ByteUtils.concat(initPrinter, setCharSize(0)); //设置初始化的字符大小
        return initPrinter;
    }

    /**
     * Returns linesCount line-feed bytes. A count of 0 gives an empty array, and a negative count
     * throws NegativeArraySizeException.
     */
    public static byte[] feedLines(int linesCount) {
        byte[] feedCommands = new byte[linesCount];
        for (int i = 0; i < linesCount; i++) {
            feedCommands[i] = 0x0A; // LF 换行
        }
        return feedCommands;
    }

    public static byte[] beep() {
        return new byte[]{0x1B, 0x42, 1};
    }

    //设置字体大小
    public static byte[] setCharSize(int fontSize){
        int intSize = 0x00;
        switch(fontSize){
            case 0: //正常大小
                intSize = 0x00;
                break;
            case 1:
                intSize = 0x01;
                break;
            case 2:
                intSize = 0x10;
                break;
            case 3:
                intSize = 0x11;
                break;
            case 4:
                intSize = 0x02;
                break;
            case 5:
                intSize = 0x20;
                break;
            case 6:
                intSize = 0x22;
                break;
            case 7:
                intSize = 0x03;
                break;
            case 8:
                intSize = 0x30;
                break;
            case 9:
                intSize = 0x33;
                break;
            case 10:
                intSize = 0x04;
                break;
            case 11:
                intSize = 0x40;
                break;
            case 12:
                intSize = 0x44;
                break;
        }
        return new byte[]{0x1D, 0x21, (byte)intSize};

    }

    //下划线关
    public static byte[] underlineOff(){
        return new byte[]{0x1B, 0x2D, 0x00};
    }

    //字体变大
    public static byte[] setBigCharSize(){
        return new byte[]{0x1D, 0x21, 0x01};
    }

    //设置正常大小
    public static byte[] setNormalCharSize(){
        return new byte[]{0x1D, 0x21, 0x00};
    }

    //设置打印方向 居左
    public static byte[] alignLeft(){
        return new byte[]{0x1B, 0x61, 0x00};

    }

    //设置打印方向 居中
    public static byte[] alignCenter(){
        return new byte[]{0x1B, 0x61, 0x01};
    }

    //设置打印方向 居右
    public static byte[] alignRight(){
        return new byte[]{0x1B, 0x61, 0x02};

    }


    // 切纸
    public static byte[] cutPaper() {
        return new byte[]{0x1B, 'm'};
    }

    /**
     * Built as chars and encoded as ISO-8859-1, so each char below 0x100 becomes exactly one byte.
     * This keeps 0xFF as one byte instead of a multi-byte UTF-8 sequence and gives a five-byte
     * command.
     */
    public static byte[] openCashDrawer() {
        //Generate command
        return new StringBuffer()
                .append((char)0x1B)
                .append((char)0x70)
                .append((char)0x00)
                .append((char)0x3C)
                .append((char)0xFF).toString().getBytes(Charset.forName("ISO-8859-1"));
    }

}
