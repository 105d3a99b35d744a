/*
 * Lets the user reset a password with a phone number, an SMS verification code and a new password.
 * The get-code button requests a code for the phone, and when the server answers 200 or 201 it
 * starts a countdown from 60 to 0 on the button. The confirm button checks the three fields in
 * order and then calls ApiManager.resetpwd. Each request shows a loading dialog that its callback
 * dismisses.
 */
package com.soltaren.news.ui.user.activity

import android.widget.FrameLayout
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.content
import com.kotlin.basiclib.isEmpty
import com.kotlin.basiclib.YzmCountDown
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import kotlinx.android.synthetic.main.act_updatepassword.*
import org.jetbrains.anko.toast

class ChangePasswordActivity : CommonBaseActivity(){
    override fun layoutId(): Int {
        return R.layout.act_updatepassword
    }

    override fun initView() {
        whiteStatuBar(findViewById(R.id.fl_content) as FrameLayout)
        iv_finish.click {
            onBackPressed()
        }
    }

    override fun initData() {
        tv_getVerifycation.click {
            if(et_phone!!.isEmpty()){
                toast("手机号不能为空")
                return@click
            }
            showLoadingDialog()
            ApiManager.getPhonevifer(et_phone.content(),"res"){code,msg,data ->
                dissmissLoading()
                // Any other code only dismisses the dialog, with no countdown and no message
                // shown.
                if(code == 200 || code ==201){
                    tv_getVerifycation.YzmCountDown(60 downTo 0)
                }
            }
        }

        iKnow.click {
            // The checks stop at the first empty field, in the order phone, code, new password,
            // and each shows its own toast.
            if(et_phone!!.isEmpty()){
                toast("手机号不能为空")
                return@click
            }
            if(et_verification!!.isEmpty()){
                toast("验证码不能为空")
                return@click
            }
            if(et_password!!.isEmpty()){
                toast("新密码不能为空")
                return@click
            }
            showLoadingDialog(false)
            ApiManager.resetpwd(et_phone.content(),et_password.text.toString(),et_verification

                    .content()){
                code, msg, data ->
                dissmissLoading()
                // On 200 or 201 the screen closes; the server's msg is toasted in every case, so
                // failures also show the server's text.
                if(code == 200 || code ==201){
                    finish()
                }
                toast(msg)
            }
        }

    }
}
