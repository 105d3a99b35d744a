package com.soltaren.news.model.task

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A list of tasks; an item goes to the details screen as the "data" extra.
 */
class TaskListBean(
        @SerializedName(value = "result")
        val result: List<ResultItem>?,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * The bonuses are per qualify level (low, medium, high); postContent and postComment are the
     * texts to post, postPicture the pictures to post with them.
     */
    class ResultItem(@SerializedName(value = "id")
                     val id: String = "",
                     @SerializedName(value = "task_title")
                     val taskTitle: String = "",
                     @SerializedName(value = "low_bonus")
                     val lowBonus: String = "",
                     @SerializedName(value = "medium_bonus")
                     val mediumBonus: String = "",
                     @SerializedName(value = "high_bonus")
                     val highBonus: String = "",
                     @SerializedName(value = "post_content")
                     val postContent: String = "",
                     @SerializedName(value = "post_comment")
                     val postComment: String = "",
                     @SerializedName(value = "post_picture")
                     val postPicture: ArrayList<String>?,
                     @SerializedName(value = "task_cover")
                     val taskCover: String = "",
                     @SerializedName(value = "created_at")
                     val createdAt: String = "",
                     @SerializedName(value = "status")
                     val status: Int = 0) : Serializable
}
