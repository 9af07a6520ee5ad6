/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.zalbetro.app.leveling.base.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "leveling";

    private LogUtils() {
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
