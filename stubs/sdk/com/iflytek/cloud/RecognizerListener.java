/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerListener: the callbacks of one
 * listening session of SpeechRecognizer (this stand-in calls them on the main thread).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onError(SpeechError error);

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onVolumeChanged(int volume);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
