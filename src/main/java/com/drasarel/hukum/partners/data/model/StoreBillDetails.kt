/*
 * Holds the billing breakdown of a store order as read from JSON with Gson. The amounts, coupon
 * fields and extra-kilometre values arrive as strings, while totalTax is a Double. Item and tax
 * entries come as lists.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields reflectively without calling this constructor, so a key missing from the
 * JSON can leave a non-null property null at runtime.
 */
data class StoreBillDetails(

        @SerializedName("remainingAmount")
        val remainingAmount: String,

        @SerializedName("deliveryFee")
        val deliveryFee: String,
        @SerializedName("grandTotal")
        val grandTotal: String,

        @SerializedName("paidAmount")
        val paidAmount: String,

        @SerializedName("refundedAmount")
        val refundedAmount: String,
        @SerializedName("extraKM")
        val extraKM: String,

        @SerializedName("perKmCharge")
        val perKmCharge: String,
        @SerializedName("extraKmCharge")
        val extraKmCharge: String,

        @SerializedName("totalDeliveryFee")
        val totalDeliveryFee: String,
        @SerializedName("couponDiscount")
        val couponDiscount: String,

        @SerializedName("couponCode")
        val couponCode: String,
        @SerializedName("items")
        val items: ArrayList<ItemReview>,

        @SerializedName("totalTax")
        val totalTax: Double,
        @SerializedName("tax")
        val tax: ArrayList<Tax>
)
