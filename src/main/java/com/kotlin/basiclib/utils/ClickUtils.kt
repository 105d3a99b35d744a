/*
 * Debounces clicks with one timestamp shared by every caller. Each call resets it, and the first
 * call is never a repeat.
 */
package com.kotlin.basiclib.utils

import android.os.SystemClock

/**
 * 防止快速重复点击
 */
object ClickUtils {
    private const val INTERVAL = 800L
    private var lastClickTime = 0L

    /** 距上次点击不足 INTERVAL 毫秒时返回 true */
    fun isDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val double = lastClickTime != 0L && now - lastClickTime < INTERVAL
        lastClickTime = now
        return double
    }
}
