/*
 * Immutable rider position and contact record; Gson maps each JSON key, such as "ridername", onto
 * the property of the same name.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

data class RiderDetails(
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("updated")
    val updated: Int,
    @SerializedName("ridername")
    val ridername: String,
    @SerializedName("ridernumber")
    val ridernumber: String,
)
