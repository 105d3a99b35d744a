/*
 * Builds and shows the app's modal dialogs: a two-button confirm prompt, a bottom sheet for saving
 * or sharing a photo, a length-limited text input, a one-button notice and an update prompt. Each
 * dialog method inflates its layout, shows the dialog and then wires click listeners, and each
 * button handler dismisses the dialog itself. The update flow runs in order: checkForUpdate
 * fetches the remote version, parseVersionCode compares it with the installed version name, and
 * showUpdateDialog starts an APK download through DownloadUtils.
 */
package com.soltaren.news.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.text.Html
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.basiclib.click
import com.kotlin.basiclib.setVisible
import com.kotlin.basiclib.base.application
import com.kotlin.basiclib.utils.FileUtils
import com.kotlin.basiclib.utils.ScreenUtils
import com.kotlin.basiclib.widget.customview.FullScreenDialog
import com.soltaren.news.R
import com.soltaren.news.api.ApiManager
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

object DialogUtils {

    /**
     * 普通带两个选项提示Dialog
     */
    @SuppressLint("InflateParams")
    fun showSimpleDialog(act: Activity, txt: CharSequence, confirm: () -> Unit, cancel: (() -> Unit)? = null) {
        val view = act.layoutInflater.inflate(R.layout.layout_simple_dialog, null, false)
        view.findViewById<TextView>(R.id.content).text = txt
        val dialog = Dialog(act, R.style.NoTitleDialog)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        val listener = View.OnClickListener {
            dialog.dismiss()
            if (it.id == R.id.ok) {
                confirm()
            }
            if (it.id == R.id.cancel) {
                cancel?.invoke()
            }

        }
        view.findViewById<View>(R.id.cancel).setOnClickListener(listener)
        view.findViewById<View>(R.id.ok).setOnClickListener(listener)
    }


