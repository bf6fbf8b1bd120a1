/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.InitListener: told the result code (0 = ok) once
 * a SpeechRecognizer of this stand-in is created.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
