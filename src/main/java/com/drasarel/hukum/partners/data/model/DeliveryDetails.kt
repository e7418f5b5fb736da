package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Plain class, so equality is by reference. phone is a String, so a ten-digit number parses and
 * leading zeros stay; pickup_otp is Int: leading zeros are lost (0427 becomes 427).
 */
class DeliveryDetails(
    @SerializedName("name")
    val name: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("orderId")
    val orderId: Int,
    @SerializedName("storeId")
    val storeId: Int,
    @SerializedName("drop_eta")
    val drop_eta: Int,
    @SerializedName("track_url")
    val track_url: String,
    @SerializedName("order_status")
    val order_status: String,
    @SerializedName("rider_name")
    val rider_name: String,
    @SerializedName("rider_contact")
    val rider_contact: String,
    @SerializedName("rider_latitude")
    val rider_latitude: String,
    @SerializedName("rider_longitude")
    val rider_longitude: String,
    @SerializedName("delivery_client_name")
    val delivery_client_name: String?,
    @SerializedName("deliveryId")
    val deliveryId: String,
    @SerializedName("pickup_eta")
    val pickup_eta: Int,
    @SerializedName("pickup_otp")
    val pickup_otp: Int,
    @SerializedName("timestamps")
    val timestamps : List<String>

)
