// Stand-in for the cloud speech SDK, which needs the phone's microphone, speaker and the speech
// cloud: a plain stand-in, with only the members the app calls.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
