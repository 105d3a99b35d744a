/*
 * Gson model of the version-check answer; every field of result is nullable, so callers must check
 * each before use.
 */
package com.soltaren.news.model.main

import com.google.gson.annotations.SerializedName

/**
 * The latest app version; force "1" means the update cannot be skipped.
 */
class AppUpdate(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    /**
     * force is kept as a string, so callers compare it with "1" as text, not as a number.
     */
    class Result(@SerializedName(value = "version")
                 val version: String?,
                 @SerializedName(value = "url")
                 val url: String?,
                 @SerializedName(value = "notice")
                 val notice: String?,
                 @SerializedName(value = "force")
                 val force: String?)
}
