package com.soltaren.news.model.main

/**
 * A picked picture: path is the file to send (compressed when possible), sourcePath the original,
 * progress its upload progress (100 = done).
 */
class UploadImage(var path: String?) {
    /**
     * Null until set by the caller. progress runs from 0 to 100.
     */
    var sourcePath: String? = null
    var progress: Int = 0
}
