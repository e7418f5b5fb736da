/*
 * Holds one product line of an order as Gson reads it, with @SerializedName keys equal to the
 * property names. Besides the item's own data, it carries its store's contact details and
 * location. The properties are non-null, but Gson fills them by reflection, so a missing key
 * leaves one null at run time.
 */
package com.tellezo.data.network.model.order

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("product_id") val product_id: Int,
    @SerializedName("size") val size: String,
    @SerializedName("quantity") val quantity: Int,
    @SerializedName("price") val price: Int,
    @SerializedName("store_id") val store_id: Int,
    @SerializedName("status") val status: String,
    @SerializedName("status_timestamps") val status_timestamps: Status_timestamps,
    @SerializedName("product_name") val product_name: String,
    @SerializedName("product_image") val product_image: String,
    @SerializedName("store_name") val store_name: String,
    @SerializedName("store_phone") val store_phone: List<String>,
    @SerializedName("store_address") val store_address: Store_address,
    @SerializedName("store_city") val store_city: String,
    @SerializedName("store_state") val store_state: String,
    @SerializedName("store_location") val store_location: Store_location
)
