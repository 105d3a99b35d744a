/*
 * Gson model of the real-name answer: the status of the envelope tells whether the request worked,
 * while result.status is the verification state.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

/**
 * The user's real-name data; status 0 none, 1 under review, 2 passed, 3 refused (remark says why).
 */
class IDCardBean(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * Every text field is nullable and needs a check; cardFront and cardReverse are the two sides
     * of the ID card as the server returns them.
     */
    class Result(@SerializedName(value = "status")
                 val status: Int = 0,
                 @SerializedName(value = "remark")
                 val remark: String?,
                 @SerializedName(value = "name")
                 val name: String?,
                 @SerializedName(value = "identity_number")
                 val identityNumber: String?,
                 @SerializedName(value = "card_front")
                 val cardFront: String?,
                 @SerializedName(value = "card_reverse")
                 val cardReverse: String?)
}
