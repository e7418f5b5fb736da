/*
 * Gson builds one inventory entry; price and quantity stay strings while store_price parses as an
 * Int.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable permits Java serialization; the three var fields can be updated in place after
 * parsing.
 */
data class InventoryItems(
    @SerializedName("id") val id: String,
    @SerializedName("category") val category: String,
    @SerializedName("brand_name") val brand_name: String,
    @SerializedName("image") val image: String,
    @SerializedName("name") val name: String,
    @SerializedName("size") val size: String,
    @SerializedName("price") val price: String,
    @SerializedName("store_price") var store_price: Int,
    @SerializedName("is_available") var is_available: Boolean,
    @SerializedName("quantity") var quantity: String
): Serializable
