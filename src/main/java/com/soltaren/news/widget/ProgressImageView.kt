package com.soltaren.news.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * 上传中的图片：未完成的部分盖一层半透明黑色，中间显示百分比
 */
class ProgressImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var showProgress = false
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    fun isShowProgress(show: Boolean) {
        showProgress = show
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!showProgress) return
        paint.color = 0x88000000.toInt()
        canvas.drawRect(0f, 0f, width.toFloat(), height * (100 - progress) / 100f, paint)
        paint.color = Color.WHITE
        paint.textSize = 14 * resources.displayMetrics.scaledDensity
        canvas.drawText("$progress%", width / 2f, height / 2f, paint)
    }
}
