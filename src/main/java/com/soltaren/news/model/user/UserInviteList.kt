/*
 * Models a paged JSON response listing users: UserInviteList wraps Result, whose data holds
 * DataItem entries for the current page. message is a var while result and status are read-only.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

class UserInviteList(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        var message: String? = "",
        @SerializedName(value = "status")
        val status: Int = 0
){
    /**
     * One listed user, where picture is the only nullable field, so any image loading must handle
     * null.
     */
    class DataItem(@SerializedName(value = "gender")
                   val gender: Int = 0,
                   @SerializedName(value = "created_at")
                   val createdAt: String = "",
                   @SerializedName(value = "uuid")
                   val uuid: String = "",
                   @SerializedName(value = "phone")
                   val phone: String = "",
                   @SerializedName(value = "picture")
                   val picture: String? = "",
                   @SerializedName(value = "user_id")
                   val userId: Int = 0,
                   @SerializedName(value = "parent_id")
                   val parentId: Int = 0,
                   @SerializedName(value = "nickname")
                   val nickname: String = "")


    /**
     * total and lastPage let a caller tell whether more pages remain, e.g. currentPage 2 with
     * lastPage 3 leaves one more page; data may be null.
     */
    class Result(@SerializedName(value = "path")
                 val path: String = "",
                 @SerializedName(value = "per_page")
                 val perPage: Int = 0,
                 @SerializedName(value = "total")
                 val total: Int = 0,
                 @SerializedName(value = "data")
                 val data: List<DataItem>?,
                 @SerializedName(value = "last_page")
                 val lastPage: Int = 0,
                 @SerializedName(value = "current_page")
                 val currentPage: Int = 0)


}
