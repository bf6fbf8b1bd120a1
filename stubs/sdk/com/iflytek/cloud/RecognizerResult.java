/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult: one result of the recognizer,
 * as the JSON text that result_type "json" asks for ({"ws":[{"cw":[{"w":...}]}]}).
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
