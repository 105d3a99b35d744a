/*
 * RecyclerView decoration that converts height and margin from dp once. It reserves that height
 * below each item and paints a bar of dividerColor in the gap, inset by the margin at both ends.
 */
package com.kotlin.basiclib.widget.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.kotlin.basiclib.utils.ScreenUtils

/**
 * 列表分割线：每项下方一条 dividerHeight(dp) 粗的横线，左右各缩进 margin(dp)
 */
class RVDividerHeightMargin(
    context: Context,
    dividerHeight: Int,
    margin: Int,
    isOnlyHorizontal: Boolean,
    dividerColor: Int
) : RecyclerView.ItemDecoration() {

    private val height = ScreenUtils.dip2px(context, dividerHeight)
    private val margin = ScreenUtils.dip2px(context, margin)
    private val paint = Paint().apply { color = dividerColor }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This offset makes the gap; without it the bar, drawn before the items, would lie under
        // the next item.
        outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val bottom = child.bottom.toFloat()
            // A 1dp line with a 16dp margin at density 2 runs from left+32 to right-32 and is 2px
            // tall.
            c.drawRect((child.left + margin).toFloat(), bottom, (child.right - margin).toFloat(), bottom + height, paint)
        }
    }
}
