package com.soltaren.news.ui.user.activity

import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.content
import com.kotlin.basiclib.isEmpty
import com.kotlin.basiclib.YzmCountDown
import com.kotlin.basiclib.utils.EventBusUtil
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.LoginSuccuess
import kotlinx.android.synthetic.main.act_wechat_login.*
import org.jetbrains.anko.toast

/**
 * Binds a phone to a WeChat account that has none yet (loginOauth answered 302); the oauth_id and
 * access_token extras go along with the phone and its SMS code.
 */
class WechatLoginActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_wechat_login
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("绑定手机号")
    }

    override fun initData() {
        tv_getVerifycation.click {
            if (et_phone.isEmpty() || et_phone.content().length < 11) {
                toast(getString(R.string.error_phone))
                return@click
            }
            showLoadingDialog()
            ApiManager.getPhonevifer(et_phone.content(), "login") { code, msg, _ ->
                dissmissLoading()
                if (code == 200 || code == 201) {
                    tv_getVerifycation.YzmCountDown(60 downTo 0)
                } else {
                    toast(msg ?: "")
                }
            }
        }

        tv_submit.click {
            if (et_phone.isEmpty() || et_phone.content().length < 11) {
                toast(getString(R.string.error_phone))
                return@click
            }
            if (et_verification.isEmpty()) {
                toast("验证码不能为空")
                return@click
            }
            showLoadingDialog(false)
            ApiManager.logoinvifer(mapOf("phone" to et_phone.content(), "phonevifer" to et_verification.content(),
                    "oauth_id" to (intent.getStringExtra("oauth_id") ?: ""),
                    "access_token" to (intent.getStringExtra("access_token") ?: ""))) { code, msg, t ->
                dissmissLoading()
                if (code == 200 || code == 201) {
                    UserManager.saveUserInfo(t)
                    EventBusUtil.post(LoginSuccuess())
                    finish()
                } else {
                    toast(msg ?: "")
                }
            }
        }
    }
}
