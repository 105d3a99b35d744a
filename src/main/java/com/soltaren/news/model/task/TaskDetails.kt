package com.soltaren.news.model.task

import com.google.gson.annotations.SerializedName

/**
 * The user's state of one task: 0 not claimed, 1 claimed, 2 under review, 3 done today,
 * 4 refused, 5 expired.
 */
class TaskDetails(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * This status is the task state listed above, not the envelope status of the outer class.
     */
    class Result(@SerializedName(value = "task_id")
                 val taskId: String = "",
                 @SerializedName(value = "status")
                 val status: Int = 0)
}
