/*
 * Debug logging to Logcat. The one-argument form tags each line "debug".
 */
package com.zendeto.lock.frame.utils;

import android.util.Log;

import com.zendeto.lock.base.AppContext;

/**
 *
 * 日志输出
 *
 * Writes only while AppContext.debug is true.
 */
public class KJLoger {

    private static final String TAG = "debug";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // The flag is read on each call, so changing it takes effect at once.
        if (AppContext.debug) {
            Log.d(tag, msg);
        }
    }
}
