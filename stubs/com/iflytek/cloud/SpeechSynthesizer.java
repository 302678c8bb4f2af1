// Part of the speech stand-in (see SpeechUtility): it speaks nothing aloud; what it was asked to
// say is kept, in order, for whoever plays the listener (getSpokenTexts).
package com.iflytek.cloud;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSynthesizer {
    private static final List<String> spokenTexts = new CopyOnWriteArrayList<>();

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public static List<String> getSpokenTexts() {
        return spokenTexts;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        spokenTexts.add(text);
        listener.onSpeakBegin();
        listener.onCompleted(null);
        return 0;
    }
}
