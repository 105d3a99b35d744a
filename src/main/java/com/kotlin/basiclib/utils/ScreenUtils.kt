/*
 * Reads screen width and density from a context's display metrics; mScreen uses the global
 * application.
 */
package com.kotlin.basiclib.utils

import android.content.Context
import com.kotlin.basiclib.base.application

/**
 * 屏幕尺寸、密度与 dp 换算
 */
object ScreenUtils {

    /** 屏幕宽度(px) */
    val mScreen: Int
        get() = getWidth(application)

    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * Adding 0.5 rounds to the nearest pixel: 1dp at density 1.5 gives 2.0, which is 2px.
     */
    fun dip2px(context: Context, dp: Int): Int = (dp * getDensity(context) + 0.5f).toInt()
}
