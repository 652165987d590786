/*
 * Thin pass-throughs to android.util.Log: info logs at INFO level, log at DEBUG.
 */
package com.support.photoeditor.utils;

import android.util.Log;

public class LogHelper {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
