/*
 * Cache helpers. Two of them clear the WebView and app caches and do nothing for a null context.
 * The other two create a directory and return its path, using external storage and falling back to
 * internal storage when external is unavailable.
 */
package com.kotlin.basiclib.utils

import android.content.Context
import com.kotlin.basiclib.base.application
import java.io.File

/**
 * 缓存目录与清理
 */
object FileUtils {

    /** 清除 WebView 的数据库与缓存目录 */
    fun clearWebViewCache(context: Context?) {
        if (context == null) return
        context.deleteDatabase("webview.db")
        context.deleteDatabase("webviewCache.db")
        File(context.filesDir.parentFile, "app_webview").deleteRecursively()
        File(context.cacheDir, "org.chromium.android_webview").deleteRecursively()
    }

    /** 清空内部与外部缓存目录 */
    fun cleanAppCache(context: Context?) {
        if (context == null) return
        // listFiles gives null for an unreadable directory, which the safe call turns into a
        // no-op; the cache directories themselves are kept.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    /** 图片压缩缓存目录 */
    fun getImageCacheFile(context: Context): String {
        val dir = File(context.externalCacheDir ?: context.cacheDir, "image")
        dir.mkdirs()
        return dir.path
    }

    /** 应用文件目录(保存图片等) */
    fun getAppFilePath(): String {
        val dir = application.getExternalFilesDir(null) ?: application.filesDir
        dir.mkdirs()
        return dir.path
    }
}
