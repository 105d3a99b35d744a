/*
 * Models a JSON response whose result carries a numeric status and qualify_level; that inner
 * status is separate from the envelope's own status field.
 */
package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

class VerifyResult(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0){
    class Result(@SerializedName(value = "status")
                 val status: Int = 0, @SerializedName(value = "qualify_level")
                 val qualify_level: Int = 0)
}
