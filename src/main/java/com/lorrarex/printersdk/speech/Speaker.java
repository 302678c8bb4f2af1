/*
 * Speaks a text aloud through the iFlytek cloud speech synthesizer, creating and configuring a new
 * synthesizer on each call. Speaking starts asynchronously, and the listener ignores every
 * callback, so the caller learns nothing about completion or errors.
 */
package com.lorrarex.printersdk.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class Speaker {
    public static void speak(Context context, String text) {
        SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(context, null); //语音合成器
        mTts.setParameter("voice_name", "xiaoyan");//设置发音人
        mTts.setParameter("speed", "50");//设置语速
        mTts.setParameter("volume", "80");//设置音量
        mTts.setParameter("engine_type", "cloud"); //设置云端
        // Removes every ".00" in the text, so "Paid 12.00 yuan" is spoken as "Paid 12 yuan" while
        // "12.50" stays unchanged. The text must not be null.
        String spokenText = text.replace(".00","");//去掉金额中的 ".00"
        mTts.startSpeaking(spokenText, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {

            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {

            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {

            }

            @Override
            public void onCompleted(SpeechError speechError) {

            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {

            }
        });
    }
}
