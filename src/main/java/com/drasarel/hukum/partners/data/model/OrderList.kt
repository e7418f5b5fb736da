/*
 * Describes one order from the API, binding each property to its JSON key and nesting rider,
 * delivery, address, slot, provider, bill, image and item objects; itemTotalAmount stays a String
 * while delivery_fee and deliverPartnerFee are Doubles.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by reflection without running this constructor, so a missing key leaves
 * its JVM default (null, 0, false), even for non-null types; ischecked has no key and is the only
 * var, so it can change after parsing.
 */
data class OrderList(
    @SerializedName("id")
    val id: Int,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("riderDetails")
    val riderDetails: RiderDetails,
    @SerializedName("deliveryDetails")
    val deliveryDetails: DeliveryDetails?,
    @SerializedName("selfPickup")
    val selfPickup: Boolean,
    @SerializedName("dropAddress")
    val dropAddress: DropAddress,
    @SerializedName("orderSlot")
    val orderSlot: OrderSlot?,
    @SerializedName("deliveryProvider")
    val deliveryProvider: DeliveryProvider?,
    @SerializedName("createdAt")
    val createdAt: Int,
    @SerializedName("vendorStatus")
    val vendorStatus: Int,
    @SerializedName("paymentMode")
    val paymentMode: Int,
    @SerializedName("itemTotalAmount")
    val itemTotalAmount: String,
    @SerializedName("orderType")
    val orderType: Int,
    @SerializedName("delivery_fee")
    val delivery_fee: Double,
    @SerializedName("images")
    val images: ArrayList<Images>,
    @SerializedName("deliverPartnerFee")
    val deliverPartnerFee: Double,
    @SerializedName("storeBillDetails")
    val storeBillDetails: StoreBillDetails,
    @SerializedName("order_items")
    val order_items: List<Order_items>,
    var ischecked:Boolean =false,
)
