/*
 * Holds a store's latitude and longitude as strings under the JSON keys lat and lng, and can be
 * stored with Java serialization.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoreLocation(
    @SerializedName("lat")
    var lat: String,
    @SerializedName("lng")
    var lng: String
) : Serializable
