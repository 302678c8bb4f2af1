/*
 * Payload of a push message that identifies an order by batchNo and orderNo and carries a display
 * title and an integer orderMsgType. PushExtraBean carries it as its data field.
 */
package com.lorrarex.printersdk.bean;

public class PushBean {

    private String batchNo;
    private String orderNo;
    private String title;
    /**
     * Set explicitly to 0, the same as the int default, until setOrderMsgType is called.
     */
    private int orderMsgType=0;

    public String getBatchNo() {
        return batchNo;
    }

    public int getOrderMsgType() {
        return orderMsgType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setOrderMsgType(int orderMsgType) {
        this.orderMsgType = orderMsgType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
