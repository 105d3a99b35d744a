/*
 * Profile-editing screen that shows the user's avatar, nickname, gender, masked phone number,
 * WeChat binding and identity-verification status, and sends each change to the server through
 * ApiManager. initData fills the views from the cached UserManager.globalUser and wires the click
 * handlers, while onResume refreshes the avatar and the verification state. Each update shows a
 * loading dialog; on success the change is written into the cached user, which is then saved.
 * Picked avatars come back through onActivityResult, which also forwards every result to
 * UMShareAPI so the WeChat authorization flow can finish.
 */
package com.soltaren.news.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.phoneHidestar
import com.kotlin.basiclib.toBoolean
import com.kotlin.basiclib.utils.LogUtil
import com.luck.picture.lib.PictureSelector
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.common.LoginClick
import com.soltaren.news.common.UserManager
import com.soltaren.news.model.main.UploadImage
import com.soltaren.news.utils.Actions
import com.soltaren.news.utils.CommonUiHelper
import com.soltaren.news.utils.DialogUtils
import com.soltaren.news.utils.ImageUtil
import com.soltaren.news.utils.PhotoZipCallBack
import com.soltaren.news.utils.ShareUtils
import com.soltaren.news.utils.with
import com.soltaren.news.utils.withDefaltUserPhoto
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.net.URLEncoder
import kotlinx.android.synthetic.main.act_edit_data.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.startActivity

class EditUserActivity : CommonBaseActivity() {
    /**
     * Local copies of the cached profile, filled in initData; mNickname is replaced again after a
     * successful nickname change.
     */
    var mNickname = ""
    var mGender = 0
    var mAge = 0
    override fun layoutId(): Int {
        return R.layout.act_edit_data
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("编辑资料")

    }


    /**
     * The avatar and verification status are reloaded on every resume. This picks up changes made
     * elsewhere, such as after returning from IdCardVerifyActivity.
     */
    override fun onResume() {
        super.onResume()
        riv_photo.withDefaltUserPhoto(UserManager.getUserPicture())
        ApiManager.getUserVerification { code, msg, res ->
            res?.let {
                UserManager.verifyCode = it.result.status
                UserManager.qualifyLevel = it.result.qualify_level
                updateVerifyContent()
            }
        }

    }


    /**
     * 更新认证视图
     */
    private fun updateVerifyContent() {
        // Status codes map to labels: 0 not verified, 1 under review, 2 verified, 3 rejected. Any
        // other value leaves the label as it was.
        when (UserManager.verifyCode) {
            2 -> {
                mtv_verfication.setContent("已认证")
            }
            3 -> {
                mtv_verfication.setContent("未通过")
            }
            1 -> {
                mtv_verfication.setContent("审核中")
            }
            0 -> {
                mtv_verfication.setContent("未认证")
            }

        }
    }

    override fun initData() {
        // Without cached info the fields keep their defaults: an empty nickname and gender 0,
        // which leaves both gender boxes unchecked.
        if (UserManager.globalUser?.result?.info != null) {
            val info = UserManager.globalUser?.result?.info
            riv_photo.withDefaltUserPhoto(info?.picture ?: "")
            mGender = info!!.gender
            mNickname = info.nickname ?: ""
            mAge = info.age
            if (info.bindvx_is?.toBoolean()!!) {
                mtv_wechat.setContent("已绑定微信")
            } else {
                mtv_wechat.setContent("点击绑定微信")
            }
        }
        mtv_wechat.LoginClick {
            // Binding needs the WeChat app, so the check runs before any authorization attempt. If
            // the app is absent, only a toast appears.
            if (!ShareUtils.isAppInstall(context, "com.tencent.mm")) {
                Toast.makeText(application, "您还没有安装微信", Toast.LENGTH_SHORT).show()
                return@LoginClick
            }
            // When UserManager.wxisBind is already true, the tap does nothing.
            if (!UserManager.wxisBind) {
                wechat_bind()
            }

        }
        mtv_nickname.setContent(mNickname)
        updateGenderUI(mGender)

        mtv_phone.setContent(UserManager.phone?.phoneHidestar())

        // The checkboxes change before the request is sent. If the server rejects it,
        // updateGenderServer resets them from the cached gender.
        cb_nan.click {
            updateGenderUI(1)
            updateGenderServer(1)
        }

        ll_head.click {
            CommonUiHelper.showHeadChange(this, Actions.REQUEST_IMAGE)
        }
        cb_nv.click {
            updateGenderUI(2)
            updateGenderServer(2)
        }



        mtv_nickname.click {
            // Empty input is dropped without a request. The label changes only once the server
            // accepts the new name.
            DialogUtils.showEditDialog(this, "修改昵称", "请输入昵称", 10) {
                if (it.isEmpty()) {
                    return@showEditDialog
                }
                updateNickNameServer(it)
            }
        }

        mtv_verfication.click {
            // Statuses 0, 1 and 3 open IdCardVerifyActivity; a verified user (2) gets no action.
            // onResume then reloads the status on return.
            when (UserManager.verifyCode) {
                0, 1, 3 -> {
                    startActivity<IdCardVerifyActivity>()
                }
                2 -> {

                }
            }
        }


    }


