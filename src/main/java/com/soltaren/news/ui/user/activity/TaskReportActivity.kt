package com.soltaren.news.ui.user.activity

import android.app.Activity
import android.content.Intent
import com.hazz.kotlinmvp.base.CommonBaseActivity
import com.kotlin.basiclib.click
import com.kotlin.basiclib.utils.EventBusUtil
import com.luck.picture.lib.PictureSelector
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import com.soltaren.news.model.TaskSubmit
import com.soltaren.news.utils.Actions
import kotlinx.android.synthetic.main.act_task_report.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.toast
import java.io.File

/**
 * Submits the screenshots of a claimed task ("taskId" extra) as one multipart body: task_id plus
 * one images[] part per picture.
 */
class TaskReportActivity : CommonBaseActivity() {
    override fun layoutId(): Int {
        return R.layout.act_task_report
    }

    override fun initView() {
        whiteStatuBar(rl_head)
        setTitleAndBack("提交任务")
        gv_upload.initData(9, "", false)
    }

    override fun initData() {
        tv_submit.click {
            val paths = gv_upload.uploadImageAdapter.displayImagesStringList
            if (paths.isEmpty()) {
                toast("请上传任务截图")
                return@click
            }
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("task_id", intent.getStringExtra("taskId") ?: "")
            paths.forEach {
                val file = File(it)
                builder.addFormDataPart("images[]", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            }
            showLoadingDialog(false)
            ApiManager.postTaskReport(builder.build()) { code, msg, _ ->
                dissmissLoading()
                if (code == 200 || code == 201) {
                    EventBusUtil.post(TaskSubmit())
                    finish()
                }
                toast(msg ?: "")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The grid's add cell opens the picker on this activity, so its result is handed back here.
        if (requestCode == Actions.REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            gv_upload.onActivityResult(PictureSelector.obtainMultipleResult(data))
        }
    }
}
