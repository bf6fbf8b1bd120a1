/*
 * Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (cloud dictation), which cannot
 * be had here: there is neither a microphone nor the speech service. A listening session runs
 * as the SDK's does (begin of speech, and on stopListening end of speech and the last result),
 * but what it "hears" is only the text that a test's own call set with setHeardText; with none
 * set, stopListening ends with "no speech" (error 10118), as a silent session does. If
 * asr_audio_path is set, the session's audio is written there: 16-bit mono PCM silence at
 * sample_rate (default 16000) for the time it listened. Callbacks run on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    /** Error code of a session that heard no speech. */
    public static final int ERROR_NO_SPEECH = 10118;

    private static volatile String heardText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    private RecognizerListener listener;
    private long startTime;
    private boolean listening;

    /**
     * What the next sessions hear (null: nothing). Only tests call this.
     */
    public static void setHeardText(String text) {
        heardText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    /**
     * Sets a parameter; "params" with a null value clears all of them.
     */
    public synchronized boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session; 0 when it started.
     */
    public synchronized int startListening(final RecognizerListener listener) {
        if (listener == null) {
            return 20012;
        }
        this.listener = listener;
        listening = true;
        startTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
        return 0;
    }

    /**
     * Ends the session: writes its audio and hands over what was heard.
     */
    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        listening = false;
        writeAudio(System.currentTimeMillis() - startTime);
        final RecognizerListener l = listener;
        final String text = heardText;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                if (text == null || text.length() == 0) {
                    l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
                } else {
                    l.onResult(new RecognizerResult(toResultJson(text)), true);
                }
            }
        });
    }

    /**
     * Ends the session without a result.
     */
    public synchronized void cancel() {
        listening = false;
        listener = null;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    public synchronized boolean destroy() {
        cancel();
        params.clear();
        return true;
    }

    private void writeAudio(long millis) {
        String path = params.get("asr_audio_path");
        if (path == null || path.length() == 0) {
            return;
        }
        int rate = 16000;
        try {
            rate = Integer.parseInt(params.get("sample_rate"));
        } catch (Exception e) {
            // default rate
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(new byte[(int) Math.max(0, millis * rate / 1000 * 2)]);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String toResultJson(String text) {
        try {
            JSONObject w = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            return new JSONObject().put("ws", new JSONArray().put(ws)).put("ls", true).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
