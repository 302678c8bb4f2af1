/*
 * Envelope of a push notification: a messageType string, a sound string, and a nested PushBean
 * with the order details. It is mutable with no defaults, so each field reads null until it is
 * set.
 */
package com.lorrarex.printersdk.bean;

public class PushExtraBean {

    private String messageType;
    private String sound;
    private PushBean data;

    public PushBean getData() {
        return data;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getSound() {
        return sound;
    }

    public void setData(PushBean data) {
        this.data = data;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
