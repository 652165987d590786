/*
 * Reads and writes strings in the app's default SharedPreferences. putString uses apply, so the
 * disk write is asynchronous but a following getString already sees the value.
 */
package com.support.photoeditor.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {
    public static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
