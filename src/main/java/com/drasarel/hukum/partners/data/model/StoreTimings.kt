/*
 * Holds a store's opening and closing times as unparsed strings under the JSON keys open and
 * close, and can be stored with Java serialization.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class StoreTimings(
    @SerializedName("open")
    var open: String,
    @SerializedName("close")
    var close: String
) : Serializable
