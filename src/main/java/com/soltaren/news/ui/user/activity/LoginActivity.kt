/*
 * Login screen that signs in either by phone and password or through WeChat authorization via the
 * UMeng share SDK. Each successful path saves the user info, posts LoginSuccuess on the event bus
 * and closes the screen. The activity registers on the event bus in initView and unregisters in
 * onDestroy, so a Register event posted elsewhere also closes it while it is alive.
 * onActivityResult forwards results to UMShareAPI so that the WeChat authorization can report back
 * to the listener.
 */
package com.soltaren.news.ui.user.activity

import android.content.Intent
import com.alibaba.fastjson.JSON
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.content
import com.kotlin.basiclib.isEmpty
import com.kotlin.basiclib.utils.EventBusUtil
import com.kotlin.basiclib.utils.LogUtil
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.LoginSuccuess
import com.soltaren.news.model.Register
import com.soltaren.news.utils.AnimUtil
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.act_login_phone.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class LoginActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_login_phone
    }

    override fun initView() {
        whiteStatuBar(fl_content)
        // The Register subscriber below only receives events while this registration holds, and
        // onDestroy releases it.
        EventBusUtil.register(this@LoginActivity)

        iv_finish.click {
            finish()

        }
        tv_register.click {
            startActivity<RegisterActivity>()
        }
        tv_forget_password.click { startActivity<ChangePasswordActivity>() }
        iv_wechat_login.click {
            // onStart shows the loading dialog. onComplete, onCancel and onError each dismiss it
            // before handling their own outcome.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>) {

                    dissmissLoading()

                    val loginSource = "wechat" //联合登录的来源
                    // The whole authorization map is serialized to JSON and sent to the server
                    // together with the fixed source tag.
                    val loginContent = JSON.toJSONString(data) //联合登录的授权信息，json格式
                    ApiManager.loginOauth(loginSource, loginContent) { code, msg, t ->


                        if (code == 200 || code == 201 && t != null) {//登录成功
                            UserManager.saveUserInfo(t)
                            EventBusUtil.post(LoginSuccuess())

                            finish()
                        } else if (code == 302 && t != null) {//跳转到微信登录界面
                            // The oauth_id and access_token from the response are passed as
                            // extras, and may be null if result is missing.
                            startActivity<WechatLoginActivity>("oauth_id" to t.result?.oauth_id, "access_token" to t.result?.access_token)
                            finish()
                        } else {//登录失败
                            toast(msg)
                        }
                    }

                }


                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    dissmissLoading()
                    toast("取消了")

                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
                    dissmissLoading()
                    toast("失败了")
                    LogUtil.e("wechatstring", t.message)

                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    showLoadingDialog(true)

                }
            })

        }
    }

    /**
     * Any Register event closes this screen, for example after a registration completes from
     * RegisterActivity.
     */
    @Subscribe
    fun Register(event: Register) {
        finish()
    }
    override fun onDestroy() {
        EventBusUtil.unregister(this@LoginActivity)
        super.onDestroy()
    }

    override fun initData() {

        iKnow.click {
            if (checkForm()) {
                showLoadingDialog(false)
                ApiManager.loginPassword(et_phone.text.toString(), et_password.text.toString()) { code, msg, t ->
                    dissmissLoading()
                    // Password login treats 200 and 201 the same way, and saves t without a null
                    // check.
                    if (code == 200 || code == 201) {
                        UserManager.saveUserInfo(t)
                        EventBusUtil.post(LoginSuccuess())

                        finish()
                    } else {
                        toast(msg)
                    }
                }
            } else {
                // checkForm has already written the reason into tv_tip, and this only animates it.
                AnimUtil.animError(tv_tip)
            }


        }
    }

    /**
     * Checks run in order: phone, empty password, then short password. The first failure writes
     * its message to tv_tip and returns false. For example, a 10-digit phone number fails here
     * even if the password is also empty.
     */
    fun checkForm(): Boolean {
        if (et_phone.isEmpty() || et_phone.content().length < 11) {
            tv_tip.text = getString(R.string.error_phone)
            return false
        }
        if (et_password.isEmpty()) {
            tv_tip.text = getString(R.string.empty_pwd)
            return false
        }
        if (et_password.length() < 6) {
            tv_tip.text = getString(R.string.error_pwd)
            return false
        }

        return true
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the UMeng SDK would not receive the WeChat authorization
        // result, and the listener callbacks would not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
