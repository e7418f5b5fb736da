/*
 * Wraps a history reply: numeric status, message, and the JSON key orders mapped onto ordersList.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class OrderHistoryResponse(
        @SerializedName("status")
        val status: Int,
        @SerializedName("message")
        val message: String,
        @SerializedName("orders")
        val ordersList: ArrayList<OrderHistoryData>
)
