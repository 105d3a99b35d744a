/*
 * Shows the user's ID-card verification record and lets them send their name, ID number and both
 * card photos. initData loads the record, and its status decides whether the form is blank,
 * locked, or refilled after a rejection. Tapping a card image sets isIdCardFront and then opens
 * the picker. onActivityResult turns the compressed image into the multipart part for that side.
 * submit checks that all four inputs are present and then posts them together.
 */
package com.soltaren.news.ui.user.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.widget.Toast
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.content
import com.kotlin.basiclib.setVisible
import com.kotlin.basiclib.base.getApplication as baseApplication
import com.luck.picture.lib.PictureSelector
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.model.main.UploadImage
import com.soltaren.news.model.user.IDCardBean
import com.soltaren.news.utils.Actions
import com.soltaren.news.utils.CommonUiHelper
import com.soltaren.news.utils.DialogUtils
import com.soltaren.news.utils.ImageUtil
import com.soltaren.news.utils.PhotoZipCallBack
import com.soltaren.news.utils.with
import kotlinx.android.synthetic.main.act_idcardverify.*
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class IdCardVerifyActivity : CommonBaseActivity() {

    /**
     * Holds the last record from getVerifyData. setDataToView reads its status.
     */
    var mBean: IDCardBean? = null

    /**
     * Tells onActivityResult which side the picked image belongs to. It must be set before the
     * picker opens, as both tap handlers do.
     */
    var isIdCardFront = true
    /**
     * These stay null until a photo is picked in this session. A status-3 record only shows the
     * server images, so the user must pick both photos again before submit accepts them.
     */
    var fileFront: MultipartBody.Part? = null
    var fileBack: MultipartBody.Part? = null
    var mName: MultipartBody.Part? = null
    var mIDNumber: MultipartBody.Part? = null

    override fun layoutId(): Int {
        return R.layout.act_idcardverify
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("实名认证")
    }

    override fun initData() {
        ApiManager.getVerifyData { code, _, bean ->
            if (code == 200 || (code == 201 && bean != null)) {
                mBean = bean
                setDataToView()
            } else {
                Toast.makeText(this, "网络异常，稍后查看", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        iv_backCard.click {
            isIdCardFront = false
            CommonUiHelper.showcamrae(this, 1)
        }

        iv_frontCard.click {
            isIdCardFront = true
            CommonUiHelper.showcamrae(this, 1)
        }

        tv_submit.click {
            DialogUtils.showSimpleDialog(this, getText(R.string.verifydialog), { submit() }, {})
        }
    }

    private fun setDataToView() {

        // A null bean or an unlisted status leaves the layout as it is. Statuses 1 and 2 lock the
        // form. Status 3 leaves it editable for a new submission.
        when (mBean?.result?.status) {
            0 -> {
                tv_hint.setVisible(false)
            }

            1 -> {
                tv_hint.setText("实名认证中")
                bindData(mBean!!.result)
            }
            2 -> {
                tv_hint.setText("实名认证通过")
                bindData(mBean!!.result)
            }
            3 -> {
                tv_hint.setText("实名未通过:${mBean?.result?.remark}")
                // A rejection shows the server's remark in red so the user can see why it failed.
                tv_hint.setTextColor(Color.parseColor("#E91E63"))
                tv_hint.setVisible(true)
                iv_frontCard.with(mBean!!.result.cardFront)
                iv_backCard.with(mBean!!.result.cardReverse)
                tv_submit.text = "请重新提交"
            }
        }
    }

    private fun bindData(result: IDCardBean.Result) {
        // Disables the text fields and both images and hides submit, so a pending or approved
        // record cannot be changed or sent again.
        et_number.isEnabled = false
        et_name.isEnabled = false
        tv_submit.setVisible(false)
        et_name.setText(result.name)
        et_number.setText(result.identityNumber)
        iv_frontCard.with(result.cardFront)
        iv_frontCard.isEnabled = false
        iv_backCard.with(result.cardReverse)
        iv_backCard.isEnabled = false
    }

    fun submit() {

        if (et_name.content().isEmpty()) {
            Toast.makeText(baseApplication(), "请填写真实姓名", Toast.LENGTH_SHORT).show()
            return
        }

        if (et_number.content().isEmpty()) {
            Toast.makeText(baseApplication(), "请填写身份证", Toast.LENGTH_SHORT).show()
            return
        }

        if (fileFront == null) {
            Toast.makeText(baseApplication(), "请上传身份证正面图片", Toast.LENGTH_SHORT).show()
            return
        }

        if (fileBack == null) {
            Toast.makeText(baseApplication(), "请上传身份证背面图片", Toast.LENGTH_SHORT).show()
            return
        }

        // The name and number parts are rebuilt from the current text on each submit, so edits
        // made after a failed attempt are sent.
        mName = MultipartBody.Part.createFormData("name", et_name.content())
        mIDNumber = MultipartBody.Part.createFormData("identity_number", et_number.content())
        showLoadingDialog(true, "正在审核请等待...")
        ApiManager.postVerify(fileFront!!, fileBack!!, mName!!, mIDNumber!!) { code, msg, _ ->
            dissmissLoading()
            // A message containing "成功" counts as success even with another code. On failure the
            // form stays filled for a retry.
            if (code == 200 || code == 201 || msg?.contains("成功") == true) {
                finish()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, and cancelled picks, leave fileFront and fileBack
        // unchanged.
        if (requestCode == Actions.REQUEST_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                var list = PictureSelector.obtainMultipleResult(data)

                if (list != null && list.size > 0) {
                    ImageUtil.getImageResult(list, object : PhotoZipCallBack {
                        override fun success(uploadImage: UploadImage) {

                            var requestBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), File(uploadImage.path))
                            if (isIdCardFront) {
                                // The part's file name is the URL-encoded local path, for example
                                // "/a b.jpg" becomes "%2Fa+b.jpg". A later pick for the same side
                                // replaces the earlier part.
                                fileFront = MultipartBody.Part.createFormData("card_front", URLEncoder.encode(uploadImage.path, "UTF-8"), requestBody)
                                iv_frontCard.with(uploadImage.path)
                            } else {
                                fileBack = MultipartBody.Part.createFormData("card_reverse", URLEncoder.encode(uploadImage.path, "UTF-8"), requestBody)
                                iv_backCard.with(uploadImage.path)
                            }

                        }
                    })
                }
            }
        }
    }
}
