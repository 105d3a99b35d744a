/*
 * Shows a QR code that another person can scan in person to follow this user's share link. After
 * the status bar is set up, initData asks ApiManager for the link. When a link arrives, its URL is
 * saved in UserManager.shareLink and drawn as a QR bitmap into iv_QRCode.
 */
package com.soltaren.news.ui.user.activity

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.StatusBarUtil
import com.kotlin.basiclib.getQRBitmapFromUrl
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager

class FaceToFaceInviteActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_facetoface
    }

    override fun initView() {
        try {
            StatusBarUtil.setPadding(this, rl_head)
            StatusBarUtil.StatusBarLightMode(this)
            StatusBarUtil.immersive(this, ContextCompat.getColor(context, R.color.transparent_white))
        } catch (e: Exception) {
        }

        setTitleAndBack("面对面邀请扫码")
    }

    override fun initData() {
        ApiManager.getUserShareLink() { code, msg, link ->
            link?.run {
                UserManager.shareLink = link.result.url
                // The QR code is built from the UserManager value set just above, so the shared
                // field and the shown code always hold the same URL.
                findViewById<ImageView>(R.id.iv_QRCode).apply {
                    setImageBitmap(UserManager.shareLink.getQRBitmapFromUrl())
                }
            }
        }
    }

}
