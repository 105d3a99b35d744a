package com.soltaren.news.model.main

import com.google.gson.annotations.SerializedName

/**
 * One app setting (marquee text, WeChat id, hotline page) by its mark.
 */
class AppConfigLink(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * The defaults apply only when Kotlin builds the object. Gson leaves absent keys null.
     */
    class Result(@SerializedName(value = "mark")
                 val mark: String = "",
                 @SerializedName(value = "value")
                 val value: String = "")
}
