// Part of the speech stand-in (see SpeechUtility).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
