/*
 * Gson model of one page of task history, reusing TaskListBean.ResultItem for each entry.
 */
package com.soltaren.news.model.task

import com.google.gson.annotations.SerializedName

/**
 * A page of the user's task history; total counts all pages.
 */
class TaskRecordList(
        @SerializedName(value = "result")
        val result: Result?,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * result and data are both nullable; current_page says which page this is, so a caller can
     * stop once it has loaded total entries.
     */
    class Result(@SerializedName(value = "data")
                 val data: List<TaskListBean.ResultItem>?,
                 @SerializedName(value = "total")
                 val total: Int = 0,
                 @SerializedName(value = "current_page")
                 val currentPage: Int = 0)
}
