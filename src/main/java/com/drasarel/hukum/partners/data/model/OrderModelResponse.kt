/*
 * Wraps an order-list reply: an integer status and message, plus two OrderModel lists keyed
 * newOrders and deliveryOrders.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Each list keeps the order in which the JSON array delivered its items.
 */
data class OrderModelResponse(@SerializedName("status") val status: Int,
                              @SerializedName("message") val message: String,
                              @SerializedName("newOrders") val newOrders: ArrayList<OrderModel>,
                              @SerializedName("deliveryOrders") val deliveryOrders: ArrayList<OrderModel>)
