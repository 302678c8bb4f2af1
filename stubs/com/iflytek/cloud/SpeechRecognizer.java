// Part of the speech stand-in (see SpeechUtility): it plays the microphone and the cloud. Between
// startListening and stopListening it hears what the user says (say); on stopListening it
// reports the speech as the service does, each phrase one result chunk in the service's JSON, the
// last one flagged, or error 10118 when nothing was heard. cancel reports nothing.
package com.iflytek.cloud;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SpeechRecognizer {
    private static SpeechRecognizer recognizer;
    private final List<String> heard = new ArrayList<>();
    private RecognizerListener listener;

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        return recognizer;
    }

    public static SpeechRecognizer getRecognizer() {
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public boolean isListening() {
        return listener != null;
    }

    public int startListening(RecognizerListener listener) {
        heard.clear();
        this.listener = listener;
        return 0;
    }

    /** The user says a phrase into the microphone; heard only while listening. */
    public void say(String phrase) {
        if (listener != null) {
            if (heard.isEmpty()) {
                listener.onBeginOfSpeech();
            }
            heard.add(phrase);
        }
    }

    public void stopListening() {
        RecognizerListener current = listener;
        listener = null;
        if (current == null) {
            return;
        }
        if (heard.isEmpty()) {
            current.onError(new SpeechError(10118, "您好像没有说话哦"));
            return;
        }
        current.onEndOfSpeech();
        for (int i = 0; i < heard.size(); i++) {
            JsonArray ws = new JsonArray();
            for (char c : heard.get(i).toCharArray()) {
                JsonObject w = new JsonObject();
                w.addProperty("w", String.valueOf(c));
                JsonArray cw = new JsonArray();
                cw.add(w);
                JsonObject word = new JsonObject();
                word.add("cw", cw);
                ws.add(word);
            }
            JsonObject result = new JsonObject();
            result.addProperty("sn", i + 1);
            result.addProperty("ls", i == heard.size() - 1);
            result.add("ws", ws);
            current.onResult(new RecognizerResult(result.toString()), i == heard.size() - 1);
        }
    }

    public void cancel() {
        listener = null;
        heard.clear();
    }
}
