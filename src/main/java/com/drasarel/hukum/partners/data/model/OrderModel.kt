/*
 * Gson-mapped summary of one order. Count, total and timestamp arrive as strings, and delivery
 * details come as a nested object.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields reflectively, so a key missing from the JSON can leave a non-null
 * property null.
 */
data class OrderModel(

        @SerializedName("id") val id: String,
        @SerializedName("n_items") val n_items: String,
        @SerializedName("total") val total: String,
        @SerializedName("status") val status: String,
        @SerializedName("created_at") val created_at: String,
        @SerializedName("delivery_details") val delivery_details: DeliveryOrderDetails,
        @SerializedName("delivery_type") val deliveryType: String
)
