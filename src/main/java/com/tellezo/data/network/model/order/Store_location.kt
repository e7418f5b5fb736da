/*
 * Gson maps the lat and lng JSON fields into double coordinates.
 */
package com.tellezo.data.network.model.order

import com.google.gson.annotations.SerializedName

data class Store_location(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)
