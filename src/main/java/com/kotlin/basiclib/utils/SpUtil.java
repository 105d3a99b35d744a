/*
 * Reads and writes strings in one private SharedPreferences file of the application, which sp
 * looks up again on each call.
 */
package com.kotlin.basiclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import static com.kotlin.basiclib.base.BaseApplicationKt.getApplication;

/**
 * SharedPreferences 存取，全应用共用一个文件
 */
public class SpUtil {
    private static final String FILE_NAME = "basiclib_sp";

    private static SharedPreferences sp() {
        return getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void saveValue(String key, String value) {
        // apply writes to disk in the background, but the in-memory map updates at once, so an
        // immediate getString sees the new value.
        sp().edit().putString(key, value).apply();
    }
}
