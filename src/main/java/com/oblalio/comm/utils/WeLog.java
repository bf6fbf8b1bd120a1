/*
 * Static debug-logging helpers that send text to logcat through android.util.Log, to standard
 * output, or to files. Each output path checks AppDefine.APP_DEBUG_SWITCH first, so with the
 * switch off every call does nothing. The leary_print variants build a "Source # text" message
 * under the fixed tag LEARY. The v/d/i/w/e overloads wrap an optional hint as "=====[hint]=====".
 * write appends timestamped lines to a per-name text file in the app log directory, and
 * log_write_file hands the text to c_log instead.
 */
package com.oblalio.comm.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.oblalio.comm.AppDefine;
import com.oblalio.library.helper.c_helper;
import com.oblalio.library.helper.c_log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 用于打印日志的日志类
 */
public class WeLog {
    /**
     * Base names for write(); ".txt" is appended to form the file name, and WELOG_FILE_LOGCAT is
     * the fallback when no name is given.
     */
    public static final String WELOG_FILE_LOGCAT = "logcat";
    public static final String WELOG_FILE_ALARM = "alarm";
    public static final String WELOG_FILE_SOCKET = "socket";
    public static final String WELOG_FILE_AINIM = "anim";
    public static final String WELOG_FILE_OAUTH = "oauth";
    public static final String WELOG_FILE_LOGG = "logg";
    /**
     * Fixed tag for both leary_print methods, so their output can be filtered with one tag.
     */
    public static final String LEARY = "devlog";
    public static final String WIND = "Wind";

    /**
     * 会加入固定标签，方便筛选
     *
     * @param logDesObj 区分，发起打印的类
     * @param logTex    日志内容
     */
    public static final void leary_print(Object logDesObj, String logTex) {
        // The source label comes from a CharSequence used as is, a Class's simple name, or else
        // the argument's own class name. For example, leary_print(this, "ready") inside
        // FloatMainView logs "FloatMainView # ready" under tag "devlog". logDesObj must be
        // non-null, because a null reaches the last branch and its getClass() call throws
        // NullPointerException.
        if (logDesObj instanceof CharSequence) {
            log_print(LEARY, logDesObj + " # " + logTex);
        } else if (logDesObj instanceof Class) {
            log_print(LEARY, ((Class) logDesObj).getSimpleName() + " # " + logTex);
        } else {
            log_print(LEARY, logDesObj.getClass().getSimpleName() + " # " + logTex);
        }
    }

    /**
     * This uses the same labelling as leary_print. The CharSequence and object branches go through
     * w, which adds the empty "=====[]=====" prefix. The Class branch goes through log_print at
     * debug level, without that prefix.
     */
    public static final void leary_printW(Object logDesObj, String logTex) {
        if (logDesObj instanceof CharSequence) {
            w(LEARY, logDesObj + " # " + logTex);
        } else if (logDesObj instanceof Class) {
            log_print(LEARY, ((Class) logDesObj).getSimpleName() + " # " + logTex);
        } else {
            w(LEARY, logDesObj.getClass().getSimpleName() + " # " + logTex);
        }
    }

    /**
     * log打印
     *
     * @param tag      打印tag
     * @param str_text 打印内容
     */
    public static final void log_print(String tag, String str_text) {
        // Unlike d(), the text is logged as given, with no hint prefix.
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.d(tag, str_text);
        }
    }

    /**
     * Standard-output variant without brackets; o() uses the bracketed form "=====[hint]=====".
     */
    public static final void log_out(String what, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            System.out.println("=====" + what + "=====" + content);
        }
    }

    public static void o(String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            System.out.println("=====[" + hint + "]=====" + content);
        }
    }

    /**
     * An empty hint still prints the brackets: o("x") outputs "=====[]=====x".
     */
    public static void o(String content) {
        o("", content);
    }

    /**
     * Each level follows the same pattern: the three-argument form wraps the hint in brackets, and
     * the two-argument form passes "". For example, v("Net", "up") logs "=====[]=====up" at
     * verbose level.
     */
    public static void v(String tag, String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.v(tag, "=====[" + hint + "]=====" + content);
        }
    }

    public static void v(String tag, String content) {
        v(tag, "", content);
    }

    public static void d(String tag, String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.d(tag, "=====[" + hint + "]=====" + content);
        }
    }

    public static void d(String tag, String content) {
        d(tag, "", content);
    }

    public static void i(String tag, String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.i(tag, "=====[" + hint + "]=====" + content);
        }
    }

    public static void i(String tag, String content) {
        i(tag, "", content);
    }

    public static void w(String tag, String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.w(tag, "=====[" + hint + "]=====" + content);
        }
    }

    public static void w(String tag, String content) {
        w(tag, "", content);
    }

    public static void e(String tag, String hint, String content) {
        if (AppDefine.APP_DEBUG_SWITCH) {
            Log.e(tag, "=====[" + hint + "]=====" + content);
        }
    }

    public static void e(String tag, String content) {
        e(tag, "", content);
    }

    /**
     * log写文件
     *
     * @param s_content 日志内容
     */
    public static final void log_write_file(String s_content) {
        // The text is passed on to c_log.log_write only while the debug switch is on.
        if (AppDefine.APP_DEBUG_SWITCH) {
            c_log.log_write(s_content);
        }
    }

    /**
     * 写入文本文件
     *
     * @param content  写入内容
     * @param fileName 文件名称
     */
    @SuppressLint("SimpleDateFormat")
    public static final void write(String content, String fileName) {
        // A null or empty fileName falls back to "logcat.txt".
        if (AppDefine.APP_DEBUG_SWITCH) {
            FileWriter fw = null;
            try {
                // The directory string is concatenated directly with the name, so it must already
                // end with a separator. FileWriter is opened in append mode (true), so each call
                // adds a line rather than replacing the file.
                fw = new FileWriter(c_helper.c_file.get_app_dir_for_log() + (TextUtils.isEmpty(fileName) ? WELOG_FILE_LOGCAT : fileName) + ".txt", true);
                // A new formatter is created on each call, so no SimpleDateFormat state is shared
                // between callers.
                SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Each entry has the form "[ yyyy-MM-dd HH:mm:ss ] content" and ends with CRLF.
                String str_text_ex = "[ " + time.format(new Date()) + " ] " + content + "\r\n";
                fw.write(str_text_ex);
                fw.flush();
            } catch (IOException e) {
            } finally {
                // The writer is closed in finally even when writing failed. IOExceptions from
                // open, write and close are all swallowed, so a logging failure never reaches the
                // caller.
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
