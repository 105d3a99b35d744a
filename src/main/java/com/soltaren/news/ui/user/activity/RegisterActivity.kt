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
import com.soltaren.news.model.Register
import kotlinx.android.synthetic.main.act_register.*
import org.jetbrains.anko.toast

/**
 * Registers with phone, SMS code and password; the new user is saved and Register closes the
 * login screen too.
 */
class RegisterActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_register
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("注册")
    }

    override fun initData() {
        tv_getVerifycation.click {
            if (et_phone.isEmpty() || et_phone.content().length < 11) {
                toast(getString(R.string.error_phone))
                return@click
            }
            showLoadingDialog()
            ApiManager.getPhonevifer(et_phone.content(), "reg") { code, msg, _ ->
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
            if (et_password.isEmpty()) {
                toast(getString(R.string.empty_pwd))
                return@click
            }
            if (et_password.length() < 6) {
                toast(getString(R.string.error_pwd))
                return@click
            }
            showLoadingDialog(false)
            ApiManager.registerUser(mapOf("phone" to et_phone.content(), "password" to et_password.text.toString(),
                    "phonevifer" to et_verification.content())) { code, msg, t ->
                dissmissLoading()
                if (code == 200 || code == 201) {
                    UserManager.saveUserInfo(t)
                    EventBusUtil.post(Register())
                    finish()
                } else {
                    toast(msg ?: "")
                }
            }
        }
    }
}
