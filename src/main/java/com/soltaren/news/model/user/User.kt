/*
 * Models the JSON response for a user account: User wraps an optional Result holding account
 * fields, which in turn nests an optional Info holding profile fields. All properties are var, so
 * code can update a parsed instance in place, and several strings are nullable, so every read of
 * them needs a null check.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

class User(
        @SerializedName(value = "result")
        var result: Result?,
        @SerializedName(value = "message")
        var message: String? = "",
        @SerializedName(value = "status")
        var status: Int = 0
) {
    /**
     * Account fields, where id is a Long while the other models in this package use Int ids, and
     * token, amount, verifyStatus and verifyMsg may be null.
     */
    class Result(
            @SerializedName(value = "amount")
            var amount: String? = "",
            @SerializedName(value = "updated_at")
            var updatedAt: String = "",
            @SerializedName(value = "phone")
            var phone: String = "",
            @SerializedName(value = "created_at")
            var createdAt: String = "",
            @SerializedName(value = "id")
            var id: Long = 0,
            @SerializedName(value = "token")
            var token: String? = "",
            @SerializedName(value = "oauth_id")
            var oauth_id: String = "",
            @SerializedName(value = "access_token")
            var access_token: String = "",
            @SerializedName(value = "verifyStatus")
            var verifyStatus: String? = "",
            @SerializedName(value = "verifyMsg")
            var verifyMsg: String? = "",
            @SerializedName(value = "info")
            var info: Info?)

    /**
     * Profile fields; bindvx_is is a nullable Int, so null stays distinct from the default 0 and
     * must be checked separately.
     */
    class Info(
            @SerializedName(value = "gender")
            var gender: Int = 0,
            @SerializedName(value = "nickname")
            var nickname: String? = "",
            @SerializedName(value = "created_at")
            var createdAt: String = "",
            @SerializedName(value = "picture")
            var picture: String? = "",
            @SerializedName(value = "age")
            var age: Int = 0,


            @SerializedName(value = "invite_code")
            var invite_code:String? ="",

            @SerializedName(value = "bindvx_is")
            var bindvx_is:Int? = 0,

            @SerializedName(value = "bindvx_name")
            var bindvx_name:String? = "")
}
