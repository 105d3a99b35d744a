/*
 * Holds fixed string keys for cached and stored app values.
 */
package com.soltaren.news.common

object CacheKey {
    val VideoTag = "VideoTag"
    val CACHECOMMENTKEY = "replycachekey"

    val SEARCH_LIST_KEY = "search_list_key"

    val ISREALAPP="isnormalapp"
}
