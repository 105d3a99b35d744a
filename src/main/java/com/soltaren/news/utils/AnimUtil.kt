package com.soltaren.news.utils

import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

object AnimUtil {

    /** 左右抖动，提示输入有误 */
    fun animError(view: View) {
        val anim = TranslateAnimation(0f, 20f, 0f, 0f)
        anim.duration = 400
        anim.interpolator = CycleInterpolator(3f)
        view.startAnimation(anim)
    }
}
