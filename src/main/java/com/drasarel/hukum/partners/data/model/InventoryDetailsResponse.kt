/*
 * Gson fills status, message and the "items" array, which lands in itemsList as a mutable
 * ArrayList of InventoryItems.
 */
package com.drasarel.hukum.partners.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class InventoryDetailsResponse(
    @SerializedName("status") val status: Int,
    @SerializedName("message") val message: String,
    @SerializedName("items") val itemsList: ArrayList<InventoryItems>
)
