/*
 * Horizontal row with a title read once from the mtv_title attribute and a content text set
 * through setContent.
 */
package com.kotlin.basiclib.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.kotlin.basiclib.R

/**
 * 菜单行：左侧标题(属性 mtv_title)，右侧内容
 */
class MenuTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleView = TextView(context)
    private val contentView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The typed array is recycled straight after reading, as obtainStyledAttributes requires.
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView)
        titleView.text = a.getString(R.styleable.MenuTextView_mtv_title)
        a.recycle()
        titleView.textSize = 15f
        contentView.textSize = 14f
        contentView.gravity = Gravity.END
        addView(titleView)
        // Width 0 with weight 1 lets the content take all the space the title leaves, so END
        // gravity puts its text at the right edge.
        addView(contentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setContent(content: String?) {
        contentView.text = content
    }
}
