package com.soltaren.news.model.main

import com.google.gson.annotations.SerializedName

/**
 * An answer that carries only its status and message.
 */
class JustMsgBean(
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0)
