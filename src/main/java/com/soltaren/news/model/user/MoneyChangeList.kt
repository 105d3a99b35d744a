package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

/**
 * A page of balance changes.
 */
class MoneyChangeList(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /** amountType: 1 withdrawal, 2 task income, 3 agent commission. */
    class DataItem(@SerializedName(value = "id")
                   val id: Int = 0,
                   @SerializedName(value = "created_at")
                   val createdAt: String = "",
                   @SerializedName(value = "amount_type")
                   val amountType: Int = 0,
                   @SerializedName(value = "amount")
                   val amount: String = "")

    class Result(@SerializedName(value = "data")
                 val data: List<DataItem>?,
                 @SerializedName(value = "total")
                 val total: Int = 0,
                 @SerializedName(value = "current_page")
                 val currentPage: Int = 0)
}
