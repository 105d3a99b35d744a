package com.soltaren.news.model.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The articles of a home module (hot, how, agent); an item goes to the detail screen as "data".
 */
class ContentBean(
        @SerializedName(value = "result")
        val result: List<ResultItem>?,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /** content is HTML. */
    class ResultItem(@SerializedName(value = "id")
                     val id: Int = 0,
                     @SerializedName(value = "title")
                     val title: String?,
                     @SerializedName(value = "content")
                     val content: String?,
                     @SerializedName(value = "image")
                     val image: String?) : Serializable
}
