/*
 * Exposes native actions to JavaScript in a WebView: each @JavascriptInterface method lets page
 * scripts read the login token, open the login or face-to-face invite screen, or view a photo, all
 * through mContext.
 */
package com.soltaren.news.common

import android.app.Activity
import android.webkit.JavascriptInterface
import com.soltaren.news.ui.user.activity.FaceToFaceInviteActivity
import com.soltaren.news.ui.user.activity.LoginActivity
import com.soltaren.news.utils.CommonUiHelper
import org.jetbrains.anko.startActivity

class H5toNative(internal var mContext: Activity) {

    //获取用户token
    @JavascriptInterface
    fun getUserToken(): String {
        return UserManager.getToken()
    }

    //跳转至登录
    @JavascriptInterface
    fun toLogin() {
        mContext.startActivity<LoginActivity>()
    }

    //跳转至面对面邀请流程
    @JavascriptInterface
    fun toFaceToFacePage() {
        mContext.startActivity<FaceToFaceInviteActivity>()
    }

    //查看图片
    @JavascriptInterface
    fun showPhoto(url: String) {
        // The photo viewer takes a list, so the single URL is wrapped in one.
        val list = ArrayList<String>()
        list.add(url)
        CommonUiHelper.showPhoto(mContext, list)
    }
}
