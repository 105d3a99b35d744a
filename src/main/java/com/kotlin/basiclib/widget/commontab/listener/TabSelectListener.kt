package com.kotlin.basiclib.widget.commontab.listener

/**
 * Returning false keeps the previously selected tab.
 */
interface TabSelectListener {
    /** 点击第 position 个tab；返回 true 时切换为选中 */
    fun onTabSelect(position: Int): Boolean
}
