package com.soltaren.news.model.main

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The help questions; an item goes to the detail screen as the "item" extra.
 */
class QuestionListBean(
        @SerializedName(value = "result")
        val result: List<ResultItem>,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * Serializable so an item can travel as the "item" Intent extra. Gson may still leave absent
     * strings null.
     */
    class ResultItem(@SerializedName(value = "id")
                     val id: Int = 0,
                     @SerializedName(value = "question")
                     val question: String = "",
                     @SerializedName(value = "answer")
                     val answer: String = "") : Serializable
}
