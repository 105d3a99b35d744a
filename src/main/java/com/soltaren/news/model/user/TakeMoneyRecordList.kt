/*
 * Models a JSON response envelope whose result holds one page of records, with Gson mapping each
 * JSON key to its property through SerializedName. TakeMoneyRecordList wraps Result, which carries
 * paging numbers and a nullable list of DataItem entries, so callers read result.data and must
 * treat null as no records.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

class TakeMoneyRecordList(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0){

    /**
     * One record, in which the amount, type, status, order and timestamps all arrive as strings,
     * so any arithmetic or comparison needs parsing by the caller first.
     */
    class DataItem(@SerializedName(value = "updated_at")
                   val updatedAt: String = "",
                   @SerializedName(value = "user_id")
                   val userId: Int = 0,
                   @SerializedName(value = "created_at")
                   val createdAt: String = "",
                   @SerializedName(value = "draw_type")
                   val drawType: String = "",
                   @SerializedName(value = "id")
                   val id: Int = 0,
                   @SerializedName(value = "draw_order")
                   val drawOrder: String = "",
                   @SerializedName(value = "draw_status")
                   val drawStatus: String = "",
                   @SerializedName(value = "draw_amount")
                   val drawAmount: String = "")


    /**
     * Paging metadata for the records in data; data is nullable, so an absent or null key yields
     * null rather than an empty list.
     */
    class Result(@SerializedName(value = "first_page_url")
                 val firstPageUrl: String = "",
                 @SerializedName(value = "path")
                 val path: String = "",
                 @SerializedName(value = "per_page")
                 val perPage: Int = 0,
                 @SerializedName(value = "data")
                 val data: List<DataItem>?,
                 @SerializedName(value = "from")
                 val from: Int = 0,
                 @SerializedName(value = "to")
                 val to: Int = 0,
                 @SerializedName(value = "current_page")
                 val currentPage: Int = 0)
}
