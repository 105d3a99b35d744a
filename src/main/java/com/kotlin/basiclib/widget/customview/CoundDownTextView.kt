/*
 * Counts down once a second on the main thread, showing the seconds left, then calls onFinish.
 */
package com.kotlin.basiclib.widget.customview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * 倒计时文字：每秒显示剩余秒数，到0时回调 onFinish
 */
class CoundDownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private val timer = Handler(Looper.getMainLooper())

    fun coundDown(seconds: Int, onFinish: () -> Unit) {
        // Clears any countdown in progress, so a second call restarts the count instead of running
        // two at once.
        timer.removeCallbacksAndMessages(null)
        var left = seconds
        timer.post(object : Runnable {
            override fun run() {
                // With 3 the text shows 3s, 2s, 1s, and onFinish runs one second after 1s; 0 or
                // less finishes at once.
                if (left <= 0) {
                    onFinish()
                    return
                }
                text = "${left}s"
                left--
                timer.postDelayed(this, 1000)
            }
        })
    }
}