    @SuppressLint("InflateParams")
    fun showSavePhoto(act: Activity, mImageUrl: String) {
        var view = act.layoutInflater.inflate(R.layout.item_savephoto, null, false)
        var dialog = FullScreenDialog(act)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val sendComment = view.findViewById<View>(R.id.tv_savephoto)
        sendComment.click {
            DownloadPictureUtil.downloadPicture(act,mImageUrl)
            dialog.dismiss()
        }
        val sharefriends = view.findViewById<View>(R.id.tv_sharetowechat)
        sharefriends.click {
            // The load is asynchronous, so the dismiss below runs before onResourceReady writes or
            // shares anything.
            Glide.with(act)
                .asBitmap()
                .load(mImageUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        try {
                            val fileName = System.currentTimeMillis().toString() + ".jpg"
                            val file = File(FileUtils.getAppFilePath(), fileName)
                            // The stream is closed only on the success path, and only after flush,
                            // so the file is complete before its path is shared.
                            val fos = FileOutputStream(file)
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                            fos.flush()
                            fos.close()
                            ShareUtils.shareImageToWeChat(act,file.path)
                        } catch (e: FileNotFoundException) {
                            Toast.makeText(act,"", Toast.LENGTH_SHORT).show()
                        } catch (e: IOException) {
                            Toast.makeText(act,"", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            dialog.dismiss()
        }
        // Content is set after show, then showAtBottom places the already-visible dialog at the
        // bottom of the screen.
        dialog.setContentView(view)
        dialog.showAtBottom()
    }

    @SuppressLint("InflateParams")
    fun showEditDialog(act: Activity, title: CharSequence, hint: CharSequence,maxLength:Int, confirm: (String) -> Unit) {
        val view = act.layoutInflater.inflate(R.layout.dialog_edit_layout, null, false)
        view.findViewById<TextView>(R.id.title).text = title
        val editText = view.findViewById<EditText>(R.id.edit_text)
        editText.hint = hint
        // Replaces any XML filters, so typing or pasting stops at maxLength characters.
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        val dialog = Dialog(act, R.style.NoTitleDialog)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Cancel only dismisses; ok dismisses and then passes the current text, which may be
        // empty.
        val listener = View.OnClickListener {
            dialog.dismiss()
            if (it.id == R.id.ok) {
                confirm(editText.text.toString())
            }
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener(listener)
        view.findViewById<View>(R.id.ok).setOnClickListener(listener)
    }

    @SuppressLint("InflateParams")
    fun showHomeTipsDialog(act: Activity, hint:String) {
        val view = act.layoutInflater.inflate(R.layout.dialog_notice, null, false)
        val textContent = view.findViewById<TextView>(R.id.tv_content)
        textContent.text = hint
        val dialog = Dialog(act, R.style.NoTitleDialog)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // Window attributes are changed after show and assigned back, so the shown dialog widens
        // to the full screen width.
        dialog.window!!.attributes.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.attributes = this
        }
        val listener = View.OnClickListener {
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.iKnow).setOnClickListener(listener)
    }

    /**
     * 检查版本更新
     * @param tips 提示信息，为空时不提示都无新版本信息
     */
    fun checkForUpdate(act: Activity, tips:String?=null) {
        ApiManager.getAppUpdate { code, resp ->
            if (code == 200 && resp != null) {
                val version = resp.result.version
                val url = resp.result.url
                val notice = resp.result.notice
                val force = resp.result.force
                if (parseVersionCode(version?:"")) {
                    // A null force value becomes "1", so an update without that flag takes the
                    // forced path.
                    showUpdateDialog(act, url, version?: "", notice, force?:"1")
                } else {
                    tips?.let {
                        Toast.makeText(act,it, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showUpdateDialog(act: Activity, url: String?, version: String, msg: String? = null, force: String) {
        val view = act.layoutInflater.inflate(R.layout.layout_update_dialog, null, false)
        val dialog = Dialog(act, R.style.NoTitleDialog)
        dialog.setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.window!!.attributes.apply {
            this.width = (ScreenUtils.mScreen*0.7).toInt()
            dialog.window!!.attributes = this
        }
        dialog.show()
        val bar = view.findViewById<ProgressBar>(R.id.progressBar)
        val ltDismiss = view.findViewById<TextView>(R.id.tv_dismiss)
        view.findViewById<TextView>(R.id.version).text = "$version"
        // In the forced case there is no dismiss link. The button disables itself and shows the
        // progress bar while DownloadUtils reports percent, and it is enabled again on finish so a
        // failed download can be retried.
        if(force == "1"){ //强更提示
            //确定文本按钮
            val listener = View.OnClickListener {
                it.isEnabled = false
                bar.visibility = View.VISIBLE
                view.findViewById<View>(R.id.iKnow).setVisible(false)
                // 弹出窗口正常下载
                DownloadUtils(act, url, "${application.resources.getString(R.string.app_name)}_$version.apk", object : DownloadUtils.DownloadListener {
                    override fun finish() {
                        it.isEnabled = true
                    }

                    override fun onProgress(percent: Int) {
                        bar.visibility = View.VISIBLE
                        bar.progress = percent
                    }

                })
            }
            view.findViewById<TextView>(R.id.iKnow).text = ""
            view.findViewById<View>(R.id.iKnow).setOnClickListener(listener)
        }else{
            // In the optional case the dismiss link is shown. The download starts with the
            // application context, so it does not depend on this activity, and the dialog closes
            // at once.
            ltDismiss.setVisible(true)
            ltDismiss.click {
                dialog.dismiss()
            }
            val listener = View.OnClickListener {
                DownloadUtils(application, url, act.getString(R.string.app_name) + "_$version.apk", object : DownloadUtils.DownloadListener {
                    override fun finish() {}

                    override fun onProgress(percent: Int) {}

                })
                dialog.dismiss()
            }
            view.findViewById<TextView>(R.id.iKnow).text = ""
            view.findViewById<View>(R.id.iKnow).setOnClickListener(listener)
        }
        // msg is rendered as HTML. When msg is null, the message view stays in its layout default
        // state.
        if (msg != null) {
            view.findViewById<TextView>(R.id.msg).run {
                setVisible(true)
                text = Html.fromHtml(msg)
            }
        }
    }


    /**
     * 判断是否有新版本
     */
    private fun parseVersionCode(n: String): Boolean {
        if (n.isEmpty()) return false
        // 版本新旧判断
        val pn = application.packageManager.getPackageInfo(application.packageName, 0)
        val versionName = pn.versionName
        var hasUpdate = false
        val remoteParts = n.split(".")
        val localParts = versionName.split(".")
        // Each part must parse as an integer, and both names need at least three parts for the
        // indexed reads below. Extra parts are ignored.
        val remote = remoteParts.map { it.toInt() }
        val local = localParts.map { it.toInt() }
        when {
            remote[0] > local[0] -> {
                hasUpdate = true
            }
            remote[0] == local[0] -> {
                when {
                    remote[1] > local[1] -> hasUpdate = true
                    remote[1] == local[1] -> if (remote[2] > local[2]) hasUpdate = true
                }
            }
        }
        return hasUpdate
    }
}
