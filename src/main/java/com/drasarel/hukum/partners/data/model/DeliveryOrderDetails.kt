/*
 * Gson fills each field from the JSON key named in its @SerializedName, and equality compares all
 * eight values.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * pickup_otp is a String here, unlike DeliveryDetails, so an OTP such as 0427 keeps its leading
 * zero.
 */
data class DeliveryOrderDetails(
    @SerializedName("id")
    val id: String,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("storeId")
    val storeId: String,
    @SerializedName("drop_eta")
    val drop_eta: Int,
    @SerializedName("track_url")
    val track_url: String,
    @SerializedName("pickup_eta")
    val pickup_eta: Int,
    @SerializedName("pickup_otp")
    val pickup_otp:String,
    @SerializedName("vendor_order_id")
    val vendor_order_id:String
)
