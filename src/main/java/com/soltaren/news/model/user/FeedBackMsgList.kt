/*
 * Gson model of the user's feedback list, each item pairing the text that was sent with its reply.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

/**
 * The user's feedback messages; attach is the reply, empty while unanswered.
 */
class FeedBackMsgList(
        @SerializedName(value = "result")
        val result: List<ResultItem>?,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * attach is nullable as well as possibly empty, so an unanswered message needs both checks.
     */
    class ResultItem(@SerializedName(value = "content")
                     val content: String = "",
                     @SerializedName(value = "attach")
                     val attach: String?)
}
