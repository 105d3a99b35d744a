/*
 * Keeps the signed-in user both in memory and as JSON in shared preferences, and answers account
 * questions from that copy. Most getters call isLogin first, which refills globalUser from storage
 * when the memory copy or its token is missing, so values survive a process restart without an
 * explicit load. saveUserInfo and clearUserInfo update both copies together.
 */
package com.soltaren.news.common

import android.view.View
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.kotlin.basiclib.click
import com.kotlin.basiclib.toBoolean
import com.kotlin.basiclib.utils.SpUtil
import com.soltaren.news.api.ApiClient
import com.soltaren.news.model.user.User
import com.soltaren.news.ui.user.activity.LoginActivity
import org.jetbrains.anko.startActivity

object UserManager {

    val UserspKey = "userspkey"
    var globalUser: User? = null
    var shareLink: String = ApiClient.baseHost
    var wechatCode = ""
    var verifyCode = 0
    var qualifyLevel: Int = -1

    /**
     * Exceptions are swallowed, and globalUser is set before the write, so memory can change even
     * if storing fails.
     */
    fun saveUserInfo(user: User?) {
        try {
            globalUser = user
            SpUtil.saveValue(UserspKey, JSON.toJSONString(user))
        } catch (e: Exception) {

        }
    }

    fun clearUserInfo() {
        globalUser = null
        SpUtil.saveValue(UserspKey, "")
    }

    val isRealApp:Boolean
    get() {
        return true
    }

    fun getToken(): String {

        if (isLogin()) {
            return globalUser?.result?.token ?: ""
        }
        return ""
    }

    /**
     * Does not check the token: returns the cached phone, or reloads from storage, and gives an
     * empty string only when nothing is stored.
     */
    val phone: String?
        get() {
            if (globalUser != null) {
                return globalUser?.result?.phone
            } else {
                val userInfoSp = SpUtil.getString(UserspKey, "")
                if (userInfoSp.isNotEmpty()) {
                    globalUser = Gson().fromJson(userInfoSp, User::class.java)
                    return globalUser?.result?.phone
                }
                return ""
            }
        }


    fun getUserId(): String {

        if (isLogin()) {
            // A null id becomes the text "null" through toString, not an empty string.
            return globalUser?.result?.id.toString()
        }
        return ""
    }

    val wxisBind: Boolean
        get() {
            if (isLogin()) {
                return globalUser?.result?.info?.bindvx_is?.toBoolean()!!
            }
            return false
        }

    fun getVerifyStatus(): String {

        if (isLogin()) {
            return globalUser?.result?.verifyStatus ?: "0"
        }
        return "0"
    }


    fun getUserPicture(): String {

        if (isLogin()) {
            return globalUser?.result?.info?.picture ?: ""
        }
        return ""
    }


    fun getInviteCode(): String {

        if (isLogin()) {
            return globalUser?.result?.info?.invite_code ?: ""
        }
        return ""
    }

    fun getAmount(): String {

        if (isLogin()) {
            return globalUser?.result?.amount ?: "0.00"
        }
        return "0.00"
    }


    fun getUserNick(): String {
        if (isLogin()) {
            return globalUser?.result?.info?.nickname ?: globalUser?.result?.phone!!
        }
        return ""
    }


    /**
     * Reloads when memory has no user or token; any non-empty stored string then counts as logged
     * in, while an empty one returns false.
     */
    fun isLogin(): Boolean {
        //如果缓存用户信息为null 但是保存的用户信息不为空
        if (globalUser == null || (globalUser?.result == null)
                || (globalUser?.result?.token == null)
                || globalUser?.result?.token.isNullOrEmpty()) {
            val userInfoSp = SpUtil.getString(UserspKey, "")
            if (userInfoSp.isNotEmpty()) {
                globalUser = Gson().fromJson(userInfoSp, User::class.java)
            }else{
                return false
            }
        }
        return true
    }
}

/**
 * 扩展方法 view有LoginClick() 方法  用于点击事件
 */
fun View.LoginClick(action:()-> Unit){
    // Login is checked at click time, so the same listener opens LoginActivity before sign-in and
    // runs action after it.
    this.click {
        if (UserManager.isLogin()) {
            action()
        } else {
            context.startActivity<LoginActivity>()
        }
    }
}


 /**
  * Maps getVerifyStatus codes to display labels; unknown codes give an empty string.
  */
 fun getCertifationName(str:String):String = when(str){
    "0" -> "未实名"
    "1" -> "实名认证中"
    "2" -> "实名认证通过"
    "3" -> "实名未通过"
    else ->{  ""  }
}
