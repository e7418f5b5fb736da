/*
 * Maps the store-details response with an Int status; being Serializable, it needs MyStoreDetails
 * serializable too.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class MyStoreDetailsResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("payload")
    val payload: MyStoreDetails
) : Serializable
