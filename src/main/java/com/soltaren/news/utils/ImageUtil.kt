/*
 * Compresses picked images and loads images and videos into ImageViews with Glide. getImageResult
 * turns up to maxNum picked LocalMedia items into UploadImage objects and passes each through
 * getCompressFile to Luban. Each processed item reaches the PhotoZipCallBack once, whether or not
 * it was compressed. loadImageSingleList fetches a bitmap first, then sizes the view from its
 * dimensions, capped at half of ScreenUtils.mScreen and scaled by scaleDenity.
 */
package com.soltaren.news.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kotlin.basiclib.base.application
import com.kotlin.basiclib.utils.FileUtils
import com.kotlin.basiclib.utils.ScreenUtils
import com.luck.picture.lib.entity.LocalMedia
import com.soltaren.news.R
import com.soltaren.news.model.main.UploadImage
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object ImageUtil {


    /**
     * Built once on first use and shared by every load that applies it; one image serves as both
     * placeholder and error image.
     */
    val optionsCenterCropHavePlace : RequestOptions by lazy {
        RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.icon_default_photo)// 图片加载出来前，显示的图片
            .error(R.mipmap.icon_default_photo)}// 图片加载失败后，显示的图片

    /**
     * Upper bound on the items getImageResult handles; extra items are skipped silently.
     */
    val maxNum = 9
    /**
     * 压缩选中的图片，每张压缩完成后回调
     *
     * @param selectList 本地图片集合
     * @param callBack 压缩完成回调
     */
    fun getImageResult(selectList: List<LocalMedia>, callBack: PhotoZipCallBack) {
        // Example: 12 selected items give imgNum 9, so items 9 to 11 never reach the callback.
        val imgNum = if (selectList.size > maxNum) {
            maxNum
        } else {
            selectList.size
        }
        for (i in 0 until imgNum) {
            val source = selectList[i].compressPath//压缩后路径
            val realPath = selectList[i].path
            // An empty compressPath falls back to the original path, which is also kept in
            // sourcePath.
            val path = if (source.isEmpty()) {
                realPath
            } else {
                source
            }
            val image = UploadImage(path)
            image.sourcePath = realPath
            // Each image compresses on its own, so success callbacks may arrive in any order.
            // An image that fails to compress is passed on as it is.
            getCompressFile(image.path ?: "", object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    // Luban's output replaces path, while sourcePath still names the original
                    // file.
                    image.path = file?.path
                    callBack.success(image)
                }

                override fun onStart(
                ) {
                }

                override fun onError(
                    e: Throwable?
                ) {
                    callBack.success(image)
                }

            })


        }
    }

    /**
     * 【启动】Luban自定义图片采样方式
     */
    fun getCompressFile(
        filepath: String,
        compressListener: OnCompressListener
    ) {
        // Results come back only through compressListener; images under 100 KB are left as they
        // are, and output goes to the image cache directory.
        Luban.with(application)
            .load(filepath) // 传入要压缩的图片路径
            .ignoreBy(100) // 忽略不压缩图片的大小
            .setTargetDir(FileUtils.getImageCacheFile(application))//缓存地址
            .filter { path ->
                !(TextUtils.isEmpty(path) || path.toLowerCase()
                    .endsWith(".gif"))
            } // 设置压缩过滤器，gif不压缩
            .setCompressListener(compressListener)
            .launch()
    }

    /**
     * Half the display density, computed once; a density of 3.0 gives 1.5.
     */
    val scaleDenity: Float by lazy {
        ScreenUtils.getDensity(application) / 2
    }

    /**
     * 加载图片（动态）
     */
    fun loadPhotoView(url: String, context: Context?, imgView: ImageView,listener: RequestListener<Drawable>) {
        if (context == null) return
        // Paths ending in .mp4 go to loadVideo, which treats them as local files and does not use
        // listener.
        if (url.endsWith(".mp4")) {
            loadVideo(context, url, imgView)
        } else {
                Glide.with(context).load(url).listener(listener).into(imgView)
        }
    }

    /**
     * 加载视频
     */
    fun loadVideo(context: Context?, url: String, imageView: ImageView) {
        if (context == null) return
        // The url is wrapped as a file Uri, so it must be a local path.
        Glide.with(context).load(Uri.fromFile(File(url))).into(imageView)
    }


    fun loadImageSingleList(imageUrl: String, context: Context?, imageView: ImageView) {
        if (context == null) {
            return
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }

        // Loading as a bitmap first gives the real pixel size before the view is sized in
        // onResourceReady.
        Glide.with(context).asBitmap().load(imageUrl).apply(optionsCenterCropHavePlace)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    //正常的图片
                    val mImageInfo = WidthAndHeight()
                    mImageInfo.h = bitmap.height
                    mImageInfo.w = bitmap.width
                    val ratio = mImageInfo.h.toDouble() / mImageInfo.w.toDouble()
                    val params = imageView.layoutParams
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    imageView.visibility = View.VISIBLE
                    val maxWidth = ScreenUtils.mScreen * 0.5

                    // Wide images shrink to maxWidth, keeping their aspect ratio: with mScreen
                    // 1080, maxWidth is 540 and a 1080x720 bitmap becomes 540x360.
                    if (mImageInfo.w > maxWidth) {
                        val h = mImageInfo.h
                        val w = mImageInfo.w
                        mImageInfo.w = maxWidth.toInt()
                        mImageInfo.h =
                            (h * (maxWidth / w)).toInt()
                    }
                    // Narrow, very tall images get a fixed box: an 80x600 bitmap has a ratio of
                    // 7.5, so at scaleDenity 1.5 the view is 270x1050, and the image is reloaded
                    // from the URL.
                    if (mImageInfo.w < 100 && ratio > 5) {
                        params.width = (180 * scaleDenity).toInt()
                        params.height = (700 * scaleDenity).toInt()
                        imageView.layoutParams = params
                        Glide.with(context).load(imageUrl).into(imageView)
                    } else {
                        // Otherwise the size is multiplied by scaleDenity: 540x360 at 1.5 gives
                        // 810x540, and the view shows the loaded bitmap.
                        params.width = (mImageInfo.w * scaleDenity).toInt()
                        params.height = (mImageInfo.h * scaleDenity).toInt()
                        imageView.layoutParams = params
                        Glide.with(context).load(bitmap).into(imageView)
                    }

                }
            })

    }

}

/**
 * A plain load with no placeholder.
 */
fun ImageView.with(url:String?){
    Glide.with(this)
        .load(url)
        .into(this)
}

fun ImageView.with(res: Int){
    Glide.with(this)
        .load(res)
        .into(this)
}

/**
 * Shows the default user icon until url loads; no error image is set.
 */
fun ImageView.withDefaltUserPhoto(url:String?){
    Glide.with(this)
            .load(url)
            .apply(
                    RequestOptions()
                            .placeholder(R.mipmap.icon_default_user))
            .into(this)
}

/**
 * Like withDefaltUserPhoto, but the caller chooses the placeholder resource.
 */
fun ImageView.withDefaultPhoto(url:String?,res: Int){
    Glide.with(this)
            .load(url)
            .apply(
                    RequestOptions()
                            .placeholder(res))
            .into(this)
}
