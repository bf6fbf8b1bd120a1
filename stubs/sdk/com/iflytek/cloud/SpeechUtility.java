/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility (the speech SDK's start-up with the
 * app id), which cannot be had here. It only keeps the parameters it was created with; the
 * recognizer of this stand-in (SpeechRecognizer) needs no service.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    @Override
    public String toString() {
        return "SpeechUtility(" + params + ")";
    }
}
