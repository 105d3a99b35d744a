package com.soltaren.news.utils

/**
 * Request codes shared by callers that read back PictureSelector results in onActivityResult.
 */
object Actions {
  //相册
  var REQUEST_IMAGE = 101
    private set
}
