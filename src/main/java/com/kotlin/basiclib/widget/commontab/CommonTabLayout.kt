/*
 * Horizontal tab bar. setTabData builds one equal-width icon-and-title column per entity. A click
 * asks the TabSelectListener first. Setting currentTab, by a click or from outside, calls
 * updateTabs, which repaints every column's icon and title color.
 */
package com.kotlin.basiclib.widget.commontab

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.kotlin.basiclib.R
import com.kotlin.basiclib.color
import com.kotlin.basiclib.utils.ScreenUtils
import com.kotlin.basiclib.widget.commontab.listener.CustomTabEntity
import com.kotlin.basiclib.widget.commontab.listener.TabSelectListener

/**
 * 底部导航：每个tab为图标加文字，点击后回调 TabSelectListener
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var tabs: List<CustomTabEntity> = emptyList()
    private var listener: TabSelectListener? = null

    /**
     * Every assignment repaints, even when the index is unchanged; an index outside the tabs
     * leaves every tab unselected.
     */
    var currentTab = 0
        set(value) {
            field = value
            updateTabs()
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(data: ArrayList<CustomTabEntity>) {
        tabs = data
        removeAllViews()
        data.forEachIndexed { position, _ ->
            val tab = LinearLayout(context)
            tab.orientation = VERTICAL
            tab.gravity = Gravity.CENTER
            val size = ScreenUtils.dip2px(context, 24)
            tab.addView(ImageView(context), LayoutParams(size, size))
            tab.addView(TextView(context).apply { textSize = 11f; gravity = Gravity.CENTER })
            tab.setOnClickListener {
                // With no listener, or with a listener that returns true, the tab becomes current;
                // only an explicit false keeps the old selection.
                if (listener?.onTabSelect(position) != false) currentTab = position
            }
            // Width 0 with weight 1 shares the bar equally among the tabs.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        updateTabs()
    }

    fun setTabSelectListener(listener: TabSelectListener) {
        this.listener = listener
    }

    private fun updateTabs() {
        tabs.forEachIndexed { i, entity ->
            val tab = getChildAt(i) as LinearLayout
            val selected = i == currentTab
            (tab.getChildAt(0) as ImageView).setImageResource(
                if (selected) entity.tabSelectedIcon else entity.tabUnselectedIcon)
            (tab.getChildAt(1) as TextView).apply {
                text = entity.tabTitle
                setTextColor(context.color(if (selected) R.color.themecolor else R.color.basiclib_tab_unselected))
            }
        }
    }
}
