/*
 * Reads and writes single string or boolean values in a private SharedPreferences file named by
 * the caller.
 */
package com.zendeto.lock.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * SharedPreferences读写
 *
 * Each call names the preference file it reads or writes.
 */
public class PreferenceHelper {

    public static void write(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // apply saves in the background and returns at once. A read right after still sees the new
        // value from memory.
        preferences.edit().putString(key, value).apply();
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String readString(Context context, String fileName, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // defValue is returned when the key is missing. Reading a key stored as a boolean throws
        // ClassCastException.
        return preferences.getString(key, defValue);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }
}
