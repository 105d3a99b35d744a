/*
 * Dialog using the dialog_full_screen style; showAtBottom sets the window to full width, wrapped
 * height and bottom gravity before showing.
 */
package com.kotlin.basiclib.widget.customview

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.WindowManager
import com.kotlin.basiclib.R

/**
 * 全屏宽的对话框，可贴底部显示
 */
class FullScreenDialog(activity: Activity) : Dialog(activity, R.style.dialog_full_screen) {

    fun showAtBottom() {
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        show()
    }
}
