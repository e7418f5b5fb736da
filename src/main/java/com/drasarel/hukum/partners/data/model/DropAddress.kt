/*
 * Holds one address with its customer's name, number and coordinates, filled by Gson from JSON
 * keys that match the field names exactly.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class DropAddress(
    @SerializedName("address")
    val address: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("customer_name")
    val customer_name: String,
    @SerializedName("customer_number")
    val customer_number: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double
)