    private fun wechat_bind() {
        // onStart shows the loading dialog, and each of onComplete, onCancel and onError dismisses
        // it. The platform data map is the input for the server login call.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>) {
                dissmissLoading()
                // The authorization map is serialized to JSON and sent under the "wechat" type.
                val authJson = JSON.toJSONString(data)
                ApiManager.loginOauth("wechat", authJson) { code, msg, user ->
                    when {
                        // A code of 200, or 201 together with a user, is treated as this WeChat
                        // account already being bound: a toast appears and the screen closes.
                        code == 200 || (code == 201 && user != null) -> {
                            Toast.makeText(this@EditUserActivity, "该微信已经绑定过用户！禁止重复绑定", Toast.LENGTH_SHORT).show()
                            finish()
                        }
                        // A code of 302 with a user opens WechatLoginActivity with the returned
                        // oauth_id and access_token, then this screen closes. Every other response
                        // only shows the server's message.
                        code == 302 && user != null -> {
                            startActivity<WechatLoginActivity>(
                                    "oauth_id" to user.result?.oauth_id,
                                    "access_token" to user.result?.access_token)
                            finish()
                        }
                        else -> Toast.makeText(this@EditUserActivity, msg, Toast.LENGTH_SHORT).show()

                    }


                }

            }

            override fun onStart(platform: SHARE_MEDIA?) {
                showLoadingDialog(true)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                dissmissLoading()
                Toast.makeText(this@EditUserActivity, "取消了", Toast.LENGTH_SHORT).show()
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
                dissmissLoading()
                Toast.makeText(this@EditUserActivity, "失败了", Toast.LENGTH_SHORT).show()
                LogUtil.e("wechatstring", t.message)
            }
        })
    }

    /**
     * 更新性别到服务器
     */
    fun updateGenderServer(gender: Int) {
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["gender"] = gender.toString()
        ApiManager.userUpdate(map) { code, msg, user ->
            dissmissLoading()
            if (code != 200) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                // The UI already shows the new choice, so on failure it falls back to the cached
                // gender, or to 0 (nothing checked) when none is cached.
                updateGenderUI(UserManager.globalUser?.result?.info?.gender ?: 0)
                return@userUpdate
            }
            // Once the server accepts it, the cached user gets the new gender and is saved. This
            // keeps later screens reading UserManager in step with the server.
            UserManager.globalUser?.result?.info?.let {
                // The cache is changed only after a 200. A failed request therefore leaves the
                // saved user as it was.
                it.gender = gender
            }
            UserManager.saveUserInfo(UserManager.globalUser)
        }
    }

    fun updateNickNameServer(nickname: String) {
        showLoadingDialog()
        val map = HashMap<String, String>()
        map["nickname"] = nickname
        ApiManager.userUpdate(map) { code, msg, user ->
            dissmissLoading()
            if (code != 200) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                return@userUpdate
            }
            UserManager.globalUser?.result?.info?.let {
                it.nickname = nickname
            }
            UserManager.saveUserInfo(UserManager.globalUser)
            mNickname = nickname
            mtv_nickname.setContent(mNickname)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the UMAuthListener in wechat_bind would not receive the WeChat
        // authorization result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // Only a confirmed pick from the head-image chooser goes on to the upload.
        if (requestCode == Actions.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                // Only a non-empty selection is handed to ImageUtil, whose success callback
                // supplies the local file path to upload.
                ImageUtil.getImageResult(selectList, object : PhotoZipCallBack {
                    override fun success(uploadImage: UploadImage) {
                        val requestBody = RequestBody
                                .create(MediaType.parse("image/*"), File(uploadImage.path))
                        // The multipart field is named "picture", and its file name is the
                        // URL-encoded local path.
                        val param = MultipartBody.Part.createFormData("picture",
                                URLEncoder.encode(uploadImage.path, "UTF-8"), requestBody)
                        showLoadingDialog()
                        ApiManager.updateUserInfo(param) { code, msg, bean ->
                            if (code == 200 || code == 201) {
                                riv_photo.with(uploadImage.path)
                            }
                            dissmissLoading()
                        }
                    }
                })
            }
        }
    }

    /**
     * The chosen box is checked and disabled so the same gender cannot be sent twice, while the
     * other box stays enabled. For example, gender 2 checks and disables cb_nv and re-enables
     * cb_nan. Values other than 0, 1 and 2 leave both boxes untouched.
     */
    fun updateGenderUI(gender: Int) {
        when (gender) {
            0 -> {
                cb_nan.isChecked = false
                cb_nan.isEnabled = true
                cb_nv.isChecked = false
                cb_nv.isEnabled = true
            }
            1 -> {
                cb_nan.isChecked = true
                cb_nan.isEnabled = false
                cb_nv.isChecked = false
                cb_nv.isEnabled = true
            }
            2 -> {
                cb_nan.isChecked = false
                cb_nan.isEnabled = true
                cb_nv.isChecked = true
                cb_nv.isEnabled = false
            }
        }
    }
}
