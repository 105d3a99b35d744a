/*
 * Small extension helpers used across views and strings. Each works on its own, and YzmCountDown
 * is the only one that keeps state, through a main-thread Handler that reposts itself once a
 * second.
 */
package com.kotlin.basiclib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

fun View.click(action: () -> Unit) {
    setOnClickListener { action() }
}

fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)

fun EditText.content(): String = text.toString().trim()

fun EditText.isEmpty(): Boolean = content().isEmpty()

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

var View.visible: Boolean
    /**
     * The setter would compile to the same static setVisible(View, boolean) as the function above,
     * so JvmName renames both accessors.
     */
    @JvmName("isVisibleExt") get() = visibility == View.VISIBLE
    @JvmName("setVisibleExt") set(value) = setVisible(value)

fun Int.toBoolean(): Boolean = this == 1

/** 13812345678 -> 138****5678 */
fun String.phoneHidestar(): String =
    if (length < 11) this else replaceRange(3, 7, "****")

/** 生成字符串的二维码 */
fun String.getQRBitmapFromUrl(): Bitmap {
    val size = 400
    val matrix = QRCodeWriter().encode(this, BarcodeFormat.QR_CODE, size, size)
    // Pixel index it maps to column it % size and row it / size, so pixel 401 reads matrix[1, 1].
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/** 验证码倒计时：如 60 downTo 0，每秒显示剩余秒数并禁用，到最后一个数时恢复原文字 */
fun TextView.YzmCountDown(progression: IntProgression) {
    val origin = text
    val seconds = progression.iterator()
    val handler = Handler(Looper.getMainLooper())
    isEnabled = false
    object : Runnable {
        override fun run() {
            val left = seconds.next()
            // The last value is never shown: with 3 downTo 0 the text reads 3s, 2s, 1s, and the
            // original text comes back one second after 1s.
            if (seconds.hasNext()) {
                text = "${left}s"
                handler.postDelayed(this, 1000)
            } else {
                text = origin
                isEnabled = true
            }
        }
    }.run()
}
