package com.soltaren.news.utils

import android.widget.Toast
import com.kotlin.basiclib.base.application

object ToastUtil {

    fun toast(msg: String) {
        Toast.makeText(application, msg, Toast.LENGTH_SHORT).show()
    }
}
