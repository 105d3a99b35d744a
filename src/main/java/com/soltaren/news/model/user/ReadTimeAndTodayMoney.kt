package com.soltaren.news.model.user

import com.google.gson.annotations.SerializedName

/**
 * The user's income today, income in all and balance.
 */
class ReadTimeAndTodayMoney(
        @SerializedName(value = "result")
        val result: Result,
        @SerializedName(value = "message")
        val message: String = "",
        @SerializedName(value = "status")
        val status: Int = 0) {

    class Result(@SerializedName(value = "today_wallet")
                 val todayWallet: String = "",
                 @SerializedName(value = "total_wallet")
                 val totalWallet: String = "",
                 @SerializedName(value = "amount")
                 val amount: String = "")
}
