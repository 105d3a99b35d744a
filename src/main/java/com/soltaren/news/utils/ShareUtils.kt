package com.soltaren.news.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import com.kotlin.basiclib.base.application
import java.io.File

/**
 * 复制、系统分享与分享图片到微信
 */
object ShareUtils {

    private const val WECHAT = "com.tencent.mm"

    fun copyText(text: String) {
        val cm = application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("text", text))
        ToastUtil.toast("已复制")
    }

    fun shareText(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(intent, "分享到"))
    }

    /** 图片存入相册后交给系统分享 */
    fun shareImage(context: Context, bitmap: Bitmap?) {
        val uri = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "share", null)
            ?: return ToastUtil.toast("分享失败")
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        context.startActivity(Intent.createChooser(intent, "分享到"))
    }

    fun isAppInstall(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** 图片先存入相册，再以content地址交给微信(file地址在7.0以上不能外传) */
    fun shareImageToWeChat(act: Activity, path: String) {
        if (!isAppInstall(act, WECHAT)) {
            ToastUtil.toast("您还没有安装微信")
            return
        }
        val uri = MediaStore.Images.Media.insertImage(act.contentResolver, path, File(path).name, null)
            ?: return ToastUtil.toast("分享失败")
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").setPackage(WECHAT)
            .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        act.startActivity(intent)
    }
}
