/*
 * Gson model of the share-link answer: the status and message of the envelope, with the url inside
 * result.
 */
package com.soltaren.news.model.main

import com.google.gson.annotations.SerializedName

/**
 * The user's share link.
 */
class AppLink(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    class Result(@SerializedName(value = "url")
                 val url: String = "")
}
