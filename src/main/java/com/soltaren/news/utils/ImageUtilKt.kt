@file:JvmName("ImageUtilKt")

package com.soltaren.news.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soltaren.news.R

/**
 * Loads into this view with Glide tied to its lifecycle; a null url shows nothing.
 */
fun ImageView.with(url:String?){
    Glide.with(this)
        .load(url)
        .into(this)
}

@JvmName("withView") fun with(view: ImageView, url: String?) = view.with(url)

fun ImageView.with(res: Int){
    Glide.with(this)
        .load(res)
        .into(this)
}

/**
 * Shows the default user icon while the url loads.
 */
fun ImageView.withDefaltUserPhoto(url:String?){
    Glide.with(this)
            .load(url)
            .apply(
                    RequestOptions()
                            .placeholder(R.mipmap.icon_default_user))
            .into(this)
}

fun ImageView.withDefaultPhoto(url:String?,res: Int){
    Glide.with(this)
            .load(url)
            .apply(
                    RequestOptions()
                            .placeholder(res))
            .into(this)
}
