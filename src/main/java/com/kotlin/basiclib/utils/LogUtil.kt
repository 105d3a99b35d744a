/*
 * Logs at error level, writing the word null when the message is null.
 */
package com.kotlin.basiclib.utils

import android.util.Log

object LogUtil {
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
