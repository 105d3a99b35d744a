package com.kotlin.basiclib.widget.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kotlin.basiclib.utils.ScreenUtils

/**
 * 列表分割线：dividerHeight(dp) 粗，左右各缩进 margin(dp)；
 * isOnlyHorizontal 为 false 时每项右侧也画一条竖线
 */
class RVDividerHeightMargin(
    context: Context,
    dividerHeight: Int,
    margin: Int,
    private val isOnlyHorizontal: Boolean,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val height = ScreenUtils.dip2px(context, dividerHeight)
    private val margin = ScreenUtils.dip2px(context, margin)
    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, if (isOnlyHorizontal) 0 else height, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val bottom = child.bottom.toFloat()
            c.drawRect((child.left + margin).toFloat(), bottom, (child.right - margin).toFloat(), bottom + height, paint)
            if (!isOnlyHorizontal) {
                val right = child.right.toFloat()
                c.drawRect(right, child.top.toFloat(), right + height, bottom + height, paint)
            }
        }
    }
}
