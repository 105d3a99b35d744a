/*
 * Receives each image processed by ImageUtil.getImageResult, once per image.
 */
package com.soltaren.news.utils

import com.soltaren.news.model.main.UploadImage

interface PhotoZipCallBack {
    fun success(uploadImage: UploadImage)
}
