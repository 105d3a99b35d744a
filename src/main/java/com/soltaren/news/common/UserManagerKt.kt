@file:JvmName("UserManagerKt")

package com.soltaren.news.common

import android.view.View
import com.kotlin.basiclib.click
import com.soltaren.news.ui.user.activity.LoginActivity
import org.jetbrains.anko.startActivity

/**
 * 扩展方法 view有LoginClick() 方法  用于点击事件
 */
fun View.LoginClick(action:()-> Unit){
    this.click {
        if (UserManager.isLogin()) {
            action()
        } else {
            context.startActivity<LoginActivity>()
        }
    }
}


 fun getCertifationName(str:String):String = when(str){
    "0" -> "未实名"
    "1" -> "实名认证中"
    "2" -> "实名认证通过"
    "3" -> "实名未通过"
    else ->{  ""  }
}
