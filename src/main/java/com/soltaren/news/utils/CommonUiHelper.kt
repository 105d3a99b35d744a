package com.soltaren.news.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.kotlin.basiclib.R
import com.kotlin.basiclib.base.application
import com.kotlin.basiclib.utils.FileUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.soltaren.news.ui.main.activity.ImglookActivity
import org.jetbrains.anko.startActivity

/**
 * Entry points that open PictureSelector pickers or the ImglookActivity viewer; results arrive
 * through the caller's onActivityResult under the given request code.
 */
object CommonUiHelper {

    /**
     * Opens the multi-select image picker with up to num images, reporting under
     * Actions.REQUEST_IMAGE.
     */
    fun showcamrae(context: Activity,num:Int) {
        showcamrae(context,num, Actions.REQUEST_IMAGE)
    }

    /**
     * ImglookActivity reads the list from the "url" extra.
     */
    fun showPhoto(context: Activity,photos: ArrayList<String>){
        context.startActivity<ImglookActivity>("url" to photos)
    }

    /**
     * Wraps one url in a one-element list so the single-image case uses the same "url" extra.
     */
    fun showPhoto(context: Activity, url:String){
        var urls = ArrayList<String>()
        urls.add(url)
        showPhoto(context,urls)
    }

    /**
     * The bundle is built but never passed on; only the extras given to startActivity reach
     * ImglookActivity, with position as the index into urls.
     */
    fun showPhoto(context: Context,position:Int,urls:ArrayList<String>){
        var bundle = Bundle()
        bundle.putInt("position",position)
        bundle.putStringArrayList("url",urls)
        context.startActivity<ImglookActivity>("url" to urls,"position" to position)
    }

    /**
     * Single-image picker with cropping at a 2:2 ratio, so the result is square; maxSelectNum(1)
     * caps the pick at one even though selectionMode is MULTIPLE.
     */
    fun showHeadChange(context: Activity,reuqstCode:Int) {
        PictureSelector.create(context)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .imageSpanCount(4)
            .enableCrop(true)// 是否裁剪 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
            .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
            .withAspectRatio(2, 2)// 裁剪比例 如16：9 3:2 3:4 1:1 可自定义 int aspect_ratio_x, int aspect_ratio_y
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片 true or false
            .compressSavePath(FileUtils.getImageCacheFile(application))//自定义压缩保存路径
            .isCamera(true)// 是否显示拍照按钮 true or false
            .compress(true)// 是否压缩 true or false
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()此api无效
            .isGif(true)// 是否显示gif图片 true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(90)// 裁剪压缩质量 默认100
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(reuqstCode)
    }
    /**
     * Same picker without cropping; num sets maxSelectNum, so passing 0 or less leaves nothing
     * selectable.
     */
    fun showcamrae(context: Activity, num:Int,reuqstCode:Int) {
        PictureSelector.create(context)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(num)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .previewImage(true)// 是否可预览图片 true or false
            .compressSavePath(FileUtils.getImageCacheFile(application))//自定义压缩保存路径
            .isCamera(true)// 是否显示拍照按钮 true or false
            .compress(true)// 是否压缩 true or false
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()此api无效
            .isGif(true)// 是否显示gif图片 true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(90)// 裁剪压缩质量 默认100
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(reuqstCode)
    }

    /**
     * Video picker limited to one clip, listing videos up to 180 seconds and recording for 20
     * seconds; no compressSavePath is set.
     */
    fun showVideo(activity: Activity,requestCode:Int) {
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofVideo())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .imageSpanCount(4)
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .previewVideo(true)// 是否可预览视频 true or false
            .previewImage(true)// 是否可预览图片 true or false
            .isCamera(true)// 是否显示拍照按钮 true or false
            .compress(true)// 是否压缩 true or false
            .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()此api无效
            .isGif(true)// 是否显示gif图片 true or false
            .openClickSound(false)// 是否开启点击声音 true or false
            .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
            .cropCompressQuality(90)// 裁剪压缩质量 默认100
            .videoQuality(1)// 视频录制质量 0 or 1 int
            .videoMaxSecond(180)// 显示多少秒以内的视频or音频也可适用 int
            .recordVideoSecond(20)//视频秒数录制 int
            .forResult(requestCode)
    }

}
