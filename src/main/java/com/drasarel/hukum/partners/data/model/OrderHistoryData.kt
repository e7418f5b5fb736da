/*
 * Holds one past order parsed by Gson, each property bound to its JSON key; total is an Int, while
 * dates, time, status and payment_recieved stay raw strings.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class OrderHistoryData(

        @SerializedName("id")
       val id: String,
        @SerializedName("total")
        val total: Int,
        @SerializedName("order_date")
        val order_date: String,
        @SerializedName("order_time")
        val order_time: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("payment_recieved")
        val payment_recieved: String
)
