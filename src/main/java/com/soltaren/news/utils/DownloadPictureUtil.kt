package com.soltaren.news.utils

import android.app.Activity
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.basiclib.utils.FileUtils
import java.io.File

object DownloadPictureUtil {

    /** Glide下载图片，复制到应用文件目录 */
    fun downloadPicture(act: Activity, url: String) {
        Glide.with(act).downloadOnly().load(url).into(object : SimpleTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                val file = File(FileUtils.getAppFilePath(), "${System.currentTimeMillis()}.jpg")
                resource.copyTo(file, true)
                ToastUtil.toast("图片已保存至${file.path}")
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtil.toast("图片保存失败")
            }
        })
    }
}
