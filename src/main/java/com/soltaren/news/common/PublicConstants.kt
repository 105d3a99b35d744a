/*
 * Shared resource ids; JvmField lets Java read share_icon_id as a static field.
 */
package com.soltaren.news.common

import com.soltaren.news.R

object PublicConstants {

    /** 分享时没有图片所用的图标 */
    @JvmField
    val share_icon_id = R.mipmap.icon_default_photo
}
